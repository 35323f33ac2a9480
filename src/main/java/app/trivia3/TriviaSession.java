/*
 * Holds the loaded rank game, its filter and the running score. The last session created is kept
 * in the static current field, so each question fragment can reach it.
 */
package app.trivia3;

import app.quiz.model.GameFilter;
import app.quiz.model.RankedQuestion;
import app.quiz.model.RankedQuizDetail;

public class TriviaSession {
    public static TriviaSession current;

    public RankedQuizDetail rankData;
    public GameFilter gameParams;
    int score = 0;


    static TriviaSession create(RankedQuizDetail obj){
        TriviaSession t = new TriviaSession();
        current = t;
        t.rankData = obj;
        return t;
    }

    public int getScore(){
        return score;
    }

    public int getCount(){
        return rankData.questions.size();
    }

    public RankedQuestion getQuestion(int n){
        return (RankedQuestion)rankData.questions.get(n);
    }

    public void addAnswer(String answerId, int n){
        rankData.results.add(n, answerId);
        // An answer at an index past the last question is stored in results but not scored.
        if (n >= rankData.questions.size()){
            return;
        }
        RankedQuestion question = (RankedQuestion)rankData.questions.get(n);
        // Only an answer that matches the question's correct id, ignoring case, adds a point.
        if (answerId.equalsIgnoreCase(question.answerId)){
            score++;
        }
    }
}
