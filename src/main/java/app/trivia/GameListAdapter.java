/*
 * Feeds a RecyclerView with seven leading rows followed by one row per quiz question: a "More
 * Trivia" header at position 0, four game cards at positions 1–4 taken from rows, a
 * surprise/featured action row at 5, a "Review Your Results" header at 6, then one result card per
 * question. getItemViewType picks a view type from the position, onCreateViewHolder inflates the
 * matching layout and attaches clickListener to game cards, and onBindViewHolder fills it. setSize
 * supplies the card width, setTriviaSet refreshes only once a width is known, and rows must hold
 * at least four GameType entries before any items are shown.
 */
package app.trivia;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cysalin.MainActivity;
import com.cysalin.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import app.trivia3.TriviaAdapter.ImageItemViewHolder;
import app.quiz.model.GameType;
import app.quiz.model.QuizDetailWithAnswers;
import app.quiz.model.QuizQuestion;
import app.tracking.TriviaRepository;
import app.trivia2.TriviaAdapter;
import app.ui.ViewUtils;

public class GameListAdapter extends RecyclerView.Adapter {

    /**
     * Rows before the first question; question i sits at position headerCount + i, so question 0
     * is at position 7. Positions 4 and 5 are written as literals in getItemViewType, so changing
     * this alone does not shift them.
     */
    private static int headerCount = 7;
    private QuizDetailWithAnswers triviaSet;
    /**
     * Entries 0–3 are cast to GameType for positions 1–4; setRows stores it without requesting a
     * refresh.
     */
    private ArrayList rows;
    /**
     * Zero until setSize runs; setTriviaSet treats width > 0 as the sign that a size is known.
     */
    private int width = 0;
    private int height = 0;
    /**
     * Half the given width, and cellHeight copies it; e.g. width 1080 gives 540 for both, so type
     * 1 cards are square.
     */
    private int cellWidth = 0;
    private int cellHeight = 0;
    private Context context;
    private LayoutInflater inflater;

    /**
     * Read only when a game card holder is created, so it must be set before cards are first
     * built; each card's container tag carries its GameType for this listener.
     */
    public View.OnClickListener clickListener; // set from view


