/*
 * Binds celebrity members to the cells of a two-column grid in one of two modes: item mode shows
 * the list given to setItems after two blank spacer cells, and rank mode shows members fetched
 * from the group page with a numbered rank. In either mode an optional call-to-action member can
 * add one final cell. getCount and getView must agree on this layout: the cell count includes the
 * spacer and call-to-action cells, and each position is mapped back to a member or special cell.
 * The adapter also listens for boost results and restyles the header view when a boost succeeds.
 */
package app.ui.list;

import common.ViewUtils;
import common.GroupPage;

import app.model.CelebrityCard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cysalin.R;
import com.cysalin.networking.GroupBoostClient;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberAdapter extends BaseAdapter implements GroupBoostClient.GroupBoostClientListener {
    private Context context;

    private GroupPage groupPage;
    private List<CelebrityCard> items;
    private int columnWidth;
    /**
     * When non-null, an extra call-to-action cell showing this member's subtitle is added after
     * the members.
     */
    public CelebrityCard ctaMember;

    // The CTA cell is only appended while the page holds at most this many members.
    static int maxCountForCta = 200;

    /**
     * Height of each blank spacer cell at positions 0 and 1 in item mode; the width is always
     * columnWidth.
     */
    private int headerHeight;
    /**
     * didBoost looks up its buttons inside this layout, so it must hold the header before a boost
     * succeeds.
     */
    private LinearLayout headerView;

    private boolean boosted;
    private boolean showRank = false;
    /**
     * Added to every displayed rank, so ranks keep counting across pages instead of restarting at
     * 1.
     */
    public int rankOffset;

    class ViewHolder {
        private FrameLayout badgeContainer;
        private TextView note;
        private ImageView photo;
        private RelativeLayout row;
        private TextView title;
        private TextView rank;

        static TextView getTitle(ViewHolder holder) {
            return holder.title;
        }

        static TextView getNote(ViewHolder holder) {
            return holder.note;
        }

        static RelativeLayout getRow(ViewHolder holder) {
            return holder.row;
        }

        static TextView getRank(ViewHolder holder) {
            return holder.rank;
        }

        static ImageView getPhoto(ViewHolder holder) {
            return holder.photo;
        }

        static void setBadgeContainer(ViewHolder holder, FrameLayout frameLayout) {
            holder.badgeContainer = frameLayout;
        }

        static void setTitle(ViewHolder holder, TextView textView) {
            holder.title = textView;
        }

        static void setNote(ViewHolder holder, TextView textView) {
            holder.note = textView;
        }

        static void setRow(ViewHolder holder, RelativeLayout relativeLayout) {
            holder.row = relativeLayout;
        }

        static void setRank(ViewHolder holder, TextView textView) {
            holder.rank = textView;
        }

        static void setPhoto(ViewHolder holder, ImageView imageView) {
            holder.photo = imageView;
        }
    }

    /**
     * A failed boost leaves the header unchanged.
     */
    @Override
    public void boostFailed() {
    }

    /**
     * The context is cast to Activity here and in getView, so only an Activity may be passed. Each
     * column is half the screen width, so a screen 1080 px wide gives 540 px cells.
     */
    public GroupMemberAdapter(Context context) {
        this.context = context;
        Display defaultDisplay = ((Activity) context).getWindowManager().getDefaultDisplay();
        Point point = new Point();
        defaultDisplay.getSize(point);
        this.columnWidth = point.x / 2;
    }

    /**
     * Compares against the page's member count, so groupPage must be set before this is called.
     */
    public boolean isCtaPosition(int position) {
        return position == this.groupPage.count;
    }

    public void setItems(List list) {
        this.items = new ArrayList();
        this.items = list;
        notifyDataSetChanged();
    }

    /**
     * Does not call notifyDataSetChanged, so the caller must refresh the grid after switching
     * modes.
     */
    public void setShowRank(boolean showRank) {
        this.showRank = showRank;
    }

    /**
     * Restyles the boost button, title and icon in the header and records that the group is
     * boosted.
     */
    @Override
    public void didBoost() {
        this.headerView.findViewById(R.id.group_header_cta_boost).setBackgroundResource(R.drawable.bkg_group_header_cta_boosted);
        TextView textView = (TextView) this.headerView.findViewById(R.id.boost_group_title);
        ImageView imageView = (ImageView) this.headerView.findViewById(R.id.add_boost_icon);
        textView.setTextColor(this.context.getResources().getColor(R.color.white));
        textView.setText("Boost");
        imageView.setImageResource(R.drawable.group_boosted_icon);
        this.boosted = true;
    }

    /**
     * Three cases decide the count. Item mode with a call-to-action member uses items plus spacers
     * plus CTA. Item mode without one uses items plus spacers. Rank mode, or no items, uses the
     * page count, plus one CTA cell only when the page holds at most maxCountForCta members.
     */
    @Override
    public int getCount() {
        GroupPage groupPage;
        if (this.items == null || this.ctaMember == null || this.showRank) {
            List<CelebrityCard> list = this.items;
            if (list == null || this.showRank) {
                groupPage = this.groupPage;
                if (groupPage == null) {
                    return 0;
                }
                int size = groupPage.count;
                return (this.ctaMember == null || size > maxCountForCta) ? size : size + 1;
            }
            // Two blank header cells precede the items.
            return list.size() + 2;
        }
        // Two spacers and one CTA cell: 5 items give 8 cells, with the members at positions 2–6
        // and the CTA at position 7.
        return this.items.size() + 3;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself because callers identify cells by index, not by member.
        return Integer.valueOf(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        List<CelebrityCard> list;
        CelebrityCard celebrityCard;
        // The CTA cell sits at groupPage.count in rank mode, or at items.size() + 2 in item mode.
        // With 5 items that is position 7, just after the last member.
        if (this.ctaMember != null && ((this.groupPage != null && isCtaPosition(position)) || ((list = this.items) != null && position == list.size() + 2))) {
            // A recycled view is reused only if it is already tagged as a CTA cell; any other view
            // gets a fresh inflate.
            View ctaView = (view == null || !view.getTag().equals("CTA")) ? ((Activity) this.context).getLayoutInflater().inflate(R.layout.list_item_group_ad_view, null) : view;
            ((TextView) ctaView.findViewById(R.id.list_item_title)).setText(this.ctaMember.subtitle);
            ctaView.setTag("CTA");
            ((RelativeLayout) ctaView.findViewById(R.id.rowImage)).setLayoutParams(new AbsListView.LayoutParams(this.columnWidth, this.columnWidth));
            return ctaView;
        }
        // In item mode, positions 0 and 1 are blank cells of headerHeight. They sit under the
        // header, and the string tag stops them from being reused as member cells.
        if (!this.showRank && position < 2) {
            View spacerView = ((Activity) this.context).getLayoutInflater().inflate(R.layout.list_item_group_ad_view, null);
            ((RelativeLayout) spacerView.findViewById(R.id.rowImage)).setLayoutParams(new AbsListView.LayoutParams(this.columnWidth, this.headerHeight));
            spacerView.setTag("blankHeader");
            return spacerView;
        }
        // Item mode shifts the index past the two spacers, so position 2 maps to items.get(0).
        if (this.items != null && !this.showRank) {
            celebrityCard = this.items.get(position - 2);
        } else if (this.showRank && this.groupPage != null) {
            // Rank mode has no spacers, so the grid position is passed straight to the page.
            celebrityCard = this.groupPage.getMember(position);
        } else {
            celebrityCard = null;
        }
        ViewHolder viewHolder;
        // A view is reused only when its tag is a ViewHolder; CTA and spacer views carry string
        // tags and are inflated fresh.
        if (view != null && (view.getTag() instanceof ViewHolder)) {
            viewHolder = (ViewHolder) view.getTag();
        } else {
            viewHolder = new ViewHolder();
            view = ((Activity) this.context).getLayoutInflater().inflate(R.layout.item_grid_cell, null);
            ViewHolder.setPhoto(viewHolder, (ImageView) view.findViewById(R.id.imageView));
            ViewHolder.setTitle(viewHolder, (TextView) view.findViewById(R.id.title));
            ViewHolder.setBadgeContainer(viewHolder, (FrameLayout) view.findViewById(R.id.badgeContainer));
            ViewHolder.setRow(viewHolder, (RelativeLayout) view.findViewById(R.id.row));
            ViewHolder.setRank(viewHolder, (TextView) view.findViewById(R.id.rank));
            ViewHolder.setNote(viewHolder, (TextView) view.findViewById(R.id.description));
            ViewUtils.styleTitleAndRank(ViewHolder.getTitle(viewHolder), ViewHolder.getRank(viewHolder));
            ViewUtils.styleNote(ViewHolder.getNote(viewHolder));
            view.setTag(viewHolder);
        }
        // The photo is forced to a square of columnWidth, since reused cells may come from any
        // layout.
        ViewHolder.getPhoto(viewHolder).setLayoutParams(new RelativeLayout.LayoutParams(this.columnWidth, this.columnWidth));
        // With no member to show, the cell is cleared so a recycled view does not keep showing the
        // previous member.
        if (celebrityCard == null) {
            ViewHolder.getPhoto(viewHolder).setImageResource(0);
            ViewHolder.getTitle(viewHolder).setVisibility(View.GONE);
            ViewHolder.getNote(viewHolder).setVisibility(View.GONE);
            return view;
        }
        ViewHolder.getPhoto(viewHolder).setVisibility(View.VISIBLE);
        ViewHolder.getTitle(viewHolder).setVisibility(View.VISIBLE);
        if (this.showRank) {
            ViewHolder.getRow(viewHolder).setVisibility(View.VISIBLE);
            // Ranks are 1-based and offset: position 0 with rankOffset 100 shows "101".
            ViewHolder.getRank(viewHolder).setText(String.valueOf(position + 1 + this.rankOffset));
            int length = ViewHolder.getRank(viewHolder).getText().length();
            // The text shrinks as the rank gets longer so it fits the badge: "101" is 12sp, "1001"
            // is 11sp, "10001" is 10sp and six or more digits are 8sp.
            if (length < 4) {
                ViewHolder.getRank(viewHolder).setTextSize(12.0f);
            } else if (length == 4) {
                ViewHolder.getRank(viewHolder).setTextSize(11.0f);
            } else if (length == 5) {
                ViewHolder.getRank(viewHolder).setTextSize(10.0f);
            } else if (length >= 6) {
                ViewHolder.getRank(viewHolder).setTextSize(8.0f);
            }
        } else {
            ViewHolder.getRow(viewHolder).setVisibility(View.GONE);
        }
        // With no thumbnail URL the placeholder is set directly; otherwise Picasso shows the same
        // placeholder while the image loads.
        if (TextUtils.isEmpty(celebrityCard.thumbnail)) {
            ViewHolder.getPhoto(viewHolder).setImageResource(R.drawable.placeholder_celebrity_person);
        } else {
            Picasso.get().load(celebrityCard.thumbnail).placeholder(R.drawable.placeholder_celebrity_person).into(ViewHolder.getPhoto(viewHolder));
        }
        // For a living member the age follows a comma on the same line; otherwise the age text
        // goes on a second line.
        if (celebrityCard.alive) {
            ViewHolder.getTitle(viewHolder).setText(celebrityCard.title + ", " + celebrityCard.ageText);
        } else {
            ViewHolder.getTitle(viewHolder).setText(celebrityCard.title + "\n" + celebrityCard.ageText);
        }
        // The note is hidden when there is no role, so a recycled cell does not show the previous
        // member's role.
        if (celebrityCard.role != null) {
            ViewHolder.getNote(viewHolder).setText(celebrityCard.role);
            ViewHolder.getNote(viewHolder).setVisibility(View.VISIBLE);
        } else {
            ViewHolder.getNote(viewHolder).setVisibility(View.GONE);
        }
        return view;
    }
}
