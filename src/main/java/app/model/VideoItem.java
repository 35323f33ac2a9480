/*
 * Converts a decoded video map into a VideoItem, or null for a null map.
 */
package app.model;

import java.util.Map;

public class VideoItem {
    public String id, title, url, thumbnail, videoType, videoGenre;
    public boolean footage;

    public VideoItem() {
    }

    public static VideoItem parseVideo(Map data) {
        if (data == null) {
            return null;
        }
        VideoItem v = new VideoItem();
        Map images = (Map) data.get("images");
        // A map without images is read in a short form: thumbnail, title and type only, counted as
        // footage. A full map adds id, url, the medium image and genre, and footage holds only
        // when video_type equals "footage", ignoring case.
        if (images == null) {
            v.thumbnail = (String) data.get("thumbnail");
            v.title = (String) data.get("title");
            v.videoType = (String) data.get("video_type");
            v.footage = true; // mark footage-by-default
            return v;
        }

        v.id = String.valueOf(((Integer)data.get("video_id")).intValue());
        v.url = (String) data.get("video_url");
        v.thumbnail = (String) images.get("medium");
        String type = (String) data.get("video_type");
        v.footage = type.equalsIgnoreCase("footage");
        v.title = (String) data.get("video_title");
        v.videoType = (String) data.get("video_type");
        v.videoGenre = (String) data.get("video_genre");
        return v;
    }
}
