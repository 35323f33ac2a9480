/*
 * Parses a ranked quiz into RankedQuestion items holding RankedAnswer candidates with name, image,
 * id and rank. parse reads title, average score and questions. parseQuestion reads each answer
 * list through parseAnswer.
 */
package app.quiz.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RankedQuizDetail {
    public ArrayList results;
    public int total;
    public List questions;
    public String title;
    public String averageScore;

    static RankedAnswer parseAnswer(Map ans) {
        RankedAnswer n = new RankedAnswer();
        n.answerId = (String) ans.get("answer_id");
        n.fullName = (String) ans.get("full_name");
        Map images = (Map) ans.get("images");
        n.imageUrl = (String) images.get("large");
        // rank must be present as an Integer; a missing rank throws when unboxed.
        n.rank = ((Integer) ans.get("rank")).intValue();
        return n;
    }

    public static RankedQuizDetail parse(Map data) {
        RankedQuizDetail quiz = new RankedQuizDetail();
        Map info = (Map) data.get("info");
        quiz.title = (String) info.get("title");
        Map content = (Map) data.get("data");
        Map g = (Map) content.get("summary");
        // A String score is stored as is, an Integer as its decimal text; other types leave it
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
            RankedQuestion q = parseQuestion(rawQuestions.get(i));
            quiz.questions.add(q);
            i++;
        }
        // results starts empty and total is not set, so it stays 0.
        quiz.results = new ArrayList();
        return quiz;
    }

    static RankedQuestion parseQuestion(Map qq) {
        RankedQuestion q = new RankedQuestion();
        q.answerId = (String) qq.get("answer_id");
        ArrayList<Map> answers = (ArrayList) qq.get("answers");
        q.answers = new ArrayList();
        // Answers keep their list order; the rank is stored, but the list is not sorted by it.
        for (Map ans : answers) {
            RankedAnswer n = parseAnswer(ans);
            q.answers.add(n);
        }
        return q;
    }
}
