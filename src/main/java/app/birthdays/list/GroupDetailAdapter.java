/*
 * Feeds a RecyclerView with one group's page: a header with navigation cards, banner, boost,
 * reminder, share and random-group actions, then ranked celebrity cards, member rows,
 * related-group rows and trailing filter items. Every row kind is found by arithmetic on
 * pageData.totalCount and the sizes of group.popularity and group.relatedGroups, so getItemCount,
 * getItemViewType and the offset helpers must agree whenever any of those inputs change.
 * onCreateViewHolder inflates one layout per view type, and onBindViewHolder fills it, passing the
 * header to bindHeader and the two compact card styles to bindPopularCard and bindSimpleCard. The
 * adapter also listens to three clients: a boost result restyles the join button, a random group
 * is opened through the navigator, and a finished login resumes toggleRemind. The bound header
 * holder is kept in a field so that these later callbacks can restyle its buttons.
 */
package app.birthdays.list;

import app.ui.GroupPage;
import app.ui.MapLookup;
import app.ui.ViewUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.model.BrowseItem;
import app.model.CelebrityCard;
import app.model.FilterOption;
import app.model.GroupDetail;
import app.model.MemberItem;
import app.model.NavLink;
import app.model.Suggestion;
import model.UserAccount;
import com.cysalin.CysaLinApplication;
import com.cysalin.MainActivity;
import com.cysalin.R;
import com.cysalin.networking.GroupBoostClient;
import com.cysalin.networking.RandomGroupClient;
import com.cysalin.ui.onboarding.LoginClient;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Adapter for a group page. With a group, rows run: header at 0, then pageData.totalCount cards, a
 * popularity row, one row per member, a second section row, one row per related group, then the
 * extra items. For example, with 10 cards, 3 members and 4 related groups: cards are 1–10,
 * popularity is 11, members 12–14, the second section row 15, related 16–19, and extras start at
 * 20. View types: 0 header, 1 card, 2 extra item, 3 top-row placeholder, 4 popular card, 5 simple
 * card, 6 popularity row, 7 member, 8 row after the members, 9 related group.
 */
public class GroupDetailAdapter extends RecyclerView.Adapter implements GroupBoostClient.GroupBoostClientListener, LoginClient.LoginListener, RandomGroupClient.RandomGroupClientListener {
    /**
     * Attached in onCreateViewHolder to card, related-group, extra-item, popular, simple and
     * member views, so one listener receives clicks from all of those row kinds; header,
     * popularity, after-members and top-placeholder rows get none.
     */
    public View.OnClickListener itemClickListener;
    /**
     * When non-null, adds the header, popularity, member, after-members and related rows; the
     * member and related helpers dereference it, so they are only valid while it is set.
     */
    public GroupDetail group;
    /**
     * Added to the 1-based card index to form the rank text, so with rankOffset 50 the first card
     * shows 51.
     */
    public int rankOffset;
    /**
     * Supplies totalCount and getItem for the card rows; while it is null getItemCount returns 0
     * and no row exists, even with a group set.
     */
    private GroupPage pageData;
    /**
     * Expected to hold FilterOption entries, since getExtraItem casts each one; they are only
     * counted while totalCount is at or below extraItemLimit.
     */
    public ArrayList extraItems;
    /**
     * Height in pixels given to each type 3 top-placeholder row.
     */
    public int placeholderHeight;
    /**
     * Adds two placeholder rows of type 3, which shifts card indexes and the start of the extra
     * items by two.
     */
    public boolean hasTopRow = false;
    /**
     * Makes card rows use type 4, the popular layout; it is checked before showEmpty, so it wins
     * when both flags are set.
     */
    public boolean showLoading = false;
    /**
     * Makes card rows use type 5, the simple layout, when showLoading is false.
     */
    public boolean showEmpty = false;
    private Context context;
    /**
     * The last header holder passed to bindHeader; updateRemindButton and didBoost read it, so
     * they need a header to have been bound first.
     */
    private GroupHeaderHolder headerHolder;
    /**
     * Set by didBoost; once true, the join button's click handler returns without sending another
     * boost.
     */
    private boolean boosted;
    private LayoutInflater inflater;
    /**
     * Half the display width in pixels, the base unit for every row size below.
     */
    private int itemWidth;
    /**
     * Used for the capitalized "Fans Also Viewed" title, the share subject and chooser title, and
     * the group-update suggestion.
     */
    public String groupName;

    private int imageSize;
    /**
     * Extra items are only counted in getItemCount while pageData.totalCount is at most this value, so
     * long card lists show no extra items.
     */
    static int extraItemLimit = 200;

    /**
     * The context must be an Activity, because it is cast to one to reach the window manager for
     * the display size.
     */
    public GroupDetailAdapter(Context c) {
        context = c;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        WindowManager wm = ((Activity)context).getWindowManager();
        Point size = new Point();
        wm.getDefaultDisplay().getSize(size);
        // For example, a display 1080 pixels wide gives itemWidth 540, so two square cards fill a
        // row.
        itemWidth = size.x / 2;
    }

    /**
     * Sends a boost request for group.id; the outcome arrives on this adapter through didBoost or
     * boostFailed.
     */
    private void boostGroup() {
        GroupBoostClient client = new GroupBoostClient();
        client.listener = this;
        client.boostGroup(group.id);
    }

    /**
     * Returns true only when a stored user can be restored and notifications are allowed. Each
     * false path starts the missing step: a login, whose onSuccess calls toggleRemind again, or a
     * permission request.
     */
    private boolean ensureSignedIn() {
        if (!CysaLinApplication.getInstance().sessionManager.restoreUser(context)) {
            showOnboarding();
            return false;
        }

        if (!CysaLinApplication.getInstance().notificationsManager.isNotificationAllowed(context)) {
            // Resumed by the reminder manager once the permission is granted
            CysaLinApplication.getInstance().notificationsManager.groupAdapter = this;
            MainActivity.instance.requestNotificationPermission();
            return false;
        }

        return true;
    }

