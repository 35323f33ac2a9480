/*
 * Holds one role question: correct answer id, candidate people, combined display name and role.
 */
package app.quiz.model;

import java.util.List;

public class QuizEntry {
    public String answerId;
    public List<QuizPerson> answers;
    public String displayName;
    public String role;
}
