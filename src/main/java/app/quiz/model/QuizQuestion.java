/*
 * Holds a question with integer answer ids and finds where the correct one sits.
 */
package app.quiz.model;

import java.util.List;

public class QuizQuestion {
    public int answerId;
    public String fullName;
    public List answers;
    public List<String> images;
    public List<String> names;

    public int findAnswerIndex() {
        int i = 0;
        // Needs four answers; returns the first position whose id equals answerId, else -1.
        while (i < 4) {
            QuizAnswer answer = (QuizAnswer) this.answers.get(i);
            if (answer.answerId == this.answerId) {
                return i;
            }
            i++;
        }
        return -1;
    }
}
