/*
 * Shows one question of an age or picture trivia game. At question index 0 it fetches the game
 * through APIClient, and onComplete parses it, installs a new SharedGameState and shows the
 * question. Later questions read the game from SharedGameState.instance. A button tap or the
 * timer's timeout records the answer in the shared state, shows feedback and highlights the
 * buttons. The next button then navigates to the following question or to the results. The game
 * start is logged once from the first question, and didStartGame writes the returned id into the
 * shared game.
 */
package app.trivia.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cysalin.MainActivity;
import com.cysalin.R;
import com.cysalin.networking.APIClient;
import com.cysalin.networking.GameTrackingClient;
import com.cysalin.networking.GameTrackingListener;
import com.cysalin.networking.TrackingClient;
import com.cysalin.ui.games.GameTimer;
import com.squareup.picasso.Picasso;

import app.ui.ViewUtils;
import base.BaseFragment;

import java.util.ArrayList;
import java.util.Map;

import app.quiz.model.GameFilter;
import app.quiz.model.QuizCandidate;
import app.quiz.model.QuizDetail;
import app.quiz.model.QuizDetailSimple;
import app.quiz.model.QuizPrompt;
import app.tracking.Refreshable;
import app.tracking.TriviaRepository;

public class TriviaGameFragment extends BaseFragment implements APIClient.APIClientListener, GameTrackingListener, Refreshable {
    private TextView questionText;
    private ImageView questionImage;
    private Button nextButton;
    private Button answerButton0;
    private Button answerButton1;
    private Button answerButton2;
    private Button answerButton3;
    private GameTimer timer;
    private SharedGameState sharedState;

    // index of the tapped answer, -1 when the time ran out
    private int selectedIndex;

    /**
     * Chooses the branch in nearly every method. It defaults to false, which means the picture
     * game.
     */
    public boolean isAgeGame;
    public QuizDetail ageGame;
    public QuizDetailSimple pictureGame;
    public GameFilter filter;

    /**
     * At 0 the game is fetched, and any higher value reads the shared state. It comes from the
     * "questionIndex" argument only when a shared instance exists.
     */
    private int questionIndex = 0;

    private ArrayList answerButtons = new ArrayList();
    private View feedbackView;
    /**
     * Set by a tap or a timeout and never cleared here, so each fragment accepts at most one tap.
     */
    private boolean answered = false;
    /**
     * Keeps the answer handler and the next handler from logging the game start twice.
     */
    private boolean gameTracked = false;

    private QuizCandidate currentAgeQuestion;
    private QuizPrompt currentPictureQuestion;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout parameters are not resolved against
        // container.
        return inflater.inflate(R.layout.trivia_question_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without a shared instance, questionIndex stays 0 and a fresh game is fetched.
        if (getArguments() != null && SharedGameState.instance != null) {
            Bundle args = getArguments();
            questionIndex = args.getInt("questionIndex");
        }

        // Views must be bound first because showTitle and showQuestion write to them.
        bindViews(view);



        // sharedState stays null on question 0 until onComplete, so taps made before the game
        // loads are ignored.
        if (questionIndex > 0) {
            sharedState = SharedGameState.instance;
            if (isAgeGame) {
                ageGame = sharedState.ageGame;
                currentAgeQuestion = sharedState.getAgeQuestion(questionIndex);
            } else {
                pictureGame = sharedState.pictureGame;
                currentPictureQuestion = sharedState.getPictureQuestion(questionIndex);
            }
            filter = sharedState.filter;
            showTitle();
            showQuestion();
        } else {
            // The fetch is asynchronous, and showQuestion runs later from onComplete.
            loadGame();
            showTitle();
        }
        TrackingClient client = new TrackingClient();
        client.trackScreenType("app_trivia_view");
    }

    /**
     * Chooses the age or picture path and adds the filter's map as parameters when there is one.
     * The reply comes to onComplete or onFail.
     */
    private void loadGame() {
        APIClient client = new APIClient();
        client.apiClientListener = this;

        String path;
        if (isAgeGame) {
            path = "trivia/games/age";
        } else {
            path = "trivia/games/picture";
        }

        if (filter == null) {
            client.getData(path);
        } else {
            client.getDataWithParams(path, filter.toMap(), 0);
        }
    }

