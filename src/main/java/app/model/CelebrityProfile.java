/*
 * Converts one decoded profile map into a CelebrityProfile. Text fields are copied, display
 * strings are derived (death text, missing date, location line), and the hide flags blank age and
 * sign text. Nested data goes to helper parsers for headshots, linked-text lists, popularity
 * entries and related people, with SearchItem.parseItems handling videos, groups and memberships.
 * parseProfile returns null when the map or its full_name is missing, and otherwise expects keys
 * such as alive, images, location, profession_data and popularity to be present. headshotUrl works
 * on the headshots list that parseProfile leaves behind.
 */
package app.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import util.DateUtils;
import app.ui.MapLookup;

public class CelebrityProfile {
    // base URL for relative headshot paths:
    public static String headshotBaseUrl = System.getProperty("cysalin.host", "https://www.profiles.example") + "/headshots/";

    /**
     * Strings stay null unless parseProfile finds their key; deathDate, deathText, missingDate and
     * location are display text built there rather than raw values.
     */
    public String fullName, profession, theProfession, age, ageString,
            deathDate, deathText, missingDate,
            birthYear, monthCode, month, day, astrology, association,
            profileUrl, location, city, state, country,
            videoThumbnail, videoTitle, videoId,
            source, license, imageSource,
            trivia, familyLife, beforeFame, description,
            firstGroupLabel, firstGroupType,
            secondGroupLabel, secondGroupType,
            thirdGroupLabel, thirdGroupType;
    public Boolean alive, deceased,  // deceased is set when "alive" is "d"; the missing date is filled in then
            hasVideo = false, hasVideos, videoFootage;
    public boolean hideAge, hideBirthday, hideYear;
    public ArrayList<Headshot> headshots;
    public ArrayList<SearchItem> firstGroupItems, secondGroupItems, thirdGroupItems, memberOf;
    public ArrayList<MemberItem> popularity;
    public ArrayList<PersonSummary> relatedPeople;
    public ArrayList<SearchItem> videos;
    /**
     * Each is a list of SearchLink from parseUrlList, empty rather than null when the key is
     * missing.
     */
    public List descriptionUnsafeUrls, familyLifeUnsafeUrls, beforeFameUnsafeUrls, triviaUnsafeUrls, associationUnsafeUrls;
    public String faceUrl;
    /**
     * rankDelta and videoCount are unboxed from rank_delta and video_count, so those keys must be
     * present.
     */
    public int rankDelta, videoCount;

    public CelebrityProfile() {
    }

