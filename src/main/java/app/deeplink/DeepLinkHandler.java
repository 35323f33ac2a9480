/*
 * Turns an incoming link into a navigation request. handleDeepLink splits the link's path into
 * segments and branches on how many there are (zero to three) and on their text. Some branches
 * call a dedicated navigator method and return at once; the rest fill a BrowseItem and pass it to
 * navigateTo at the end. The static helpers applyCityLink and parseDateSegment fill fields on that
 * same BrowseItem. If no item type is chosen while DirectoryTypes has no types loaded, the link is
 * registered with DirectoryTypes as pending, together with this handler.
 */
package app.deeplink;

import android.net.Uri;
import android.util.Log;

import util.DateUtils;
import app.model.BrowseItem;
import app.model.DirectoryTypes;

import java.util.List;

public class DeepLinkHandler {
    /**
     * handleDeepLink dereferences this without a null check, so setNavigator must be called before
     * any link that reaches a navigator call.
     */
    public NavigationCoordinator navigator;

    public void setNavigator(NavigationCoordinator navigator) {
        this.navigator = navigator;
    }

    public void handleDeepLink(Uri link) {
        if (link == null) {
            return;
        }
        Log.d("DeepLinkHandler", "link is: " + link.toString());
        // For a path such as "/people/john.html" this yields ["people", "john.html"].
        List<String> segs = link.getPathSegments();
        Log.d("DeepLinkHandler", "Segments are " + segs);

        // lastSeg keeps any ".html" suffix and request has every ".html" removed, and each branch
        // picks whichever form it needs. For example, "january15.html" gives request "january15".
        // Both stay null when there are no segments.
        String lastSeg = null, request = null;
        if (segs.size() > 0) {
            lastSeg = segs.get(segs.size() - 1);
            Log.d("", "request is " + lastSeg);
            request = lastSeg.replace(".html", "");
        }

        BrowseItem cat = new BrowseItem();

        // Only zero to three segments are handled. A longer path leaves itemType null and falls
        // through to the pending check at the end.
        if (segs.size() == 0) {
            Log.d("DeepLinkHandler", "No path segments; default startup");
            cat.itemType = "today";
        } else if (segs.size() == 1) {
            if (request.equals("most-popular-people")) {
                cat.itemType = "mostpopular";
            } else if (request.equals("new")) {
                cat.itemType = "recentlyadded";
            } else if (request.equals("trending")) {
                cat.itemType = "trending_landing";
            } else if (request.equals("about")) {
                // Branches that call the navigator directly return at once, so the link is not
                // also queued as pending while the directory types are unloaded.
                navigator.showAbout();
                return;
            } else if (lastSeg.equals("profession") || lastSeg.equals("age") || lastSeg.equals("astrology") ||
                    lastSeg.equals("birthplace") || lastSeg.equals("year")) {
                navigator.navigateToList(lastSeg);
                return;
            } else if (lastSeg.equalsIgnoreCase("city")) {
                navigator.navigateToList("cities");
                return;
            } else if (lastSeg.equals("names")) {
                navigator.navigateToNamed("names", "m");
                return;
            } else if (lastSeg.equals("lastname")) {
                navigator.navigateToList("lastnames_landing");
                return;
            } else if (lastSeg.equals("month")) {
                navigator.navigateToList("months");
                return;
            } else if (lastSeg.equals("people")) {
                navigator.showPeople();
                return;
            } else if (lastSeg.equalsIgnoreCase("video")) {
                cat.itemType = "videos_landing";
            } else if (DirectoryTypes.instance.hasType(lastSeg)) {
                cat.itemType = "group_landing";
                cat.groupType = DirectoryTypes.instance.types.get(lastSeg);
            } else if (request.length() == 3) {
                cat.itemType = "month";
                cat.url = request;
            } else {
                // If the date does not parse, this returns without navigating and without queuing
                // the link as pending, even when the types are unloaded.
                if (!parseDateSegment(request, cat)) {
                    return;
                }
                cat.itemType = "date";
            }
        } else if (segs.size() == 2) {
            String firstSeg = segs.get(0);
            if (firstSeg.equals("people")) {
                cat.itemType = "person";
                cat.url = lastSeg;
                cat.name = lastSeg;
            } else if (firstSeg.equals("age")) {
                // A segment containing "html" is a specific age page stored in url. Otherwise the
                // segment itself becomes the item type.
                if (lastSeg.contains("html")) {
                    cat.itemType = "age";
                    cat.url = lastSeg;
                } else {
                    cat.itemType = lastSeg;
                }
            } else if (firstSeg.equalsIgnoreCase("birthplace") && lastSeg.equalsIgnoreCase("states")) {
                cat.itemType = "states_landing";
            } else if (firstSeg.equals("profession") || firstSeg.equals("astrology") ||
                    firstSeg.equals("birthplace") || firstSeg.equals("year")) {
                cat.itemType = firstSeg;
                cat.url = request;
            } else if (firstSeg.equals("names") && lastSeg.equals("female")) {
                navigator.navigateToNamed("names", "f");
                return;
            } else if (firstSeg.equals("names")) {
                // A single letter opens a letter index, so "names/a.html" calls
                // navigateToNamed("names_letter", "a").
                if (request.length() == 1) {
                    navigator.navigateToNamed("names_letter", request);
                    return;
                } else {
                    cat.itemType = "name";
                    cat.url = request;
                }
            } else if (firstSeg.equals("lastname")) {
                cat.itemType = "lastname";
                cat.url = request;
            } else if (firstSeg.equals("city")) {
                applyCityLink(lastSeg, cat);
            } else if (firstSeg.equals("twins")) {
                cat.itemType = firstSeg;
                cat.url = request;
            } else if (firstSeg.equals("horoscope")) {
                if (request.equals("compatibility")) {
                    cat.itemType = "compatibility";
                    cat.url = "compatibility";
                } else {
                    // The return value is ignored here. If the parse fails, cat.day keeps its
                    // initial null. If the parse succeeds, it sets itemType to "date", which is
                    // then overwritten below.
                    parseDateSegment(request, cat);
                    // For "horoscope/march.html" the parse gives month "march" and an empty day,
                    // so this branch picks the whole-month horoscope.
                    if (cat.day == null || cat.day.equals("")) {
                        cat.itemType = "horoscope_month";
                        cat.month = DateUtils.parseMonth(request);
                    } else {
                        cat.itemType = "horoscope";
                    }
                }
            } else if (firstSeg.equalsIgnoreCase("video")) {
                if (lastSeg.equalsIgnoreCase("popular")) {
                    cat.itemType = "popular_videos_landing";
                } else if (lastSeg.equalsIgnoreCase("category")) {
                    cat.itemType = "video_types_landing";
                } else if (lastSeg.equalsIgnoreCase("people")) {
                    cat.itemType = "people_videos_landing";
                } else {
                    // For "clip_123" this sets videoId "123". Any other part count leaves itemType
                    // null.
                    String[] vs = request.split("_");
                    if (vs.length == 2) {
                        cat.itemType = "video";
                        cat.videoId = vs[1];
                    }
                }
            } else if (DirectoryTypes.instance.hasType(firstSeg)) {
                cat.itemType = "group";
                cat.groupType = DirectoryTypes.instance.types.get(firstSeg);
                cat.url = lastSeg;
            } else if (firstSeg.equalsIgnoreCase("date")) {
                // For "march3-actor" the parts are "march3" and "actor". parseDateSegment sets
                // month and day and sets itemType to "date", which is then replaced here. A
                // profession that itself contains a hyphen gives more than two parts and no match.
                String[] datep = request.split("-");
                if (datep.length == 2 && parseDateSegment(datep[0], cat)) {
                    cat.itemType = "bbdaysbyprofession";
                    cat.profession = datep[1];
                }
            } else if (firstSeg.equalsIgnoreCase("dateborn")) {
                String[] datep = request.split("-");
                if (datep.length == 2 && parseDateSegment(datep[0], cat)) {
                    cat.itemType = "dateborn";
                    cat.year = datep[1];
                }
            }
        } else if (segs.size() == 3) {
            String firstSeg = segs.get(0);
            String secondSeg = segs.get(1);
            if (secondSeg.equals("decade")) {
                // Every "s" is removed, so "60s" becomes "60" and then "1960", while "1980s"
                // becomes "1980".
                String decade = request.replace("s", "");
                if (decade.length() == 2) {
                    decade = "19" + decade;
                }
                navigator.navigateToNamed("decade", decade);
                return;
            } else if (firstSeg.equals("age")) {
                if (secondSeg.equals("male")) {
                    cat.itemType = "age_male";
                    cat.age = request;
                } else if (secondSeg.equals("female")) {
                    cat.itemType = "age_female";
                    cat.age = request;
                }
            } else if (firstSeg.equalsIgnoreCase("video")) {
                if (secondSeg.equalsIgnoreCase("category")) {
                    cat.itemType = "video_types_page";
                    cat.videoType = request;
                } else if (secondSeg.equalsIgnoreCase("genre")) {
                    String[] vs = request.split("-");
                    if (vs.length == 2) {
                        cat.itemType = "video_genre_page";
                        cat.videoType = vs[0];
                        cat.videoGenre = vs[1];
                    }
                } else if (secondSeg.equalsIgnoreCase("people")) {
                    cat.itemType = "people_videos_page";
                    cat.url = lastSeg;
                } else if (secondSeg.equalsIgnoreCase("popular")) {
                    cat.itemType = "video_types_page";
                    cat.videoType = request;
                }
            } else if (firstSeg.equalsIgnoreCase("bands") && DirectoryTypes.instance.types != null) {
                if (secondSeg.equalsIgnoreCase("city")) {
                    cat.itemType = "band_city";
                    // Only the text before the first hyphen is kept as the city.
                    cat.city = request.split("-")[0];
                } else if (secondSeg.equalsIgnoreCase("country")) {
                    cat.itemType = "band_country";
                    cat.country = request;
                } else if (secondSeg.equalsIgnoreCase("state")) {
                    cat.itemType = "band_state";
                    cat.state = request;
                }
                // This runs even when no band sub-branch matched, so groupType may be set while
                // itemType stays null. Before the types load, the link is left to wait for them.
                cat.groupType = DirectoryTypes.instance.types.get(firstSeg);
            } else if (DirectoryTypes.instance.hasType(firstSeg)) {
                cat.groupType = DirectoryTypes.instance.types.get(firstSeg);
                if (secondSeg.equalsIgnoreCase("people")) {
                    cat.itemType = "group_person";
                    cat.url = lastSeg;
                } else if (secondSeg.equalsIgnoreCase("year")) {
                    cat.itemType = "group_year";
                    cat.year = request;
                } else {
                    cat.itemType = "group_field";
                    cat.fieldValue = request;
                }
            }
        }

        Log.d("DeepLinkHandler", "search type is " + cat.itemType);
        // When itemType is null and the types are already loaded, the link is dropped with no
        // navigation.
        if (cat.itemType != null) {
            navigator.navigateTo(cat);
        } else if (DirectoryTypes.instance.types == null) {
            DirectoryTypes.instance.setPendingTarget(link, this);
        }
    }

