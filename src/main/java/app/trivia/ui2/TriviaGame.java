/*
 * Holds one quiz round. create puts the loaded detail into a static current instance that later
 * question screens reuse. addAnswer records each answer id at its question position and counts it
 * as correct when it matches that question's answer id, ignoring case.
 */
package app.trivia.ui2;

import app.quiz.model.GameFilter;
import app.quiz.model.QuizEntry;
import app.quiz.model.QuizRoleDetail;

public class TriviaGame {

    public QuizRoleDetail data;
    public GameFilter category;
    /**
     * Shared so each question screen can reach the round that the first screen created.
     */
    public static TriviaGame current;
    int correctCount = 0;

    static TriviaGame create(QuizRoleDetail data) {
        current = new TriviaGame();
        current.data = data;
        return current;
    }

    public int getCorrectCount() {
        return correctCount;
    }

    public QuizEntry getQuestion(int questionIndex) {
        return data.questions.get(questionIndex);
    }

    public void addAnswer(String answerId, int questionIndex) {
        data.results.add(questionIndex, answerId);
        if (questionIndex >= data.questions.size()) {
            return;
        }
        QuizEntry question = data.questions.get(questionIndex);
        if (answerId.equalsIgnoreCase(question.answerId)) {
            correctCount ++;
        }
    }
}
