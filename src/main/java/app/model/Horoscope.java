/*
 * Maps a horoscope response into flat display fields: info supplies the title, and data supplies
 * the date, the sign details and two featured people, each with an associated person. joinName
 * assembles names, and formatDate renders the stored month name and day through DateUtils. Every
 * string that fromMap trims or joins must be present in the response.
 */
package app.model;

import java.util.Map;

import util.DateUtils;

public class Horoscope {
    public String title;
    public String month;
    public String day;
    public String sign;
    public String birthsign;
    public String element;
    public String planetary;
    public String career;
    public String sabian;
    public String cel1Name;
    public String cel1Url;
    public String cel1AssocName;
    public String cel1AssocUrl;
    public String cel1AssocSign;
    public String cel2Name;
    public String cel2Url;
    public String cel2AssocName;
    public String cel2AssocUrl;
    public String cel2AssocSign;

    static public Horoscope fromMap(Map reply) {
        Horoscope horoscope = new Horoscope();
        Map info = (Map) reply.get("info");
        horoscope.title = (String) info.get("title");

        Map data = (Map) reply.get("data");
        horoscope.month = (String) data.get("month");
        // month holds the name DateUtils.monthName returns, which formatDate later passes back to
        // DateUtils.
        horoscope.month = DateUtils.monthName(horoscope.month);
        horoscope.day = ((Integer) data.get("day")).toString();
        horoscope.sign = (String) data.get("sign");
        horoscope.birthsign = (String) data.get("birthsign");
        horoscope.element = (String) data.get("element");
        horoscope.planetary = (String) data.get("planetary");
        horoscope.career = (String) data.get("career");
        horoscope.sabian = (String) data.get("sabian");
        horoscope.cel1Name = joinName(data, "cel1fname", "cel1lname");
        horoscope.cel1Url = (String) data.get("cel1url");
        horoscope.cel1AssocName = joinName(data, "cel1assocfname", "cel1assoclname");
        horoscope.cel1AssocUrl = (String) data.get("cel1assocurl");
        String sign = (String) data.get("cel1assocsign");
        // Every space is stripped from each associated sign.
        sign = sign.replace(" ", "");
        horoscope.cel1AssocSign = sign;

        horoscope.cel2Name = joinName(data, "cel2fname", "cel2lname");
        horoscope.cel2Url = (String) data.get("cel2url");
        horoscope.cel2AssocName = joinName(data, "cel2assocfname", "cel2assoclname");
        horoscope.cel2AssocUrl = (String) data.get("cel2assocurl");
        sign = (String) data.get("cel2assocsign");
        horoscope.cel2AssocSign = sign.replace(" ", "");

        return horoscope;
    }

    /**
     * Spaces are removed from the first name; if anything remains the result is "first last",
     * otherwise only the last name. For example "Mary " and "Smith" give "Mary Smith", while " "
     * and "Smith" give "Smith".
     */
    static String joinName(Map map, String fname, String lname) {
        String first = (String)map.get(fname);
        String last = (String)map.get(lname);
        first = first.replace(" ", "");
        String result = first;
        if (first.length() > 0) {
            result += " " + last;
        } else {
            result = last;
        }
        return result;
    }

    /**
     * day always holds digits here because fromMap stores it from an Integer.
     */
    public String formatDate() {
        return DateUtils.formatMonthDay(month, Integer.parseInt(day));
    }
}
