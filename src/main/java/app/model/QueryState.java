/*
 * Holds the state of a query so it can be saved as a Parcelable and restored: the query text,
 * source, category, sort order, tag, extra string parameters, and loaded items with an int
 * position. The Parcel constructor reads fields in the order writeToParcel writes them.
 */
package app.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class QueryState implements Parcelable {
    public String query = "";
    public String sourceName;
    public Bundle extras;
    public String category;
    public String sortOrder;
    public String tag;
    public ArrayList items;
    public int position;

    public QueryState() {
    }

    /**
     * Copies only String values from extras, skipping other types and nulls; returns null, not an
     * empty map, when extras is null.
     */
    public Map toMap() {
        if (extras == null) return null;
        Set<String> keys = extras.keySet();
        Map map = new HashMap();
        for (String key: keys) {
            String value = extras.getString(key);
            if (value == null) continue;
            map.put(key, value);
        }
        return map;
    }

    public boolean hasItems() {
        return (items != null && items.size() > 0);
    }


    // Parcelable overrides

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(query);
        dest.writeString(sourceName);
        dest.writeBundle(extras);
        dest.writeString(category);
        dest.writeString(sortOrder);
        dest.writeString(tag);
        // Every item must be a type a Parcel can write; the constructor reads them back with this
        // class's class loader.
        dest.writeList(items);
        dest.writeInt(position);
    }

    protected QueryState(Parcel in) {
        query = in.readString();
        sourceName = in.readString();
        extras = in.readBundle(getClass().getClassLoader());
        category = in.readString();
        sortOrder = in.readString();
        tag = in.readString();
        items = in.readArrayList(getClass().getClassLoader());
        position = in.readInt();
    }

    public static final Creator<QueryState> CREATOR = new Creator<QueryState>() {
        @Override
        public QueryState createFromParcel(Parcel in) {
            return new QueryState(in);
        }

        @Override
        public QueryState[] newArray(int size) {
            return new QueryState[size];
        }
    };
}