    /**
     * Logs in with a newly created UserAccount; this adapter receives the result in onSuccess or
     * onError.
     */
    private void showOnboarding() {
        UserAccount account = new UserAccount();
        LoginClient client = new LoginClient();
        client.listener = this;
        client.login(account, context);
    }

    // Extra items follow the cards, the group sections and the optional top row
    private int getExtraItemsStart() {
        int start = pageData.totalCount;
        if (group != null) {
            start += 2 + group.popularity.size() + 1 + group.relatedGroups.size();
        }
        // Only the extras start includes the two top placeholders; getMembersStart and
        // getRelatedStart do not add them. For example, with no group, a top row and 6 cards,
        // extras start at 8.
        if (hasTopRow) start += 2;
        return start;
    }

    /**
     * Skips the header and the popularity row after the cards, so 10 cards put the first member at
     * 12. It reads no group field, but the result only has meaning while a group is set.
     */
    private int getMembersStart() {
        return pageData.totalCount + 2;
    }

    /**
     * Skips every member plus the after-members row, so 10 cards and 3 members put the first
     * related group at 16; group must be non-null.
     */
    private int getRelatedStart() {
        return getMembersStart() + group.popularity.size() + 1;
    }

    /**
     * Asks for a random group of the same groupType; on success gotRandomGroup opens it.
     */
    private void fetchRandomGroup() {
        RandomGroupClient rand = new RandomGroupClient();
        rand.listener = this;
        rand.getRandomGroup(group.groupType);
    }

    /**
     * Sizes the photo as an itemWidth square. A null card hides all three texts and leaves a blank
     * square; otherwise the detail text is shown only when the card has a role.
     */
    private void bindSimpleCard(PopularHolder holder, CelebrityCard card) {
        FrameLayout.LayoutParams photoLayout = new FrameLayout.LayoutParams(itemWidth, itemWidth);
        holder.getPhoto().setLayoutParams(photoLayout);
        // Loading a null path with the blank placeholder clears the image, so a recycled view does
        // not keep an earlier card's photo when this card has no thumbnail.
        Picasso.get().load((String)null).placeholder(R.drawable.blank).into(holder.getPhoto());
        if (card == null) {
            holder.getNameText().setVisibility(View.GONE);
            holder.getDetailText().setVisibility(View.GONE);
            holder.getCountText().setVisibility(View.GONE);
            return;
        }

        holder.getNameText().setVisibility(View.VISIBLE);
        holder.getDetailText().setVisibility(View.GONE);
        holder.getCountText().setVisibility(View.VISIBLE);

        // Concatenating with an empty string turns addedPhrase into the text shown in the count
        // view.
        holder.getCountText().setText(card.addedPhrase + "");
        if (!TextUtils.isEmpty(card.thumbnail)) {
            Picasso.get().load(card.thumbnail).placeholder(R.drawable.blank).into(holder.getPhoto());
        }
        holder.getNameText().setText(card.title);

        if (card.role != null) {
            holder.getDetailText().setText(card.role);
            holder.getDetailText().setVisibility(View.VISIBLE);
        } else {
            holder.getDetailText().setVisibility(View.GONE);
        }
    }

    /**
     * Same layout as bindSimpleCard plus the rank icon and a rank line, so rank 3 reads "#3 Most
     * Popular". A featured card shows the crown in place of the popularity text; a null card hides
     * all of these.
     */
    private void bindPopularCard(PopularHolder holder, CelebrityCard card) {
        FrameLayout.LayoutParams photoLayout = new FrameLayout.LayoutParams(itemWidth, itemWidth);
        holder.getPhoto().setLayoutParams(photoLayout);
        Picasso.get().load((String)null).placeholder(R.drawable.blank).into(holder.getPhoto());
        if (card == null) {
            holder.getNameText().setVisibility(View.GONE);
            holder.getDetailText().setVisibility(View.GONE);
            holder.getCountText().setVisibility(View.GONE);

            holder.getRankIcon().setVisibility(View.GONE);
            holder.getCrownIcon().setVisibility(View.GONE);
            holder.getPopularityText().setVisibility(View.GONE);
            return;
        }

        holder.getNameText().setVisibility(View.VISIBLE);
        holder.getDetailText().setVisibility(View.VISIBLE);
        holder.getCountText().setVisibility(View.VISIBLE);
        holder.getRankIcon().setVisibility(View.VISIBLE);
        holder.getCountText().setText("#" + card.rank + " Most Popular");

        if (card.featured) {
            holder.getCrownIcon().setVisibility(View.VISIBLE);
            holder.getPopularityText().setVisibility(View.GONE);
        } else {
            holder.getCrownIcon().setVisibility(View.GONE);
            holder.getPopularityText().setText(card.deltaRank);
            holder.getPopularityText().setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(card.thumbnail)) {
            Picasso.get().load(card.thumbnail).placeholder(R.drawable.blank).into(holder.getPhoto());
        }
        holder.getNameText().setText(card.title);

        if (card.role != null) {
            holder.getDetailText().setText(card.role);
            holder.getDetailText().setVisibility(View.VISIBLE);
        } else {
            holder.getDetailText().setVisibility(View.GONE);
        }
    }

    /**
     * Paints the reminder button from the notifications manager's record for group.url: with a
     * reminder, the selected background, a white label and an untinted icon; without, the
     * deselected background, a black label and the icon multiplied by a fixed tint.
     */
    void updateRemindButton() {
        Log.d("", "updateRemindButton");
        if (CysaLinApplication.getInstance().notificationsManager.hasReminder(group.url)) {
            headerHolder.getRemindButton().setBackgroundResource(R.drawable.borderless_button_selected);
            headerHolder.getRemindLabel().setTextColor(context.getResources().getColor(R.color.colorWhite));
            headerHolder.getRemindIcon().clearColorFilter();
        } else {
            headerHolder.getRemindButton().setBackgroundResource(R.drawable.borderless_button_deselected);
            headerHolder.getRemindLabel().setTextColor(context.getResources().getColor(R.color.colorBlack));
            headerHolder.getRemindIcon().setColorFilter(0xffe4138e, PorterDuff.Mode.MULTIPLY);
        }
    }

