/*
 * Parses a role quiz in which each question becomes a QuizEntry whose display name joins a
 * person's name and label, with a role and QuizPerson candidates. parse reads title, average score
 * and questions. parseQuestion builds each entry and calls the private parseAnswer for every
 * candidate.
 */
package app.quiz.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class QuizRoleDetail {
    public ArrayList results;
    public int total;
    public List<QuizEntry> questions;
    public String title;
    public String averageScore;

    private static QuizPerson parseAnswer(Map ans) {
        QuizPerson n = new QuizPerson();
        n.answerId = (String) ans.get("answer_id");
        n.fullName = (String) ans.get("full_name");
        // images must be a map; its large entry becomes the image url.
        n.imageUrl = (String) ((Map) ans.get("images")).get("large");
        return n;
    }

    public static QuizRoleDetail parse(Map data) {
        QuizRoleDetail quiz = new QuizRoleDetail();
        Map info = (Map) data.get("info");
        quiz.title = (String) info.get("title");
        Map content = (Map) data.get("data");
        Map g = (Map) content.get("summary");
        // A String score is kept, an Integer is turned into text, otherwise it stays null.
        if ((g.get("average_score") instanceof String)) {
            quiz.averageScore = (String) g.get("average_score");
        } else {
            if ((g.get("average_score") instanceof Integer)) {
                quiz.averageScore = String.valueOf((Integer) g.get("average_score"));
            }
        }
        ArrayList<Map> rawQuestions = (ArrayList) content.get("questions");
        quiz.questions = new ArrayList();
        int i = 0;
        int len = rawQuestions.size();
        while (i < len) {
            QuizEntry q = parseQuestion(rawQuestions.get(i));
            quiz.questions.add(q);
            i++;
        }
        quiz.results = new ArrayList();
        return quiz;
    }

    static QuizEntry parseQuestion(Map qq) {
        QuizEntry q = new QuizEntry();
        q.answerId = (String) qq.get("answer_id");
        // E.g. full_name "A" and label "B" give "A (B)"; a missing label is joined as the text
        // null.
        q.displayName = ((String) qq.get("full_name")) + " (" + ((String) qq.get("label")) + ")";
        q.role = (String) qq.get("answer_role");
        // answers must be a list of maps, each parsed in order.
        ArrayList<Map> answers = (ArrayList) qq.get("answers");
        q.answers = new ArrayList();
        for (Map ans : answers) {
            QuizPerson n = parseAnswer(ans);
            q.answers.add(n);
        }
        return q;
    }
}