    public static CelebrityProfile parseProfile(Map map) {
        if (map == null) {
            return null;
        }
        if (map.get("full_name") == null) {
            return null;
        }
        CelebrityProfile profile = new CelebrityProfile();
        profile.age = MapLookup.getString(map, "age");
        profile.ageString = (String)map.get("age_string");
        // Any alive value other than "y", "d" included, builds a deathDate. With both month and
        // day present it reads "{mdec} {ddec}, {ydec}" and deathText also gets the age; otherwise
        // deathDate is just the ydec value.
        if (profile.alive = map.get("alive").equals("y")) {
            // still alive: no death date
        }
        else {
            // not alive: build the death date from month, day and year
            String dmonth = MapLookup.getString(map, "mdec"),
                    dday = MapLookup.getString(map, "ddec");
            if(dmonth != null && dday != null) {
                profile.deathDate = dmonth + " " + dday + ", " + map.get("ydec");
                profile.deathText = "Deceased: " + profile.deathDate + " (age " + profile.age + ")";
            }
            else {
                profile.deathDate = (String) map.get("ydec");
                profile.deathText = "Deceased: " + profile.deathDate;
            }
        }
        if (profile.deceased = map.get("alive").equals("d")) {
            // the missing date is only built when "alive" is "d"
            int mm = Integer.parseInt((String) map.get("m_missing"));
            profile.missingDate = DateUtils.getMonthName(mm) + " " + map.get("d_missing") + ", " + map.get("y_missing");
        }

        profile.association = (String)map.get("association");
        profile.associationUnsafeUrls = parseUrlList(map, "association_unsafe_urls");
        profile.astrology = (String)map.get("astrology");
        profile.beforeFame = (String)map.get("beforefame");
        profile.beforeFameUnsafeUrls = parseUrlList(map, "beforefame_unsafe_urls");
        profile.day = MapLookup.getString(map, "day");
        profile.description = (String)map.get("description");
        profile.descriptionUnsafeUrls = parseUrlList(map, "description_unsafe_urls");
        profile.faceUrl = (String)map.get("faceurl");
        profile.familyLife = (String)map.get("familylife") ;
        profile.familyLifeUnsafeUrls = parseUrlList(map, "familylife_unsafe_urls");
        profile.fullName = (String)map.get("full_name");
        // Each hide flag is true only when its key holds the Integer 1; absent or any other value
        // gives false.
        profile.hideAge = (((Integer)map.get("hide_age")) != null && (((Integer)map.get("hide_age")).intValue() == 1)) ? true : false;
        profile.hideBirthday = (((Integer)map.get("hide_bday")) != null && (((Integer)map.get("hide_bday")).intValue() == 1)) ? true : false;
        profile.hideYear = (((Integer)map.get("hide_year")) != null && (((Integer)map.get("hide_year")).intValue() == 1)) ? true : false;
        // Hiding age or birthday blanks ageString to "", and hiding the birthday also blanks
        // astrology.
        if (profile.hideAge || profile.hideBirthday) {
            profile.ageString = "";
        }
        if (profile.hideBirthday) {
            profile.astrology = "";
        }
        profile.imageSource = (String)map.get("imgsrc") ;
        profile.source = (String)map.get("source");
        profile.license = (String)map.get("license");

        ArrayList arr;
        String imgUrl;
        Map images = (Map)map.get("images");
        // large image includes the headshots_data as its set
        boolean hasLarge = (imgUrl = (String)images.get("large")) != null && !imgUrl.equals(System.getProperty("cysalin.host", "https://www.profiles.example") + "/faces/large-default.jpg");
        Headshot h;
        // A large image other than the default large face becomes headshot 0, ahead of the
        // headshots_data entries. Otherwise headshots stays null even if headshots_data has
        // entries, so headshotUrl can only be used when it is set.
        if (hasLarge) {
            h = new Headshot();
            h.imageUrl = imgUrl;
            h.imageSource = profile.imageSource;
            arr = parseHeadshots((ArrayList)images.get("headshots_data"));
            arr.add(0, h);
        } else {
            arr = null;
        }
        profile.headshots = arr;

        // note that we use the "label" on the location key path for friendlier display
        Map location = (Map)map.get("location");
        String s = "";
        // lastPlace keeps the last Map seen, so when state is set it holds the state map and its
        // short_label.
        Map lastPlace = null;
         if (location.get("city") instanceof Map) {
            lastPlace = (Map) location.get("city");
            profile.city = (String) lastPlace.get("label");
        }
        if (location.get("state") instanceof Map) {
            lastPlace = (Map) location.get("state");
            profile.state = (String) lastPlace.get("label");
        }
        if (location.get("country") instanceof Map) {
            profile.country = (String) ((Map) location.get("country")).get("label");
        }

        // The location line joins the city with the state's short_label as "{city},
        // {short_label}". With no city, a state shows its full label. With no state, the country
        // follows the city after a comma, or stands alone; the country is dropped whenever a state
        // exists.
        if (profile.city != null) {
            s = profile.city;
        }
        if (profile.state != null) {
            // lastPlace is the state map here, since the state check runs after the city check.
            String shortLabel = (String) lastPlace.get("short_label");
            if (!s.equals("")) {
                s += ", " + shortLabel;
            }
            else {
                s = profile.state;
            }
        }
        else {
            if (profile.country != null) {
                if (!s.equals("")) {
                    s += ", ";
                }
                s += profile.country;
            }
        }
        profile.location = s;

        ArrayList videos = (ArrayList<Map>)map.get("videos");
        // hasVideos is true only for a non-empty videos list, and videos stays null otherwise.
        if (videos != null && videos.size() > 0) {
            profile.hasVideos = true;
            profile.videos = SearchItem.parseItems(videos);
        }
        else {
            profile.hasVideos = false;
        }

        // group items
        ArrayList groups = (ArrayList<Map>)map.get("groups_of_groups");
        // Only the first three groups are used; a group with missing or empty items leaves its
        // items, label and type null.
        if (groups != null && groups.size() > 0) {
            Map gmap = (Map)groups.get(0);
            if (gmap != null) {
                ArrayList arrCelebs = (ArrayList<Map>) gmap.get("items");
                if (arrCelebs != null && arrCelebs.size() > 0) {
                    profile.firstGroupItems = SearchItem.parseItems(arrCelebs);
                    profile.firstGroupLabel = (String) gmap.get("label");
                    profile.firstGroupType = (String) gmap.get("group_type");
                }
            }
            if (groups.size() > 1) {
                gmap = (Map)groups.get(1);
                if (gmap != null) {
                    ArrayList arrCelebs = (ArrayList<Map>) gmap.get("items");
                    if (arrCelebs != null && arrCelebs.size() > 0) {
                        profile.secondGroupItems = SearchItem.parseItems(arrCelebs);
                        profile.secondGroupLabel = (String) gmap.get("label");
                        profile.secondGroupType = (String) gmap.get("group_type");
                    }
                }
            }
            if (groups.size() > 2) {
                gmap = (Map)groups.get(2);
                if (gmap != null) {
                    ArrayList arrCelebs = (ArrayList<Map>) gmap.get("items");
                    if (arrCelebs != null && arrCelebs.size() > 0) {
                        profile.thirdGroupItems = SearchItem.parseItems(arrCelebs);
                        profile.thirdGroupLabel = (String) gmap.get("label");
                        profile.thirdGroupType = (String) gmap.get("group_type");
                    }
                }
            }
        }
        if(profile.firstGroupItems == null) {
            // member_of is only used when groups_of_groups gave no first group
            arr = (ArrayList<Map>) map.get("member_of");
            // parseItems gives an empty list for a missing member_of, so memberOf is non-null
            // whenever firstGroupItems is null.
            profile.memberOf = SearchItem.parseItems(arr);
        }

        profile.month = (String)map.get("month");
        profile.monthCode = MapLookup.getString(map, "monthcode");
        // profession_data must be a map; profession and theProfession both come from it.
        Map professionData = (Map)map.get("profession_data");
        profile.profession = (String)professionData.get("profession") ;
        profile.theProfession = (String)professionData.get("theprofession");
        profile.trivia = (String)map.get("trivia");
        profile.triviaUnsafeUrls = parseUrlList(map, "trivia_unsafe_urls");
        profile.profileUrl = (String)map.get("url");

        Map video = (Map)map.get("video");
        // A single video sets hasVideo, its thumbnail, the numeric video_id as text, and its
        // title. videoFootage is set when video_type_data's type equals "footage", ignoring case.
        if (video != null) {
            profile.hasVideo = true;
            images = (Map)video.get("images");
            profile.videoThumbnail = (String) images.get("thumbnail");
            profile.videoId = String.valueOf(((Integer)video.get("video_id")).intValue());
            Map videoTypeData = (Map)video.get("video_type_data");
            String type = (String)videoTypeData.get("video_type");
            profile.videoFootage = type.equalsIgnoreCase("footage");
            profile.videoTitle = (String) video.get("video_title");
        }
        profile.videoCount = (Integer)map.get("video_count");

        profile.birthYear = MapLookup.getString(map, "year");
        profile.rankDelta = (Integer)map.get("rank_delta");
        // report popularity:
        Map popularity = (Map)map.get("popularity");
        ArrayList<MemberItem> arrMembers = new ArrayList<>();
        // Each popularity entry is parsed with its map key, which stands in for a missing
        // item_type.
        for (Object o : popularity.entrySet()) {
            Map.Entry pair = (Map.Entry)o;
            String key = (String)pair.getKey();
            arrMembers.add(CelebrityProfile.parsePopularity((Map)pair.getValue(), key));
        }
        // Sorting by ascending slot fixes the display order whatever order the map iterates in;
        // equal slots compare as 0 and keep their relative order, since Collections.sort is
        // stable.
        Collections.sort(arrMembers, new Comparator<MemberItem>() {
            @Override
            public int compare(MemberItem o1, MemberItem o2) {
                return (o1.slot > o2.slot) ? 1 : (o1.slot < o2.slot) ? -1 : 0;
            }
        });
        profile.popularity = arrMembers;

        // related profiles:
        ArrayList related = (ArrayList<Map>)map.get("related_people");
        profile.relatedPeople = parseRelatedList(related);

        return profile;
    }