    @Override
    public void boostFailed() {

    }

    /**
     * Restyles the join button as selected with a fire icon and the label "Boost", and sets
     * boosted so later taps send nothing.
     */
    @Override
    public void didBoost() {
        headerHolder.getJoinButton().setBackgroundResource(R.drawable.borderless_button_selected);
        headerHolder.getJoinLabel().setTextColor(context.getResources().getColor(R.color.colorWhite));
        headerHolder.getJoinLabel().setText("Boost");
        headerHolder.getJoinIcon().setImageResource(R.drawable.fire);
        boosted = true;
    }

    /**
     * For example, 10 cards, 3 members, 4 related groups and 5 extras give 10 + 5 + 1 + 2 + 3 + 4
     * = 25 rows. With 250 cards the extras are left out, because 250 exceeds extraItemLimit.
     */
    @Override
    public int getItemCount() {
        if (pageData == null) return 0;

        int count = pageData.totalCount;
        if (extraItems != null && count <= extraItemLimit) count += extraItems.size();
        if (group != null) {
            // Header (1), popularity and after-members rows (2), plus one row per member and per
            // related group. This must match the offsets in getExtraItemsStart and getMembersStart.
            count += 1 + 2 + group.popularity.size() + group.relatedGroups.size();
        }
        if (hasTopRow) {
            count += 2;
        }
        return count;
    }

    /**
     * The checks run in a fixed order: group sections first, then top placeholders, extras, and
     * finally the card style. For example, with 10 cards, 3 members and 4 related groups, position
     * 5 matches no group check and falls through to type 1, 4 or 5.
     */
    @Override
    public int getItemViewType(int position) {
        if (group != null) {
            if (position == 0) return 0;
            if (isPopularityRow(position)) return 6;
            if (isMemberItem(position)) return 7;
            if (isAfterMembers(position)) return 8;
            if (isRelatedItem(position)) return 9;
            // pageData is tested before isExtraItem because getExtraItemsStart reads
            // pageData.totalCount, and the && stops before that read when it is null.
            if (extraItems != null && pageData != null && isExtraItem(position)) return 2;
        }
        // With a group, position 0 has already returned the header, so only position 1 can reach
        // this placeholder check.
        if (hasTopRow && position < 2) {
            return 3;
        }
        if (extraItems != null && pageData != null && isExtraItem(position)) return 2;
        if (showLoading) return 4;
        if (showEmpty) return 5;
        return 1;
    }

    @Override
    public void getRandomGroupFailure() {

    }

    /**
     * Opens the returned item directly through the navigator.
     */
    @Override
    public void gotRandomGroup(BrowseItem item) {
        MainActivity.instance.navigator.navigateTo(item);
    }

    /**
     * Turns an adapter position into an index in extraItems, so with extras starting at 20,
     * position 21 reads index 1.
     */
    public FilterOption getExtraItem(int position) {
        int offset = position - getExtraItemsStart();
        return (FilterOption) this.extraItems.get(offset);
    }

    /**
     * Members are read from group.popularity and cast to MemberItem, so with 10 cards position 13
     * reads index 1.
     */
    public MemberItem getMemberItem(int position) {
        int offset = position - getMembersStart();
        return (MemberItem) this.group.popularity.get(offset);
    }

    /**
     * The single row right after the last member, so 10 cards and 3 members place it at 15; with
     * no members it sits at totalCount + 2.
     */
    public boolean isAfterMembers(int position) {
        return position == getMembersStart() + group.popularity.size();
    }

    /**
     * Tests only the lower bound; getItemCount supplies the upper one, and when the extras are not
     * counted no position reaches the start.
     */
    public boolean isExtraItem(int position) {
        return position >= getExtraItemsStart();
    }

    /**
     * The popularity row sits right after the last card, at pageData.totalCount + 1.
     */
    public boolean isPopularityRow(int position) {
        return position == pageData.totalCount + 1;
    }

