/*
 * Holds a text question: its wording, correct answer id and candidate answers.
 */
package app.quiz.model;

import java.util.List;

public class QuizTextQuestion {
    public String answerId;
    public List answers;
    public String text;
}
