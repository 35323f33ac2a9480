/*
 * Parses a quiz whose questions carry an integer correct answer id, QuizAnswer options and a list
 * of shown people. parse reads title, average score and questions. parseQuestion turns each
 * question map into a QuizQuestion, calling parseAnswer once per option. results starts empty and
 * total stays 0.
 */
package app.quiz.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class QuizDetailWithAnswers {
    public ArrayList results;
    public int total;
    public List questions;
    public String title;
    public String averageScore;

    static QuizAnswer parseAnswer(Map ans) {
        QuizAnswer n = new QuizAnswer();
        // answer_id must be an Integer here, unlike the string ids read by the other quiz parsers.
        n.answerId = ((Integer) ans.get("answer_id")).intValue();
        n.fullName = (String) ans.get("full_name");
        return n;
    }

    public static QuizDetailWithAnswers parse(Map data) {
        QuizDetailWithAnswers quiz = new QuizDetailWithAnswers();
        Map info = (Map) data.get("info");
        quiz.title = (String) info.get("title");
        Map content = (Map) data.get("data");
        Map g = (Map) content.get("summary");
        // Score text is kept, an Integer becomes its decimal text, and anything else leaves it
        // null.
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
            QuizQuestion q = parseQuestion(rawQuestions.get(i));
            quiz.questions.add(q);
            i++;
        }
        quiz.results = new ArrayList();
        return quiz;
    }

    static QuizQuestion parseQuestion(Map qq) {
        QuizQuestion q = new QuizQuestion();
        q.answerId = ((Integer) qq.get("answer_id")).intValue();
        q.fullName = (String) qq.get("full_name");
        // The answers list must be present; a missing key makes the loop throw.
        ArrayList<Map> answers = (ArrayList) qq.get("answers");
        q.answers = new ArrayList();
        for (Map ans : answers) {
            QuizAnswer n = parseAnswer(ans);
            q.answers.add(n);
        }
        // Each person adds an image and a name at the same index, so images.get(i) and
        // names.get(i) describe the same person.
        ArrayList<Map<String,Object>> prompts = (ArrayList) qq.get("people");
        q.images = new ArrayList();
        q.names = new ArrayList();
        for (Map y : prompts) {
            Map cimages = (Map) y.get("images");
            String imageUrl = (String) cimages.get("large");
            q.images.add(imageUrl);
            String name = (String) y.get("full_name");
            q.names.add(name);
        }
        return q;
    }
}
