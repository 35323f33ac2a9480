/*
 * Holds one answer option: its numeric id and the person's full name.
 */
package app.quiz.model;

public class QuizAnswer {
    public int answerId;
    public String fullName;
}
