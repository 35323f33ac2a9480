/*
 * Shows the end screen of the "who played me" game. onViewCreated reads the finished game from
 * TriviaGame.current and sets the title, the score and the average. It then rebuilds the game's
 * entries as a QuizParser, so TriviaAdapter can list them under a grid of other games. Tapping the
 * header replays this game type with the same category, and tapping a game cell opens that game.
 * The game end and the screen view are logged once the view is built.
 */
package app.trivia.ui2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cysalin.MainActivity;
import com.cysalin.R;
import com.cysalin.networking.GameTrackingClient;
import com.cysalin.networking.TrackingClient;

import java.util.ArrayList;

import app.quiz.model.GameType;
import app.quiz.model.QuizEntry;
import app.quiz.model.QuizParser;
import app.quiz.model.QuizTextQuestion;
import app.tracking.TriviaRepository;
import app.trivia2.TriviaAdapter;
import app.ui.ViewUtils;
import base.BaseFragment;

/**
 * Results of the "who played me" game, read from TriviaGame.current. The review rows reuse the
 * quiz results adapter, with each role shown as the question text.
 */
public class PlayedMeFragment extends BaseFragment {

    private TriviaAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Kept in a field because the header click reads its category later.
     */
    private TriviaGame game;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_view_trivia_results, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.trivia_header).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.instance.navigator.openGameOfType(GameType.PLAYED_KEY, game.category, false);
            }
        });
        title = "WHO PLAYED ME?";
        game = TriviaGame.current;
        // With no current game only the bare title is shown and the rest of the screen is left
        // unfilled, so nothing below may assume a game is present.
        if (game == null) {
            MainActivity.instance.showTitle(false, title);
            return;
        }
        // For example, a category labelled "Movies" gives "WHO PLAYED ME? - Movies".
        if (game.category != null)
            title += " - " + game.category.label;
        MainActivity.instance.showTitle(false, title);

        TextView resultLabel = view.findViewById(R.id.results_label);
        TextView scoreView = view.findViewById(R.id.total_score_view_big);
        ViewUtils.applyBold(resultLabel, view.findViewById(R.id.score_label_view));
        ViewUtils.applySemiBold(view.findViewById(R.id.item_trivia_action));

        int correct = game.getCorrectCount();
        // PERFECT appears only when every entry is answered correctly; otherwise the label keeps
        // its layout text.
        if (correct == game.data.questions.size()) {
            resultLabel.setText("PERFECT");
        }
        scoreView.setText(String.valueOf(correct));
        ((TextView) view.findViewById(R.id.high_score_view)).setText(game.data.averageScore);

        // Same shape as a quiz: the role is the question, the answer ids and people carry over.
        QuizParser review = new QuizParser();
        // The review questions are built in the same order as the game's entries, one per entry.
        review.questions = new ArrayList();
        for (QuizEntry entry : game.data.questions) {
            QuizTextQuestion q = new QuizTextQuestion();
            q.answerId = entry.answerId;
            q.answers = entry.answers;
            q.text = entry.role;
            review.questions.add(q);
        }
        review.results = game.data.results;

        recyclerView = view.findViewById(R.id.trivia_results_recycler_view);
        adapter = new TriviaAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Position 0 and any position past 4 span both columns; positions 1 to 4 take one
                // column each, which gives two rows of two cells.
                return position >= 1 && position <= 4 ? 1 : 2;
            }
        });
        // The adapter needs the list's real size, which is only known after layout; the listener
        // removes itself so that it runs once.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                adapter.setSize(recyclerView.getWidth(), recyclerView.getHeight());
            }
        });
        adapter.itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each cell's tag must be a GameType, which supplies the game type and the filter
                // to open.
                GameType tag = (GameType) v.getTag();
                MainActivity.instance.navigator.openGameOfType(tag.gameType, tag.filter, false);
            }
        };

        // The repository's filtered list is used as is; when it is missing, five fixed games take
        // its place.
        ArrayList games = TriviaRepository.getInstance().filteredResults;
        if (games == null) {
            games = new ArrayList<>();
            games.add(GameType.create("NAME THAT CAST", "", "cast"));
            games.add(GameType.create("WHO RANKS HIGHER?", "", "rank"));
            games.add(GameType.create("CELEBRITY QUIZ", "", "quiz"));
            games.add(GameType.create("GUESS THEIR AGE", "", "age"));
            games.add(GameType.create("WHO AM I?", "", "picture"));
        }
        adapter.setItems(games);
        adapter.setQuizData(review);

        // The totals sent are game.data.total and the same correct count shown above.
        new GameTrackingClient().logGameEnd(game.data.total, game.getCorrectCount());
        new TrackingClient().trackScreenType("app_trivia_view");
    }
}
