/*
 * Parses a picture quiz in which each question becomes a QuizPrompt with an image, the correct url
 * and at least four QuizChoice entries. parse reads title, average score and questions, then
 * parseQuestion builds choices from each answer map. Short choice lists are padded so that
 * QuizPrompt.findMatchingIndex can always scan four slots.
 */
package app.quiz.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class QuizDetailSimple {
    public ArrayList<Integer> results;
    public int total;
    public List<QuizPrompt> questions;
    public String title;
    public String averageScore;

    public static QuizDetailSimple parse(Map data) {
        QuizDetailSimple quiz = new QuizDetailSimple();
        Map info = (Map) data.get("info");
        quiz.title = (String) info.get("title");
        Map content = (Map) data.get("data");
        Map g = (Map) content.get("summary");
        // A String score is kept as is, an Integer is turned into text, and anything else leaves
        // it null.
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
            QuizPrompt q = parseQuestion(rawQuestions.get(i));
            quiz.questions.add(q);
            i++;
        }
        quiz.results = new ArrayList();
        return quiz;
    }

    /**
     * images must be a map holding large, and answers a list of maps with url and full_name.
     */
    static QuizPrompt parseQuestion(Map qq) {
        QuizPrompt q = new QuizPrompt();
        Map cimages = (Map) qq.get("images");
        q.imageUrl = (String) cimages.get("large");
        q.url = (String) qq.get("url");
        ArrayList<Object> answers = (ArrayList) qq.get("answers");
        q.choices = new ArrayList();
        int i = 0;
        int len = answers.size();
        while (i < len) {
            Map ans = (Map) answers.get(i);
            QuizChoice n = new QuizChoice();
            n.url = (String) ans.get("url");
            n.fullName = (String) ans.get("full_name");
            q.choices.add(n);
            i++;
        }
        // Pad to four choices by repeating the first one
        if (q.choices.size() < 4) {
            // Needs at least one answer, since get(0) throws on an empty list; e.g. answers A and
            // B become A, B, A, A, with the same first object repeated.
            QuizChoice first = q.choices.get(0);
            while (q.choices.size() < 4) {
                q.choices.add(first);
            }
        }
        return q;
    }
}
