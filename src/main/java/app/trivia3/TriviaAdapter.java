/*
 * Feeds a RecyclerView with a fixed-layout results screen: a "More Trivia" header, four game
 * tiles, a row of two action buttons, a "Review Your Results" header, then one comparison row per
 * question of a RankedQuizDetail. The host supplies the tile entries with setItems, the round with
 * setData and the grid's measured size with setSize. The size sets the tile dimensions and the
 * data decides the row count. getItemViewType maps each position to a view type,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it, loading photos
 * with Picasso and routing taps to the activity's navigator.
 */
package app.trivia3;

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

import app.trivia2.TriviaAdapter.ActionViewHolder;
import app.quiz.model.GameType;
import app.quiz.model.RankedAnswer;
import app.quiz.model.RankedQuestion;
import app.quiz.model.RankedQuizDetail;
import app.tracking.TriviaRepository;
import app.ui.ViewUtils;

public class TriviaAdapter extends RecyclerView.Adapter {

    /**
     * Number of rows before the first comparison: positions 0 to 6 hold the two headers, four
     * tiles and the action row, so question i sits at position i + 7.
     */
    private static int headerCount = 7;

    /**
     * Game entries, read as GameType. Positions 1 to 4 read entries 0 to 3, so the list must hold
     * at least four entries once data is set.
     */
    private ArrayList items;
    private Context context;
    private RankedQuizDetail data;

    /**
     * Attached to tile containers when their holders are created, so it has to be assigned before
     * the first holders exist.
     */
    public View.OnClickListener clickListener;
    private LayoutInflater inflater;

    /**
     * Grid size from setSize; both stay zero until the first layout has been measured.
     */
    private int width = 0;
    private int height = 0;
    private int itemWidth = 0;
    private int itemHeight = 0;

    public TriviaAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Before setSize has run, width is still zero and no refresh is sent here; the later setSize
     * call refreshes all rows anyway.
     */
    public void setData(RankedQuizDetail data) {
        this.data = data;
        if (width > 0) {
            this.notifyDataSetChanged();
        }
    }

    public void setItems(ArrayList items) {
        this.items = items;
    }

    /**
     * Icon tiles are square and half the grid wide, matching the two-column grid; e.g. a
     * 1080-pixel grid gives 540 by 540 tiles. The full refresh rebinds tiles already laid out with
     * zero size.
     */
    public void setSize(int width, int height) {

        this.width = width;
        this.height = height;

        // two square tiles per row
        itemHeight = itemWidth =  (width / 2);

        this.notifyDataSetChanged();

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Only tile holders get the click listener at creation. The action row wires its buttons
        // at bind time, and headers and comparison rows get no listener here.
        if (viewType == ITEM_HEADER) {
            View v = inflater.inflate(R.layout.view_trivia_header, parent, false);
            HeaderViewHolder vh = new HeaderViewHolder(v);
            return vh;
        } else if (viewType == ITEM_GAME_ICON) {
            View v = inflater.inflate(R.layout.view_trivia_row, parent, false);
            GameViewHolder vh = new GameViewHolder(v);
            vh.container.setOnClickListener(clickListener);
            return vh;
        } else if (viewType == ITEM_GAME_IMAGE) {
            View v = inflater.inflate(R.layout.view_trivia_image_cell, parent, false);
            ImageItemViewHolder vh = new ImageItemViewHolder(v);
            vh.container.setOnClickListener(clickListener);
            return vh;
        } else if (viewType == ITEM_BUTTON_ACTION) {
            View v = inflater.inflate(R.layout.view_trivia_row_button, parent, false);
            ActionViewHolder vh = new ActionViewHolder(v);
            return vh;
        } else {
            View v = inflater.inflate(R.layout.view_player_comparison, parent, false);
            ComparisonViewHolder vh = new ComparisonViewHolder(v);
            return vh;
        }
    }

    /**
     * View types returned by getItemViewType; the final else in onCreateViewHolder builds a
     * comparison row for ITEM_COMPARISON and for any other value.
     */
    public static final int ITEM_HEADER = 0;
    public static final int ITEM_GAME_ICON = 1;
    public static final int ITEM_BUTTON_ACTION = 2;
    public static final int ITEM_COMPARISON = 3;
    public static final int ITEM_GAME_IMAGE = 4;

