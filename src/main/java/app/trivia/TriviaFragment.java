/*
 * Shows the result screen of a finished cast-naming round. It reads the round from
 * TriviaGameState.current, sets the title, score, perfect message and average, and fills a
 * two-column grid with tiles for other games. With no current round it sets the title and returns,
 * leaving the score views and grid unset. Tapping the play area or a tile opens a game through the
 * main activity's navigator. After setup it logs the game end and a screen view.
 */
package app.trivia;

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

import base.BaseFragment;
import app.quiz.model.GameType;
import app.quiz.model.QuizDetailWithAnswers;
import app.tracking.TriviaRepository;
import app.ui.ViewUtils;

public class TriviaFragment extends BaseFragment {
    private LinearLayout playLayout;
    private RecyclerView recyclerView;
    private GridLayoutManager gridManager;
    private GameListAdapter adapter;
    private TextView perfectText;
    private TextView scoreText;
    private TextView subtitleText;
    private TriviaGameState currentGame;
    private QuizDetailWithAnswers triviaSet;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // Inflated without a parent; the view is returned as is.
        return inflater.inflate(R.layout.trivia_game, null);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        playLayout = v.findViewById(R.id.playContainer);
        playLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replays the cast game, passing the current round's filter, or null when there is
                // no round.
                MainActivity.instance.navigator.openGameOfType(GameType.CAST_KEY, getCurrentGame() == null ? null : getCurrentGame().filter, false);
            }
        });

        title = "NAME THAT CAST";
        currentGame = TriviaGameState.current;
        // Stops before any result views are bound; the play area's click listener is still
        // attached.
        if (null == currentGame) {
            MainActivity.instance.showTitle(false, title);
            return;
        }
        if (null != currentGame.filter) {
            // A filtered round appends its label, for example a filter labelled "90s" gives "NAME
            // THAT CAST - 90s".
            title += " - " + currentGame.filter.label;
        }
        MainActivity.instance.showTitle(false, title);
        perfectText = v.findViewById(R.id.message);
        scoreText = v.findViewById(R.id.score);
        TextView scoreLabel = v.findViewById(R.id.scoreLabel);
        subtitleText = v.findViewById(R.id.subtitle);
        TextView actionsText = v.findViewById(R.id.actionsHeader);
        ViewUtils.applyBold(perfectText);
        ViewUtils.applyBold(scoreLabel);
        ViewUtils.applySemiBold(actionsText);
        triviaSet = currentGame.triviaSet;
        int score = currentGame.getScore();
        // Perfect only when every question was answered correctly, for example a score of 10 with
        // 10 questions.
        if (score == triviaSet.questions.size()) {
            perfectText.setText("PERFECT");
        }
        scoreText.setText(String.valueOf(score));
        // averageScore is shown as it is stored, without formatting.
        subtitleText.setText(triviaSet.averageScore);
        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
        adapter = new GameListAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        gridManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(gridManager);
        // Items 1 to 4 take one column each; every other item spans the full row.
        gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // With two spans, position 0 fills the first row, positions 1 to 4 make two rows
                // of two tiles, and position 5 onward each take a full row.
                if (position < 1 || position > 4) {
                    return 2;
                }
                return 1;
            }
        });
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removes itself so the adapter is sized only once, after the first layout, when
                // the grid's width and height are known.
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                adapter.setSize(recyclerView.getWidth(), recyclerView.getHeight());
            }
        });
        adapter.clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tile's tag is expected to be a GameType, whose gameType and filter choose
                // the game to open.
                GameType tag = (GameType) v.getTag();
                MainActivity.instance.navigator.openGameOfType(tag.gameType, tag.filter, false);
            }
        };
        // Uses the repository's filtered list when one exists, and the six built-in entries below
        // otherwise.
        ArrayList<GameType> games = TriviaRepository.getInstance().filteredResults;
        if (null == games) {
            // Default game list when none has been loaded
            games = new ArrayList<>();
            games.add(GameType.create("WHO RANKS HIGHER?", "", "rank"));
            games.add(GameType.create("CELEBRITY QUIZ", "", "quiz"));
            games.add(GameType.create("GUESS THEIR AGE", "", "age"));
            games.add(GameType.create("WHO AM I?", "", "picture"));
            games.add(GameType.create("WHO PLAYED ME?", "", "played"));
            games.add(GameType.create("NAME THAT CAST", "", "cast"));
        }
        adapter.setRows(games);
        adapter.setTriviaSet(triviaSet);
        // Logs the round's total and score each time this view is created, including when the
        // screen is recreated.
        new GameTrackingClient().logGameEnd(currentGame.triviaSet.total, currentGame.getScore());
        new TrackingClient().trackScreenType("app_trivia_view");
    }

    /**
     * Used by the play-area listener, so it reads the round stored when the view was created.
     */
    private TriviaGameState getCurrentGame() {
        return currentGame;
    }

}
