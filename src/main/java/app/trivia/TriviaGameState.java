/*
 * Holds the running game's trivia set, filter and score in one shared instance,
 * TriviaGameState.current, which create replaces and question fragments read.
 */
package app.trivia;

import app.quiz.model.GameFilter;
import app.quiz.model.QuizDetailWithAnswers;
import app.quiz.model.QuizQuestion;

public class TriviaGameState {

    public QuizDetailWithAnswers triviaSet;
    public GameFilter filter;
    int score = 0;

    public static TriviaGameState current;

    static TriviaGameState create(QuizDetailWithAnswers triviaData) {

        TriviaGameState newItem = new TriviaGameState();
        current = newItem;
        newItem.triviaSet = triviaData;

        return newItem;

    }

    public int getScore() {
        return score;
    }

    public QuizQuestion getQuestion(int index) {
        return (QuizQuestion) triviaSet.questions.get(index);
    }

    // stores the answer; only a matching answer raises the score
    public void recordAnswer(String selectedAnswer, int questionIndex) {

        // Inserts at questionIndex before the bounds check below, so the answer is stored even
        // when that index has no question.
        triviaSet.results.add(questionIndex, selectedAnswer);

        if (questionIndex >= triviaSet.questions.size()) return;

        QuizQuestion question = (QuizQuestion) triviaSet.questions.get(questionIndex);

        // Case-insensitive compare with the question's name; only a match adds a point.
        if (selectedAnswer.equalsIgnoreCase(question.fullName)) {
            score = score + 1;
        }

    }

}
