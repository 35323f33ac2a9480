/*
 * Turns the "data" map of a video reply into one VideoCategory. Plain string fields are copied by
 * key, and the thumbnail comes from the "medium" entry of "images". Each question map becomes a
 * QuestionItem, and each entry of "videos" goes through VideoItem.parseVideo.
 */
package app.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One video with its facts, the questions answered in it and related videos, parsed from the
 * "data" map of the video reply.
 */
public class VideoCategory {
    public String videoUrl, title, thumbnail, date, runTime, viewCountText, typeText, label, genre, genreLabel,
            videoType, bioName, profileUrl;
    public List questions;
    public List videos;
    public boolean published;
    public int viewCount;

    public VideoCategory() {
    }

    /**
     * video_title, label and videos are required. Without a "questions" list the screen shows no
     * questions section.
     */
    public static VideoCategory parseCategory(Map data) {
        VideoCategory c = new VideoCategory();
        c.videoUrl = (String) data.get("video_url");
        c.title = (String) data.get("video_title");
        Map images = (Map) data.get("images");
        if (images != null) {
            c.thumbnail = (String) images.get("medium");
        }
        // Boolean.TRUE.equals makes a missing or non-boolean "published" read as false instead of
        // failing.
        c.published = Boolean.TRUE.equals(data.get("published"));
        c.date = (String) data.get("date");
        c.runTime = (String) data.get("run_time");
        // viewCount stays 0 when the key is absent; a present value must be an Integer, or the
        // cast throws.
        if (data.get("view_count") != null) {
            c.viewCount = (Integer) data.get("view_count");
        }
        c.viewCountText = (String) data.get("view_count_text");
        c.typeText = (String) data.get("type_text");
        c.label = (String) data.get("label");
        c.videoType = (String) data.get("video_type");
        c.genre = (String) data.get("video_genre");
        c.genreLabel = (String) data.get("video_genre_label");
        c.bioName = (String) data.get("bio_name");
        c.profileUrl = (String) data.get("profile_url");

        List questionList = (List) data.get("questions");
        if (questionList != null) {
            c.questions = new ArrayList();
            for (Object o : questionList) {
                Map q = (Map) o;
                QuestionItem item = new QuestionItem();
                item.text = (String) q.get("text");
                // Each question needs an integer "seconds"; a missing one makes the unboxing
                // throw.
                item.seconds = (Integer) q.get("seconds");
                c.questions.add(item);
            }
        }

        // videos is always a fresh list, and it is empty when the reply's list is empty.
        c.videos = new ArrayList();
        // Entries keep the reply's order, and each one must be a map.
        for (Object o : (List) data.get("videos")) {
            c.videos.add(VideoItem.parseVideo((Map) o));
        }
        return c;
    }
}
