/*
 * Turns one decoded reminder map into a BirthdayReminder. It returns null when day, monthcode or
 * url is absent or the month code is not positive; name, year, thumbnail and reminder type are
 * read afterward without those checks.
 */
package app.model;

import java.util.Map;

import app.ui.MapLookup;

public class BirthdayReminder {
    public int day, monthCode, year;
    public String fullName, url, thumbnail, reminderType;

    public BirthdayReminder() {
    }

    public static BirthdayReminder parseReminder(Map data) {
        BirthdayReminder b = new BirthdayReminder();
        if (data.get("day") == null) return null;
        b.day = (Integer) data.get("day");
        if (data.get("monthcode") == null) return null;
        // do some sanity-checking:
        b.monthCode = (Integer) data.get("monthcode");
        // A zero or negative month code rejects the whole record.
        if (b.monthCode <= 0) return null;
        if ((b.url = MapLookup.getString(data, "url")) == null) return null;
        b.fullName = MapLookup.getString(data, "full_name");
        b.year = (Integer) data.get("year");
        Map images = (Map) data.get("images");
        b.thumbnail = (String) images.get("thumbnail");
        b.reminderType = MapLookup.getString(data, "reminder_type");
        return b;
    }
}
