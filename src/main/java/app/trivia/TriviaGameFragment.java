/*
 * Shows one question of the cast trivia game per fragment instance. For question 0 it fetches a
 * new trivia set from the API, builds the shared TriviaGameState in onComplete and then shows the
 * question; for later questions it reads the set from TriviaGameState.current using the
 * questionIndex argument. Each question starts a 10-second timer, and either an answer tap or the
 * timeout records the answer in the game state, reveals the results panel and next button, and
 * colors the answer buttons. The next button opens the following question or the results screen,
 * and on question 0 the game start is logged once, with didStartGame writing the returned id back
 * into the set.
 */
package app.trivia;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.cysalin.MainActivity;
import com.cysalin.R;
import com.cysalin.networking.APIClient;
import com.cysalin.networking.GameTrackingClient;
import com.cysalin.networking.GameTrackingListener;
import com.cysalin.networking.TrackingClient;
import com.cysalin.ui.games.GameTimer;

import java.util.ArrayList;
import java.util.Map;

import base.BaseFragment;
import app.quiz.model.GameFilter;
import app.quiz.model.QuizAnswer;
import app.quiz.model.QuizDetailWithAnswers;
import app.quiz.model.QuizQuestion;
import app.tracking.Refreshable;
import app.tracking.TriviaRepository;
import app.ui.ViewUtils;

public class TriviaGameFragment extends BaseFragment implements APIClient.APIClientListener, GameTrackingListener, Refreshable {

    public QuizDetailWithAnswers triviaSet;
    /**
     * Optional filter; null fetches the unfiltered game and leaves the plain title.
     */
    public GameFilter gameSettings;
    /**
     * 0 means a new game; taken from the arguments only when shared state already exists.
     */
    private int questionIndex = 0;
    private TextView headerText;
    private GameTimer timer;
    private GridView answerGrid;
    private ImageAdapter answerAdapter;
    /**
     * 0–3 for the tapped button, or -1 after a timeout; highlightAnswers reads it.
     */
    private int selectedIndex;

    private Button answerButton0;
    private Button answerButton1;
    private Button answerButton2;
    private Button answerButton3;

    private ArrayList answerButtons = new ArrayList();
    private QuizQuestion currentQuestion;

    private Button nextButton;

    private View resultsPanel;

    /**
     * Set after an answer or a timeout and never cleared in this fragment, so each question takes
     * one answer.
     */
    private boolean answered = false;
    /**
     * Keeps the game start from being logged by both the answer tap and the next button.
     */
    private boolean gameLogged = false;

