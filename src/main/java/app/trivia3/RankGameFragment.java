/*
 * Shows the results screen that ends a "who ranks higher" round. It reads the finished round from
 * TriviaSession.current and fills in the title, the score, a PERFECT badge and the average score.
 * It then hands the round's RankedQuizDetail and a list of game entries to a TriviaAdapter laid
 * out on a two-column grid. Tile sizes reach the adapter only after the first layout pass, through
 * a one-shot global layout listener. Taps on the play button or a game tile open a game through
 * the activity's navigator, and the game end and screen view are reported to tracking clients.
 */
package app.trivia3;

import app.ui.ViewUtils;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cysalin.MainActivity;
import com.cysalin.R;
import com.cysalin.networking.GameTrackingClient;
import com.cysalin.networking.TrackingClient;

import java.util.ArrayList;

import app.quiz.model.GameType;
import app.quiz.model.RankedQuizDetail;
import app.tracking.TriviaRepository;

/**
 * Rank game
 */
public class RankGameFragment extends base.BaseFragment {

    /**
     * Base title; when the round carries game parameters, their label is appended after " - ".
     */
    private String defaultTitle = "WHO RANKS HIGHER?";

    private TriviaSession round;
    private RecyclerView gridView;
    private GridLayoutManager gridLayoutManager;
    private TriviaAdapter adapter;
    private LinearLayout playButton;

    private RankedQuizDetail quiz;
    private TextView perfectText;
    private TextView scoreText;
    private TextView averageScoreText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.view_rank_game, null);

        return root;

    }

    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {

        super.onViewCreated(root, savedInstanceState);

        playButton = root.findViewById(R.id.play_button);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Replays the rank game with the finished round's parameters, or with null
                // parameters when no round was loaded.
                MainActivity.instance.navigator.openGameOfType(GameType.RANK_KEY, round == null ? null : round.gameParams, false);
            }
        });

        title = defaultTitle;

        round = TriviaSession.current;
        // With no finished round there is nothing to score or review, so only the title is shown
        // and the grid gets no adapter.
        if (round == null) {
            MainActivity.instance.showTitle(false, title);
            return;
        } else if (round.gameParams != null) {
            title = title + " - " + round.gameParams.label;
        }

        MainActivity.instance.showTitle(false, title);

        perfectText = (TextView) root.findViewById(R.id.perfect);
        scoreText = (TextView) root.findViewById(R.id.score);
        TextView userText = root.findViewById(R.id.name);
        averageScoreText = root.findViewById(R.id.average);
        TextView averageText = root.findViewById(R.id.average_label);

        ViewUtils.applyBold(perfectText);
        ViewUtils.applyBold(userText);
        ViewUtils.applySemiBold(averageText);

        quiz = round.rankData;

        int score = round.getScore();
        // A perfect round means every question was answered right, e.g. a score of 10 on 10
        // questions.
        if (score == quiz.questions.size()) {
            perfectText.setText("PERFECT");
        }
        scoreText.setText(String.valueOf(score));
        averageScoreText.setText(quiz.averageScore);

        gridView = root.findViewById(R.id.grid);

        adapter = new TriviaAdapter(getActivity());
        gridView.setAdapter(adapter);

        gridLayoutManager = new GridLayoutManager(getContext(), 2);
        gridView.setLayoutManager(gridLayoutManager);
        // game tiles (positions 1-4) take one column each, every other row spans both
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position >= 1 && position <= 4) {
                    return 1;
                } else {
                    return 2;
                }
            }
        });

        // The grid has no size during onViewCreated. This listener waits for the first layout,
        // removes itself so it runs once, and passes the measured size to the adapter for tile
        // sizing.
        gridView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                gridView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                adapter.setSize(gridView.getWidth(), gridView.getHeight());
            }
        });

        // Must be assigned before the grid creates its view holders, because the adapter attaches
        // it to tile containers at creation; each tile's tag holds its GameType.
        adapter.clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameType game = (GameType)v.getTag();
                MainActivity.instance.navigator.openGameOfType(game.gameType, game.filter, false);
            }
        };

        TriviaRepository trivia = TriviaRepository.getInstance();
        ArrayList items = trivia.filteredResults;
        // With no filtered results in the repository, a built-in list is used; the adapter shows
        // only the first four entries as tiles.
        if (items == null) {
            items = new ArrayList();
            items.add(GameType.create("CELEBRITY QUIZ", "", "quiz"));
            items.add(GameType.create("GUESS THEIR AGE", "", "age"));
            items.add(GameType.create("WHO AM I?", "", "picture"));
            items.add(GameType.create("WHO PLAYED ME?", "", "played"));
            items.add(GameType.create("NAME THAT CAST", "", "cast"));
            items.add(GameType.create("WHO RANKS HIGHER?", "", "rank"));
        }
        adapter.setItems(items);

        // Called after setItems because, once data is set, the adapter reports rows and the tile
        // rows read from the item list.
        adapter.setData(quiz);

        GameTrackingClient gaClient = new GameTrackingClient();
        // Reports the round's total alongside the score the player reached.
        gaClient.logGameEnd(round.rankData.total, round.getScore());

        TrackingClient gclient = new TrackingClient();
        gclient.trackScreenType("app_trivia_view");

    }

}
