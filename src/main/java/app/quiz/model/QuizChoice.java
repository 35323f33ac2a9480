/*
 * Holds one choice in a picture prompt: a person's name and url.
 */
package app.quiz.model;

public class QuizChoice {
    public String fullName;
    public String url;
}
