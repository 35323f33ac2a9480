/*
 * Shows the end-of-game results: a title, the score, a retry button and the adapter's grid of
 * other games and answered questions. Everything is read from SharedGameState.instance when the
 * view is created, and with no shared game only the title is set. The grid size reaches the
 * adapter after the first layout pass. Card clicks are routed by tag to a new game or a person
 * page, and the game end and screen view are logged last.
 */
package app.trivia.ui;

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

import base.BaseFragment;
import app.model.BrowseItem;
import app.quiz.model.GameType;
import app.tracking.TriviaRepository;
import app.ui.ViewUtils;

import java.util.ArrayList;

public class TriviaFragment extends BaseFragment
{
	private RecyclerView recyclerView;
	private GridLayoutManager layoutManager;
	private TriviaAdapter adapter;

	private LinearLayout actionButton;

	private TextView resultTitle;
	private TextView subtitleText;
	private TextView scoreText;

	/**
	 * Must be set before the view is created; it picks the title, the retry game type and whether
	 * the default game list starts with WHO AM I?.
	 */
	public boolean isAgeGame;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.trivia_fragment, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		actionButton = view.findViewById(R.id.trivia_retry);
		// Retry starts the game type matching isAgeGame, keeping the current game's filter.
		actionButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if (isAgeGame) {
					// game is read at click time, so a null game retries with no filter.
					MainActivity.instance.navigator.openGameOfType(GameType.AGE_KEY, game == null ? null : game.filter, false);
				} else {
					MainActivity.instance.navigator.openGameOfType(GameType.PICTURE_KEY, game == null ? null : game.filter, false);
				}
			}
		});

		if (isAgeGame) {
			title = "GUESS THEIR AGE";
		} else {
			title = "WHO AM I?";
		}

		game = SharedGameState.instance;

		if (game == null) {
			// With no shared game, the rest of the screen stays unfilled and the list gets no
			// adapter.
			MainActivity.instance.showTitle(false, title);

			return; // SAFETY CHECK
		}

		if (game.filter != null) {
			// For example, a filtered picture game shows "WHO AM I? - " followed by the filter
			// label.
			title += " - " + game.filter.label;
		}

		MainActivity.instance.showTitle(false, title);

		resultTitle = view.findViewById(R.id.trivia_result_title);
		scoreText = view.findViewById(R.id.trivia_score);
		TextView scoreTitle = view.findViewById(R.id.trivia_score_title);
		subtitleText = view.findViewById(R.id.trivia_score_subtitle);
		TextView actionText = view.findViewById(R.id.trivia_retry_text);
		ViewUtils.applyBold(resultTitle);
		ViewUtils.applyBold(scoreTitle);
		ViewUtils.applySemiBold(actionText);

		int score = game.getCorrectCount();
		// PERFECT is shown only when the correct count equals the question total. Otherwise the
		// layout's own title stays.
		if (score == game.getQuestionTotal()) {
			resultTitle.setText("PERFECT");
		}

		scoreText.setText(String.valueOf(score));
		subtitleText.setText(game.getAverageScore());

		recyclerView = view.findViewById(R.id.trivia_recycler);
		this.adapter = new TriviaAdapter(getActivity());
		recyclerView.setAdapter(adapter);
		// Two columns, matching the adapter's half-width cards.
		layoutManager = new GridLayoutManager(getContext(), 2);
		recyclerView.setLayoutManager(layoutManager);
		layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup()
		{
			@Override
			public int getSpanSize(int position)
			{
				// Positions 1 to 4, the game cards, take one column each and sit two per row;
				// headings, the button row and question cards span both columns.
				if (position >= 1 && position <= 4) {
					return 1;
				} else {
					return 2;
				}
			}
		});

		recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{
			@Override
			public void onGlobalLayout()
			{
				// Removed at once, so the size is pushed only on the first layout, when the list
				// has a real width.
				recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

				adapter.setSize(recyclerView.getWidth(), recyclerView.getHeight());
			}
		});

		// The adapter's holders copy this listener when they are created, so it is set before the
		// list gets its items.
		adapter.itemClickListener = new View.OnClickListener()
		{
			public void onClick(View view)
			{
				// A GameType tag starts that game. A String tag, the quiz card's person url,
				// opens a person page.
				if (view.getTag() instanceof GameType) {
					GameType item = (GameType)view.getTag();
					MainActivity.instance.navigator.openGameOfType(item.gameType, item.filter, false);
				} else
				if (view.getTag() instanceof String) {
					String url = (String)view.getTag();
					BrowseItem item = new BrowseItem();
					item.url = url;
					item.itemType = "person";
					MainActivity.instance.navigator.navigateTo(item);
				}
			}
		};

		ArrayList results = TriviaRepository.getInstance().filteredResults;
		if (results == null) {
			// Default list when the repository has none: six entries with WHO AM I? first for an
			// age game, otherwise five. Only the first four appear as cards.
			results = new ArrayList();

			if (isAgeGame) {
				results.add(GameType.create("WHO AM I?", "", "picture"));
			}
			results.add(GameType.create("WHO PLAYED ME?", "", "played"));
			results.add(GameType.create("NAME THAT CAST", "", "cast"));
			results.add(GameType.create("WHO RANKS HIGHER?", "", "rank"));
			results.add(GameType.create("CELEBRITY QUIZ", "", "quiz"));
			results.add(GameType.create("GUESS THEIR AGE", "", "age"));
		}

		adapter.setItems(results);
		// Width is still zero here, so setGame does not refresh; the setSize call after the first
		// layout does.
		adapter.setGame(game);

		// Logs the game id with the correct-answer count.
		new GameTrackingClient().logGameEnd(game.getGameId(), game.getCorrectCount());

		new TrackingClient().trackScreenType("app_trivia_view");
	}

	/**
	 * The shared game, also read by the retry button for its filter.
	 */
	private SharedGameState game;
}