    /**
     * Dispatches on the holder's view type rather than recomputing it. Header, section, member,
     * related and placeholder types return early; types 1, 4 and 5 fall through to the card code,
     * which maps the position to a pageData index.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = holder.getItemViewType();
        if (type == 2) {
            SectionHolder sectionHolder = (SectionHolder) holder;

            FilterOption item = getExtraItem(position);
            sectionHolder.titleText.setText(item.label);

            RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(itemWidth, itemWidth);
            sectionHolder.container.setLayoutParams(layout);

            // Parity is taken from the offset within the extras, so offsets 0, 2 and 4 show the
            // divider while 1 and 3 hide it as INVISIBLE, which keeps its space.
            int index = (position - getExtraItemsStart()) % 2;
            if (index == 0) {
                sectionHolder.divider.setVisibility(View.VISIBLE);
            } else {
                sectionHolder.divider.setVisibility(View.INVISIBLE);
            }

            return;
        } else if (type == 3) {
            SectionHolder sectionHolder = (SectionHolder) holder;

            // Top placeholders carry no data; only the container is resized to itemWidth by
            // placeholderHeight.
            RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(itemWidth, placeholderHeight);
            sectionHolder.container.setLayoutParams(layout);
            return;
        } else if (type == 0) {
            bindHeader((GroupHeaderHolder) holder);
            return;
        } else if (type == 8 || type == 6) {
            PopularityHolder popHolder = (PopularityHolder) holder;

            // Computed for both row types but used only in the after-members title.
            String label = MapLookup.capitalizeWords(groupName);

            // Hidden on every bind so a recycled holder does not keep a row from an earlier bind;
            // only the popularity branch below can show it again.
            popHolder.clickableRow.setVisibility(View.GONE);
            if (isPopularityRow(position)) {
                popHolder.titleText.setText("Popularity");
                // For example, a rankDelta of 4 shows "4" and opens the trending list for this
                // group type on tap, while 3 or less keeps the row hidden.
                if (group.rankDelta > 3) {
                    popHolder.clickableRow.setVisibility(View.VISIBLE);
                    popHolder.valueText.setText("" + group.rankDelta);
                    popHolder.clickableRow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BrowseItem item = new BrowseItem();
                            item.itemType = "trending_group";
                            item.groupType = group.groupType;
                            MainActivity.instance.navigator.navigateToResult(item, true);
                        }
                    });
                }
            } else {
                popHolder.titleText.setText(label + " Fans Also Viewed");
            }
            return;
        } else if (type == 9) {
            Suggestion suggestion = getRelatedItem(position);

            CardHolder cardHolder = (CardHolder) holder;
            // Related groups span both columns and are 4:3 tall plus 2 pixels; with itemWidth 540
            // that is 1080 by 722.
            RelativeLayout.LayoutParams rel = new RelativeLayout.LayoutParams(itemWidth * 2, (itemWidth * 4 / 3) + 2);
            cardHolder.getPhoto().setLayoutParams(rel);

            // Related rows have no rank, so the rank container and index text are hidden and only
            // the title and overlay show.
            cardHolder.getContainer().setVisibility(View.GONE);
            cardHolder.getIndexText().setVisibility(View.GONE);

            cardHolder.getTitleText().setVisibility(View.VISIBLE);
            cardHolder.getTitleText().setText(suggestion.title);

            cardHolder.getOverlay().setVisibility(View.VISIBLE);

            Picasso.get().load((String)null).placeholder(R.drawable.blank).into(cardHolder.getPhoto());
            if (!TextUtils.isEmpty(suggestion.thumbnail)) {
                // No placeholder here: the blank image set just above stays until the thumbnail
                // loads.
                Picasso.get().load(suggestion.thumbnail).into(cardHolder.getPhoto());
            }

            return;
        } else if (type == 7) {
            MemberItem member = getMemberItem(position);

            MemberHolder memberHolder = (MemberHolder) holder;
            memberHolder.nameText.setText(member.rankText);
            memberHolder.roleText.setText(member.label);

            // The frame is two thirds of itemWidth wide, and its height is capped at 320 pixels,
            // so itemWidth 540 gives 360 by 320.
            FrameLayout.LayoutParams photoLayout = new FrameLayout.LayoutParams(itemWidth * 2 / 3, Math.min(itemWidth,320));
            memberHolder.photoFrame.setLayoutParams(photoLayout);
            return;
        }

        // Removes the header and then the two top placeholders to get the pageData index, so with
        // a group alone position 1 reads index 0, and with a top row alone position 2 reads index
        // 0.
        if (group != null) position -= 1;

        if (hasTopRow) {
            position -= 2;
        }

        CelebrityCard card = null;
        // getItem may return null. The binders below show an empty placeholder cell for a null
        // card.
        if (pageData != null) card = pageData.getItem(position);

        if (type == 4) {
            bindPopularCard((PopularHolder) holder, card);
            return;
        } else if (type == 5) {
            bindSimpleCard((PopularHolder)holder, card);
            return;
        }

        CardHolder cardHolder = (CardHolder) holder;
        cardHolder.getOverlay().setVisibility(View.GONE);
        RelativeLayout.LayoutParams photoLayout = new RelativeLayout.LayoutParams(itemWidth, itemWidth);
        cardHolder.getPhoto().setLayoutParams(photoLayout);

        // For example, index 0 with rankOffset 0 shows "1", and index 4 with rankOffset 100 shows
        // "105".
        int realPosition = position + 1 + rankOffset;
        cardHolder.getRankText().setText(String.valueOf(realPosition));
        cardHolder.getContainer().setVisibility(View.VISIBLE);

        // The text size in sp shrinks as the rank grows: up to three characters 12, four 11, five
        // 10, six or more 8, so "1234" is set to 11.
        int length = cardHolder.getRankText().getText().length();
        if (length < 4) {
            cardHolder.getRankText().setTextSize(12.0f);
        } else if (length == 4) {
            cardHolder.getRankText().setTextSize(11.0f);
        } else if (length == 5) {
            cardHolder.getRankText().setTextSize(10.0f);
        } else if (length >= 6) {
            cardHolder.getRankText().setTextSize(8.0f);
        }

        Picasso.get().load((String)null).placeholder(R.drawable.blank).into(cardHolder.getPhoto());

        // The rank container stays visible for a null card, so an empty cell still shows its rank
        // number while its texts are hidden.
        if (card == null) {
            cardHolder.getTitleText().setVisibility(View.GONE);
            cardHolder.getIndexText().setVisibility(View.GONE);
            cardHolder.getCountText().setVisibility(View.GONE);
            return;
        }

        cardHolder.getPhoto().setVisibility(View.VISIBLE);
        cardHolder.getTitleText().setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(card.thumbnail)) {
            Picasso.get().load(card.thumbnail).placeholder(R.drawable.blank).into(cardHolder.getPhoto());
        }
        // Name-only cards return early, after hiding the index and count text a recycled view may
        // still show.
        if (card.titleOnly) {
            cardHolder.getTitleText().setText(card.title);
            cardHolder.getIndexText().setVisibility(View.GONE);
            cardHolder.getCountText().setVisibility(View.GONE);
            return;
        } else if (card.hideAge) {
            cardHolder.getTitleText().setText(card.title);
        } else if (Boolean.TRUE.equals(card.deceased)) {
            cardHolder.getTitleText().setText(card.title);
        } else if (card.ageText == null) {
            cardHolder.getTitleText().setText(card.title);
        } else {
            // Default layout shows the name and the age text on two lines.
            cardHolder.getTitleText().setText(card.title + "\n" + card.ageText);
        }

        // The role goes in the index text and is hidden when absent.
        if (card.role != null) {
            cardHolder.getIndexText().setText(card.role);
            cardHolder.getIndexText().setVisibility(View.VISIBLE);
        } else {
            cardHolder.getIndexText().setVisibility(View.GONE);
        }

        // extraText goes in the count text and is hidden when absent.
        if (card.extraText != null) {
            cardHolder.getCountText().setText(card.extraText);
            cardHolder.getCountText().setVisibility(View.VISIBLE);
        } else {
            cardHolder.getCountText().setVisibility(View.GONE);
        }
    }

    /**
     * Types share layouts: 1 and 9 use row_item with CardHolder, 4 and 5 use popular_item, 6 and 8
     * use birthdays_section, and 2 and 3 use footer, where only type 2 gets the click listener.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1 || viewType == 9) {
            View v = inflater.inflate(R.layout.row_item, parent, false);
            v.setOnClickListener(itemClickListener);
            return new CardHolder(v);
        } else if (viewType == 2) {
            View v = inflater.inflate(R.layout.footer, parent, false);
            v.setOnClickListener(itemClickListener);
            return new SectionHolder(v);
        } else if (viewType == 3) {
            View v = inflater.inflate(R.layout.footer, parent, false);
            return new SectionHolder(v);
        } else if (viewType == 0) {
            View v = inflater.inflate(R.layout.landing_header, parent, false);
            return new GroupHeaderHolder(v);
        } else if (viewType == 4) {
            View v = inflater.inflate(R.layout.popular_item, parent, false);
            v.setOnClickListener(itemClickListener);
            return new PopularHolder(v);
        } else if (viewType == 5) {
            View v = inflater.inflate(R.layout.popular_item, parent, false);
            v.setOnClickListener(itemClickListener);
            return new PopularHolder(v);
        } else if (viewType == 8 || viewType == 6) {
            View v = inflater.inflate(R.layout.birthdays_section, parent, false);
            return new PopularityHolder(v);
        } else if (viewType == 7) {
            View v = inflater.inflate(R.layout.member_item, parent, false);
            v.setOnClickListener(itemClickListener);
            return new MemberHolder(v);
        }
        return new CardHolder(null);
    }

    /**
     * A half-open range, so 10 cards and 3 members give positions 12, 13 and 14; an empty
     * popularity list gives none.
     */
    public boolean isMemberItem(int position) {
        int members = getMembersStart();
        return position >= members && position < members + group.popularity.size();
    }

