/*
 * Feeds a two-column grid of trivia games. The grid begins with two section rows, and when
 * bannerImageUrl is set, a banner row and another section row follow. Every later row shows one
 * GameType, and all of them use either the featured cell or the plain card. Cell sizes come from
 * onSizeChanged, and setItems only refreshes once a size is known. The shared clickListener is
 * attached when a holder is created and reads back the item index stored in the cell's tag.
 */
package app.tracking;

import app.ui.ViewUtils;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cysalin.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import app.birthdays.list.GroupDetailAdapter;
import app.quiz.model.GameType;

public class TriviaAdapter extends RecyclerView.Adapter {

    /**
     * Obtained from the system service in the constructor and used for every cell inflation.
     */
    private LayoutInflater inflater;
    private Context context;

    /**
     * Attached only in onCreateViewHolder, so it must be assigned before the first holders are
     * created; banner and section rows get no listener.
     */
    public View.OnClickListener clickListener;

    private ArrayList items;

    /**
     * Half the grid width; it stays 0 until onSizeChanged, and setItems treats 0 as no size yet.
     */
    private int columnWidth = 0;
    private int cardHeight = 0;

    private boolean hasThumbnails;
    /**
     * Height of each section row, set from outside before items arrive.
     */
    public int rowHeight;
    /**
     * A non-null URL adds a banner row and a section row ahead of the games.
     */
    public String bannerImageUrl;

    boolean showHeader;

