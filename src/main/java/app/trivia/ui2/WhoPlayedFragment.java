/*
 * Shows one "who played" trivia question per screen. At index 0 it fetches a new game through
 * APIClient, and onComplete stores it as TriviaGame.current. Screens for later indices read that
 * shared game instead of fetching. A tap on an option and the timer running out both go through
 * the answerSelected guard, so each question records exactly one result and then reveals the next
 * control. That control navigates to the next question or to the results, and the game start is
 * logged once from the first question.
 */
package app.trivia.ui2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cysalin.MainActivity;
import com.cysalin.R;
import com.cysalin.networking.APIClient;
import com.cysalin.networking.GameTrackingClient;
import com.cysalin.networking.GameTrackingListener;
import com.cysalin.networking.TrackingClient;
import com.cysalin.ui.games.GameTimer;

import java.util.Map;

import app.quiz.model.GameFilter;
import app.quiz.model.QuizEntry;
import app.quiz.model.QuizPerson;
import app.quiz.model.QuizRoleDetail;

import app.tracking.Refreshable;
import app.tracking.TriviaRepository;

import app.trivia2.TriviaAnswerAdapter;

import base.BaseFragment;

import app.ui.ViewUtils;

public class WhoPlayedFragment extends BaseFragment implements APIClient.APIClientListener, GameTrackingListener, Refreshable {

    /**
     * Null means unfiltered; it is copied onto the shared game so later screens restore it.
     */
    public GameFilter category;
    QuizRoleDetail loadedData;
    private TextView titleView, subtitleView;
    private GridView optionsGrid;
    private TriviaAnswerAdapter optionsAdapter;
    private LinearLayout nextLayout;
    private TextView nextLabel;
    private GameTimer timer;

    private QuizEntry question;
    private TriviaGame game;
    /**
     * Position in game.data.questions; 0 means this screen loads a fresh game.
     */
    private int questionIndex = 0;
    /**
     * Shared by the tap handler and onTimeUp so only the first of them records a result.
     */
    private boolean answerSelected = false;
    private boolean trackedStart = false;
    private String gameTitle = "WHO PLAYED ME?";