    /**
     * Saves the user, refreshes reminders and retries toggleRemind, which runs ensureSignedIn
     * again and can still stop at the notification permission step.
     */
    @Override
    public void onSuccess(UserAccount user) {
        Log.d("Onboarding", "user parsed: " + user);

        CysaLinApplication.getInstance().sessionManager.saveUser(context, user);
        CysaLinApplication.getInstance().notificationsManager.fetchReminders();
        toggleRemind();
    }

    /**
     * A null message is replaced with a default before the toast is shown.
     */
    @Override
    public void onError(String errorString) {
        if (errorString == null) errorString = "Could not sign up, try again later";
        Toast.makeText(context, errorString, Toast.LENGTH_LONG).show();
    }

    /**
     * A half-open range, so with related rows starting at 16, four groups occupy 16 to 19.
     */
    public boolean isRelatedItem(int position) {
        int start = getRelatedStart();
        return position >= start && position < start + group.relatedGroups.size();
    }

    /**
     * Entries are cast to Suggestion, so with related rows starting at 16, position 17 reads index
     * 1.
     */
    public Suggestion getRelatedItem(int position) {
        int offset = position - getRelatedStart();
        return (Suggestion) this.group.relatedGroups.get(offset);
    }

    /**
     * Replaces the page data and redraws every row, because section offsets depend on
     * pageData.totalCount.
     */
    public void setData(GroupPage data) {
        this.pageData = data;
        notifyDataSetChanged();
    }

