package app.model;

/**
 * A question answered inside a video. seconds is the second where the answer starts, and the
 * player seeks to it.
 */
public class QuestionItem {
    public String text;
    /**
     * Whole seconds from the start of the video, not milliseconds.
     */
    public int seconds;

    public QuestionItem() {
    }
}