    /**
     * Without a category the plain endpoint is called, otherwise the category map goes as
     * parameters; the reply arrives in onComplete or onFail.
     */
    private void fetchGameData() {
        APIClient client = new APIClient();
        client.apiClientListener = this;
        if (category == null) {
            client.getData("trivia/games/played");
        } else {
            client.getDataWithParams("trivia/games/played", category.toMap(), 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.trivia_view_quiz2, null);
    }

    private void bindViews(View view) {
        timer = view.findViewById(R.id.timer);
        timer.setVisibility(View.INVISIBLE);
        titleView = view.findViewById(R.id.quiz_title);
        subtitleView = view.findViewById(R.id.quiz_subtitle);
        ViewUtils.applyMedium(titleView);
        ViewUtils.applyMedium(subtitleView);

        optionsGrid = view.findViewById(R.id.options_grid);

        nextLayout = view.findViewById(R.id.next_layout);
        nextLabel = view.findViewById(R.id.next_name);
        nextLayout.setVisibility(View.INVISIBLE);
        nextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With 5 questions, index 3 opens the question at index 4, while index 4 opens the
                // results.
                if (questionIndex + 1 < game.data.questions.size()) {
                    MainActivity.instance.navigator.showPlayedGameQuestion(questionIndex + 1);
                }
                else {
                    MainActivity.instance.navigator.showPlayedGameResults();
                }
                // Start logging runs only on the first question; the tap handler may already have
                // done it, hence the flag.
                if (questionIndex == 0 && !trackedStart) {
                    GameTrackingClient client = new GameTrackingClient();
                    client.listener = WhoPlayedFragment.this;
                    client.logGameStart("played", category);
                    trackedStart = true;
                }
            }
        });

        optionsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // isAdded skips taps after the fragment detaches; answerSelected blocks a second
                // pick or a pick after timeout.
                if (isAdded() && !answerSelected) {
                    timer.stop();
                    QuizPerson answer = question.answers.get(position);
                    game.addAnswer(answer.answerId, questionIndex);
                    // With correctId set in showQuestion, the refreshed adapter can draw both the
                    // pick and the right answer.
                    optionsAdapter.selectedId = answer.answerId;
                    optionsAdapter.notifyDataSetChanged();
                    nextLayout.setVisibility(View.VISIBLE);
                    answerSelected = true;

                    if (questionIndex == 0 && !trackedStart) {
                        GameTrackingClient client = new GameTrackingClient();
                        client.listener = WhoPlayedFragment.this;
                        client.logGameStart("played", category);
                        trackedStart = true;
                    }
                }
            }
        });
    }

    private void updateTitle() {
        // For example "WHO PLAYED ME?" followed by " - " and the category label.
        title = gameTitle;
        if (category != null) {
            title = title + " - " + category.label;
        }
        MainActivity.instance.showTitle(false, title);
    }

    private void showQuestion() {
        titleView.setText(question.role);
        // The subtitle is shown only when unfiltered.
        if (category == null) {
            subtitleView.setText(question.displayName);
        }

        optionsAdapter = new TriviaAnswerAdapter(getContext());
        optionsAdapter.setAnswers(question.answers);
        optionsAdapter.correctId = question.answerId;
        optionsGrid.setAdapter(optionsAdapter);

        timer.listener = this;
        // Each question gets a 10-unit countdown; when it runs out, the timer calls onTimeUp()
        // through its listener.
        timer.setCountdownAndStart(10);
        timer.setVisibility(View.VISIBLE);

        // Relabels the control on the last question to match the results navigation in its click
        // handler.
        if (questionIndex + 1 == game.data.questions.size()) {
            nextLabel.setText("See Score");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The index is read only when a shared game exists; otherwise it stays 0 and a fresh game
        // is fetched.
        if (getArguments() != null && TriviaGame.current != null) {
            questionIndex = getArguments().getInt("questionIndex");
        }

        bindViews(view);

        // Later questions reuse TriviaGame.current and the category stored on it.
        if (questionIndex > 0) {
            questionIndex = getArguments().getInt("questionIndex");
            game = TriviaGame.current;
            category = game.category;
            question = game.getQuestion(questionIndex);
            updateTitle();
            showQuestion();
        }
        else {
            fetchGameData();
            updateTitle();
        }

        TrackingClient client = new TrackingClient();
        client.trackScreenType("app_trivia_view");
    }

    @Override
    public void onComplete(Object data, int statusCode) {
        // Reached only through fetchGameData, so questionIndex is 0 here.
        loadedData = QuizRoleDetail.parse((Map<String, Object>) data);
        TriviaGame.create(loadedData);
        game = TriviaGame.current;
        // Stored so the next screens restore the filter.
        game.category = category;
        question = loadedData.questions.get(questionIndex);
        showQuestion();
        // Loads related filters for this game type and category.
        TriviaRepository.getInstance().fetchRelatedFilters("played", category);
    }

    @Override
    public void onFail(Object data) {
        // A detached fragment has no activity to show the toast with.
        if (getActivity() == null) {
            return;
        }
        Toast.makeText(getActivity().getApplicationContext(), "Could not fetch game data, please try again later", Toast.LENGTH_LONG).show();
    }

    @Override
    public void didStartGame(int id) {
        // Stores the id reported for the started game in loadedData.total.
        loadedData.total = id;
    }

    // Called by the timer when it runs out; "-1" records the question as unanswered.
    @Override
    public void onTimeUp() {
        // After detachment the answer is not recorded.
        if (getActivity() == null) {
            return;
        }
        // The update touches views, so it is posted to the UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An answer tapped before this ran is final; no second result is recorded.
                if (answerSelected) return;
                game.addAnswer("-1", questionIndex);
                optionsAdapter.selectedId = "-1";
                optionsAdapter.notifyDataSetChanged();
                nextLayout.setVisibility(View.VISIBLE);
                answerSelected = true;
            }
        });
    }
}
