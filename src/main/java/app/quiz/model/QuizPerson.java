/*
 * Holds one candidate person: name, large image url and string answer id.
 */
package app.quiz.model;

public class QuizPerson {
    public String fullName;
    public String imageUrl;
    public String answerId;
}