    /**
     * The Integer index is unboxed by get and must be within headshots. A url lacking "http"
     * anywhere counts as relative, e.g. "x/abc.jpg" becomes headshotBaseUrl + "x/abc.jpg".
     */
    public String headshotUrl(Integer index) {
        Headshot headshot = headshots.get(index);
        String url;
        url = headshot.imageUrl;
        if (!url.contains("http")) {
            // relative path => prefix with the headshot base URL
            url = headshotBaseUrl + url;
        }
        return url;
    }

    // static parse helpers
    static Headshot parseHeadshot(Map data) {
        Headshot h = new Headshot();
        h.imageUrl = (String) data.get("image");
        String str = (String) data.get("age_string");
        // ageText is set only for a non-empty age_string, e.g. "34 years" gives "age: 34". "
        // years" must be removed before " year", or "34 years" would become "34s".
        if (str != null && ! str.isEmpty()) {
            str = str.replace(" years", "");
            str = str.replace(" year", ""); // handles cases like "1 year" => "age: 1"
            h.ageText = "age: " + str;
        }
        return h;
    }

    /**
     * A null list gives a new empty list, which parseProfile needs when it inserts the large image
     * at index 0.
     */
    static ArrayList parseHeadshots(ArrayList headshots) {
        if (headshots == null) {
            return new ArrayList<Map>();
        }
        int tot = headshots.size();
        ArrayList<Headshot> arr = new ArrayList<>();
        for (int i = 0; i < tot; i++) {
            Map hdata = (Map)headshots.get(i);
            arr.add(CelebrityProfile.parseHeadshot(hdata));
        }
        return arr;
    }