    /**
     * answerButtons is filled in order 0 to 3, so a list index equals the choice index used by the
     * picture game and by refreshAnswers.
     */
    private void bindViews(View view) {
        questionImage = view.findViewById(R.id.ImageViewQuestion);

        timer = view.findViewById(R.id.game_timer);
        timer.setVisibility(View.INVISIBLE);

        feedbackView = view.findViewById(R.id.FrameFeedback);

        answerButton0 = view.findViewById(R.id.ButtonAnswer0);
        answerButton1 = view.findViewById(R.id.ButtonAnswer1);
        answerButton2 = view.findViewById(R.id.ButtonAnswer2);
        answerButton3 = view.findViewById(R.id.ButtonAnswer3);

        answerButtons.clear();
        answerButtons.add(answerButton0);
        answerButtons.add(answerButton1);
        answerButtons.add(answerButton2);
        answerButtons.add(answerButton3);

        for (int index = 0; index < 4; index++) {
            final int finalIndex = index;
            final Button button = (Button)answerButtons.get(index);

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tap is ignored once the fragment is no longer added.
                    if (!isAdded()) {
                        return;
                    }

                    if (answered) return;
                    // sharedState is null while the first question's game is still loading.
                    if (sharedState == null) return;

                    // Stopped first so the timer cannot also call onTimeUp and record a -1 for this
                    // question.
                    timer.stop();

                    selectedIndex = finalIndex;

                    if (isAgeGame) {
                        // The age game sends the number shown on the button, and the picture game
                        // sends the button's position.
                        sharedState.recordAnswer(button.getText().toString(), questionIndex);
                    } else {
                        sharedState.recordAnswer(Integer.toString(finalIndex), questionIndex);
                    }

                    // show the next button
                    nextButton.setVisibility(View.VISIBLE);

                    // show feedback, highlighted when the answer is correct
                    answered = true;
                    feedbackView.setVisibility(View.VISIBLE);

                    if (isAgeGame) {
                        // Correct when the button's number equals the person's age. The feedback
                        // is coloured only for a correct answer.
                        if (currentAgeQuestion.age == Integer.parseInt(button.getText().toString())) {
                            feedbackView.setBackgroundColor(getActivity().getResources().getColor(R.color.correctAnswerBg));
                        }
                    } else {
                        if (currentPictureQuestion.url.equalsIgnoreCase(currentPictureQuestion.choices.get(finalIndex).url)) {
                            feedbackView.setBackgroundColor(getActivity().getResources().getColor(R.color.correctAnswerBg));
                        }
                    }

                    refreshAnswers();

                    // Only the first question logs the game start, and didStartGame later receives
                    // the id.
                    if (questionIndex == 0 && !gameTracked) {
                        GameTrackingClient gameTrackingClient = new GameTrackingClient();
                        gameTrackingClient.listener = TriviaGameFragment.this;
                        if (isAgeGame) {
                            gameTrackingClient.logGameStart("age", filter);
                        } else {
                            gameTrackingClient.logGameStart("picture", filter);
                        }
                        gameTracked = true;
                    }
                }
            });
        }

        nextButton = view.findViewById(R.id.ButtonNext);
        ViewUtils.applyMedium(nextButton);
        nextButton.setVisibility(View.INVISIBLE);

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For example, index 4 of 5 questions gives 5, which is not less than 5, so the
                // results are shown.
                if (questionIndex + 1 < computeQuestionCount()) {
                    if (isAgeGame) {
                        MainActivity.instance.navigator.showAgeGameQuestion(questionIndex + 1);
                    } else {
                        MainActivity.instance.navigator.showPictureGameQuestion(questionIndex + 1);
                    }
                } else {
                    // show scoreboard
                    if (isAgeGame) {
                        MainActivity.instance.navigator.showAgeGameResults();
                    } else {
                        MainActivity.instance.navigator.showPictureGameResults();
                    }
                }

                // Covers a first question that ended by timeout, since onTimeUp logs no start.
                if (questionIndex == 0 && !gameTracked) {
                    GameTrackingClient gameTrackingClient = new GameTrackingClient();
                    gameTrackingClient.listener = TriviaGameFragment.this;
                    if (isAgeGame) {
                        gameTrackingClient.logGameStart("age", filter);
                    } else {
                        gameTrackingClient.logGameStart("picture", filter);
                    }
                    gameTracked = true;
                }
            }
        });

        questionText = view.findViewById(R.id.TextViewQuestion);
        ViewUtils.applyMedium(questionText);
    }

    // called by the timer when the time runs out
    @Override
    public void onTimeUp() {
        // The callback may come after the fragment detaches. The views are touched only on the UI
        // thread.
        if (getActivity() == null) return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isAgeGame) {
                    TriviaGameFragment.this.sharedState.recordAnswer("-1", questionIndex);
                } else {
                    TriviaGameFragment.this.sharedState.recordAnswer("-1", questionIndex);
                }
                selectedIndex = -1;

                // show the next button
                nextButton.setVisibility(View.VISIBLE);

                // show feedback
                answered = true;
                feedbackView.setVisibility(View.VISIBLE);

                refreshAnswers();
            }
        });
    }

    /**
     * Needs the fragment's own game field to be loaded, or it fails with a null reference.
     */
    private int computeQuestionCount() {
        if (isAgeGame) {
            return ageGame.questions.size();
        } else {
            return pictureGame.questions.size();
        }
    }

    /**
     * title is inherited from BaseFragment, and with a filter it reads, for example, "WHO AM I? -
     * " plus the filter label.
     */
    private void showTitle() {
        if (isAgeGame) {
            title = "GUESS THEIR AGE";
        } else {
            title = "WHO AM I?";
        }
        if (filter != null) {
            title += " - " +  filter.label;
        }
        MainActivity.instance.showTitle(false, title);
    }

    /**
     * An index past the end goes straight to the results. Each question must carry at least four
     * answers or choices, one per button.
     */
    private void showQuestion() {
        String imageURL;

        if (isAgeGame) {
            if (questionIndex >= ageGame.questions.size()) {
                MainActivity.instance.navigator.showAgeGameResults();
                return;
            }
            currentAgeQuestion = ageGame.questions.get(questionIndex);
            imageURL = currentAgeQuestion.imageUrl;

            answerButton0.setText(currentAgeQuestion.answers.get(0).toString());
            answerButton1.setText(currentAgeQuestion.answers.get(1).toString());
            answerButton2.setText(currentAgeQuestion.answers.get(2).toString());
            answerButton3.setText(currentAgeQuestion.answers.get(3).toString());

            questionText.setText(currentAgeQuestion.fullName);
        } else {
            if (questionIndex >= pictureGame.questions.size()) {
                MainActivity.instance.navigator.showPictureGameResults();
                return;
            }
            questionText.setVisibility(View.GONE);
            currentPictureQuestion = pictureGame.questions.get(questionIndex);
            imageURL = currentPictureQuestion.imageUrl;

            answerButton0.setText(currentPictureQuestion.choices.get(0).fullName);
            answerButton1.setText(currentPictureQuestion.choices.get(1).fullName);
            answerButton2.setText(currentPictureQuestion.choices.get(2).fullName);
            answerButton3.setText(currentPictureQuestion.choices.get(3).fullName);
        }

        // An empty URL shows the placeholder directly instead of calling Picasso.
        if (!TextUtils.isEmpty(imageURL)) {
            Picasso.get().load(imageURL).placeholder(R.drawable.icon_placeholder).into(questionImage);
        } else {
            questionImage.setImageResource(R.drawable.icon_placeholder);
        }

        // On the last question the next button leads to the score.
        if (questionIndex + 1 == computeQuestionCount()) {
            nextButton.setText("See Score");
        }

        // The timer calls back onTimeUp when the countdown ends.
        this.timer.listener = this;
        // Starts a countdown of 10; when it ends this fragment's onTimeUp records a timeout.
        this.timer.setCountdownAndStart(10);
        this.timer.setVisibility(View.VISIBLE);
    }

    /**
     * Parses the map, stores the game and installs a new SharedGameState, which resets the correct
     * count. It then shows the question and asks the repository for related filters.
     */
    @Override
    public void onComplete(Object result, int id) {
        Map map = (Map) result;
        if (isAgeGame) {
            QuizDetail q = QuizDetail.parse(map);
            ageGame = q;
            Log.d("", "got age game: " + ageGame.toString());

            SharedGameState.withAgeGame(q);
            sharedState = SharedGameState.instance;
            sharedState.ageGame = q;
            sharedState.filter = filter;
            // An empty question list leaves the current question null, and showQuestion then goes
            // to the results.
            currentAgeQuestion = questionIndex < q.questions.size() ? q.questions.get(questionIndex) : null;
            showQuestion();
            TriviaRepository.getInstance().fetchRelatedFilters("age", filter);
        } else {
            QuizDetailSimple q = QuizDetailSimple.parse(map);
            pictureGame = q;
            Log.d("", "got picture game: " + pictureGame.toString());

            SharedGameState.withPictureGame(q);
            sharedState = SharedGameState.instance;
            sharedState.pictureGame = q;
            sharedState.filter = filter;
            currentPictureQuestion = questionIndex < q.questions.size() ? q.questions.get(questionIndex) : null;
            showQuestion();
            TriviaRepository.getInstance().fetchRelatedFilters("picture", filter);
        }
    }

    @Override
    public void onFail(Object result) {
        if (getActivity() == null) {
            return;
        }
        Toast.makeText(getActivity().getApplicationContext(), "Could not fetch game data, please try again later", Toast.LENGTH_LONG).show();
    }

    /**
     * The game id is kept in the game's total field, which SharedGameState.getGameId returns.
     */
    @Override
    public void didStartGame(int gameId) {
        if (isAgeGame) {
            sharedState.ageGame.total = gameId;
        } else {
            sharedState.pictureGame.total = gameId;
        }
    }

    /**
     * Paints the correct button green and the tapped one red. For example, correct 2 and tapped 0
     * colour buttons 2 and 0 and leave 1 and 3 unchanged.
     */
    private void refreshAnswers() {
        int answerIndex;

        if (isAgeGame) {
            answerIndex = currentAgeQuestion.findAnswerIndex();
            // Reveals the age next to the name once the question is answered.
            questionText.setText(currentAgeQuestion.fullName + " - " + currentAgeQuestion.age);
        } else {
            answerIndex = currentPictureQuestion.findMatchingIndex();
        }



        for (int index = 0; index < 4; index++) {
            Button btn = (Button)answerButtons.get(index);
            if (index == answerIndex) {
                // highlight the correct answer
                btn.setBackgroundResource(R.drawable.rounded_button_green);
                btn.setTextColor(getResources().getColor(R.color.colorWhite));
            } else if (index == selectedIndex || selectedIndex == -1){
                btn.setBackgroundResource(R.drawable.rounded_button_red);
                btn.setTextColor(getResources().getColor(R.color.answerButtonText));
            }
        }
    }
}
