/*
 * Shows the results of the current quiz session. It reads TriviaSession.current, sets the screen
 * title, shows the correct count and the quiz's average score, and fills a two-column grid through
 * TriviaAdapter with game shortcuts and a per-question review. With no session, only the title is
 * set and the rest of the screen is left as inflated. The grid's cell size arrives after the first
 * layout pass, when a one-shot listener hands the measured width to the adapter. Setup ends by
 * logging the game end and the screen view.
 */
package app.trivia2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.BaseFragment;
import app.quiz.model.GameType;
import app.quiz.model.QuizParser;
import app.tracking.TriviaRepository;
import app.ui.ViewUtils;

import com.cysalin.MainActivity;
import com.cysalin.R;
import com.cysalin.networking.GameTrackingClient;
import com.cysalin.networking.TrackingClient;

import java.util.ArrayList;

public class TriviaFragment2 extends BaseFragment {

    private LinearLayout headerButton;
    private TriviaAdapter adapter;

    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private TextView descriptionView;
    private TextView scoreView;
    /**
     * The session's parsed quiz; its question count defines a perfect score.
     */
    QuizParser quiz;
    private TextView resultLabel;
    private TriviaSession quizSession;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_view_trivia_results, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        headerButton = (LinearLayout) view.findViewById(R.id.trivia_header);
        headerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Replays the same quiz with the same parameters, or an unfiltered quiz when there
                // is no session.
                MainActivity.instance.navigator.openGameOfType(GameType.QUIZ_KEY, quizSession == null ? null : quizSession.params, false);
            }
        });
        title = "CELEBRITY QUIZ";
        quizSession = TriviaSession.current;
        // Without a session there is no quiz to show, so the method stops after the title; the
        // header button still works because its listener is set above.
        if (quizSession == null) {
            MainActivity.instance.showTitle(false, title);
            return;
        }
        // A filtered quiz appends its label, giving "CELEBRITY QUIZ - " followed by the label.
        if (quizSession.params != null)
            title += " - " + quizSession.params.label;
        MainActivity.instance.showTitle(false, title);

        resultLabel = (TextView) view.findViewById(R.id.results_label);
        scoreView = (TextView) view.findViewById(R.id.total_score_view_big);
        TextView scoreLabelView = (TextView) view.findViewById(R.id.score_label_view);
        descriptionView = (TextView) view.findViewById(R.id.high_score_view);
        TextView actionView = (TextView) view.findViewById(R.id.item_trivia_action);


        ViewUtils.applyBold(resultLabel);
        ViewUtils.applyBold(scoreLabelView);
        ViewUtils.applySemiBold(actionView);

        quiz = quizSession.data;
        int correct = quizSession.getCorrectCount();
        // Only a full score changes the label, e.g. 10 correct out of 10; otherwise the layout's
        // own text stays.
        if (correct == quiz.questions.size()) {
            resultLabel.setText("PERFECT");
        }

        scoreView.setText(String.valueOf(correct));
        descriptionView.setText(quiz.averageScore);

        recyclerView = (RecyclerView) view.findViewById(R.id.trivia_results_recycler_view);

        adapter = new TriviaAdapter(getActivity());
        recyclerView.setAdapter(adapter);

        layoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(layoutManager);

        // Positions 1–4, the adapter's game cells, take one of two spans and form a 2 by 2 grid;
        // the titles, the action row and the question rows span the full width.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position >= 1 && position <= 4)
                    return 1;
                return 2;
            }
        });

        // set adapter size
        ViewTreeObserver vto = recyclerView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first so it runs once; otherwise every later layout
                // would call setSize and rebind the whole list.
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // The adapter halves this width, so 1080 gives 540-wide cells.
                adapter.setSize(recyclerView.getWidth(), recyclerView.getHeight());
            }
        });

        adapter.itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag is the GameType set during bind; its type and filter choose the game to
                // open.
                GameType tag = (GameType) view.getTag();
                MainActivity.instance.navigator.openGameOfType(tag.gameType, tag.filter, false);
            }
        };

        ArrayList featuredGames = TriviaRepository.getInstance().filteredResults;

        // When the repository has no list, six default games are used, and the adapter shows only
        // the first four.
        if (featuredGames == null) {
            featuredGames = new ArrayList<>();
            featuredGames.add(GameType.create("GUESS THEIR AGE", "", "age"));
            featuredGames.add(GameType.create("WHO AM I?", "", "picture"));
            featuredGames.add(GameType.create("WHO PLAYED ME?", "", "played"));
            featuredGames.add(GameType.create("NAME THAT CAST", "", "cast"));
            featuredGames.add(GameType.create("WHO RANKS HIGHER?", "", "rank"));
            featuredGames.add(GameType.create("CELEBRITY QUIZ", "", "quiz"));
        }

        // Items go in before quiz data, because quiz data makes the rows countable and binding
        // reads the items.
        adapter.setItems(featuredGames);
        adapter.setQuizData(quiz);

        GameTrackingClient tracker = new GameTrackingClient();
        // Logs the quiz total against this session's correct count.
        tracker.logGameEnd(quizSession.data.total, quizSession.getCorrectCount());
        new TrackingClient().trackScreenType("app_trivia_view");
    }
}