    /**
     * "austin-tx.html" gives city "austin" and state "tx". "paris-france.html" gives country
     * "france", since only a two-letter suffix counts as a state. A city containing a hyphen
     * splits into more than two parts and leaves cat untouched.
     */
    public static void applyCityLink(String lastSeg, BrowseItem cat) {
        String[] vs = lastSeg.split("-");
        if (vs.length == 2) {
            cat.itemType = "city-deeplink";
            cat.city = vs[0];
            String s = vs[1].replace(".html", "");
            if (s.length() == 2) {
                cat.state = s;
            } else {
                cat.country = s;
            }
        }
    }

    // Splits a segment like "january15" into its month name and trailing day digits.
    public static boolean parseDateSegment(String request, BrowseItem cat) {
        // The loop scans from the end for the last letter and splits just after it. For
        // "january15" it finds 'y' at index 6, giving month "january" and day "15". Index 0 is
        // never checked, so if no letter appears after the first character, month stays empty and
        // the check below fails.
        String month = "", day = "";
        for (int i = request.length() - 1; i > 0; i--) {
            if (Character.isLetter(request.charAt(i))) {
                month = request.substring(0, i + 1);
                day = request.substring(i + 1);
                break;
            }
        }
        Log.d("", "month is " + month);
        Log.d("", "day is " + day);
        if (DateUtils.isMonthName(month)) {
            cat.itemType = "date";
            // Only the first three letters are passed to parseMonth, so "january" is passed as
            // "jan".
            cat.month = DateUtils.parseMonth(month.substring(0, 3));
            cat.day = day;
            return true;
        } else {
            Log.d("", "not a valid deep link, returning");
            return false;
        }
    }
}
