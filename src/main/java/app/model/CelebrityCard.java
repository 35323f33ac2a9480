/*
 * Builds display cards for people and groups from loosely typed Maps decoded from API responses,
 * and carries them between Android components as a Parcelable. Each parse helper walks a list,
 * calls a factory for each item, and drops items for which the factory returns null. fromPerson
 * passes any map carrying group_id to fromGroup, while fromListing serves listing pages whose name
 * and url keys are chosen by the caller. The Parcel constructor must read fields in exactly the
 * order writeToParcel writes them, and only the fifteen values written there survive a round trip.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

import app.ui.MapLookup;

public class CelebrityCard implements Parcelable, Serializable {
    /**
     * Set by fromPerson when the map has no full_name; such a card carries only title, url and
     * thumbnail.
     */
    public boolean titleOnly;
    public Boolean alive;
    public String thumbnail;
    public String title;
    public String url;
    public String rank;
    public String deltaRank;
    /**
     * For living people this is the age string with the word year or years stripped, for other
     * non-"y" values a "(birth - death)" range, and it is empty when age is hidden or the alive
     * flag is "d".
     */
    public String ageText;
    public String profession;
    /**
     * Taken from group_role, then overwritten by profession_data.theprofession when that map is
     * present.
     */
    public String role;
    public String monthCode;
    public String day;
    public Boolean featured;
    public boolean hideAge;
    public Boolean deceased;
    public String addedPhrase;
    public String state;
    public String country;
    public String groupType;
    public String imageMedium;
    public String extraText;
    public String note;
    public String subtitle;
    public String formerMember;
    public String displayName;

    public CelebrityCard() {
        // intentionally blank
    }

    /**
     * Reads values in the same order writeToParcel writes them; alive and deceased come back as
     * non-null Booleans, false for anything but 1.
     */
    public CelebrityCard(Parcel parcel) {
        alive = parcel.readInt() == 1;
        deceased = parcel.readInt() == 1;
        ageText = parcel.readString();
        thumbnail = parcel.readString();
        title = parcel.readString();
        rank = parcel.readString();
        url = parcel.readString();
        extraText = parcel.readString();
        addedPhrase = parcel.readString();
        groupType = parcel.readString();
        displayName = parcel.readString();
        state = parcel.readString();
        country = parcel.readString();
        note = parcel.readString();
        subtitle = parcel.readString();
    }

    /**
     * Returns an empty list, never null, for a null input; items for which fromPerson returns null
     * are skipped, such as null maps, person maps without an images map and group maps without
     * one.
     */
    static public ArrayList<CelebrityCard> parsePersons(ArrayList<Map> persons) {
        ArrayList<CelebrityCard> cards = new ArrayList<>();
        if (persons != null) {
            int len = persons.size();
            for (int i = 0; i < len; i++) {
                CelebrityCard card = CelebrityCard.fromPerson(persons.get(i));
                if (card != null) cards.add(card);
            }
        }
        return cards;
    }

    /**
     * Same contract as parsePersons but uses fromListing, passing the key and format arguments
     * unchanged for every item; fromListing returns null only for a null map, so only null entries
     * are dropped.
     */
    static public ArrayList<CelebrityCard> parseListings
            (ArrayList<Map> persons, String nameKey, String displayNameKey, String displayNameFormat) {

        ArrayList<CelebrityCard> cards = new ArrayList<>();
        if (persons != null) {
            for (int i = 0; i < persons.size(); i++) {
                CelebrityCard card = CelebrityCard.fromListing(persons.get(i), nameKey, displayNameKey, displayNameFormat);
                if (card != null) cards.add(card);
            }
        }
        return cards;
    }

    /**
     * Returns null for a null map and for a non-group map that has full_name but no images map; a
     * map without full_name yields a title-only card with no rank or age.
     */
    static public CelebrityCard fromPerson(Map fields) {
        if (fields == null) return null;

        // Any non-null group_id sends the whole map to fromGroup, so group entries inside a person
        // list still parse.
        if (fields.get("group_id") != null) {
            return CelebrityCard.fromGroup(fields);
        }

        CelebrityCard card = new CelebrityCard();
        card.url = (String) fields.get("url");
        card.title = (String) fields.get("full_name");

        // A missing full_name marks a title-only entry, which returns here before images, rank and
        // age are read.
        if (card.title == null) {
            card.titleOnly = true;
            card.title = (String) fields.get("title");
            card.thumbnail = (String) fields.get("thumbnail");
            return card;
        }

        // The thumbnail comes from the nested images map, and a person without one is rejected so
        // the list helpers drop it.
        Object images = fields.get("images");
        if (images != null && images instanceof Map) {
            card.thumbnail = (String) ((Map) images).get("thumbnail");
        } else return null;

        Integer rank = (Integer) fields.get("rank");
        if (rank != null) card.rank = rank.toString();

        // Precondition: alive must be a non-null String, and only "y" counts as living.
        card.alive = ((String) fields.get("alive")).equals("y");
        if (card.alive) {
            card.ageText = (String) fields.get("age_string");
            // Stripping " years" before " year" matters: "42 years" becomes "42" and "1 year"
            // becomes "1", while the reverse order would leave "42s".
            card.ageText = card.ageText.replace(" years", "");
            card.ageText = card.ageText.replace(" year", "");
        } else {
            // For a non-living person year must be an Integer and ydec a String; for example 1920
            // and "1990" give "(1920 - 1990)".
            int birthYear = (Integer) fields.get("year");
            String deathYear = (String) fields.get("ydec");
            card.ageText = "(" + birthYear + " - " + deathYear + ")";
        }

        // Only a hide_age of exactly 1 hides the age; any other value or absence leaves it shown.
        Integer hideAgeInt = (Integer) fields.get("hide_age");
        if (hideAgeInt != null) {
            if (hideAgeInt == 1) card.hideAge = true;
        }

        if (card.hideAge) card.ageText = "";

        // A "d" value is not "y", so such a person first gets the year range above and this line
        // clears it; the range survives only for other non-"y" values.
        card.deceased = ((String) fields.get("alive")).equals("d");
        if (card.deceased) card.ageText = "";

        card.groupType = (String) fields.get("group_type");

        Object groupRole = fields.get("group_role");
        if (groupRole instanceof String) {
            card.role = (String) groupRole;
        }

        // profession_data wins over group_role when both exist because it is assigned second.
        Map profMap = (Map)fields.get("profession_data");
        if (profMap != null) {
            card.role = (String) profMap.get("theprofession");
        }

        card.addedPhrase = (String) fields.get("added_phrase");

        Integer deltaRank = (Integer) fields.get("deltaranknew");
        if (deltaRank != null) card.deltaRank = deltaRank.toString();

        // featured is true only for an Integer 1; null or any other number gives false.
        Integer featured = (Integer) fields.get("is_featured");
        card.featured = featured != null && featured == 1;

        card.formerMember = (String) fields.get("former_member");

        return card;
    }

    /**
     * Returns null when the map is null, lacks group_id or has no images map. The profession is
     * the label MapLookup.groupTypeLabel gives for group_type, and age, alive and role stay unset.
     */
    static public CelebrityCard fromGroup(Map groupFields) {
        if (groupFields == null) return null;

        if (groupFields.get("group_id") == null) return null;

        CelebrityCard card = new CelebrityCard();
        card.title = (String) groupFields.get("title");
        card.url = (String) groupFields.get("url");
        card.groupType = (String) groupFields.get("group_type");
        Integer rank = (Integer) groupFields.get("rank");
        if (rank != null) card.rank = rank.toString();

        Object images = groupFields.get("images");
        if (images != null && images instanceof Map) {
            card.thumbnail = (String) ((Map) images).get("thumbnail");
        } else return null;

        String typeKey = (String) groupFields.get("group_type");
        card.profession = MapLookup.groupTypeLabel(typeKey);

        Integer deltaRank = (Integer) groupFields.get("deltaranknew");
        if (deltaRank != null) card.deltaRank = deltaRank.toString();

        Integer featured = (Integer) groupFields.get("is_featured");
        card.featured = featured != null && featured == 1;

        return card;
    }

    /**
     * Never rejects a non-null map; missing keys just leave fields null. nameKey picks the url
     * source, defaulting to "url", and displayNameKey picks the name source, defaulting to
     * "title".
     */
    static public CelebrityCard fromListing
            (Map fields, String nameKey, String displayNameKey, String displayNameFormat) {

        if (fields == null) return null;

        CelebrityCard card = new CelebrityCard();

        if (displayNameKey != null) {
            card.displayName = MapLookup.getString(fields, displayNameKey);

        } else {
            card.displayName = MapLookup.getString(fields, "title");
        }

        // displayNameFormat is a String.format pattern given the name as its only argument, so
        // "Top %s" with "Actors" gives "Top Actors".
        if (displayNameFormat != null) card.displayName = String.format(displayNameFormat, card.displayName);

        if (nameKey == null) nameKey = "url";

        // The url value may be a String or an Integer; an Integer such as 42 becomes "42", and any
        // other type or absence falls back to full_url.
        Object urlThing = fields.get(nameKey);
        if (urlThing instanceof String) {
            card.url = (String) urlThing;

        } else if (urlThing instanceof Integer) {
            card.url = ((Integer) urlThing).toString();
        }

        if (card.url == null) {
            card.url = (String) fields.get("full_url");
        }

        card.state = (String) fields.get("state");
        card.country = (String) fields.get("country");
        card.groupType = (String) fields.get("group_type");
        card.profession = (String) fields.get("profession");
        card.role = (String) fields.get("label");
        card.monthCode = MapLookup.getString(fields, "monthcode");

        Integer day = (Integer) fields.get("day");
        if (day != null) card.day = day.toString();
        card.thumbnail = (String) fields.get("thumbnail");

        // formerMember is read only when an images map is present; imageMedium takes that map's
        // medium entry.
        Object images = fields.get("images");
        if (images != null && images instanceof Map) {
            card.imageMedium = (String) ((Map) images).get("medium");
            card.formerMember = (String) fields.get("former_member");
        }

        return card;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the same fifteen values in the order the Parcel constructor reads them, so any change
     * on one side needs the same change on the other.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // alive and deceased are null on cards made by fromGroup or fromListing; null is written
        // as false.
        dest.writeInt(Boolean.TRUE.equals(alive) ? 1 : 0);
        dest.writeInt(Boolean.TRUE.equals(deceased) ? 1 : 0);
        dest.writeString(ageText);
        dest.writeString(thumbnail);
        dest.writeString(title);
        dest.writeString(rank);
        dest.writeString(url);
        dest.writeString(extraText);
        dest.writeString(addedPhrase);
        dest.writeString(groupType);
        dest.writeString(displayName);
        dest.writeString(state);
        dest.writeString(country);
        dest.writeString(note);
        dest.writeString(subtitle);
    }

    /**
     * Required by the Parcelable contract; rebuilds cards through the Parcel constructor.
     */
    public static final Parcelable.Creator<CelebrityCard> CREATOR = new Parcelable.Creator<CelebrityCard>() {
        @Override
        public CelebrityCard createFromParcel(Parcel in) {
            return new CelebrityCard(in);
        }

        @Override
        public CelebrityCard[] newArray(int size) {
            return new CelebrityCard[size];
        }
    };

}