    public GameListAdapter(Context c) {
        this.context = c;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    /**
     * Before setSize has run no refresh is sent; the new set appears on the refresh that setSize
     * always sends.
     */
    public void setTriviaSet(QuizDetailWithAnswers triviaSet) {

        this.triviaSet = triviaSet;
        if (this.width > 0) { // only refresh once a size is known
            notifyDataSetChanged();
        }

    }

    public void setRows(ArrayList rows) {
        this.rows = rows;
    }

    /**
     * Height is stored but plays no part in the cell math.
     */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        this.cellWidth = width / 2;
        this.cellHeight = this.cellWidth;

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {

        if (triviaSet != null) {
            return headerCount + triviaSet.questions.size();
        }

        return 0;

    }

    @Override
    public int getItemViewType(int position) {

        // e.g. 0 and 6 → header (0), 1–4 → game card (4 or 1), 5 → actions (2), 7 and above →
        // result card (3).
        if (position == 0 || position == headerCount - 1) { // 0 - more trivia; others - review results

            return 0;

        } else if (position <= 4) { // featured trivia games

            GameType gameType = (GameType) rows.get(position-1);

            // Any non-null thumbnail, even an empty string, picks the image card; binding then
            // clears the image for the empty case instead of loading.
            if (gameType.thumbnail != null) {

                return 4;

            } else {

                return 1;

            }

        } else if (position == 5) { // actions: surprise me

            return 2;

        } else {

            return 3; // score details

        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The type is derived again from the position, so the casts below rely on getItemViewType
        // giving the same answer it gave when this holder was created.
        int viewType = getItemViewType(position);

        if (viewType == 0) { // section divider

            HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
            ViewUtils.applySemiBold(headerHolder.titleText);

            // The only other type 0 position is headerCount - 1, which gets the results title.
            if (position == 0) {

                headerHolder.titleText.setText("More Trivia");

            } else {


                headerHolder.titleText.setText("Review Your Results");

            }


        } else if (viewType == 2) { // action headers

            TriviaAdapter.ActionViewHolder actionHolder = (TriviaAdapter.ActionViewHolder) holder;

            actionHolder.surpriseLabel.setText("SURPRISE ME!");

            // Listeners are set on every bind, each replacing the one left on a recycled button.
            actionHolder.surpriseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    TriviaRepository.getInstance().refreshRandom();

                }

            });

            actionHolder.featuredLabel.setText("FEATURED TRIVIA");

            actionHolder.featuredButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    MainActivity.instance.navigator.showSelectGame();

                }

            });

        } else if (viewType == 4) {

            GameType gameType = (GameType) this.rows.get(position - 1);

            ImageItemViewHolder imageItemHolder = (ImageItemViewHolder) holder;

            ViewUtils.applyBold(imageItemHolder.title);

            imageItemHolder.container.setTag(position);

            // Fixed half width with content height, unlike the square type 1 cards.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(this.cellWidth, FrameLayout.LayoutParams.WRAP_CONTENT);
            imageItemHolder.root.setLayoutParams(layoutParams);

            imageItemHolder.title.setText(gameType.name);

            ViewUtils.applySemiBold(imageItemHolder.title);

            // Only the filter is checked here, unlike type 1 which also needs a label; a null
            // label then shows as empty text.
            if (gameType.filter == null) {
                imageItemHolder.subtitle.setVisibility(View.GONE);
            } else {
                imageItemHolder.subtitle.setVisibility(View.VISIBLE);
                imageItemHolder.subtitle.setText(gameType.label);
            }

            if (!TextUtils.isEmpty(gameType.thumbnail)) {

                Picasso.get().load(gameType.thumbnail).into(imageItemHolder.image);

            } else {
                // Cancelling keeps a load started by an earlier binding of this recycled view from
                // filling it later.
                Picasso.get().cancelRequest(imageItemHolder.image);
                imageItemHolder.image.setImageDrawable(null);
            }

            // Replaces the position tag set above, so the click listener reads the GameType.
            imageItemHolder.container.setTag(gameType);


        } else if (viewType == 1) {

            GameViewHolder gameHolder = (GameViewHolder) holder;

            ViewUtils.applyBold(gameHolder.title);

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(this.cellWidth, this.cellHeight);
            gameHolder.view.setLayoutParams(layoutParams);

            GameType gameType = (GameType) this.rows.get(position-1);

            // Subtitle needs both a filter and a label; otherwise it is removed from layout.
            if (gameType.filter != null && gameType.label != null) {
                gameHolder.subtitle.setVisibility(View.VISIBLE);
                gameHolder.subtitle.setText(gameType.label.toUpperCase());
            } else {
                gameHolder.subtitle.setVisibility(View.GONE);
            }

            gameHolder.title.setText(gameType.name.toUpperCase());

            if (gameType.thumbnail != null) {

                Picasso.get().load(gameType.thumbnail).into(gameHolder.icon);

            } else { // drawable named after the game type

                // e.g. a gameType of "cast" looks up a drawable named cast_game_icon in this
                // package.
                String iconId = gameType.gameType + "_game_icon";

                Context context = gameHolder.icon.getContext();
                int id = context.getResources().getIdentifier(iconId, "drawable", context.getPackageName());

                gameHolder.icon.setImageResource(id);

            }

            gameHolder.container.setTag(gameType);

        } else if (viewType == 3) { // review results

            GridViewHolder gridHolder = (GridViewHolder) holder;
            ViewUtils.applySemiBold(gridHolder.titleText);
            ViewUtils.applyBold(gridHolder.scoreText);
            // e.g. position 9 maps to question 2; results is read at the same index, so it needs
            // an entry for every question shown.
            int questionIndex = position - headerCount;

            QuizQuestion question = (QuizQuestion) triviaSet.questions.get(questionIndex);

            String answer = (String) triviaSet.results.get(questionIndex);

            gridHolder.titleText.setText(question.fullName);

            // A new adapter per bind fills the grid with this question's images.
            ImageAdapter answerAdapter = new ImageAdapter(context);
            answerAdapter.setContent(question);
            gridHolder.answerGrid.setAdapter(answerAdapter);

            // Case-insensitive match with the question's name; on a match the recorded answer is
            // hidden, on a miss it is shown, and an empty answer from a timeout counts as a miss.
            if (answer.equalsIgnoreCase(question.fullName)) {

                gridHolder.scoreText.setVisibility(View.INVISIBLE);
                gridHolder.container.setBackgroundColor(context.getResources().getColor(R.color.correctAnswerBg));

            } else {

                gridHolder.scoreText.setVisibility(View.VISIBLE);
                gridHolder.scoreText.setText(answer);
                gridHolder.container.setBackgroundColor(context.getResources().getColor(R.color.incorrectAnswerBg));

            }

        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Must stay in step with getItemViewType: 0 header, 1 icon card, 4 image card, 2 actions,
        // anything else a result card.
        if (viewType == 0) {

            View header = inflater.inflate(R.layout.recycler_header_row, parent, false);

            return new HeaderViewHolder(header);

        } else if (viewType == 1) {

            View game = inflater.inflate(R.layout.trivia_game_row, parent, false);

            GameViewHolder holder = new GameViewHolder(game);
            // Only game cards are clickable through the shared listener; header, action and result
            // rows are not.
            holder.container.setOnClickListener(clickListener);

            return holder;

        } else if (viewType == 4) {

            View game = inflater.inflate(R.layout.game_style_image_row, parent, false);
            ImageItemViewHolder holder = new ImageItemViewHolder(game);
            holder.container.setOnClickListener(clickListener);

            return holder;

        } else if (viewType == 2) {

            View action = inflater.inflate(R.layout.trivia_action_header, parent, false);

            return new TriviaAdapter.ActionViewHolder(action);

        } else { // review results

            View root = inflater.inflate(R.layout.trivia_question_content, parent, false);

            return new GridViewHolder(root);

        }

    }

    /**
     * Type 0 row holding just the section title.
     */
    static public class HeaderViewHolder extends RecyclerView.ViewHolder {

        public View view;
        private TextView titleText;

        public HeaderViewHolder(View view) {
            super(view);

            this.view = view;

            titleText = view.findViewById(R.id.trivia_header_text);

        }

    }

    /**
     * Type 1 card; container is the clickable area that carries the GameType tag.
     */
    static public class GameViewHolder extends RecyclerView.ViewHolder {

        public View view;
        private ImageView icon;
        private TextView title;
        private TextView subtitle;
        private LinearLayout container;

        public GameViewHolder(View view) {
            super(view);

            this.view = view;

            icon = view.findViewById(R.id.game_icon);
            title = view.findViewById(R.id.game_title);
            subtitle = view.findViewById(R.id.game_subtitle);

            container = view.findViewById(R.id.game_container);

        }

    }

    /**
     * Type 3 result card: background colored by correctness, the question's name, the recorded
     * answer when wrong, and a grid of the question's images.
     */
    static public class GridViewHolder extends RecyclerView.ViewHolder {

        public View view;
        private LinearLayout container;
        private TextView titleText;
        private TextView scoreText;
        private GridView answerGrid;

        public GridViewHolder(View view) {
            super(view);

            this.view = view;

            container = view.findViewById(R.id.trivia_question_background);
            titleText = view.findViewById(R.id.question_result);
            scoreText = view.findViewById(R.id.question_score);
            answerGrid = view.findViewById(R.id.answer_grid);

        }

    }

}