    public TriviaAdapter(Context context) {
        super();
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * applyDimension scales by display density and the cast truncates: 115 dp at density 2.75
     * gives 316.25, stored as 316.
     */
    public static int dpToPx(float dp, Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * items must not be null, since isEmpty is called on it, and each entry is cast to GameType
     * when read.
     */
    public void setItems(ArrayList items) {
        this.items = items;
        // Featured cells are chosen from the first item only. A non-null thumbnail there switches
        // every item to the featured layout.
        hasThumbnails = !items.isEmpty() && ((GameType) items.get(0)).thumbnail != null;
        // Before the first size arrives no refresh is issued; onSizeChanged refreshes later
        // anyway.
        if (columnWidth > 0) {
            notifyDataSetChanged();
        }
    }

    /**
     * Width 1080 and height 1500 at density 3 give columnWidth 540 and cardHeight (1500 - 345) / 3
     * = 385; with four or fewer items, cardHeight becomes 750 instead.
     */
    public void onSizeChanged(int width, int height) {
        columnWidth = width / 2;
        cardHeight = (height - dpToPx(115, context)) / 3;
        if (items != null && items.size() <= 4) cardHeight = height / 2;

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Until setItems runs nothing is shown, not even the section rows; six games with a banner
        // give 6 + 2 + 2 = 10 rows.
        if (items == null) return 0;
        // two header rows, plus banner and spacer rows when a banner is shown
        return items.size() + (bannerImageUrl != null ? 2 : 0) +2;
    }

    @Override
    public int getItemViewType(int position) {
        // Types are 3 for a section row, 2 for the banner, 1 for a featured game and 0 for a plain
        // card. Positions 0 and 1 are always section rows; with a banner, 2 is the banner and 3 is
        // a section row.
        if (position < 2)
            return 3;

        if (bannerImageUrl != null) {
            if (position == 2)
                return 2;
            if (position == 3)
                return 3;
        }

        // Every game row takes the same type, so the grid never mixes featured cells and plain
        // cards.
        if (hasThumbnails) {
            return 1;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == 3) { //section holder
            GroupDetailAdapter.SectionHolder hold = (GroupDetailAdapter.SectionHolder) viewHolder;
            // Section rows are one column wide and rowHeight tall, with background color 0, which
            // is fully transparent.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(columnWidth, rowHeight);
            hold.container.setLayoutParams(lp);
            hold.container.setBackgroundColor(0);
            return;
        }

        if (viewType == 2) {
            BannerViewHolder bannerHolder = (BannerViewHolder) viewHolder;
            Picasso.get().load(bannerImageUrl).into(bannerHolder.getImage(bannerHolder));

            // With columnWidth 540 the banner is 1080 by 720: twice a column wide and two-thirds
            // as tall as it is wide.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(columnWidth * 2, columnWidth * 2 * 2 / 3);
            bannerHolder.getContainer(bannerHolder).setLayoutParams(lp);
            return;
        }

        // Games start after the leading rows: without a banner position 2 maps to item 0, and with
        // one position 4 does.
        int gamePos = position - 2;
        if (bannerImageUrl != null) { // banner
            gamePos = position - 4;
        }

        Object item = items.get(gamePos);
        GameType game = (GameType) item;

        if (hasThumbnails) { //featured cells
            FeaturedViewHolder holder = (FeaturedViewHolder) viewHolder;

            ViewUtils.applyBold(holder.getTitle(holder));
            // The click listener reads this tag as the index into the list it was given.
            holder.getContainer(holder).setTag(gamePos);

            // Featured cells wrap their content vertically, unlike plain cards, which take
            // cardHeight.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(columnWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            holder.itemView.setLayoutParams(lp);

            holder.getTitle(holder).setText(game.name);
            ViewUtils.applySemiBold(holder.getTitle(holder));
            // The subtitle shows the label only for games with a filter; otherwise GONE removes it
            // from the layout.
            if (game.filter == null) {
                holder.getSubtitle(holder).setVisibility(View.GONE);
            } else {
                holder.getSubtitle(holder).setVisibility(View.VISIBLE);
                holder.getSubtitle(holder).setText(game.label);
            }
            // No load is started for an empty thumbnail, leaving the image view as it was.
            if (!TextUtils.isEmpty(game.thumbnail)) {
                Picasso.get().load(game.thumbnail).into(holder.getImage(holder));
            }
            return;
        }

        //plain trivia card
        CardViewHolder holder = (CardViewHolder) viewHolder;
        ViewUtils.applyBold(holder.getTitle(holder));
        holder.getContainer(holder).setTag(gamePos);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(columnWidth, cardHeight);
        holder.itemView.setLayoutParams(lp);

        if (game.filter == null) {
            holder.getSubtitle(holder).setVisibility(View.GONE);
        } else {
            holder.getSubtitle(holder).setVisibility(View.VISIBLE);
            // Plain cards upper-case both the label and the name, while featured cells show them
            // as given.
            holder.getSubtitle(holder).setText(game.label.toUpperCase());
        }

        holder.getTitle(holder).setText(game.name.toUpperCase());

        // The icon is looked up by name at run time; for example, gameType "quiz" gives drawable
        // quiz_game_icon, and getIdentifier returns 0 when no such drawable exists.
        String imageResourceName = game.gameType+ "_game_icon";
        Context context = holder.getImage(holder).getContext();
        int resId = context.getResources().getIdentifier(imageResourceName, "drawable", context.getPackageName());
        holder.getImage(holder).setImageResource(resId);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Section rows reuse a footer layout held in another adapter's SectionHolder.
        if (viewType == 3) { //section holder
            View view = inflater.inflate(R.layout.footer, parent, false);
            return new GroupDetailAdapter.SectionHolder(view);
        }

        if (viewType == 1) { //features
            View view = inflater.inflate(R.layout.trivia_select_featured_cell, parent, false);
            FeaturedViewHolder holder = new FeaturedViewHolder(view);
            holder.getContainer(holder).setOnClickListener(clickListener);
            return holder;
        }

        // Banner cells get no click listener.
        if (viewType == 2) {
            View view = inflater.inflate(R.layout.trivia_select_banner_cell, parent, false);
            BannerViewHolder holder = new BannerViewHolder(view);
            return holder;
        }

        // Any other type, which getItemViewType gives as 0, gets a plain card.
        View view = inflater.inflate(R.layout.trivia_select_card_cell, parent, false);
        CardViewHolder holder = new CardViewHolder(view);
        holder.getContainer(holder).setOnClickListener(clickListener);
        return holder;
    }

    /**
     * Finds the icon, title, subtitle and container views once per inflated cell; the static
     * getters take the holder explicitly.
     */
    public static class CardViewHolder extends RecyclerView.ViewHolder {

        /**
         * Holds the same view that was passed to super.
         */
        public View itemView;
        private LinearLayout container;
        private TextView title, subtitle;
        private ImageView image;

        public CardViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            image = itemView.findViewById(R.id.trivia_card_icon);
            title = this.itemView.findViewById(R.id.title);
            subtitle = this.itemView.findViewById(R.id.subtitle);
            container = this.itemView.findViewById(R.id.container);
        }

        static LinearLayout getContainer(CardViewHolder hold) {
            return hold.container;
        }

        static TextView getSubtitle(CardViewHolder hold) {
            return hold.subtitle;
        }

        static TextView getTitle(CardViewHolder hold) {
            return hold.title;
        }

        static ImageView getImage(CardViewHolder hold) {
            return hold.image;
        }
    }

    /**
     * Works like the card holder, except the image comes from the featured image view.
     */
    public static class FeaturedViewHolder extends RecyclerView.ViewHolder {

        public View itemView;
        private LinearLayout container;
        private TextView title, subtitle;
        private ImageView image;

        public FeaturedViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            image = itemView.findViewById(R.id.trivia_featured_image);
            title = this.itemView.findViewById(R.id.title);
            subtitle = this.itemView.findViewById(R.id.subtitle);
            container = this.itemView.findViewById(R.id.container);
        }

        static LinearLayout getContainer(FeaturedViewHolder hold) {
            return hold.container;
        }

        static TextView getSubtitle(FeaturedViewHolder hold) {
            return hold.subtitle;
        }

        static TextView getTitle(FeaturedViewHolder hold) {
            return hold.title;
        }

        static ImageView getImage(FeaturedViewHolder hold) {
            return hold.image;
        }
    }

    /**
     * Holds only the banner's image and its container.
     */
    public static class BannerViewHolder extends RecyclerView.ViewHolder {

        public View itemView;
        private FrameLayout container;
        private ImageView image;

        public BannerViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            image = itemView.findViewById(R.id.trivia_banner_image);
            container = this.itemView.findViewById(R.id.trivia_banner_container);
        }

        static FrameLayout getContainer(BannerViewHolder hold) {
            return hold.container;
        }

        static ImageView getImage(BannerViewHolder hold) {
            return hold.image;
        }
    }
}
