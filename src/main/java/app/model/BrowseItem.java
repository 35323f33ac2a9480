/*
 * Builds BrowseItem values that describe a browsable listing, from three sources: browse-result
 * maps (parseBrowseItem, or parseBrowseItems for a list), filter maps (parseFilter) and MemberItem
 * popularity entries (fromPopularity). The browse and popularity paths rename item types and cut
 * url down to a slug or bare value depending on the type. The filter path copies keys nearly as
 * given. Instances pass between Android components as Parcelables, and only the eighteen fields
 * written by writeToParcel survive that trip.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.deeplink.DeepLinkHandler;
import app.ui.MapLookup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BrowseItem implements Parcelable {
    /**
     * All values are strings, including numeric ones such as month, day, year and age; whatever
     * the building parser doesn't set stays null.
     */
    public String itemType, month, year, city, state, country, profession, field,
            fieldValue, grouping, groupType, genre,  videoId,
            url, name, age, letter, day, gender, sign, videoType, videoGenre, gameType, filterType, filterValue;
    public int rank; // rank copied from a popularity item

    public BrowseItem() {
    }

    /**
     * Must read fields in exactly the order writeToParcel writes them, rank being the only int; a
     * mismatch shifts every later value into the wrong field.
     */
    protected BrowseItem(Parcel in) {
        itemType = in.readString();
        url = in.readString();
        name = in.readString();
        age = in.readString();
        letter = in.readString();
        month = in.readString();
        year = in.readString();
        day = in.readString();
        city = in.readString();
        state = in.readString();
        country = in.readString();
        profession = in.readString();
        gender = in.readString();
        sign = in.readString();
        rank = in.readInt();
        field = in.readString();
        fieldValue = in.readString();
        groupType = in.readString();
    }

    public static final Creator<BrowseItem> CREATOR = new Creator<BrowseItem>() {
        @Override
        public BrowseItem createFromParcel(Parcel in) {
            return new BrowseItem(in);
        }

        @Override
        public BrowseItem[] newArray(int size) {
            return new BrowseItem[size];
        }
    };

    public static BrowseItem parseBrowseItem(Map data) {
        BrowseItem b = new BrowseItem();
        // Never returns null. A missing item_type defaults to "person", and "tv show" and "video
        // game" become "show" and "videogame" before any type check below.
        if ((b.itemType = (String)data.get("item_type")) == null) {
            b.itemType = "person";
        }
        if (b.itemType.equals("tv show"))
            b.itemType = "show";
        if (b.itemType.equals("video game"))
            b.itemType = "videogame";
        b.groupType = (String)data.get("group_type");
        // name falls back to full_name; profession falls back to theprofession inside
        // profession_data.
        if ((b.name = (String) data.get("name")) == null) {
            b.name = (String) data.get("full_name");
        }
        b.url = (String) data.get("url");
        if ((b.profession = (String) data.get("profession")) == null) {
            Map m = (Map) data.get("profession_data");
            if (m != null)
                b.profession = (String)m.get("theprofession");
        }
        // The url slug is split on hyphens: the first part is the profession, overriding the one
        // above, and the rest rejoin as genre, e.g. "actors-science-fiction.html" gives "actors"
        // and "science-fiction".
        if(b.itemType.equals("professiongenre")) {
            String[] nameParts = BrowseItem.splitSlug(b.url);
            b.profession = nameParts[0];
            String genre = "";
            for (int j = 1; j < nameParts.length; j++) {
                if (j > 1) genre += "-";
                genre += nameParts[j];
            }
            b.genre = genre;
        }
        b.videoId = MapLookup.getString(data, "video_id");
        // With no state label, url is replaced by the country label.
        if (b.itemType.equals("city")) {
            b.city = MapLookup.getLabel("city", data);
            if ((b.state = MapLookup.getLabel("state", data)) == null) {
                b.url = MapLookup.getLabel("country", data);
            }
        }
        else if (b.itemType.equals("country")) {
            b.url = MapLookup.getLabel("country", data);
        } else if (b.itemType.equals("group_field")) {
            // urls with three path parts use the name without parentheses
            String[] parts = b.url.split("/");
            if (parts.length == 3) {
                b.url = ((String)data.get("name")).replace("(", "").replace(")", "");
            }
        } else if (b.itemType.equals("astrology_profession")) {
            // handle shape as /career/{sign}-{profession}.html
            b.url = b.url.replace("/career/", "");
            b.url = b.url.replace(".html", "");
        } else if (b.itemType.equals("year")) {
            // handle shape as /year/1980.html
            b.url = b.url.replace("/year/", "");
            // replace removes every match, not only a prefix or suffix, so "/year/1980.html"
            // leaves "1980".
            b.url = b.url.replace(".html", "");
        } else if (b.itemType.equals("deceased")) {
            // handle shape as /deceased/{value}.html
            b.url = b.url.replace("/deceased/", "");
            b.url = b.url.replace(".html", "");
        }

        return b;
    }

    /**
     * Drops ".html" and splits on hyphens, e.g. "actors-20s.html" gives ["actors", "20s"]; with no
     * hyphen the array has one element.
     */
    static String[] splitSlug(String in) {
        String genre = in;
        genre = genre.replace(".html", "");
        return genre.split("-");
    }

    /**
     * Copies filter keys almost as given: itemType comes from "type" and no type renaming happens.
     */
    public static BrowseItem parseFilter(Map data) {
        BrowseItem b = new BrowseItem();
        b.itemType = (String) data.get("type");
        b.url = MapLookup.getString(data, "url");
        b.name = (String)data.get("name");
        b.age = MapLookup.getString(data, "age");
        b.letter = (String)data.get("letter");
        b.month = MapLookup.getString(data, "month");
        b.day = MapLookup.getString(data, "day");
        b.year = MapLookup.getString(data, "year");
        b.city = (String)data.get("city");
        b.state = (String)data.get("state");
        b.country = (String)data.get("country");
        b.profession = (String)data.get("profession");
        // Only the first letter of gender is kept, e.g. "female" gives "f".
        if (data.get("gender") != null) {
            b.gender = ((String) data.get("gender")).substring(0, 1);
        }
        b.sign = (String)data.get("sign");
        b.grouping = (String)data.get("grouping");
        String str = MapLookup.getString(data, "decade");
        // A decade value overrides the url read above.
        if (str != null) {
            b.url = str;
        }
        if ((b.field = (String)data.get("field")) != null) {
            b.fieldValue = (String)data.get("field_value");
        }
        b.groupType = (String)data.get("group_type");
        b.genre = (String)data.get("genre");
        // An empty genre becomes null.
        if (b.genre != null && b.genre.equals("")) {
            b.genre = null;
        }
        b.videoId = (String)data.get("video_id");
        b.videoType = (String)data.get("video_type");
        b.videoGenre = (String)data.get("video_genre");
        b.gameType = (String)data.get("game_type");
        b.filterType = (String)data.get("filter_type");
        b.filterValue = (String)data.get("filter_val");
        return b;
    }

    // helper: create BrowseItems from Popularity items
    public static BrowseItem fromPopularity(MemberItem p) {
        // Starts from the entry's type, group type, month and day, keeps the slug as url, then
        // fills type-specific fields; rank is copied last for every type.
        BrowseItem b = new BrowseItem();
        b.itemType = p.itemType;
        b.groupType = p.groupType;
        b.month = p.month;
        b.day = p.day;

        // some special cases, like "custom_field" => "group_field"
        if (b.itemType.equals("custom_field")) {
            b.itemType = "group_field";
            // fieldValue drops ".html" while url keeps the full slug.
            b.fieldValue = p.slug.replace(".html", "");
        }
        b.url = p.slug;
        if (b.itemType.equals("date")) {
            String sld = p.slug.replace(".html", "");
            String[] parts = sld.split("-");
            // Exactly two hyphen parts mean date plus profession, and the type becomes
            // bbdaysbyprofession only when parseDateSegment accepts the first part; otherwise the
            // item stays a date. Any other part count hands the whole slug to parseDateSegment.
            if (parts.length == 2) {
                // date followed by a profession
                if (DeepLinkHandler.parseDateSegment(parts[0], b)) {
                    b.itemType = "bbdaysbyprofession";
                    b.profession = parts[1];
                }
            }
            else {
                // date only
                DeepLinkHandler.parseDateSegment(p.slug.replace(".html", ""), b);
            }
        } else if (b.itemType.equals("city")) {
            DeepLinkHandler.applyCityLink(p.slug, b);
        } else if (b.itemType.equals("profession_genre")) {
            String[] parts = splitSlug(p.slug);
            b.profession = parts[0];
            // Three parts rejoin the last two as genre. Any other count takes the slug minus
            // "profession-", and ".html" is removed last, e.g. "actors-comedy.html" ends as genre
            // "comedy".
            if(parts.length == 2) {
                b.genre = parts[1];
            }
            if(parts.length == 3) {
                b.genre = parts[1] + "-" + parts[2];
            } else {
                // trim the leading profession to get the genre
                b.genre = p.slug.replace(b.profession + "-", "");
            }
            b.genre = b.genre.replace(".html", "");
        } else if (b.itemType.equals("age_profession")) {
            // Unless the slug splits into exactly two parts, profession and age stay unset; the
            // same applies to name, sign and age in the astrology cases below.
            String[] parts = splitSlug(p.slug);
            // e.g. actors-20s.html
            if (parts.length == 2) {
                b.profession = parts[0];
                b.age = parts[1];
            }
        } else if (b.itemType.equals("state")) {
            // State items become birthplace_state with the full slug as url.
            b.itemType = "birthplace_state";
        } else if (b.itemType.equals("name_astrology")) {
            String[] parts = splitSlug(p.slug);
            if (parts.length == 2) {
                b.name = parts[0];
                b.sign = parts[1];
            }
        } else if (b.itemType.equals("age_astrology")) {
            String[] parts = splitSlug(p.slug);
            if (parts.length == 2) {
                b.age = parts[0];
                b.sign = parts[1];
            }
        } else if (b.itemType.equals("group_year")) {
            // group_year stores the slug without ".html" as year, while url keeps the full slug.
            b.year = p.slug.replace(".html", "");
        }
        b.rank = p.rank; // rank of the popularity item
        return b;
    }

    /**
     * Elements must be maps; items come out in input order, and an empty list gives an empty list.
     */
    public static List parseBrowseItems(ArrayList json) {
        List browses = new ArrayList();
        for (int i = 0; i < json.size(); i++) {
            Map data = (Map) json.get(i);
            BrowseItem browse = parseBrowseItem(data);
            if (browse != null) {
                browses.add(browse);
            }
        }
        return browses;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, so unset fields come back as null from the Parcel constructor.
        dest.writeString(itemType);
        dest.writeString(url);
        dest.writeString(name);
        dest.writeString(age);
        dest.writeString(letter);
        dest.writeString(month);
        dest.writeString(year);
        dest.writeString(day);
        dest.writeString(city);
        dest.writeString(state);
        dest.writeString(country);
        dest.writeString(profession);
        dest.writeString(gender);
        dest.writeString(sign);
        dest.writeInt(rank);
        dest.writeString(field);
        dest.writeString(fieldValue);
        dest.writeString(groupType);
    }
}
