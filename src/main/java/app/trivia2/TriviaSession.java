/*
 * Keeps the active quiz in a static, with its parsed questions, the filter and a count of correct
 * answers. TriviaFragment creates it once the questions arrive, and every later question screen
 * reads and updates it.
 */
package app.trivia2;

import app.quiz.model.GameFilter;
import app.quiz.model.QuizParser;
import app.quiz.model.QuizTextQuestion;

public class TriviaSession {

    public static TriviaSession current;

    public QuizParser data;
    public GameFilter params;
    int correctCount = 0;

    static TriviaSession create(QuizParser data) {
        // Each call replaces the previous session, so the count starts again at zero.
        TriviaSession.current = new TriviaSession();
        current.data = data;

        return current;
    }

    public int getCorrectCount() {
        return correctCount;
    }

    public QuizTextQuestion getQuestion(int i) {
        return (QuizTextQuestion) this.data.questions.get(i);
    }

    public void recordAnswer(String answerId, int questionIndex) {
        this.data.results.add(questionIndex, answerId);

        // The answer is still stored when the index is out of range, but nothing is scored.
        if (questionIndex >= this.data.questions.size()) {
            return;
        }

        QuizTextQuestion question = (QuizTextQuestion) this.data.questions.get(questionIndex);
        // The match ignores case, so "-1" scores only when a question's own answerId is "-1".
        if (answerId.equalsIgnoreCase(question.answerId)) {
            this.correctCount += 1;
        }
    }

}
