/*
 * Grid adapter that shows a paged list of celebrity cards followed by a tail of filter option
 * rows. Positions below the paged list's total count bind cards from the GroupPage, and positions
 * from that count on bind options from items, so the item count is totalCount plus the option
 * count. Cards are sized from half the screen width: square in normal mode, and full width with a
 * rank badge when isGroups is set. Nothing shows until setPagedList is called, and the owner must
 * set onItemClickListener before holders are created, because the listener is attached only at
 * inflation.
 */
package app.birthdays.list;

import app.ui.GroupPage;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.CelebrityCard;
import app.model.FilterOption;

import com.cysalin.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter {
    public View.OnClickListener onItemClickListener;
    public boolean isGroups;
    public ArrayList items;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Supplies both the card data and the boundary between card and option positions; while it is
     * null the adapter reports no items.
     */
    private GroupPage pagedList;
    /**
     * Half the display width in pixels, for example 540 on a 1080-wide screen; set once in the
     * constructor.
     */
    private int itemWidth = 0;
    public CategoryAdapter(Context context) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The context must be an Activity, because the cast is needed to read the display size.
        WindowManager wm = ((Activity) context).getWindowManager();
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);
        this.itemWidth = point.x / 2;
    }
    @Override
    public int getItemCount() {
        if (this.pagedList == null) {
            return 0;
        }
        // For example 37 list slots plus 2 options gives 39 positions.
        int itemCount = this.pagedList.totalCount;
        if (this.items != null) {
            itemCount += this.items.size();
        }
        return itemCount;
    }
    @Override
    public int getItemViewType(int position) {
        // Type 1 is an option row and type 0 a card; items is checked first, so with no options
        // every position is a card.
        if (this.items != null && this.isOptionRow(position)) {
            return 1;
        }
        return 0;
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = holder.getItemViewType();
        if (type == 1) {
            GroupDetailAdapter.SectionHolder viewHolder = (GroupDetailAdapter.SectionHolder) holder;
            FilterOption option = this.getItem(position);
            if (option != null) {
                viewHolder.titleText.setText(option.label);
            }
            // Option rows are square tiles half the screen wide.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(this.itemWidth, this.itemWidth);
            viewHolder.container.setLayoutParams(lp);
        } else {
            // normal navigation card type
            Log.d("ListAdapter", "item is " + position);
            CelebrityCard item = null;
            if (this.pagedList != null) {
                item = this.pagedList.getItem(position);
            }
            PosterViewHolder viewHolder = (PosterViewHolder) holder;
            RelativeLayout.LayoutParams lp;
            if (isGroups) {
                // Group cards span the full width; with itemWidth 540 the poster is 1080 by
                // 540*4/3+2 = 722 pixels.
                int width = this.itemWidth * 2;
                int height = (this.itemWidth * 4 / 3) + 2;
                lp = new RelativeLayout.LayoutParams(width, height);
                viewHolder.getPosterImage().setLayoutParams(lp);
                viewHolder.getRankContainer().setVisibility(View.VISIBLE);
                viewHolder.getPosterContainer().setVisibility(View.VISIBLE);
                // The rank is 1-based, so position 0 shows "1".
                viewHolder.getRankText().setText((position + 1) + "");
            } else {
                lp = new RelativeLayout.LayoutParams(this.itemWidth, this.itemWidth);
                viewHolder.getPosterImage().setLayoutParams(lp);
                viewHolder.getRankContainer().setVisibility(View.GONE);
            }
            // Picasso sets the placeholder for a null path and cancels any earlier load into the
            // view, so a recycled holder does not keep the previous card's image while this one
            // loads or stays empty.
            Picasso.get().load((String) null).placeholder(R.drawable.placeholder_headshot).into(viewHolder.getPosterImage());
            // A null item is a slot whose page has not arrived yet; it shows only the placeholder,
            // with both texts hidden.
            if (item == null) {
                viewHolder.getTitleText().setVisibility(View.GONE);
                viewHolder.getSubtitleText().setVisibility(View.GONE);
                return;
            }
            viewHolder.getTitleText().setVisibility(View.VISIBLE);
            // Group cards use the medium image and other cards the thumbnail; an empty path keeps
            // the placeholder.
            String thumbStr = this.isGroups ? item.imageMedium : item.thumbnail;
            boolean hasThumbnail = !TextUtils.isEmpty(thumbStr);
            if (hasThumbnail) {
                if (isGroups) {
                    Picasso.get().load(thumbStr).into(viewHolder.getPosterImage());
                } else {
                    Picasso.get().load(thumbStr).placeholder(R.drawable.placeholder_headshot).into(viewHolder.getPosterImage());
                }
            }
            viewHolder.getTitleText().setText(item.displayName);
            viewHolder.getTitleText().setTextSize(16f);
            if (item.role != null) {
                viewHolder.getSubtitleText().setText(item.role);
                viewHolder.getSubtitleText().setVisibility(View.VISIBLE);
            } else {
                viewHolder.getSubtitleText().setVisibility(View.GONE);
            }
        }
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 0 inflates a card and type 1 an option row; both get the same click listener,
        // which tells them apart by position.
        if (viewType == 0) {
            View view = inflater.inflate(R.layout.celebrity_grid_item, parent, false);
            view.setOnClickListener(this.onItemClickListener);
            return new PosterViewHolder(view);
        } else if (viewType == 1) {
            View view = inflater.inflate(R.layout.item_filter_list, parent, false);
            view.setOnClickListener(this.onItemClickListener);
            return new GroupDetailAdapter.SectionHolder(view);
        }
        return new PosterViewHolder(null);
    }
    /**
     * Needs a non-null paged list; every position at or past its total count is an option row.
     */
    public boolean isOptionRow(int position) {
        return position >= this.pagedList.totalCount;
    }
    private FilterOption getItem(int position) {
        if (this.items == null) {
            return null;
        }
        // Shifts the adapter position past the cards; for example position 38 with 37 cards reads
        // option index 1.
        position -= this.getPagedOffset();
        return (FilterOption) this.items.get(position);
    }
    private int getPagedOffset() {
        return this.pagedList.totalCount;
    }
    /**
     * Replacing the list redraws everything, because both the card count and the option offset
     * depend on it.
     */
    public void setPagedList(GroupPage pagedList) {
        this.pagedList = pagedList;
        this.notifyDataSetChanged();
    }
    /**
     * Caches the card layout's child views once per inflated view; the rank container and rank
     * text are only used in group mode.
     */
    public static class PosterViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        private TextView titleText;
        private TextView subtitleText;
        private ImageView posterImage;
        private View rankContainer;
        private RelativeLayout posterContainer;
        private TextView rankText;
        public PosterViewHolder(View view) {
            super(view);
            this.rootView = view;
            this.posterImage = (ImageView) rootView.findViewById(R.id.item_image);
            this.subtitleText = (TextView) rootView.findViewById(R.id.text_item_subtitle);
            this.titleText = rootView.findViewById(R.id.text_item_title);
            this.rankContainer = rootView.findViewById(R.id.icon_item_new_container);
            this.posterContainer = (RelativeLayout) rootView.findViewById(R.id.image_container);
            this.rankText = (TextView) rootView.findViewById(R.id.new_episode_label);
        }
        public TextView getTitleText() {
            return this.titleText;
        }
        public TextView getSubtitleText() {
            return this.subtitleText;
        }
        public ImageView getPosterImage() {
            return this.posterImage;
        }
        public View getRankContainer() {
            return this.rankContainer;
        }
        public RelativeLayout getPosterContainer() {
            return this.posterContainer;
        }
        public TextView getRankText() {
            return this.rankText;
        }
    }
}
