/*
 * Holds the one game in progress, either an age game or a picture game, shared through a static
 * instance. Question fragments after the first read this instance. Each factory method replaces
 * the instance, which resets the correct count and filter. The getters check the age game first,
 * then the picture game, and fall back to an empty or default value. recordAnswer appends to the
 * game's results list in call order and scores the answer.
 */
package app.trivia.ui;

import app.quiz.model.GameFilter;
import app.quiz.model.QuizCandidate;
import app.quiz.model.QuizDetail;
import app.quiz.model.QuizDetailSimple;
import app.quiz.model.QuizPrompt;

public class SharedGameState {
    /**
     * Replaced by withAgeGame and withPictureGame. Later questions read it in place of fetching
     * the game again.
     */
    public static SharedGameState instance;

    public QuizDetail ageGame;
    public QuizDetailSimple pictureGame;
    public GameFilter filter;

    /**
     * Starts at 0 in each new instance and is raised only by recordAnswer.
     */
    int correctCount = 0;

    static SharedGameState withAgeGame(QuizDetail g) {
        instance = new SharedGameState();
        instance.ageGame = g;
        return instance;
    }

    static SharedGameState withPictureGame(QuizDetailSimple g) {
        instance = new SharedGameState();
        instance.pictureGame = g;
        return instance;
    }

    /**
     * Returns null when there is no age game or the index is past the end. A negative index is not
     * checked.
     */
    public QuizCandidate getAgeQuestion(int index) {
        if (ageGame == null) return null;
        if (index >= ageGame.questions.size()) return null;
        return ageGame.questions.get(index);
    }
    /**
     * For an age game the label is the name followed by the age, as "Name - 42".
     */
    public String getQuestionLabel(int index) {
        if (ageGame != null) {
            String num = String.valueOf(ageGame.questions.get(index).age);
            return ageGame.questions.get(index).fullName + " - " + num;
        }
        if (pictureGame != null) {
            return pictureGame.questions.get(index).findMatchingName();
        }
        return "";
    }

    public String getImageUrl(int index) {
        if (ageGame != null) {
            return ageGame.questions.get(index).imageUrl;
        }
        if (pictureGame != null) {
            return pictureGame.questions.get(index).imageUrl;
        }
        return "";
    }

    public String getPersonUrl(int index) {
        if (ageGame != null) {
            return ageGame.questions.get(index).url;
        }
        if (pictureGame != null) {
            return pictureGame.questions.get(index).url;
        }
        return "";
    }

    public String getAverageScore() {
        if (ageGame != null) {
            return ageGame.averageScore;
        }
        if (pictureGame != null) {
            return pictureGame.averageScore;
        }
        return "";
    }

    /**
     * Matches results by position, so this holds only if one answer was recorded per question, in
     * order.
     */
    public boolean isCorrect(int index) {
        if (ageGame != null) {
            return ageGame.questions.get(index).age == ageGame.results.get(index);
        }
        if (pictureGame != null) {
            QuizPrompt q = pictureGame.questions.get(index);
            int i = pictureGame.results.get(index);
            return q.findMatchingIndex() == i;
        }
        return false;
    }

    /**
     * Returns the total field, which TriviaGameFragment.didStartGame fills with the tracked game
     * id. Returns -1 when no game is set.
     */
    public int getGameId() {
        if (ageGame != null) {
            return ageGame.total;
        }
        if (pictureGame != null) {
            return pictureGame.total;
        }
        return -1;
    }

    public int getQuestionTotal() {
        if (ageGame != null) {
            return ageGame.questions.size();
        }
        if (pictureGame != null) {
            return pictureGame.questions.size();
        }
        return 0;
    }

    public int getCorrectCount() {
        return correctCount;
    }

    /**
     * A stored -1, written on a timeout, shows as "no answer". Otherwise an age game shows the
     * number and a picture game shows the chosen choice's name.
     */
    public String getAnswerChoiceText(int index) {
        if (ageGame != null) {
            int v = ageGame.results.get(index);
            if (v == -1) {
                return "no answer";
            }
            return String.valueOf(v);
        }
        if (pictureGame != null) {
            QuizPrompt q = pictureGame.questions.get(index);
            int v = pictureGame.results.get(index);
            if (v == -1) {
                return "no answer";
            }
            return q.choices.get(v).fullName;
        }
        return "";
    }

    public QuizPrompt getPictureQuestion(int index) {
        if (pictureGame == null) return null;
        if (index >= pictureGame.questions.size()) return null;
        return pictureGame.questions.get(index);
    }

    /**
     * text is the guessed age for an age game and the choice index for a picture game.
     * Integer.parseInt throws on text that is not a number. The value is appended before the index
     * check, so results grows even when index is out of range.
     */
    public void recordAnswer(String text, int index) {
        if (ageGame != null) {
            int v = Integer.parseInt(text);
            ageGame.results.add(v);
            if (index >= ageGame.questions.size()) return;
            if (v == ageGame.questions.get(index).age) {
                correctCount++;
            }
        } else if (pictureGame != null) {
            int answerIndex = Integer.parseInt(text);
            pictureGame.results.add(answerIndex);
            if (index >= pictureGame.questions.size()) return;
            QuizPrompt question = pictureGame.questions.get(index);
            // A timeout stores -1 but is not scored, which also keeps choices.get from receiving
            // -1.
            if (answerIndex < 0) return;
            // A choice counts as correct when its url equals the question's url, ignoring case.
            if (question.url.equalsIgnoreCase(question.choices.get(answerIndex).url)) {
                correctCount++;
            }
        }

    }
}