    @Override
    public int getItemCount() {
        // Without round data the list is empty, even if items and size are set; e.g. 10 questions
        // give 17 rows.
        if (data != null) {
            return headerCount + data.questions.size();
        }
        return 0;
    }

    // Layout: header, four game tiles, action row, header, then one comparison per question.
    @Override
    public int getItemViewType(int position) {
        // Position 6 (headerCount - 1) is the second header, just above the comparisons.
        if (position == 0 || position == (headerCount - 1)) {
            return ITEM_HEADER;
        } else if (position <= 4) {
            Object item = items.get(position - 1);
            // A tile with a thumbnail uses the image cell layout; any other tile uses the icon
            // layout.
            if (((GameType)item).thumbnail != null) {
                return ITEM_GAME_IMAGE;
            } else {
                return ITEM_GAME_ICON;
            }
        } else if (position == 5) {
            return ITEM_BUTTON_ACTION;
        } else {
            return ITEM_COMPARISON;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == ITEM_HEADER) {
            HeaderViewHolder tmp = (HeaderViewHolder)holder;
            ViewUtils.applySemiBold(tmp.title);
            if (position == 0) {
                tmp.title.setText("More Trivia");
            } else {
                tmp.title.setText("Review Your Results");
            }
        } else if (viewType == ITEM_BUTTON_ACTION) {
            ActionViewHolder tmp = (ActionViewHolder)holder;
            tmp.surpriseLabel.setText("SURPRISE ME!");
            // Listeners are set on every bind, replacing those a recycled holder carried.
            tmp.surpriseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TriviaRepository trivia = TriviaRepository.getInstance();
                    trivia.refreshRandom();
                }
            });
            tmp.featuredLabel.setText("FEATURED TRIVIA");
            tmp.featuredButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainActivity.instance.navigator.showSelectGame();
                }
            });
        } else if (viewType == ITEM_COMPARISON) {
            ComparisonViewHolder tmp = (ComparisonViewHolder)holder;

            ViewUtils.applySemiBold(tmp.nameOne);
            ViewUtils.applySemiBold(tmp.nameTwo);

            // Comparison rows start after the seven fixed rows; e.g. position 9 shows question 2
            // and its result.
            int row = position - headerCount;

            RankedQuestion q = (RankedQuestion)data.questions.get(row);
            RankedAnswer a1 = (RankedAnswer)q.answers.get(0);
            RankedAnswer a2 = (RankedAnswer)q.answers.get(1);
            // results is read in step with questions, one selected answer id per question, and
            // compared case-insensitively. The selection must not be null, since equalsIgnoreCase
            // is called on it.
            String selection = (String)data.results.get(row);
            // The row background tells whether the pick was right: green when the selected id
            // equals the question's answer id, red otherwise.
            if (selection.equalsIgnoreCase(q.answerId)) {
                tmp.backgroundOne.setBackgroundColor(context.getResources().getColor(R.color.green));
            } else {
                tmp.backgroundOne.setBackgroundColor(context.getResources().getColor(R.color.red));
            }

            if (!TextUtils.isEmpty(a1.imageUrl)) {
                Picasso.get().load(a1.imageUrl).placeholder(R.drawable.placeholder_celeb).into(tmp.photoOne);
            } else {
                tmp.photoOne.setImageResource(R.drawable.placeholder_celeb);
            }
            tmp.nameOne.setText(a1.fullName);
            tmp.scoreOne.setText(String.valueOf(a1.rank));
            // Each side follows three cases. The right answer gets a gold crown in green, a wrong
            // answer the user picked gets a silver crown in red, and an answer neither right nor
            // picked hides its highlight. E.g. with answer "b" and choice "a", side "a" is silver
            // and red, side "b" gold and green.
            if (a1.answerId.equalsIgnoreCase(q.answerId)) {
                tmp.highlightOne.setVisibility(View.VISIBLE);
                tmp.crownOne.setBackground(context.getResources().getDrawable(R.drawable.v_crown_gold));
                tmp.highlightOne.setBackgroundColor(context.getResources().getColor(R.color.green));
                tmp.bannerOne.setBackgroundColor(context.getResources().getColor(R.color.green));
            } else {

                if (selection.equalsIgnoreCase(a1.answerId)) {
                    tmp.highlightOne.setVisibility(View.VISIBLE);
                    tmp.crownOne.setBackground(context.getResources().getDrawable(R.drawable.v_crown_silver));
                    tmp.highlightOne.setBackgroundColor(context.getResources().getColor(R.color.red));
                    tmp.bannerOne.setBackgroundColor(context.getResources().getColor(R.color.red));
                } else {
                    tmp.highlightOne.setVisibility(View.INVISIBLE);
                }
            }
            // Tapping a photo opens the profile of the person on that side.
            tmp.photoOne.setOnClickListener((v) -> openFirstPlayer(a1, v));


            // The second side repeats the first side's three cases using a2.
            if (!TextUtils.isEmpty(a2.imageUrl)) {
                Picasso.get().load(a2.imageUrl).placeholder(R.drawable.placeholder_celeb).into(tmp.photoTwo);
            } else {
                tmp.photoTwo.setImageResource(R.drawable.placeholder_celeb);
            }
            tmp.nameTwo.setText(a2.fullName);
            tmp.scoreTwo.setText(String.valueOf(a2.rank));
            if (a2.answerId.equalsIgnoreCase(q.answerId)) {
                tmp.highlightTwo.setVisibility(View.VISIBLE);
                tmp.crownTwo.setBackground(context.getResources().getDrawable(R.drawable.v_crown_gold));
                tmp.highlightTwo.setBackgroundColor(context.getResources().getColor(R.color.green));
                tmp.bannerTwo.setBackgroundColor(context.getResources().getColor(R.color.green));
            } else {
                if (selection.equalsIgnoreCase(a2.answerId)) {
                    tmp.highlightTwo.setVisibility(View.VISIBLE);
                    tmp.crownTwo.setBackground(context.getResources().getDrawable(R.drawable.v_crown_silver));
                    tmp.highlightTwo.setBackgroundColor(context.getResources().getColor(R.color.red));
                    tmp.bannerTwo.setBackgroundColor(context.getResources().getColor(R.color.red));
                } else {
                    tmp.highlightTwo.setVisibility(View.INVISIBLE);
                }
            }
            tmp.photoTwo.setOnClickListener((v) -> openSecondPlayer(a2, v));
        } else if (viewType == ITEM_GAME_ICON) {
            GameViewHolder tmp = (GameViewHolder)holder;

            ViewUtils.applyBold(tmp.title);
            // Icon tiles are sized itemWidth by itemHeight from setSize; before the first measure
            // both are zero.
            tmp.root.setLayoutParams(new FrameLayout.LayoutParams(itemWidth, itemHeight));

            Object item = items.get(position - 1);
            GameType game = (GameType)item;
            // The subtitle appears only when the entry has both a filter and a label, and is
            // uppercased like the title.
            if ((game.filter != null) && (game.label != null)) {
                tmp.subtitle.setVisibility(View.VISIBLE);
                tmp.subtitle.setText(game.label.toUpperCase());
            } else {
                tmp.subtitle.setVisibility(View.GONE);
            }

            tmp.title.setText(game.name.toUpperCase());
            // The icon is looked up by name; e.g. game type "quiz" gives the drawable
            // "quiz_game_icon".
            String iconName = game.gameType + "_game_icon";
            Context context = tmp.icon.getContext();
            int drawableResourceId = context.getResources().getIdentifier(iconName, "drawable", context.getPackageName());
            tmp.icon.setImageResource(drawableResourceId);

            // The tag carries the entry to the fragment's click listener, which opens its game
            // type and filter.
            tmp.container.setTag(game);
        } else if (viewType == ITEM_GAME_IMAGE) {
            GameType game = (GameType)items.get(position - 1);

            ImageItemViewHolder tmp = (ImageItemViewHolder)holder;

            ViewUtils.applyBold(tmp.title);
            tmp.container.setTag(position);

            // Image tiles take half the grid's width and leave the height to their content.
            ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            tmp.root.setLayoutParams(params);

            tmp.title.setText(game.name);
            ViewUtils.applySemiBold(tmp.title);
            // Here the subtitle depends only on the filter, while icon tiles also need a label.
            if (game.filter == null) {
                tmp.subtitle.setVisibility(View.GONE);
            } else {
                tmp.subtitle.setVisibility(View.VISIBLE);
                tmp.subtitle.setText(game.label);
            }

            // With an empty thumbnail no load is issued, and a recycled cell drops the image it
            // last showed.
            if (!TextUtils.isEmpty(game.thumbnail)) {
                Picasso.get().load(game.thumbnail).into(tmp.image);
            } else {
                Picasso.get().cancelRequest(tmp.image);
                tmp.image.setImageDrawable(null);
            }

            tmp.container.setTag(game);
        }
    }

    /**
     * Opens the profile keyed by the answer's id; the second side uses the same path.
     */
    private static void openFirstPlayer(RankedAnswer a, View v) {
        MainActivity.instance.navigator.openProfile(a.answerId);
    }

    private static void openSecondPlayer(RankedAnswer a, View v) {
        MainActivity.instance.navigator.openProfile(a.answerId);
    }

    /**
     * Caches the header's title view, whose text is chosen by position at bind time.
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public View root;
        private TextView title;

        public HeaderViewHolder(View itemView) {
            super(itemView);

            root = itemView;
            title = (TextView)itemView.findViewById(R.id.title);
        }
    }

    public static class GameViewHolder extends RecyclerView.ViewHolder {
        public View root;
        private LinearLayout container;
        private TextView title;
        private TextView subtitle;
        private ImageView icon;

        public GameViewHolder(View itemView) {
            super(itemView);

            root = itemView;
            icon = (ImageView)itemView.findViewById(R.id.icon);
            title = (TextView)root.findViewById(R.id.title);
            subtitle = (TextView)root.findViewById(R.id.subtitle);
            container = (LinearLayout)root.findViewById(R.id.container);
        }
    }

    public static class ImageItemViewHolder extends RecyclerView.ViewHolder {
        public View root;
        public LinearLayout container;
        public TextView title;
        public TextView subtitle;
        public ImageView image;

        public ImageItemViewHolder(View itemView) {
            super(itemView);

            root = itemView;
            image = (ImageView)itemView.findViewById(R.id.image);
            title = (TextView)root.findViewById(R.id.title);
            subtitle = (TextView)root.findViewById(R.id.subtitle);
            container = (LinearLayout)root.findViewById(R.id.container);
        }
    }

    /**
     * Caches the comparison row's views once at creation. backgroundOne colors the whole row, and
     * the remaining views pair off for the first and second person.
     */
    public static class ComparisonViewHolder extends RecyclerView.ViewHolder {
        public View root;
        private RelativeLayout backgroundOne;
        private ImageView photoOne;
        private ImageView crownOne;
        private RelativeLayout highlightOne;
        private RelativeLayout bannerOne;
        private TextView scoreOne;
        private TextView nameOne;

        private ImageView photoTwo;
        private ImageView crownTwo;
        private RelativeLayout highlightTwo;
        private RelativeLayout bannerTwo;
        private TextView scoreTwo;
        private TextView nameTwo;

        public ComparisonViewHolder(View itemView) {
            super(itemView);

            root = itemView;
            backgroundOne = (RelativeLayout)itemView.findViewById(R.id.background);
            photoOne = (ImageView)root.findViewById(R.id.photo1);
            crownOne = (ImageView)root.findViewById(R.id.crown1);
            highlightOne = (RelativeLayout)root.findViewById(R.id.highlight1);
            bannerOne = (RelativeLayout)root.findViewById(R.id.banner1);
            scoreOne = (TextView)root.findViewById(R.id.score1);
            nameOne = (TextView)root.findViewById(R.id.name1);

            photoTwo = (ImageView)root.findViewById(R.id.photo2);
            crownTwo = (ImageView)root.findViewById(R.id.crown2);
            highlightTwo = (RelativeLayout)root.findViewById(R.id.highlight2);
            bannerTwo = (RelativeLayout)root.findViewById(R.id.banner2);
            scoreTwo = (TextView)root.findViewById(R.id.score2);
            nameTwo = (TextView)root.findViewById(R.id.name2);
        }
    }
}
