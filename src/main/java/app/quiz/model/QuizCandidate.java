/*
 * Represents one age question, built by parse from a map with images.large, full_name, age,
 * answers and url; findAnswerIndex locates the true age among the offered answers.
 */
package app.quiz.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class QuizCandidate {
    public String imageUrl;
    public String fullName;
    public int age;
    public List answers;
    public String url;

    public static QuizCandidate parse(Map c) {
        QuizCandidate cand = new QuizCandidate();
        Map cimages = (Map) c.get("images");
        cand.imageUrl = (String) cimages.get("large");
        cand.fullName = (String) c.get("full_name");
        // age must be present as an Integer; unboxing a missing value throws.
        cand.age = ((Integer) c.get("age")).intValue();
        cand.answers = (ArrayList) c.get("answers");
        cand.url = (String) c.get("url");
        return cand;
    }

    public int findAnswerIndex() {
        int i = 0;
        // Needs at least four Integer answers; e.g. age 42 with answers 39, 42, 45, 50 returns 1.
        while (i < 4) {
            if (((Integer) this.answers.get(i)).intValue() == this.age) {
                return i;
            }
            i++;
        }
        return -1;
    }
}
