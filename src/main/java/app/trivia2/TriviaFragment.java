/*
 * Shows one quiz question per fragment instance. The first instance, at index 0, fetches the
 * questions, parses them and stores them in a new TriviaSession. Later instances get their index
 * from the "questionIndex" argument and read their question from TriviaSession.current. A tap on
 * an answer, or the 10-second timer running out, records the answer in the session and reveals the
 * adapter's overlays and the next button. That button opens the next question or the results
 * screen. The game start is logged at most once per instance, and only from question 0.
 */
package app.trivia2;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.quiz.model.GameFilter;
import app.quiz.model.QuizParser;
import app.quiz.model.QuizPerson;
import app.quiz.model.QuizTextQuestion;

import app.tracking.Refreshable;
import app.tracking.TriviaRepository;

import com.cysalin.MainActivity;
import com.cysalin.R;
import com.cysalin.networking.APIClient;
import com.cysalin.networking.GameTrackingClient;
import com.cysalin.networking.GameTrackingListener;
import com.cysalin.networking.TrackingClient;
import com.cysalin.ui.games.GameTimer;

import java.util.Map;

import base.BaseFragment;

import app.ui.ViewUtils;

public class TriviaFragment extends BaseFragment implements APIClient.APIClientListener, GameTrackingListener, Refreshable {
    QuizParser trivia;
    public GameFilter params;

    private int questionIndex = 0;
    private QuizTextQuestion currentQuestion;
    private TextView questionText;
    private GridView answersGrid;
    private TriviaAnswerAdapter answerAdapter;
    private LinearLayout nextButton;
    private TextView nextLabel;
    private TriviaSession session;
    private GameTimer timer;
    private boolean answered = false;
    private boolean gameStartLogged = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.trivia_quiz_fragment, null);
    }

    @Override
    public void didStartGame(int gameId) {
        // Writes into trivia, which is only assigned in onComplete.
        trivia.total = gameId;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getArguments() != null) {
            // The index argument is read only while a session exists; otherwise it stays 0 and the
            // questions are fetched anew.
            if (TriviaSession.current != null) {
                this.questionIndex = getArguments().getInt("questionIndex");
            }
        }

        setupViews(view);

        // An index above 0 can only have come from the arguments, so they are non-null here and a
        // session exists.
        if (questionIndex > 0) {
            this.questionIndex = getArguments().getInt("questionIndex");
            this.session = TriviaSession.current;
            this.currentQuestion = this.session.getQuestion(this.questionIndex);
            // Copying the session's filter back lets updateTitle show the same label on every
            // question.
            params = session.params;
            updateTitle();
            showQuestion();
        } else {
            loadQuestions();
            updateTitle();
        }

        new TrackingClient().trackScreenType("app_trivia_view");
    }

    private void loadQuestions() {
        APIClient client = new APIClient();
        client.apiClientListener = this;
        // Without a filter the plain endpoint is requested; otherwise the filter's map is sent as
        // parameters.
        if (params == null) {
            client.getData("trivia/games/quiz");
        } else {
            client.getDataWithParams("trivia/games/quiz", params.toMap(), 0);
        }
    }

    @Override
    public void onFail(Object error) {
        // A null activity means the fragment is detached, so no toast is shown.
        if (getActivity() == null) {
            return;
        }
        Toast.makeText(getActivity().getApplicationContext(), "Could not fetch game data, please try again later", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onComplete(Object data, int statusCode) {
        // The response is assumed to be a Map; each new session replaces any earlier one, and with
        // it the correct-answer count.
        trivia = QuizParser.parse((Map)data);
        Log.d("", "got trivia: " + trivia.toString());
        TriviaSession.create(trivia);
        session = TriviaSession.current;
        session.data = trivia;
        session.params = params;
        // questionIndex is 0 on this path, so the first question is shown.
        currentQuestion = (QuizTextQuestion) trivia.questions.get(questionIndex);
        showQuestion();
        TriviaRepository.getInstance().fetchRelatedFilters("quiz", params);
    }

    private void setupViews(View view) {
        timer = (GameTimer) view.findViewById(R.id.gametimer);
        // The timer and the next button stay invisible until a question is shown and answered.
        timer.setVisibility(View.INVISIBLE);
        questionText = (TextView) view.findViewById(R.id.trivia_question);
        ViewUtils.applyMedium(questionText);
        answersGrid = (GridView) view.findViewById(R.id.answers_view);

        answerAdapter = new TriviaAnswerAdapter(getContext());
        answersGrid.setAdapter(answerAdapter);

        nextButton = (LinearLayout) view.findViewById(R.id.button_next);
        nextLabel = (TextView) view.findViewById(R.id.next_label);
        nextButton.setVisibility(View.INVISIBLE);

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: with 10 questions, index 9 gives 10, which is not less than 10, so the
                // results open.
                if (questionIndex + 1 < session.data.questions.size()) {
                    MainActivity.instance.navigator.showTriviaQuestion(questionIndex + 1);
                } else {
                    MainActivity.instance.navigator.showTriviaResults();
                }

                if (questionIndex == 0 && !gameStartLogged) {
                    GameTrackingClient client = new GameTrackingClient();
                    client.listener = TriviaFragment.this;
                    client.logGameStart("quiz", TriviaFragment.this.params);
                    gameStartLogged = true;
                }
            }
        });

        answersGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The answered flag lets only the first tap count, and it also blocks taps after
                // time runs out.
                if (TriviaFragment.this.isAdded() && !answered) {
                    timer.stop();

                    // Grid positions match currentQuestion.answers because showQuestion gave that
                    // same list to the adapter.
                    QuizPerson answer = (QuizPerson) currentQuestion.answers.get(position);
                    session.recordAnswer(answer.answerId, questionIndex);
                    TriviaFragment.this.answerAdapter.selectedId = answer.answerId;
                    TriviaFragment.this.answerAdapter.notifyDataSetChanged();
                    nextButton.setVisibility(View.VISIBLE);
                    answered = true;

                    if (questionIndex == 0 && !gameStartLogged) {
                        GameTrackingClient client = new GameTrackingClient();
                        client.listener = TriviaFragment.this;
                        client.logGameStart("quiz", params);
                        gameStartLogged = true;
                    }
                }
            }
        });
    }

    private void updateTitle() {
        // title is not declared in this class; it is built here and passed to the activity.
        title = "CELEBRITY QUIZ";
        if (params != null) {
            title += " - " + params.label;
        }

        MainActivity.instance.showTitle(false, title);
    }

    private void showQuestion() {
        questionText.setText(currentQuestion.text);
        answerAdapter.setAnswers(currentQuestion.answers);
        answerAdapter.correctId = currentQuestion.answerId;

        // Setting the listener before starting means onTimeUp reaches this fragment when the 10
        // seconds end.
        timer.listener = this;
        timer.setCountdownAndStart(10);
        timer.setVisibility(View.VISIBLE);

        // On the last question, for example index 4 of 5, the button reads "See Score".
        if (questionIndex + 1 == session.data.questions.size()) {
            nextLabel.setText("See Score");
        }
    }

    @Override
    public void onTimeUp() {
        if (getActivity() == null) {
            return;
        }

        // This runs on the UI thread because it changes views and adapter state.
        getActivity().runOnUiThread(new Runnable(){
            @Override
            public void run() {
                // "-1" is stored as the answer so the adapter marks every non-correct row red.
                session.recordAnswer("-1", questionIndex);
                answerAdapter.selectedId = "-1";
                answerAdapter.notifyDataSetChanged();
                nextButton.setVisibility(View.VISIBLE);
                answered = true;
            }
        });
    }
}