    /**
     * Does nothing without a group. Otherwise it stores the holder for later callbacks and lays
     * out the navigation cards from group.subNav, which must hold at least one entry, because
     * index 0 is read unconditionally.
     */
    void bindHeader(GroupHeaderHolder holder) {
        if (this.group == null) return;

        headerHolder = holder;
        holder.getFirstTitle().setText(((NavLink) this.group.subNav.get(0)).label);
        holder.getFirstSubtitle().setText(((NavLink) this.group.subNav.get(0)).value);
        if (((NavLink) this.group.subNav.get(0)).url != null) {
            // The URL is read again from group.subNav at click time, not captured when the header
            // is bound.
            holder.getFirstCard().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = ((NavLink) group.subNav.get(0)).url;
                    MainActivity.instance.navigator.navigateToPath(url, true);
                }
            });
        }
        // With one entry the other cards and both dividers are detached, and the first card takes
        // the full width through weight 1 with a zero base width.
        if (this.group.subNav.size() == 1) {
            MapLookup.removeFromParent(holder.getSecondCard());
            MapLookup.removeFromParent(holder.getThirdCard());
            MapLookup.removeFromParent(holder.getFirstDivider());
            MapLookup.removeFromParent(holder.getSecondDivider());

            LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
            holder.getFirstCard().setLayoutParams(layout);
        } else {
            holder.getSecondTitle().setText(((NavLink) this.group.subNav.get(1)).label);
            holder.getSecondSubtitle().setText(((NavLink) this.group.subNav.get(1)).value);
            if (((NavLink) this.group.subNav.get(1)).url != null) {
                holder.getSecondCard().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String url = ((NavLink) group.subNav.get(1)).url;
                        MainActivity.instance.navigator.navigateToPath(url, true);
                    }
                });
            }
            // With two entries the third card and second divider are detached and each remaining
            // card gets weight 0.5; with more than three, entries after index 2 are never read.
            if (this.group.subNav.size() == 2) {
                MapLookup.removeFromParent(holder.getThirdCard());
                MapLookup.removeFromParent(holder.getSecondDivider());

                LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.5f);
                holder.getFirstCard().setLayoutParams(layout);
                holder.getSecondCard().setLayoutParams(layout);
            } else {
                holder.getThirdTitle().setText(((NavLink) this.group.subNav.get(2)).label);
                holder.getThirdSubtitle().setText(((NavLink) this.group.subNav.get(2)).value);
                if (((NavLink) this.group.subNav.get(2)).url != null) {
                    holder.getThirdCard().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String url = ((NavLink) group.subNav.get(2)).url;
                            MainActivity.instance.navigator.navigateToPath(url, true);
                        }
                    });
                }
            }
        }

        // With no banner image, the banner is detached and the join container shown; otherwise the
        // image loads into the group image view.
        if (TextUtils.isEmpty(this.group.image)) {
            MapLookup.removeFromParent(holder.getBannerContainer());
            holder.getJoinContainer().setVisibility(View.VISIBLE);

            // Without a banner the share action moves to the share row
            holder.setShareButton(holder.getShareRow());
        } else {
            Picasso.get().load(this.group.image).into(holder.getGroupImage());
        }
        // Description and trivia are rendered into the two stat views together with their URL
        // lists.
        MapLookup.linkifyText(this.group.description, this.group.descriptionUrls, holder.getFirstStat());
        MapLookup.linkifyText(this.group.trivia, this.group.triviaUrls, holder.getSecondStat());

        String members = this.group.membersText;
        // When members text exists, it fills the section title and subtitle, and the section
        // container and its divider are detached.
        if (members != null && !members.equals("")) {
            holder.getSectionTitle().setText(this.group.membersLabel);
            holder.getSectionSubtitle().setText(this.group.membersText);
            MapLookup.linkifyText(this.group.membersText, this.group.membersTextUrls, holder.getSectionSubtitle());
            MapLookup.removeFromParent(holder.getSectionContainer());
            MapLookup.removeFromParent(holder.getSectionDivider());
        } else {
            MapLookup.removeFromParent(holder.getSectionTitle());
            MapLookup.removeFromParent(holder.getSectionSubtitle());

            // With no members text, the section container stays only when there are cards,
            // labelled with membersLabel; pageData must be non-null here, since totalCount is
            // read.
            if (this.pageData.totalCount == 0) {
                MapLookup.removeFromParent(holder.getSectionContainer());
                MapLookup.removeFromParent(holder.getSectionDivider());
            } else {
                holder.getSectionLabel().setText(this.group.membersLabel);
            }
        }

        // hidePopularity detaches the section card, container and divider and skips wiring the
        // join, landing and reminder controls.
        if (this.group.hidePopularity) {
            MapLookup.removeFromParent(holder.getSectionCard());
            MapLookup.removeFromParent(holder.getSectionContainer());
            MapLookup.removeFromParent(holder.getSectionDivider());
        } else {
            holder.getJoinButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (boosted) return;
                    boostGroup();
                }
            });
            holder.getLandingLink().setText(this.group.headline);
            holder.getLandingLink().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The landing result carries the group's type and rank.
                    BrowseItem item = new BrowseItem();
                    item.itemType = "group_landing";
                    item.groupType = group.groupType;
                    item.rank = group.rank;
                    MainActivity.instance.navigator.navigateToResult(item, true);
                }
            });

            // A group that cannot alert keeps its reminder button as INVISIBLE, which holds its
            // space in the row.
            if (this.group.canAlert) {
                holder.getRemindButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleRemind();
                    }
                });

                updateRemindButton();
            } else {
                holder.getRemindButton().setVisibility(View.INVISIBLE);
            }
        }

        // Attached after the banner check, so when there is no image the listener lands on the
        // share row that setShareButton swapped in.
        holder.getShareButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a plain-text send intent whose subject is groupName and whose body is a
                // page URL formatted from group.dir and group.url, shown through a chooser.
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");

                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, groupName);
                String shareUrl = String.format("https://www.starcalendar.example/%s/%s.html", group.dir, group.url);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareUrl);
                context.startActivity(Intent.createChooser(sharingIntent, "Share " + groupName));
            }
        });

        holder.getRandomButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchRandomGroup();
            }
        });

        // Passes the group name and id to the navigator's update suggestion.
        holder.getActionRow().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.instance.navigator.suggestGroupUpdate(groupName, group.id);
            }
        });
    }

    /**
     * Removing a reminder needs no sign-in; adding one first passes ensureSignedIn and returns
     * without repainting when it fails, so the repaint waits for the resumed call. Needs a bound
     * header, since updateRemindButton reads headerHolder.
     */
    public void toggleRemind() {
        if (CysaLinApplication.getInstance().notificationsManager.hasReminder(group.url)) {
            CysaLinApplication.getInstance().notificationsManager.removeReminder(group.url);
        } else {
            if (!ensureSignedIn()) return;
            CysaLinApplication.getInstance().notificationsManager.addReminder(group.url, group.groupType);
        }
        updateRemindButton();
    }

    /**
     * Holds the title, value text and clickable row of the section layout shared by the popularity
     * row and the after-members row.
     */
    public static class PopularityHolder extends RecyclerView.ViewHolder {
        public View root;

        public TextView titleText;
        public TextView valueText;

        public LinearLayout clickableRow;

        public PopularityHolder(View itemView) {
            super(itemView);
            root = itemView;

            titleText = (TextView) itemView.findViewById(R.id.title_text);
            valueText = (TextView) root.findViewById(R.id.row_value_text);

            clickableRow = (LinearLayout) root.findViewById(R.id.clickable_row_container);
        }
    }

    /**
     * nameText shows the member's rankText and roleText its label; onBindViewHolder sizes
     * photoFrame.
     */
    public static class MemberHolder extends RecyclerView.ViewHolder {
        public View root;

        public TextView nameText;
        public TextView roleText;
        public FrameLayout photoFrame;

        public MemberHolder(View itemView) {
            super(itemView);
            root = itemView;

            nameText = (TextView) itemView.findViewById(R.id.row_headline_text);
            roleText = (TextView) root.findViewById(R.id.row_detail_text);
            photoFrame = (FrameLayout) root.findViewById(R.id.card_container);
        }
    }

    /**
     * Used for type 4 and type 5 rows; bindSimpleCard never touches the rank icon, crown icon or
     * popularity text, so those keep whatever the layout gives them.
     */
    public static class PopularHolder extends RecyclerView.ViewHolder {
        public View root;
        private ImageView photo;

        public ImageView getRankIcon() {
            return rankIcon;
        }

        public ImageView getCrownIcon() {
            return crownIcon;
        }

        private ImageView rankIcon;
        private ImageView crownIcon;

        public TextView getPopularityText() {
            return popularityText;
        }

        private TextView popularityText;

        public TextView getNameText() {
            return nameText;
        }

        public TextView getDetailText() {
            return detailText;
        }

        public TextView getCountText() {
            return countText;
        }

        private TextView nameText;
        private TextView detailText;
        private TextView countText;

        public ImageView getPhoto() {
            return this.photo;
        }

        public PopularHolder(View itemView) {
            super(itemView);
            root = itemView;
            photo = (ImageView)itemView.findViewById(R.id.image_square);
            nameText = (TextView)root.findViewById(R.id.section_title_text);
            detailText = (TextView)root.findViewById(R.id.row_index_text);
            countText = (TextView)root.findViewById(R.id.row_rank_text);
            rankIcon = (ImageView)root.findViewById(R.id.popular_rank_icon);
            crownIcon = (ImageView)root.findViewById(R.id.crown_icon);
            popularityText = (TextView)root.findViewById(R.id.row_footer_text);

            ViewUtils.applyBold(nameText, popularityText, countText);
            ViewUtils.applyLight(detailText);
        }
    }

    /**
     * Used for extra items, which set the title and divider, and for top placeholders, which only
     * resize the container.
     */
    public static class SectionHolder extends RecyclerView.ViewHolder {
        public View root;

        public TextView titleText;

        public RelativeLayout container;
        public View divider;

        public SectionHolder(View itemView) {
            super(itemView);
            root = itemView;

            this.titleText = (TextView)itemView.findViewById(R.id.footer_text);

            container = (RelativeLayout)root.findViewById(R.id.placeholder_container);
            divider = root.findViewById(R.id.divider);
        }
    }

    /**
     * Looks up every header view once; several views, such as the rating label and value, only
     * receive a font here.
     */
    public static class GroupHeaderHolder extends RecyclerView.ViewHolder {
        public View root;

        public TextView getFirstTitle() {
            return firstTitle;
        }

        public TextView getFirstSubtitle() {
            return firstSubtitle;
        }

        public TextView getSecondTitle() {
            return secondTitle;
        }

        public TextView getSecondSubtitle() {
            return secondSubtitle;
        }

        public TextView getThirdTitle() {
            return thirdTitle;
        }

        public TextView getThirdSubtitle() {
            return thirdSubtitle;
        }

        public View getFirstDivider() {
            return firstDivider;
        }

        public View getSecondDivider() {
            return secondDivider;
        }

        public TextView getFirstStat() {
            return firstStat;
        }

        private TextView firstTitle;
        private TextView firstSubtitle;

        public LinearLayout getSecondCard() {
            return secondCard;
        }

        public LinearLayout getThirdCard() {
            return thirdCard;
        }

        public LinearLayout getFirstCard() {
            return firstCard;
        }

        private TextView secondTitle;
        private TextView secondSubtitle;

        private TextView thirdTitle;
        private TextView thirdSubtitle;

        public ImageView getGroupImage() {
            return groupImage;
        }

        private ImageView groupImage;

        private LinearLayout firstCard;
        private LinearLayout secondCard;
        private LinearLayout thirdCard;

        public LinearLayout getShareButton() {
            return shareButton;
        }

        public LinearLayout getRandomButton() {
            return randomButton;
        }

        private LinearLayout shareButton;
        private LinearLayout shareRow;
        private LinearLayout randomButton;

        public LinearLayout getJoinButton() {
            return joinButton;
        }

        public TextView getJoinLabel() {
            return joinLabel;
        }

        public ImageView getJoinIcon() {
            return joinIcon;
        }

        /**
         * Replaces the view returned by getShareButton; bindHeader uses this to move sharing onto
         * the share row when there is no banner.
         */
        public void setShareButton(LinearLayout shareButton) {
            this.shareButton = shareButton;
        }

        public LinearLayout getShareRow() {
            return shareRow;
        }

        public RelativeLayout getJoinContainer() {
            return joinContainer;
        }

        public RelativeLayout getBannerContainer() {
            return bannerContainer;
        }

        private RelativeLayout joinContainer;
        private RelativeLayout bannerContainer;

        private View firstDivider;
        private View secondDivider;

        public RelativeLayout getSectionContainer() {
            return sectionContainer;
        }

        public View getSectionDivider() {
            return sectionDivider;
        }

        public TextView getSectionTitle() {
            return sectionTitle;
        }

        private TextView sectionTitle;
        private TextView sectionSubtitle;
        private RelativeLayout sectionContainer;

        public LinearLayout getSectionCard() {
            return sectionCard;
        }

        public TextView getSectionLabel() {
            return sectionLabel;
        }

        private TextView sectionLabel;
        private LinearLayout sectionCard;
        private View sectionDivider;

        private TextView firstStat;

        private TextView secondStat;

        public TextView getSecondStat() {
            return secondStat;
        }

        private TextView ratingLabel;
        private TextView ratingValue;
        private TextView landingLink;

        public LinearLayout getRemindButton() {
            return remindButton;
        }

        public TextView getRemindLabel() {
            return remindLabel;
        }

        public ImageView getRemindIcon() {
            return remindIcon;
        }

        private LinearLayout joinButton;

        public TextView getSectionSubtitle() {
            return sectionSubtitle;
        }

        public TextView getLandingLink() {
            return landingLink;
        }

        private TextView joinLabel;
        private ImageView joinIcon;

        public LinearLayout getActionRow() {
            return actionRow;
        }

        private LinearLayout actionRow;

        private LinearLayout remindButton;
        private TextView remindLabel;
        private ImageView remindIcon;

        private View shareDivider;
        private ImageView shareIcon;

        public GroupHeaderHolder(View itemView) {
            super(itemView);
            root = itemView;

            firstTitle = (TextView)root.findViewById(R.id.first_title);
            firstSubtitle = (TextView)root.findViewById(R.id.first_subtitle);

            secondTitle = (TextView)root.findViewById(R.id.second_title);
            secondSubtitle = (TextView)root.findViewById(R.id.second_subtitle);

            thirdTitle = (TextView)root.findViewById(R.id.third_title);
            thirdSubtitle = (TextView)root.findViewById(R.id.third_subtitle);

            firstCard = (LinearLayout)root.findViewById(R.id.first_card);
            secondCard = (LinearLayout)root.findViewById(R.id.second_card);
            thirdCard = (LinearLayout)root.findViewById(R.id.third_card);

            firstDivider = root.findViewById(R.id.first_divider);
            secondDivider = root.findViewById(R.id.second_divider);

            groupImage = (ImageView)root.findViewById(R.id.group_image);
            shareButton = (LinearLayout)root.findViewById(R.id.share_button);
            shareRow = (LinearLayout)root.findViewById(R.id.share_row);
            randomButton = (LinearLayout)root.findViewById(R.id.random_button);
            joinContainer = (RelativeLayout)root.findViewById(R.id.join_container);
            bannerContainer = (RelativeLayout)root.findViewById(R.id.banner_container);

            shareDivider = root.findViewById(R.id.share_divider);
            shareIcon = (ImageView)root.findViewById(R.id.share_icon);

            firstStat = (TextView)root.findViewById(R.id.first_stat);
            ratingLabel = (TextView)root.findViewById(R.id.rating_label);

            secondStat = (TextView)root.findViewById(R.id.second_stat);
            ratingValue = (TextView)root.findViewById(R.id.rating_value);

            sectionTitle = (TextView)root.findViewById(R.id.section_title);
            sectionSubtitle = (TextView)root.findViewById(R.id.section_subtitle);
            sectionLabel = (TextView)root.findViewById(R.id.section_label);
            sectionDivider = root.findViewById(R.id.section_divider);

            sectionCard = (LinearLayout)root.findViewById(R.id.section_card);
            joinButton = (LinearLayout)root.findViewById(R.id.join_button);
            joinLabel = (TextView)root.findViewById(R.id.join_label);
            joinIcon = (ImageView) root.findViewById(R.id.join_icon);
            landingLink = (TextView)root.findViewById(R.id.landing_link);

            remindButton = (LinearLayout)root.findViewById(R.id.remind_button);
            remindLabel = (TextView)root.findViewById(R.id.remind_label);
            remindIcon = (ImageView)root.findViewById(R.id.remind_icon);

            actionRow = (LinearLayout)root.findViewById(R.id.action_row);

            sectionContainer = (RelativeLayout)root.findViewById(R.id.section_container);

            ViewUtils.applyBold(firstSubtitle, secondSubtitle, thirdSubtitle, firstTitle, secondTitle, thirdTitle, firstStat, secondStat);
            ViewUtils.applyBold(landingLink);
            ViewUtils.applySemiBold(ratingLabel, ratingValue, sectionTitle, sectionLabel);
        }
    }

    /**
     * Used for card rows and related-group rows; rankText shows the computed rank inside the rank
     * container, countText shows the card's extraText, and the overlay is shown only for related
     * groups.
     */
    public static class CardHolder extends RecyclerView.ViewHolder {
        public View root;
        private ImageView photo;

        private TextView rankText;

        public RelativeLayout getContainer() {
            return container;
        }

        public TextView getIndexText() {
            return indexText;
        }

        private RelativeLayout container;
        private TextView indexText;

        public View getOverlay() {
            return overlay;
        }

        private View overlay;

        public TextView getRankText() {
            return rankText;
        }

        public TextView getTitleText() {
            return titleText;
        }

        public TextView getCountText() {
            return countText;
        }

        private TextView titleText;
        private TextView countText;

        public ImageView getPhoto() {
            return this.photo;
        }

        public CardHolder(View itemView) {
            super(itemView);
            root = itemView;
            photo = (ImageView) itemView.findViewById(R.id.image_square);
            titleText = (TextView) root.findViewById(R.id.row_title_text);

            container = (RelativeLayout) root.findViewById(R.id.rank_container);
            rankText = (TextView) root.findViewById(R.id.row_rank_text);
            indexText = (TextView)root.findViewById(R.id.row_index_text);
            countText = (TextView) root.findViewById(R.id.rank_text);

            overlay = root.findViewById(R.id.overlay_image);

            ViewUtils.applyBold(titleText, rankText);
            ViewUtils.applyLight(indexText);
        }
    }
}
