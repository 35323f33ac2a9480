/*
 * Parses a quiz response whose questions are QuizCandidate records: title from info, average score
 * and questions from data. Each raw question map is handed to QuizCandidate.parse in list order.
 * results starts empty and total is left at 0.
 */
package app.quiz.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class QuizDetail {
    public ArrayList<Integer> results;
    public int total;
    public List<QuizCandidate> questions;
    public String title;
    public String averageScore;

    public static QuizDetail parse(Map data) {
        QuizDetail quiz = new QuizDetail();
        Map info = (Map) data.get("info");
        quiz.title = (String) info.get("title");
        Map content = (Map) data.get("data");
        Map g = (Map) content.get("summary");
        // average_score may arrive as text or a number; an Integer such as 85 becomes "85", and
        // any other type leaves averageScore null.
        if ((g.get("average_score") instanceof String)) {
            quiz.averageScore = (String) g.get("average_score");
        } else {
            if ((g.get("average_score") instanceof Integer)) {
                quiz.averageScore = String.valueOf((Integer) g.get("average_score"));
            }
        }
        ArrayList<Map<String,Object>> rawQuestions = (ArrayList<Map<String,Object>>) content.get("questions");
        quiz.questions = new ArrayList();
        int i = 0;
        int len = rawQuestions.size();
        while (i < len) {
            QuizCandidate q = QuizCandidate.parse(rawQuestions.get(i));
            quiz.questions.add(q);
            i++;
        }
        quiz.results = new ArrayList();
        return quiz;
    }
}
