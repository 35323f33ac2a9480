package util;

import android.os.Bundle;

import java.util.Calendar;
import java.util.Date;

import app.model.QueryState;

/**
 * Month names and numbers, and calendar steps. Months sent to the server are 1-based numbers
 * written as strings ("3").
 */
public class DateUtils {
    private static final String[] MONTHS = {"January", "February", "March", "April", "May", "June",
            "July", "August", "September", "October", "November", "December"};

    /**
     * "mar", "March" or "3" give "3"; anything else gives null.
     */
    public static String parseMonth(String month) {
        if (month == null) return null;
        String m = month.trim();
        try {
            // Numbers are tried first, so "03" gives "3" and "13" gives null without any name
            // matching.
            int n = Integer.parseInt(m);
            return (n >= 1 && n <= 12) ? Integer.toString(n) : null;
        } catch (NumberFormatException e) {
            // not a number, so try the name below
        }
        // Under three letters is ambiguous: "ma" fits both March and May.
        if (m.length() < 3) return null;
        for (int i = 0; i < MONTHS.length; i++) {
            // The input must be a prefix of the full name, case ignored: "sept" gives "9", "Marx"
            // gives null.
            if (MONTHS[i].toLowerCase().startsWith(m.toLowerCase())
                    && m.substring(0, 3).equalsIgnoreCase(MONTHS[i].substring(0, 3))) {
                return Integer.toString(i + 1);
            }
        }
        return null;
    }

    public static boolean isMonthName(String month) {
        if (month == null) return false;
        try {
            Integer.parseInt(month.trim());
            // Any numeric string counts as a number, never a name, even a valid "3".
            return false;
        } catch (NumberFormatException e) {
            return parseMonth(month) != null;
        }
    }

    /** 1 = January; out of range gives "". */
    public static String getMonthName(int month) {
        if (month < 1 || month > 12) return "";
        return MONTHS[month - 1];
    }

    /** A month number or name, as its full name; unknown values are returned unchanged. */
    public static String monthName(String month) {
        String n = parseMonth(month);
        // parseMonth returns only "1" to "12", so this parseInt cannot fail.
        return n == null ? month : getMonthName(Integer.parseInt(n));
    }

    public static String formatMonthDay(String month, int day) {
        return monthName(month) + " " + day;
    }

    public static int getCurrentMonth() {
        // Calendar.MONTH is 0-based; adding 1 gives the 1 to 12 sent to the server.
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    public static int getCurrentDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    public static int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    public static int getMonth(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c.get(Calendar.MONTH) + 1;
    }

    public static int getYear(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c.get(Calendar.YEAR);
    }

    public static Date addMonths(Date date, int months) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Calendar.add keeps the day in range: January 31 plus one month gives the last day of
        // February.
        c.add(Calendar.MONTH, months);
        return c.getTime();
    }

    public static Date addDays(Date date, int days) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(Calendar.DAY_OF_MONTH, days);
        return c.getTime();
    }

    /**
     * A date-list request (month and day extras) for the given date; the caller sets sourceName.
     */
    public static QueryState requestForDate(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        QueryState request = new QueryState();
        request.extras = new Bundle();
        // Both values are unpadded strings: July 30 gives "7" and "30".
        request.extras.putString("month", Integer.toString(c.get(Calendar.MONTH) + 1));
        request.extras.putString("day", Integer.toString(c.get(Calendar.DAY_OF_MONTH)));
        return request;
    }
}
