/*
 * Fills a two-column results list: a heading, four game cards from the items list, a row with
 * surprise and featured buttons, a second heading, then one card per answered question from the
 * shared game state. getItemViewType maps each position to a view type, onCreateViewHolder
 * inflates the matching layout and attaches the shared click listener, and onBindViewHolder fills
 * it. Card sizes come from setSize, so cards have zero width until it has run. Clicks are told
 * apart by the tag each card carries: a GameType for game cards, a url String for question cards.
 */
package app.trivia.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cysalin.MainActivity;
import com.cysalin.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import app.trivia3.TriviaAdapter.ImageItemViewHolder;
import app.quiz.model.GameType;
import app.tracking.TriviaRepository;
import app.trivia2.TriviaAdapter.ActionViewHolder;
import app.ui.ViewUtils;

public class TriviaAdapter extends RecyclerView.Adapter
{
	/**
	 * Game choices as GameType objects; only indices 0 to 3 are read, by positions 1 to 4, so the
	 * list must hold at least four entries once a game is set.
	 */
	private ArrayList items;
	/**
	 * Source of the question cards and of the row count; while it is null the list shows nothing.
	 */
	private SharedGameState game;
	private int width = 0;
	private int height = 0;
	/**
	 * Half the list width, also used as the height of plain game cards, so those cards are square.
	 */
	private int cardWidth = 0;
	private int cardHeight = 0;
	private Context context;
	private LayoutInflater inflater = null;

