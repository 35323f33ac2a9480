/*
 * Turns a list of entry maps into SearchItem objects. Each has a title, a thumbnail, an optional
 * video id and a BrowseItem built from item_type and the last path segment of full_url. Several
 * item types are renamed or refined so the BrowseItem names the listing to open. A null list gives
 * an empty result; any exception stops the loop, is printed, and the items built so far are
 * returned.
 */
package app.model;

import java.util.ArrayList;
import java.util.Map;

public class SearchItem {
    public String thumbnail;
    public String title;
    public String videoId;
    public BrowseItem browseItem;

    public SearchItem() {
    }

    public static ArrayList parseItems(ArrayList arrCelebs) {
        ArrayList<SearchItem> arr = new ArrayList<>();

        if (arrCelebs != null) {
            try {
                int len = arrCelebs.size();
                int i;
                Map map;
                SearchItem s;
                BrowseItem bi;
                String itemType, slug;

                for (i = 0; i < len; i++) {
                    s = new SearchItem();
                    map = (Map) arrCelebs.get(i);
                    s.thumbnail = (String) map.get("thumbnail");
                    s.title = (String) map.get("title");
                    bi = new BrowseItem();
                    itemType = (String) map.get("item_type");
                    bi.itemType = itemType;
                    // For video entries extra_data holds the numeric id; for group entries the
                    // same key holds the BrowseItem type.
                    if(itemType.equalsIgnoreCase("video")) {
                        int videoId = (Integer) map.get("extra_data");
                        s.videoId = String.valueOf(videoId);
                    }
                    slug = (String) map.get("full_url");
                    // Only the last path segment is kept, e.g. "/x/ohio.html" gives "ohio.html";
                    // only age items drop ".html" from url.
                    String[] slugParts = slug.split("/");
                    slug = slugParts[slugParts.length - 1];
                    bi.url = slug;
                    if (itemType.equals("location")) {
                        bi.itemType = "birthplace";
                    } else if (itemType.equals("firstname")) {
                        bi.itemType = "name";
                    } else if (itemType.equals("age")) {
                        // "Babies" keeps its special url; every other age item takes the slug.
                        if (s.title.contains("Babies")) {
                            // handle special case for "Babies"
                            bi.url = "babies";
                        } else if (s.title.contains("Born in") || s.title.contains("Born In")) {
                            // handle special case for "Born in" a year
                            bi.itemType = "year";
                        }
                        // Every age item except "Babies", "Born in" year items included, takes the
                        // slug without ".html", e.g. "1990.html" gives "1990".
                        if (!s.title.contains("Babies")) {
                            bi.url = slug.replace(".html", "");
                        }
                    } else if (itemType.equals("group")) {
                        bi.itemType = (String) map.get("extra_data");
                    } else if (itemType.equals("profession_genre")) {
                        // The first hyphen part is the profession and the rest rejoin as genre,
                        // e.g. "singers-hip-hop.html" gives "singers" and "hip-hop".
                        String[] nameParts = slug.replace(".html", "").split("-");
                        bi.profession = nameParts[0];
                        String genre = "";
                        for (int j = 1; j < nameParts.length; j++) {
                            if (j > 1) genre += "-";
                            genre += nameParts[j];
                        }
                        bi.genre = genre;
                    }
                    s.browseItem = bi;
                    arr.add(s);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return arr;
    }
}