    private TriviaGameState gameState;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_trivia_game, null);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without TriviaGameState.current the argument is ignored and questionIndex stays 0, which
        // starts a new game.
        if (getArguments() != null && TriviaGameState.current != null) {

            questionIndex = getArguments().getInt("questionIndex");

        }

        bindViews(view);

        if (questionIndex > 0) {

            questionIndex = getArguments().getInt("questionIndex");

            gameState = TriviaGameState.current;
            triviaSet = gameState.triviaSet;
            gameSettings = gameState.filter;
            currentQuestion = gameState.getQuestion(questionIndex);

            updateTitle();
            showQuestion();

        } else {

            // No data exists yet, so showQuestion runs later from onComplete.
            fetchTriviaSet();
            updateTitle();

        }

        new TrackingClient().trackScreenType("app_trivia_view");

    }

    private void fetchTriviaSet() {

        APIClient apiClient = new APIClient();
        apiClient.apiClientListener = this;

        // Same endpoint either way; the filter, when present, is sent as parameters.
        if (gameSettings == null) {
            apiClient.getData("trivia/games/cast");
        } else {
            apiClient.getDataWithParams("trivia/games/cast", gameSettings.toMap(), 0);
        }

    }

    private void bindViews(View view) {

        answerGrid = view.findViewById(R.id.answer_grid);

        timer = view.findViewById(R.id.timer);
        timer.setVisibility(View.INVISIBLE);

        resultsPanel = view.findViewById(R.id.trivia_question_stats);

        answerButton0 = view.findViewById(R.id.answer_button_0);
        answerButton1 = view.findViewById(R.id.answer_button_1);
        answerButton2 = view.findViewById(R.id.answer_button_2);
        answerButton3 = view.findViewById(R.id.answer_button_3);

        answerButtons.add(answerButton0);
        answerButtons.add(answerButton1);
        answerButtons.add(answerButton2);
        answerButtons.add(answerButton3);

        for (int i = 0; i < 4; i++ ) {
            Button button = (Button) answerButtons.get(i);
            // Copied into a final local so each listener keeps its own button number.
            final int index = i;
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Ignores taps once the fragment is detached, since the code below uses the
                    // activity's resources.
                    if (!isAdded()) return;

                    if (answered) { // no double-click or answer changes after result is known
                        return;
                    }

                    // Null while the first fetch is still pending, when no question is on screen
                    // yet.
                    if (gameState == null) {
                        return; // can't answer without game info
                    }

                    String answer = button.getText().toString();

                    if (answer == null) return;

                    timer.stop();

                    selectedIndex = index;

                    gameState.recordAnswer(answer, questionIndex);

                    nextButton.setVisibility(View.VISIBLE);
                    answered = true;

                    resultsPanel.setVisibility(View.VISIBLE);

                    // Only a correct answer changes the panel background; a wrong one leaves it as
                    // it was.
                    if (answer.equalsIgnoreCase(currentQuestion.fullName)) {

                        resultsPanel.setBackgroundColor(getActivity().getResources().getColor(R.color.correctAnswerBg));

                    }

                    highlightAnswers();

                    // First question only; a timeout on question 0 skips this, and the next button
                    // logs instead.
                    if (questionIndex == 0 && gameLogged == false) {

                        GameTrackingClient client = new GameTrackingClient();
                        client.listener = TriviaGameFragment.this;
                        client.logGameStart("cast", gameSettings);

                        gameLogged = true; //could get here twice; avoids duplicates

                    }

                }
            });
        }

        nextButton = view.findViewById(R.id.trivia_next_button);
        ViewUtils.applySemiBold(nextButton);
        nextButton.setVisibility(View.INVISIBLE);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // e.g. with 5 questions, indices 0–3 open the next question and index 4 opens the
                // results.
                if (questionIndex + 1 < triviaSet.questions.size()) {

                    MainActivity.instance.navigator.showCastGameQuestion(questionIndex + 1);

                } else {

                    MainActivity.instance.navigator.showCastGameResults();

                }

                // Reached on question 0 after a timeout, when no answer tap has logged the start.
                if (questionIndex == 0 && gameLogged == false) {

                    GameTrackingClient client = new GameTrackingClient();
                    client.listener = TriviaGameFragment.this;
                    client.logGameStart("cast", gameSettings);

                    gameLogged = true; //(no duplicates, user might not answer)

                }

            }
        });

        headerText = view.findViewById(R.id.trivia_game_header);
        ViewUtils.applySemiBold(headerText);

    }

    private void updateTitle() {
        // title is the base fragment's field
        title = "NAME THAT CAST";
        // e.g. a filter labelled "Drama" gives "NAME THAT CAST - Drama".
        if (gameSettings != null) {
            title = title + " - " + gameSettings.label;
        }
        MainActivity.instance.showTitle(false, title);
    }

    private void showQuestion() {

        currentQuestion = (QuizQuestion) triviaSet.questions.get(questionIndex);

        answerAdapter = new ImageAdapter(this.getContext());
        answerAdapter.setContent(currentQuestion);
        answerGrid.setAdapter(answerAdapter);

        answerButton0.setText(((QuizAnswer) currentQuestion.answers.get(0)).fullName);
        answerButton1.setText(((QuizAnswer) currentQuestion.answers.get(1)).fullName);
        answerButton2.setText(((QuizAnswer) currentQuestion.answers.get(2)).fullName);
        answerButton3.setText(((QuizAnswer) currentQuestion.answers.get(3)).fullName);

        // Last question: the next button leads to the results instead.
        if (questionIndex + 1 == triviaSet.questions.size()) {
            nextButton.setText("See Score");
        }

        timer.listener = this;
        // A 10-second countdown. When it runs out, onTimeUp is called as the timer listener.
        timer.setCountdownAndStart(10);
        timer.setVisibility(View.VISIBLE);

    }

    @Override
    public void onTimeUp() {

        // Records an empty answer for this question; with selectedIndex -1, highlightAnswers marks
        // every button except the correct one red.
        if (getActivity() == null) return;

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                selectedIndex = -1; //timed out

                gameState.recordAnswer("", questionIndex);

                nextButton.setVisibility(View.VISIBLE);
                answered = true;

                resultsPanel.setVisibility(View.VISIBLE);

                highlightAnswers();
            }
        });

    }

    @Override
    public void onComplete(Object result, int status) {

        // The result must be a Map; status is not read.
        triviaSet = QuizDetailWithAnswers.parse((Map)result);

        // Creating the state also makes it TriviaGameState.current, which later question fragments
        // read.
        gameState = TriviaGameState.create(triviaSet);

        // Stored so later questions show the same filter in their title.
        gameState.filter = gameSettings;

        showQuestion();

        TriviaRepository.getInstance().fetchRelatedFilters("cast", gameSettings);

    }

    @Override
    public void onFail(Object exception) {
        if (getActivity() == null) {
            return;
        }
        Toast.makeText(getActivity().getApplicationContext(), "Could not fetch game data, please try again later", Toast.LENGTH_LONG).show();
    }

    private void highlightAnswers() {

        // Index of the correct button among the four answers.
        int answerIndex = currentQuestion.findAnswerIndex();

        for (int i = 0; i < 4; i++) {

            Button answerButton = (Button) answerButtons.get(i);

            // e.g. correct 2, tapped 0: button 2 turns green, button 0 red, buttons 1 and 3
            // unchanged; after a timeout buttons 0, 1 and 3 all turn red.
            if (i == answerIndex) {
                answerButton.setBackgroundResource(R.drawable.rounded_button_green);
                answerButton.setTextColor(getResources().getColor(R.color.colorWhite));
            } else if (i == selectedIndex || selectedIndex == -1) { // no match or time ran out
                answerButton.setBackgroundResource(R.drawable.rounded_button_red);
                answerButton.setTextColor(getResources().getColor(R.color.answerButtonText));
            }
        }

    }

    @Override
    public void didStartGame(int triviaId) {

        // Stores the tracking id in the set's total field; gameState exists by then, since logging
        // only follows an answer or timeout.
        gameState.triviaSet.total = triviaId;

    }

}