	public TriviaAdapter(Context context)
	{
		super();
		this.context = context;

		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setItems(ArrayList items)
	{
		this.items = items;
	}

	public void setGame(SharedGameState game)
	{
		this.game = game;

		// Width stays zero until setSize runs, and setSize refreshes the list itself, so this
		// refresh only matters when the game changes after sizing.
		if (width > 0) {
			notifyDataSetChanged();
		}
	}

	public void setSize(int width, int height)
	{
		this.width = width;
		this.height = height;

		// For example, a 1080-pixel-wide list gives 540 by 540 cards, two per grid row.
		this.cardWidth = width / 2;
		this.cardHeight = cardWidth;

		notifyDataSetChanged();
	}

	@Override
	public int getItemCount()
	{
		if (game != null) {
			// Seven fixed rows come before the questions, so 10 questions give 17 rows.
			return headerCount + game.getQuestionTotal();
		} else {
			return 0;
		}
	}

	public static class HeaderHolder extends RecyclerView.ViewHolder
	{
		public View root;
		private TextView title;

		public HeaderHolder(View itemView)
		{
			super(itemView);
			this.root = itemView;
			this.title = itemView.findViewById(R.id.header_title);
		}
	}

	public static class TriviaHolder extends RecyclerView.ViewHolder
	{
		public View root;
		private LinearLayout container;
		private ImageView image;
		private TextView title;
		private TextView detail;
		private ImageView badge;
		private RelativeLayout panel;

		public TriviaHolder(View itemView)
		{
			super(itemView);
			this.root = itemView;
			this.container = root.findViewById(R.id.card_container);
			this.image = root.findViewById(R.id.card_image);
			this.badge = root.findViewById(R.id.card_badge);
			this.panel = root.findViewById(R.id.card_panel);
			this.title = root.findViewById(R.id.card_title);
			this.detail = root.findViewById(R.id.card_detail);
		}
	}

	public static class GameHolder extends RecyclerView.ViewHolder
	{
		public View root;
		private LinearLayout container;
		private ImageView thumbnail;
		private TextView title;
		private TextView subtitle;

		public GameHolder(View itemView)
		{
			super(itemView);
			this.root = itemView;
			this.thumbnail = itemView.findViewById(R.id.fancyfilter_item_thumbnail);
			this.title = root.findViewById(R.id.fancyfilter_item_title);
			this.subtitle = root.findViewById(R.id.fancyfilter_item_subtitle);
			this.container = root.findViewById(R.id.fancyfilter_item_container);
		}
	}

	/*
	 * Base position of first quiz item after filter list.
	 */
	private static int headerCount = 6 + 1;

	@Override
	public int getItemViewType(int position)
	{
		// Positions 0 and 6 (headerCount - 1) are the two headings; 1 to 4 are game cards, 5 is
		// the button row, and 7 onward are questions.
		if (position == 0 || position == headerCount - 1) {
			return DEFAULT;
		} else if (position <= 4) {
			GameType item = (GameType)items.get(position - 1);
			// A game with a thumbnail url gets the image layout; the others get the icon layout.
			if (item.thumbnail != null) {
				return ITEM_IMAGE;
			} else {
				return ITEM;
			}
		} else if (position == 5) {
			return ACTIONS;
		} else {
			return QUIZ;
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		// The type is recomputed from the position, so each cast below assumes the holder was
		// created for that same type.
		int viewType = getItemViewType(position);

		if (viewType == DEFAULT) {
			HeaderHolder owner = (HeaderHolder)holder;
			ViewUtils.applySemiBold(owner.title);
			// Position 0 is the top heading; the only other heading is at position 6.
			if (position == 0) {
				owner.title.setText("More Trivia");
			} else {
				owner.title.setText("Review Your Results");
			}
		} else if (viewType == ACTIONS) {
			ActionViewHolder owner = (ActionViewHolder)holder;
			owner.surpriseLabel.setText("SURPRISE ME!");
			owner.surpriseButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					TriviaRepository.getInstance().refreshRandom();
				}
			});
			owner.featuredLabel.setText("FEATURED TRIVIA");
			owner.featuredButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					MainActivity.instance.navigator.showSelectGame();
				}
			});
		} else if (viewType == ITEM_IMAGE) {
			// Position 1 maps to item 0.
			int index = position - 1;

			GameType item = (GameType)items.get(index);
			ImageItemViewHolder owner = (ImageItemViewHolder)holder;
			ViewUtils.applyBold(owner.title);

			owner.container.setTag(position);
			// Fixed half width, with the height following the content, unlike the square plain
			// cards.
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(cardWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
			owner.root.setLayoutParams(layoutParams);
			owner.title.setText(item.name);
			ViewUtils.applySemiBold(owner.title);
			// The subtitle appears only when the game has a filter, and its text is the item's
			// label.
			if (item.filter == null) {
				owner.subtitle.setVisibility(View.GONE);
			} else {
				owner.subtitle.setVisibility(View.VISIBLE);
				owner.subtitle.setText(item.label);
			}
			if (!TextUtils.isEmpty(item.thumbnail)) {
				Picasso.get().load(item.thumbnail).into(owner.image);
			}
			// This replaces the position tag set above, so the click listener sees a GameType.
			owner.container.setTag(item);
		} else if (viewType == ITEM) {
			GameHolder owner = (GameHolder)holder;
			ViewUtils.applyBold(owner.title);

			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(cardWidth, cardHeight);
			owner.root.setLayoutParams(layoutParams);
			GameType item = (GameType)items.get(position - 1);
			// Both filter and label are needed because the label is uppercased.
			if (item.filter == null || item.label == null) {
				owner.subtitle.setVisibility(View.GONE);
			} else {
				owner.subtitle.setVisibility(View.VISIBLE);
				owner.subtitle.setText(item.label.toUpperCase());
			}
			owner.title.setText(item.name.toUpperCase());

			if (item.thumbnail != null) {
				Picasso.get().load(item.thumbnail).into(owner.thumbnail);
			} else {
				// For example, gameType "age" looks up the drawable named age_game_icon at
				// runtime.
				String icon = item.gameType + "_game_icon";

				Context context = owner.thumbnail.getContext();
				int resource = context.getResources().getIdentifier(icon, "drawable", context.getPackageName());
				owner.thumbnail.setImageResource(resource);
			}

			owner.container.setTag(item);
		} else if (viewType == QUIZ) {
			TriviaHolder owner = (TriviaHolder)holder;
			ViewUtils.applySemiBold(owner.title);
			ViewUtils.applyBold(owner.detail);

			// Position 7 is question 0.
			int index = position - headerCount;
			String image = game.getImageUrl(index);
			String title = game.getQuestionLabel(index);
			String detail = game.getAnswerChoiceText(index);
			boolean correct = game.isCorrect(index);
			owner.title.setText(title);

			if (!TextUtils.isEmpty(image)) {
				Picasso.get().load(image).placeholder(R.drawable.quest_placeholder_thumb).into(owner.image);
			} else {
				// Cancels a load still pending from this recycled view's earlier binding, so it
				// cannot replace the placeholder.
				Picasso.get().cancelRequest(owner.image);
				owner.image.setImageResource(R.drawable.quest_placeholder_thumb);
			}

			// Correct answers show no answer text, and wrong ones show the chosen answer. The
			// badge, panel and card colours are set in both branches, so a recycled card never
			// keeps the other state's look.
			if (correct) {
				owner.detail.setText("");
				owner.panel.setVisibility(View.VISIBLE);
				owner.badge.setBackground(context.getResources().getDrawable(R.drawable.ic_quiz_correct));
				owner.panel.setBackgroundColor(context.getResources().getColor(R.color.quiz_card_correct));
				owner.container.setBackgroundColor(context.getResources().getColor(R.color.quiz_card_correct));
			} else {
				owner.detail.setText(detail);
				owner.panel.setVisibility(View.VISIBLE);
				owner.badge.setBackground(context.getResources().getDrawable(R.drawable.ic_quiz_incorrect));
				owner.panel.setBackgroundColor(context.getResources().getColor(R.color.quiz_card_incorrect));
				owner.container.setBackgroundColor(context.getResources().getColor(R.color.quiz_card_incorrect));
			}

			// The root tag is the question's person url as a String, which the fragment's click
			// handler opens as a person page.
			owner.root.setTag(game.getPersonUrl(index));
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		View view;

		if (viewType == DEFAULT) {
			view = inflater.inflate(R.layout.trivia_header, parent, false);
			HeaderHolder owner = new HeaderHolder(view);
			return owner;
		} else if (viewType == ITEM) {
			view = inflater.inflate(R.layout.trivia_item, parent, false);
			GameHolder owner = new GameHolder(view);
			// The listener is read when the holder is created, so it must be assigned before the
			// first holders are built; later changes do not reach existing holders.
			owner.container.setOnClickListener(itemClickListener);
			return owner;
		} else if (viewType == ITEM_IMAGE) {
			view = inflater.inflate(R.layout.trivia_item_image, parent, false);
			ImageItemViewHolder owner = new ImageItemViewHolder(view);
			owner.container.setOnClickListener(itemClickListener);
			return owner;
		} else if (viewType == ACTIONS) {
			view = inflater.inflate(R.layout.trivia_item_actions, parent, false);
			ActionViewHolder owner = new ActionViewHolder(view);
			return owner;
		} else {
			view = inflater.inflate(R.layout.trivia_item_quiz, parent, false);
			TriviaHolder owner = new TriviaHolder(view);
			// Question cards listen on the root because their url tag is set on the root.
			owner.root.setOnClickListener(itemClickListener);
			return owner;
		}
	}

	/**
	 * View type ids returned by getItemViewType and matched in both onCreateViewHolder and
	 * onBindViewHolder.
	 */
	public static final int DEFAULT = 0;
	public static final int ACTIONS = 2;
	public static final int QUIZ = 3;
	public static final int ITEM = 1;
	public static final int ITEM_IMAGE = 4;

	/**
	 * Shared by every clickable card; the handler tells cards apart by the clicked view's tag.
	 */
	public View.OnClickListener itemClickListener;
}
