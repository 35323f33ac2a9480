/*
 * Turns a filter entry map into a FilterOption and passes it between Android components as a
 * Parcelable. Year filters and entries with no type get a rewritten yearUrl, while every other
 * type keeps its type and raw url. The Parcel constructor reads label, yearUrl, type, url and
 * extra in the order writeToParcel writes them.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Map;

public class FilterOption implements Parcelable {
    public String label;
    public String yearUrl;
    public String type;
    public String url;
    public String state;
    public String extra;

    public FilterOption() {
    }

    /**
     * fields must be non-null, and year or untyped entries must include url.
     */
    static public FilterOption fromMap(Map fields) {
        FilterOption ft = new FilterOption();
        ft.label = (String) fields.get("label");

        String type = (String)fields.get("type");
        if (type == null || type.equalsIgnoreCase("year")) {
            String rawUrl = (String) fields.get("url");
            // For example "/api/list?field_url=x" becomes "list?field_value=x".
            rawUrl = rawUrl.replace("/api/", "");
            rawUrl = rawUrl.replace("field_url", "field_value");
            ft.yearUrl = rawUrl;

        } else {
            ft.type = type;
            ft.url = (String) fields.get("url");
        }

        ft.state = (String) fields.get("state");

        return ft;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(label);
        dest.writeString(yearUrl);
        dest.writeString(type);
        dest.writeString(url);
        dest.writeString(extra);
    }

    protected FilterOption(Parcel in) {
        label = in.readString();
        yearUrl = in.readString();
        type = in.readString();
        url = in.readString();
        extra = in.readString();
    }

    public static final Creator<FilterOption> CREATOR = new Creator<FilterOption>() {
        @Override
        public FilterOption createFromParcel(Parcel in) {
            return new FilterOption(in);
        }

        @Override
        public FilterOption[] newArray(int size) {
            return new FilterOption[size];
        }
    };
}
