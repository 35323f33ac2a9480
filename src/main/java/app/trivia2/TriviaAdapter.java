/*
 * Fills a two-column trivia results grid from two sources: a list of GameType entries for the game
 * cells, and a QuizParser holding the questions and the player's results. Positions are fixed by
 * headerCount. Position 0 is a "More Trivia" title, 1–4 are game cells built from items 0–3, 5 is
 * the action row, 6 is a "Review Your Results" title, and from 7 on each row shows one question.
 * getItemViewType maps each position to view type 0–4, onCreateViewHolder inflates the matching
 * layout, and onBindViewHolder fills it. setItems must be called before any bind, and setSize
 * supplies the measured width that sizes the game cells.
 */
package app.trivia2;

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

import app.quiz.model.GameType;
import app.quiz.model.QuizParser;
import app.quiz.model.QuizPerson;
import app.quiz.model.QuizTextQuestion;
import app.trivia3.TriviaAdapter.ImageItemViewHolder;
import app.tracking.TriviaRepository;
import app.ui.ViewUtils;

import com.cysalin.MainActivity;
import com.cysalin.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class TriviaAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;
    /**
     * Assigned by the owner and attached to each game cell's container when its holder is created,
     * so it must be set before the first layout pass creates holders.
     */
    public View.OnClickListener itemClickListener;
    /**
     * Read as GameType entries; positions 1–4 read indexes 0–3, so it needs at least four entries
     * before binding, and entries past the fourth never appear.
     */
    private ArrayList items;
    private QuizParser quizData;
    private Context context;

    /**
     * Number of rows before the first question: two titles, four game cells and one action row, so
     * question rows start at this position.
     */
    private static int headerCount = 7;
    private int width = 0;
    private int height = 0;
    /**
     * Half the measured width and zero until setSize runs; game cells use it as their width, and
     * icon cells also use it as their height.
     */
    private int cellWidth = 0;
    private int cellHeight = 0;

    public TriviaAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setItems(ArrayList items) {
        this.items = items;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        // Two columns share the width and cells are square: a width of 1080 gives 540 by 540.
        cellWidth = width / 2;
        cellHeight = cellWidth;
        // Rebinds every row so cells already laid out with the old, possibly zero, size pick up
        // the new one.
        notifyDataSetChanged();
    }

    public void setQuizData(QuizParser pdata) {
        quizData = pdata;

        // Notifies only once a size is known; before that, the notify in setSize rebinds with the
        // quiz data already in place.
        if (width > 0) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        // The whole list, headers included, stays empty until quiz data arrives; with 10 questions
        // the count is 17.
        if (quizData != null) {
            return headerCount + quizData.questions.size();
        }
        return 0;
    }

    @Override
    public int getItemViewType(int index) {
        // section titles
        if (index == 0 || index == headerCount - 1) {
            return 0;
        }
        else if (index <= 4) {
            // Game cells: a thumbnail URL selects the photo layout (4), otherwise the icon layout
            // (1); position 3 reads items.get(2).
            GameType game = (GameType) items.get(index - 1);
            if (game.thumbnail != null)
                return 4;
            else
                return 1;
        }
        else if (index == 5) {
            // Position 5 is the action row; every position from 7 on falls through to the question
            // type 3.
            return 2;
        }
        return 3;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder outholder, int index) {
        // Recomputes the type from the position, so each branch can cast outholder to the holder
        // class that onCreateViewHolder made for that type.
        int type = getItemViewType(index);
        if (type == 0) {
            TitleViewHolder holder = (TitleViewHolder) outholder;
            ViewUtils.applySemiBold(holder.getTitleView());
            if (index == 0) {
                holder.getTitleView().setText("More Trivia");
            }
            else {
                holder.getTitleView().setText("Review Your Results");
            }
        }
        else if (type == 2) {
            ActionViewHolder holder = (ActionViewHolder) outholder;
            holder.surpriseLabel.setText("SURPRISE ME!");
            // Listeners are recreated on every bind; the surprise button asks the shared
            // repository for a new random selection, and the featured button opens the game
            // picker.
            holder.surpriseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TriviaRepository.getInstance().refreshRandom();
                }
            });
            holder.featuredLabel.setText("FEATURED TRIVIA");
            holder.featuredButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainActivity.instance.navigator.showSelectGame();
                }
            });
        }
        else if (type == 4) {
            GameType model = (GameType) items.get(index - 1);
            ImageItemViewHolder holder = (ImageItemViewHolder) outholder;
            ViewUtils.applyBold(holder.title);
            holder.container.setTag(index);
            // Photo cells take half the width but keep their natural height, unlike the square
            // icon cells.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(cellWidth, FrameLayout.LayoutParams.WRAP_CONTENT);

            holder.root.setLayoutParams(params);
            holder.title.setText(model.name);
            ViewUtils.applySemiBold(holder.title);

            // The subtitle shows whenever a filter exists, even if its label is null; the icon
            // cell also requires a label.
            if (model.filter == null) {
                holder.subtitle.setVisibility(View.GONE);
            }
            else {
                holder.subtitle.setVisibility(View.VISIBLE);
                holder.subtitle.setText(model.label);
            }
            if (!TextUtils.isEmpty(model.thumbnail)) {
                Picasso.get()
                        .load(model.thumbnail)
                        .into(holder.image);
            }

            // The tag ends as the GameType model; the click listener set in onCreateViewHolder
            // reads it back to pick the game to open.
            holder.container.setTag(model);
        }
        else if (type == 1) {
            GameViewHolder holder = (GameViewHolder) outholder;
            ViewUtils.applyBold(holder.getTitleView());
            // Square cell sized by setSize; before setSize both sides are zero.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(cellWidth, cellHeight);
            holder.root.setLayoutParams(params);

            GameType model = (GameType) items.get(index - 1);
            if (model.filter != null && model.label != null) {
                holder.getSubtitleView().setVisibility(View.VISIBLE);
                holder.getSubtitleView().setText(model.label.toUpperCase());
            } else {
                holder.getSubtitleView().setVisibility(View.GONE);
            }
            holder.getTitleView().setText(model.name.toUpperCase());

            if (model.thumbnail != null) {
                Picasso.get()
                        .load(model.thumbnail)
                        .into(holder.getIconView());
            } else {
                // Builds a drawable name from the game type, e.g. type "quiz" looks up
                // "quiz_game_icon"; getIdentifier returns 0 when no drawable has that name.
                String res = model.gameType + "_game_icon";
                Context context = holder.getIconView().getContext();
                int resIconId = context.getResources().getIdentifier(res, "drawable", context.getPackageName());
                holder.getIconView().setImageResource(resIconId);
            }
            // Same tag contract as the photo cell: the item click listener casts this tag to
            // GameType.
            holder.getContainer().setTag(model);

        }
        else if (type == 3) {
            // trivia question
            ResultsViewHolder holder = (ResultsViewHolder) outholder;
            ViewUtils.applySemiBold(holder.getTitleView());

            // Question rows are offset by the header rows: position 7 reads question 0 and
            // position 9 reads question 2; questions and results are parallel lists indexed alike.
            int offset = index - headerCount;
            QuizTextQuestion question = (QuizTextQuestion) quizData.questions.get(offset);
            // A null result means the question was not answered; otherwise it is compared with
            // answer ids, ignoring case.
            String result = (String) quizData.results.get(offset);

            // Icons, badges and slots are gathered in the same first-to-fourth order, so index i
            // in each list matches answers.get(i).
            ArrayList<ImageView> icons = new ArrayList<>();
            icons.add(holder.getFirstIcon());
            icons.add(holder.getSecondIcon());
            icons.add(holder.getThirdIcon());
            icons.add(holder.getFourthIcon());

            ArrayList<ImageView> badges = new ArrayList<>();
            badges.add(holder.getFirstBadge());
            badges.add(holder.getSecondBadge());
            badges.add(holder.getThirdBadge());
            badges.add(holder.getFourthBadge());

            ArrayList<RelativeLayout> slots = new ArrayList<>();
            slots.add(holder.getFirstSlot());
            slots.add(holder.getSecondSlot());
            slots.add(holder.getThirdSlot());
            slots.add(holder.getFourthSlot());

            // Resets the row color first because holders are recycled; a row last shown as correct
            // would otherwise keep that color.
            holder.getRowContainer().setBackgroundColor(context.getResources().getColor(R.color.triviaDefaultColor));

            // Exactly four answers are read, so each question must carry at least four.
            for (int i=0; i<4; i++) {
                ImageView icon = icons.get(i);
                QuizPerson answer = (QuizPerson)question.answers.get(i);

                // An empty URL shows the placeholder directly; icons load even for unanswered
                // questions because this step runs before the result check.
                if (!TextUtils.isEmpty(answer.imageUrl)) {
                    Picasso.get()
                        .load(answer.imageUrl)
                        .placeholder(R.drawable.trivia_answer_placeholder)
                        .into(icon);
                } else {
                    icon.setImageResource(R.drawable.trivia_answer_placeholder);
                }


                ImageView badge = badges.get(i);
                RelativeLayout slot = slots.get(i);

                // An unanswered question hides all badges and their slots.
                if (result == null) {
                    badge.setVisibility(View.GONE);
                    slot.setVisibility(View.GONE);
                    continue;
                }
                badge.setVisibility(View.VISIBLE);
                // The correct answer always shows a green check in a correct-colored slot,
                // whatever was picked. Example: correct id "b" and result "c" give slot b green
                // and slot c red, hide slots a and d, and leave the row at the default color.
                if (answer.answerId.equalsIgnoreCase(question.answerId)) {
                    slot.setVisibility(View.VISIBLE);
                    badge.setBackground(context.getResources().getDrawable(R.drawable.badge_green_check));
                    slot.setBackgroundColor(context.getResources().getColor(R.color.triviaCorrectColor));

                    // The whole row turns correct-colored only when the result matches the correct
                    // id, e.g. result "B" with correct id "b".
                    if (result.equalsIgnoreCase(question.answerId)) {
                        holder.getRowContainer().setBackgroundColor(context.getResources().getColor(R.color.triviaCorrectColor));
                    }
                }
                else if (result.equalsIgnoreCase(answer.answerId) || result.equalsIgnoreCase("-1")) {
                    slot.setVisibility(View.VISIBLE);
                    badge.setBackground(context.getResources().getDrawable(R.drawable.badge_red_close));
                    slot.setBackgroundColor(context.getResources().getColor(R.color.triviaDefaultColor));
                }
                else {
                    // Wrong answers the player did not pick are hidden.
                    slot.setVisibility(View.GONE);
                }
            }

            holder.getTitleView().setText(question.text);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Types match getItemViewType: 0 is the title, 1 the icon game cell, 4 the photo game cell
        // and 2 the action row; any other value gets the question layout.
        if (viewType == 0) {
            View view = inflater.inflate(R.layout.item_trivia_title, parent, false);
            return new TitleViewHolder(view);
        }
        else if (viewType == 1) {
            View view = inflater.inflate(R.layout.item_trivia_game, parent, false);
            GameViewHolder holder = new GameViewHolder(view);
            // The listener is captured here, not at bind time, so changing itemClickListener later
            // does not reach holders already created.
            holder.getContainer().setOnClickListener(itemClickListener);
            return holder;
        }
        else if (viewType == 4) {
            View view = inflater.inflate(R.layout.item_trivia_photo, parent, false);
            ImageItemViewHolder holder = new ImageItemViewHolder(view);
            holder.container.setOnClickListener(itemClickListener);
            return holder;
        }
        else if (viewType == 2) {
            View view = inflater.inflate(R.layout.item_trivia_action, parent, false);
            return new ActionViewHolder(view);
        }
        else {
            View view = inflater.inflate(R.layout.item_trivia_results, parent, false);
            return new ResultsViewHolder(view);
        }
    }

    public static class TitleViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        public View root;

        public TitleViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            titleView = (TextView) itemView.findViewById(R.id.item_trivia_title_label);
        }

        /**
         * Private, yet callable from the enclosing adapter because a nested class shares private
         * access with its outer class.
         */
        private android.widget.TextView getTitleView() {
            return titleView;
        }
    }

    /**
     * Holds the icon-style game cell; the container is the clickable view that carries the
     * GameType tag.
     */
    public static class GameViewHolder extends RecyclerView.ViewHolder {

        public View root;
        private ImageView iconView;
        private TextView titleView;
        private TextView subtitleView;
        private LinearLayout container;

        public GameViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            iconView = (ImageView) itemView.findViewById(R.id.item_trivia_game_icon);
            titleView = (TextView) itemView.findViewById(R.id.item_trivia_game_title);
            subtitleView = (TextView) itemView.findViewById(R.id.item_trivia_game_subtitle);
            container = (LinearLayout) itemView.findViewById(R.id.item_trivia_game_container);
        }

        private android.widget.LinearLayout getContainer() {
            return container;
        }

        private android.widget.TextView getSubtitleView() {
            return subtitleView;
        }

        private android.widget.ImageView getIconView() {
            return iconView;
        }

        private android.widget.TextView getTitleView() {
            return titleView;
        }
    }

    public static class ActionViewHolder extends RecyclerView.ViewHolder {

        public View root;
        public LinearLayout surpriseButton;
        public LinearLayout featuredButton;
        public TextView surpriseLabel;
        public TextView featuredLabel;

        public ActionViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            surpriseLabel = (TextView) itemView.findViewById(R.id.item_trivia_action_surprise_label);
            featuredLabel = (TextView) itemView.findViewById(R.id.item_trivia_action_featured_label);
            surpriseButton = (LinearLayout) itemView.findViewById(R.id.item_trivia_action_surprise);
            featuredButton = (LinearLayout) itemView.findViewById(R.id.item_trivia_action_featured);
        }
    }

    /**
     * One question row: four answer slots, each with an icon and a badge, plus the question text
     * and the row container whose color marks a correct answer.
     */
    public static class ResultsViewHolder extends RecyclerView.ViewHolder {

        public View root;
        private ImageView firstIcon;
        private ImageView secondIcon;
        private ImageView thirdIcon;
        private ImageView fourthIcon;
        private ImageView firstBadge;
        private ImageView secondBadge;
        private ImageView thirdBadge;
        private ImageView fourthBadge;
        private TextView titleView;
        private RelativeLayout firstSlot;
        private RelativeLayout secondSlot;
        private RelativeLayout thirdSlot;
        private RelativeLayout fourthSlot;
        private LinearLayout rowContainer;

        public ResultsViewHolder(View itemView) {
            super(itemView);

            root = itemView;
            rowContainer = (LinearLayout) itemView.findViewById(R.id.item_trivia_results_container);
            titleView = (TextView) itemView.findViewById(R.id.item_trivia_results_question);
            firstIcon = (ImageView) itemView.findViewById(R.id.item_trivia_results_first_label);
            secondIcon = (ImageView) itemView.findViewById(R.id.item_trivia_results_second_label);
            thirdIcon = (ImageView) itemView.findViewById(R.id.item_trivia_results_third_label);
            fourthIcon = (ImageView) itemView.findViewById(R.id.item_trivia_results_four_label);
            firstBadge = (ImageView) itemView.findViewById(R.id.item_trivia_results_first_badge);
            secondBadge = (ImageView) itemView.findViewById(R.id.item_trivia_results_second_badge);
            thirdBadge = (ImageView) itemView.findViewById(R.id.item_trivia_results_third_badge);
            fourthBadge = (ImageView) itemView.findViewById(R.id.item_trivia_results_four_badge);
            firstSlot = (RelativeLayout) itemView.findViewById(R.id.item_trivia_results_first);
            secondSlot = (RelativeLayout) itemView.findViewById(R.id.item_trivia_results_second);
            thirdSlot = (RelativeLayout) itemView.findViewById(R.id.item_trivia_results_third);
            fourthSlot = (RelativeLayout) itemView.findViewById(R.id.item_trivia_results_four);
        }

        private android.widget.ImageView getFirstBadge() {
            return firstBadge;
        }

        private android.widget.ImageView getSecondBadge() {
            return secondBadge;
        }

        private android.widget.ImageView getThirdBadge() {
            return thirdBadge;
        }

        private android.widget.ImageView getFourthBadge() {
            return fourthBadge;
        }

        private android.widget.RelativeLayout getFirstSlot() {
            return firstSlot;
        }

        private android.widget.RelativeLayout getSecondSlot() {
            return secondSlot;
        }

        private android.widget.RelativeLayout getThirdSlot() {
            return thirdSlot;
        }

        private android.widget.RelativeLayout getFourthSlot() {
            return fourthSlot;
        }

        private android.widget.ImageView getFirstIcon() {
            return firstIcon;
        }

        private android.widget.ImageView getSecondIcon() {
            return secondIcon;
        }

        private android.widget.ImageView getThirdIcon() {
            return thirdIcon;
        }

        private android.widget.ImageView getFourthIcon() {
            return fourthIcon;
        }

        private android.widget.TextView getTitleView() {
            return titleView;
        }

        private android.widget.LinearLayout getRowContainer() {
            return rowContainer;
        }
    }

}
