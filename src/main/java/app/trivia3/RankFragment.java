/*
 * Plays one question of the rank trivia game per fragment. It shows the answers in a grid, runs a
 * ten-second timer, records the tap or timeout into the shared TriviaSession, and then waits for a
 * tap on the overlay to move on. On question 0 the fragment fetches the game from the API, and
 * onComplete creates the session. Later questions take their index from the arguments and read
 * TriviaSession.current instead of fetching. A game-start event is logged once from the first
 * question, and the tracking callback stores the returned game id on the response.
 */
package app.trivia3;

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
import app.quiz.model.RankedAnswer;
import app.quiz.model.RankedQuestion;
import app.quiz.model.RankedQuizDetail;
import app.tracking.Refreshable;
import app.tracking.TriviaRepository;
import base.BaseFragment;

public class RankFragment extends BaseFragment implements APIClient.APIClientListener, GameTrackingListener, Refreshable {

    private GridView gridView;
    private RankAdapter adapter;
    private LinearLayout overlay;
    private TextView scoreLabel;
    private GameTimer timer;


    /**
     * Shared with the other question fragments through TriviaSession.current; it stays null until
     * onComplete runs or onViewCreated picks up an existing session.
     */
    private TriviaSession session;

    RankedQuizDetail response;
    private RankedQuestion currentQuestion;
    private int questionIndex = 0;
    private boolean answered = false;
    /**
     * Kept per fragment instance, so the start event is logged at most once per first-question
     * screen, by whichever of the two click handlers runs first.
     */
    private boolean rankLogged = false;

    public GameFilter gameParams;
    private String gameTitle = "WHO RANKS HIGHER?";

    private void loadRanks() {
        APIClient client = new APIClient();
        client.apiClientListener = this;
        if (gameParams == null){
            client.getData("trivia/games/rank");
        }
        else{
            client.getDataWithParams("trivia/games/rank", gameParams.toMap(), 0);
        }
    }

    private void bindViews(View view){
        timer = view.findViewById(R.id.progress_timer);
        timer.setVisibility(View.INVISIBLE);
        gridView = view.findViewById(R.id.gridView1);
        overlay = view.findViewById(R.id.overlay);
        scoreLabel = view.findViewById(R.id.text_score);
        overlay.setVisibility(View.INVISIBLE);
        overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Example: with 5 questions, index 3 opens question 4, and index 4 opens the
                // results.
                if (questionIndex + 1 < session.getCount()){
                    MainActivity.instance.navigator.showRankGameQuestion(questionIndex + 1);
                }
                else{
                    MainActivity.instance.navigator.showRankGameResults();
                }
                // A timeout on the first question records an answer without logging, so in that
                // case the overlay tap logs the game start.
                if (questionIndex == 0 && !rankLogged) {
                    GameTrackingClient tClient = new GameTrackingClient();
                    tClient.listener = RankFragment.this;
                    tClient.logGameStart("rank", gameParams);
                    rankLogged = true;
                }

            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                // Taps count only while the fragment is added and before this question is answered, so a
                // second tap cannot record a second answer.
                if (isAdded() && !answered) {
                    timer.stop();
                    // The grid position indexes straight into the question's answer list, since
                    // the adapter shows that list in order.
                    RankedAnswer ans = (RankedAnswer) currentQuestion.answers.get(position);
                    // The answer is recorded against this fragment's question index, which
                    // TriviaSession uses both as the result slot and to score the answer.
                    session.addAnswer(ans.answerId, questionIndex);
                    adapter.selectedId = ans.answerId;
                    adapter.notifyDataSetChanged();
                    overlay.setVisibility(View.VISIBLE);
                    answered = true;
                    if (questionIndex == 0 && !rankLogged) {
                        GameTrackingClient tClient = new GameTrackingClient();
                        tClient.listener = RankFragment.this;
                        tClient.logGameStart("rank", gameParams);
                        rankLogged = true;
                    }
                }
            }
        });
    }

    private void updateTitle(){
        title = gameTitle;
        if (gameParams != null){
            // Example: a filter labelled "Movies" gives the title "WHO RANKS HIGHER? - Movies".
            title += " - " + gameParams.label;
        }
        MainActivity.instance.showTitle(false, title);
    }

    private void showQuestion(){
        // A new adapter per question starts with selectedId null, so no marks show until an answer
        // is recorded; correctId is set before the grid draws.
        adapter = new RankAdapter(getContext());
        adapter.setItems(currentQuestion.answers);
        adapter.correctId = currentQuestion.answerId;

        gridView.setAdapter(adapter);
        timer.listener = this;
        // Ten-second countdown; when it runs out, onTimeUp() records a timeout answer.
        timer.setCountdownAndStart(10);
        timer.setVisibility(View.VISIBLE);
        // Example: with 5 questions, the label changes only at index 4.
        if (questionIndex + 1 == session.getCount()){
            scoreLabel.setText("See Score");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_rank_trivia2, null);
        return view;
    }

    @Override
    public void onTimeUp(){
        // The timer can fire after the fragment has left its activity, and in that case nothing is
        // recorded.
        if (getActivity() == null){
            return;
        }
        // runOnUiThread runs the block at once when already on the UI thread and queues it
        // otherwise, so the views and adapter are touched only there.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run(){
                // Time ran out: record "-1" as the answer for this question
                session.addAnswer("-1", questionIndex);
                adapter.selectedId = "-1";
                adapter.notifyDataSetChanged();
                overlay.setVisibility(View.VISIBLE);
                answered = true;
            }
        });
    }

    @Override
    public void didStartGame(int gameId){
        // Stores the id passed back by the tracking client in the total field of the parsed game
        // data.
        response.total = gameId;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without an existing session the index stays 0, so the fragment falls back to loading a
        // new game.
        if (getArguments() != null && TriviaSession.current != null) {
            questionIndex = getArguments().getInt("questionIndex");
        }
        bindViews(view);
        // An index above 0 means the game is already loaded, and this fragment only renders its
        // question from the session.
        if (questionIndex > 0) {
            questionIndex = getArguments().getInt("questionIndex");
            session = TriviaSession.current;
            currentQuestion = session.getQuestion(questionIndex);
            gameParams = session.gameParams;
            updateTitle();
            showQuestion();

        } else {
            loadRanks();
            updateTitle();
        }
        TrackingClient tClient = new TrackingClient();
        tClient.trackScreenType("app_trivia_view");
    }

    @Override
    public void onComplete(Object obj, int tag){
        response = RankedQuizDetail.parse((Map)obj);
        // create also sets TriviaSession.current, which the later question fragments read. Copying
        // gameParams onto the session lets those fragments keep the same filter and title.
        session = TriviaSession.create(response);
        session.gameParams = gameParams;
        // questionIndex is 0 here, because fetching happens only on the first question.
        currentQuestion = (RankedQuestion)response.questions.get(questionIndex);

        showQuestion();
        TriviaRepository.getInstance().fetchRelatedFilters("rank", gameParams);
    }

    @Override
    public void onFail(Object obj){
        if (getActivity() == null) {
            return;
        }
        Toast.makeText(getActivity().getApplicationContext(), "Could not fetch game data, please try again later", Toast.LENGTH_LONG).show();
    }
}
