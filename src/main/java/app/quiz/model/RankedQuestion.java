/*
 * Holds a ranked question: its answer id and a list of RankedAnswer items.
 */
package app.quiz.model;

import java.util.List;

public class RankedQuestion {
    public String answerId;
    public List answers;
}
