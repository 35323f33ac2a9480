/*
 * Parses a text quiz in which each question has wording, a string answer id and answers keyed in a
 * map. parse checks for null input, reads title and average score, then calls parseQuestion per
 * question. parseQuestion calls parseAnswer for each map value to build QuizPerson entries.
 * parseAnswer and parseQuestion are public and can be used on their own.
 */
package app.quiz.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class QuizParser {
    public ArrayList results;
    public int total;
    public List questions;
    public String title;
    public String averageScore;

    public static QuizPerson parseAnswer(Map ans) {
        QuizPerson n = new QuizPerson();
        n.answerId = (String) ans.get("answer_id");
        n.fullName = (String) ans.get("full_name");
        // images must be a map; its large entry becomes the image url.
        n.imageUrl = (String) ((Map) ans.get("images")).get("large");
        return n;
    }

    public static QuizTextQuestion parseQuestion(Map qq) {
        QuizTextQuestion q = new QuizTextQuestion();
        q.answerId = (String) qq.get("answer_id");
        q.text = (String) qq.get("question");
        ArrayList<QuizPerson> answerList = new ArrayList();
        Map answers = (Map) qq.get("answers");
        // Answers come as a map; only its values are used, in the map's iteration order, and the
        // keys are ignored.
        for (Object o : answers.entrySet()) {
            Map.Entry m = (Map.Entry) o;
            Map ans = (Map) m.getValue();
            QuizPerson n = parseAnswer(ans);
            answerList.add(n);
        }
        q.answers = answerList;
        return q;
    }

    public static QuizParser parse(Map data) {
        // Null input gives null; a missing info, data, summary or questions entry still throws.
        if (data == null) {
            return null;
        }
        QuizParser quiz = new QuizParser();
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
        ArrayList<QuizTextQuestion> questionList = new ArrayList();
        int i = 0;
        int len = rawQuestions.size();
        while (i < len) {
            QuizTextQuestion q = parseQuestion(rawQuestions.get(i));
            questionList.add(q);
            i++;
        }
        quiz.questions = questionList;
        quiz.results = new ArrayList();
        return quiz;
    }
}
