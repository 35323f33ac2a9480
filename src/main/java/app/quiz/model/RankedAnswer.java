/*
 * Holds one ranked candidate: name, large image url, answer id and integer rank.
 */
package app.quiz.model;

public class RankedAnswer {
    public String fullName;
    public String imageUrl;
    public String answerId;
    public int rank;
}
