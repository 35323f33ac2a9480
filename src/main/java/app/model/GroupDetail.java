/*
 * Builds the model for a group page from a response map whose data.group object describes the
 * group and whose info object holds the sub navigation. fromMap reads group fields directly,
 * converts sub navigation entries with parseNavLink and related groups with parseRelatedGroup, and
 * hands url lists and popularity entries to CelebrityProfile. It expects group_type_data,
 * info.sub_nav, rank, rank_delta, group_type, can_alert, related_groups and popularity to be
 * present.
 */
package app.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.ui.MapLookup;

public class GroupDetail {
    public String id;
    public String url;
    public String description;
    public List descriptionUrls;
    public String trivia;
    public List triviaUrls;
    public String membersText;
    public List membersTextUrls;
    public String image;
    public int rank;
    public String rankText;
    public String headline;
    public String autocompleteLabel;
    public String groupType;
    public boolean canAlert;
    public String videoUrl;
    public String videoThumbnail;
    public List subNav;
    public String membersLabel;
    public String dir;
    public List relatedGroups;
    public String relatedVideosUrl;
    public int rankDelta;
    public List popularity;
    public boolean hidePopularity;
    public FilterOption filterOption;

    /**
     * Returns null only for a null map; otherwise the nested maps it reads must exist.
     */
    static public GroupDetail fromMap(Map data) {
        if (data == null) return null;
        GroupDetail detail = new GroupDetail();
        Map groupData = (Map) ((Map) data.get("data")).get("group");
        Map groupTypeData = (Map) groupData.get("group_type_data");
        ArrayList subNavArr = (ArrayList) ((Map)data.get("info")).get("sub_nav");
        detail.id = MapLookup.getString(groupData, "group_id");
        detail.url = (String) groupData.get("url");

        // hide_popularity must be an Integer, and only 1 hides popularity.
        int hidepop = (Integer) groupTypeData.get("hide_popularity");
        detail.hidePopularity = hidepop == 1;

        Object images = groupData.get("images");
        if (images instanceof Map) {
            detail.image = (String) (((Map) images).get("medium"));
            // An image path containing fb-default is dropped, so the page treats the group as
            // having no image.
            if (detail.image.contains("fb-default")) {
                detail.image = null;
            }
        }

        detail.description = (String) groupData.get("description");
        detail.descriptionUrls = CelebrityProfile.parseUrlList(groupData, "description_urls");

        detail.trivia = (String) groupData.get("trivia");
        detail.triviaUrls = CelebrityProfile.parseUrlList(groupData, "trivia_urls");

        detail.membersLabel = (String) groupData.get("members_label");
        detail.membersText = (String) groupData.get("members_text");
        detail.membersTextUrls = CelebrityProfile.parseUrlList(groupData, "members_text_urls");

        // A non-empty associated value replaces the members section with an "Associated With"
        // section built from associated and associated_urls.
        Object assoc = MapLookup.getNonEmptyString("associated", groupData);
        if (assoc != null) {
            detail.membersLabel = "Associated With";
            detail.membersText = (String) groupData.get("associated");
            detail.membersTextUrls = CelebrityProfile.parseUrlList(groupData, "associated_urls");
        }

        // rank is used both as text and as an Integer, so it must be an Integer.
        detail.rankText = groupData.get("rank").toString();
        detail.rank = (Integer) groupData.get("rank");
        detail.rankDelta = (Integer) groupData.get("rank_delta");
        detail.groupType = (String) groupData.get("group_type");
        // group_type must be non-empty; "ROCK band" becomes "Rock band", so rank 7 gives the
        // headline "#7 Rock band".
        String capType = detail.groupType.substring(0, 1).toUpperCase() +
                detail.groupType.substring(1).toLowerCase();
        detail.headline = "#" + detail.rankText + " " + capType;

        detail.autocompleteLabel = (String) groupTypeData.get("autocomplete_label");

        detail.dir = (String) groupTypeData.get("dir");

        ArrayList subNav = new ArrayList();
        int len = subNavArr.size();
        for (int i = 0; i < len; i++) {
            Map val = (Map) subNavArr.get(i);
            subNav.add(parseNavLink(val));
        }
        detail.subNav = subNav;

        detail.canAlert = (Boolean) groupData.get("can_alert");

        ArrayList relatedGroups = (ArrayList) groupData.get("related_groups");
        ArrayList relatedGroupList = new ArrayList();
        len = relatedGroups.size();
        for (int i = 0; i < len; i++) {
            // Entries without an images map come back null and are left out.
            Suggestion group = parseRelatedGroup((Map) relatedGroups.get(i));
            if (group != null) relatedGroupList.add(group);
        }
        detail.relatedGroups = relatedGroupList;

        // The video section is built only when cdn_url is non-empty; its related-videos address
        // joins a host read from a system property, with a built-in default, to the group id.
        if (MapLookup.isNotEmpty(groupData.get("cdn_url"))) {
            detail.videoUrl = (String) groupData.get("cdn_url");
            detail.videoThumbnail = (String) groupData.get("video_thumbnail");
            detail.relatedVideosUrl = System.getProperty("cysalin.host", "https://www.app-host.example") + "/api/groups/videos/related?group_id=" + detail.id;
        }

        Map popiData = (Map) groupData.get("popularity");
        // Each popularity entry's key is passed with its map to CelebrityProfile.parsePopularity,
        // and the list follows the map's iteration order.
        Set<Map.Entry<String,Object>> ent = popiData.entrySet();
        ArrayList popis = new ArrayList();
        for (Map.Entry<String,Object> entry: ent) {
            String key = entry.getKey();
            Map item = (Map)entry.getValue();
            Object pop = CelebrityProfile.parsePopularity(item, key);
            popis.add(pop);
        }
        detail.popularity = popis;

        return detail;
    }

    /**
     * Returns null when the map has no images map.
     */
    static public Suggestion parseRelatedGroup(Map groupData) {
        Suggestion group = new Suggestion();
        group.title = (String)groupData.get("title");
        Object images = groupData.get("images");
        if (images instanceof Map) {
            // Group pages read a related group's type from url and its url from subtitle.
            group.thumbnail = (String) (((Map) images).get("medium"));
            group.url = (String) groupData.get("group_type");
            group.subtitle = (String) groupData.get("url");
            return group;
        }
        return null;
    }

    /**
     * A non-empty url is rewritten into an app path: "/api/" removed, field_url renamed
     * field_value and spaces encoded, so "/api/groups?field_url=New York" becomes
     * "groups?field_value=New%20York".
     */
    static public NavLink parseNavLink(Map val) {
        NavLink link = new NavLink();
        link.label = (String) val.get("label");
        link.value = MapLookup.getString(val, "val");

        String url= MapLookup.getNonEmptyString("url", val);

        if (url != null) {
            url = url.replace("/api/", "");
            url = url.replace("field_url", "field_value");
            url = url.replace(" ", "%20");
            link.url = url;
        }
        return link;
    }

}
