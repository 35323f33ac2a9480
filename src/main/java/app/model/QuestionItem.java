package app.model;

/**
 * A question answered inside a video. questionId is the second where the answer starts, and the
 * player seeks to it.
 */
public class QuestionItem {
    public String text;
    public int questionId;

    public QuestionItem() {
    }
}