    static SearchLink parseUrlLink(Map data) {
        SearchLink u = new SearchLink();
        u.text = (String)data.get("text");
        u.url = (String)data.get("url");
        u.type = (String)data.get("type");
        // For a link whose type is video in any case and that has a video_id, url becomes the part
        // before the first dot, e.g. "123.4" gives "123". Pattern.quote makes the dot literal
        // rather than a regex wildcard.
        if (data.get("video_id") != null && u.type.equalsIgnoreCase("video")) {
            String[] videoIdParts = ((String)data.get("video_id")).split(Pattern.quote("."));
            u.url = videoIdParts[0];
        }
        return u;
    }

    static MemberItem parsePopularity(Map data, String key) {
        MemberItem p = new MemberItem();
        p.itemType = (String)data.get("item_type");
        // A missing item_type falls back to the map key, with "overall" renamed "mostpopular".
        if (p.itemType == null) {
            if (key.equals("overall")) {
                p.itemType = "mostpopular";
            } else {
                p.itemType = key;
            }
        }
        p.groupType = (String)data.get("group_type");
        p.label = (String)data.get("label");
        p.rank = (Integer)data.get("rank");
        // Rank 7 gives rankText "#7".
        p.rankText = "#" + p.rank.toString();
        // slug is the last path segment of url, e.g. "/a/b/actors.html" gives "actors.html".
        String[] sParts = ((String)data.get("url")).split("/");
        p.slug = sParts[sParts.length - 1];
        p.slot = (Integer)data.get("slot");
        String month = (String)data.get("month");
        // month goes through DateUtils.parseMonth, and day is kept as text.
        if (month != null) {
            p.month = DateUtils.parseMonth(month);
        }
        Integer iday;
        if((iday = (Integer)data.get("day")) != null) {
            p.day = iday.toString();
        }
        return p;
    }

    static PersonSummary parseRelated(Map data) {
        PersonSummary p = new PersonSummary();
        String str = (String)data.get("age_string");
        str = str.replace(" years", "");
        int age;
        Object isalive = data.get("alive");
        // Living people get ", {age}" after the name unless age is 911, and theprofession as
        // description; others get "({year} - {ydec})" as description.
        if (isalive.equals("y")) {
            age = (Integer)data.get("age");
            if (age == 911) {
                p.fullName = (String) data.get("full_name");
            } else {
                p.fullName = (String) data.get("full_name") + ", " + age;
            }
            Map professionData = (Map) data.get("profession_data");
            p.description = (String)professionData.get("theprofession");
        } else {
            p.fullName = (String) data.get("full_name");
            p.description = "(" + data.get("year") + " - " + data.get("ydec") + ")";
        }
        Map images = (Map)data.get("images");
        p.thumbnail = (String)images.get("thumbnail");
        p.url = (String)data.get("url");
        return p;
    }

    /**
     * A null list gives an empty list; otherwise there is one PersonSummary per map, in input
     * order.
     */
    static ArrayList parseRelatedList(ArrayList related) {
        if (related == null) {
            return new ArrayList<Map>();
        }
        int tot = related.size();
        ArrayList<PersonSummary> arr = new ArrayList<>();
        for (int i = 0; i < tot; i++) {
            Map pdata = (Map)related.get(i);
            arr.add(CelebrityProfile.parseRelated(pdata));
        }
        return arr;
    }

    static ArrayList parseUrlList(Map data, String key) {
        // A missing key gives an empty list; otherwise there is one SearchLink per map, in input
        // order.
        ArrayList arr = (ArrayList) data.get(key);
        if (arr == null) {
            return new ArrayList<Map>();
        }
        int tot = arr.size();
        ArrayList<SearchLink> aout = new ArrayList<>();
        for (int i = 0; i < tot; i++) {
            Map m = (Map) arr.get(i);
            aout.add(CelebrityProfile.parseUrlLink(m));
        }
        return aout;
    }
}
