/*
 * Shows a grid of people fetched page by page through APIClient for the source named in the
 * QueryState request, with month-by-month browsing for the today's and tomorrow's birthday
 * sources. onViewCreated binds the views and calls loadBirthdays, which sends calls through
 * requestPage and buildRequest. Each reply reaches handleResponse, where the first reply with data
 * sets up the adapter, grid spans and GroupPage pager, and later replies fill single pages. When
 * the pager reports a bound slot, onPageItemBound asks for missing pages, and requestsByPage
 * remembers which pages already have a call. Only one call is active at a time, because starting
 * one cancels the previous one.
 */
package app.birthdays.list;

import util.DateUtils;
import util.DrawableFactory;
import app.ui.GroupPage;
import app.ui.ViewUtils;
import retrofit2.Call;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.deeplink.NavigationCoordinator;
import app.model.BrowseItem;
import app.model.CelebrityCard;
import app.model.FilterOption;
import app.model.GroupDetail;
import app.model.QueryState;
import app.model.Suggestion;

import com.cysalin.MainActivity;
import com.cysalin.R;
import com.cysalin.networking.APIClient;
import com.cysalin.networking.TrackingClient;

import theme.ColorResolver;
import base.BaseFragment;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class BirthdayListFragment extends BaseFragment implements APIClient.APIClientListener, GroupPage.PagedListListener {
    private ArrayList items;
    /**
     * Number of pages the pager allows; 0 means the next reply with data must redo the first-load
     * setup in handleResponse.
     */
    private int pageCount = 0;
    /**
     * The most recent call; setActiveCall cancels it before replacing it, and onFail treats it as
     * the call that failed.
     */
    private Call activeCall;
    private GroupDetailAdapter adapter;
    private GroupDetail groupInfo;
    private Context context;
    private GridLayoutManager gridLayoutManager;
    private RecyclerView recyclerView;
    /**
     * Months moved away from the starting month, kept within -2 to 2 by goNextMonth and
     * goPreviousMonth.
     */
    private int monthOffset = 0;
    public QueryState request;
    public int pageSize = 10;
    /**
     * True for the today's and tomorrow's famous birthday sources, which switch to month browsing
     * and shift tapped positions by two leading rows.
     */
    private boolean isSpecialDay;
    ProgressBar progressBar;
    private TextView dateView;
    private ImageButton previousButton;
    private ImageButton nextButton;
    private Date currentDate;
    private TextView titleView;
    private String titleText;
    private RelativeLayout contentLayout;
    private FrameLayout headerFrame;
    /**
     * Maps a local page index (not the server page) to the call that asked for it, so a page is
     * not requested twice while its call is alive.
     */
    private HashMap requestsByPage = new HashMap();
    private GroupPage pager;
    /**
     * Rank of the first loaded row minus one, given to the adapter as rankOffset; a start position
     * of 23 with pageSize 10 gives 20.
     */
    private int pageOffset = 0;
    /**
     * Set when a load should scroll once its first reply arrives; handleResponse clears it after
     * scrolling.
     */
    private boolean needsScroll;
    /**
     * Server page that local page 1 maps to when offset paging is on; 0 means local and server
     * pages match.
     */
    private int pageBase;
    /**
     * When true, a list opened at a later position starts its local page 1 at the server page
     * holding that position, instead of requesting that page inside a full-length pager.
     */
    static boolean useOffsetPaging = true;
    /**
     * Cap on the number of pages counted from the base page in offset mode.
     */
    static int maxPageCount = 20;

    public void onItemOpened() {
    }

    /**
     * The page of the item two slots ahead is compared with the page of the bound item; when the
     * list is about to cross into a later page that is still within pageCount, that page is
     * requested ahead of time.
     */
    void prefetchAround(int centerIndex) {
        int centerPage = pager.getPageIndex(centerIndex);
        int nextPage = pager.getPageIndex(centerIndex + 2);
        if (nextPage > centerPage && nextPage <= pageCount) {
            requestPageIfMissing(nextPage);
        }
    }

    /**
     * Asks for a page unless the pager already holds it or a live call for it exists; a recorded
     * call that was canceled, for example because setActiveCall superseded it, counts as missing
     * and is sent again.
     */
    void requestPageIfMissing(int page) {
        boolean isLoaded = pager.isPageLoaded(page);
        if (isLoaded) {
            return;
        }

        Call call = (Call) this.requestsByPage.get(page);
        if (call == null) {
            this.requestPage(page);
        }

        if (call != null && call.isCanceled()) {
            this.requestPage(page);
        }
    }

    void goNextMonth() {
        // Browsing stops two months past the start; refreshMonth disables the button at that
        // limit.
        if (monthOffset >= 2) return;

        currentDate = DateUtils.addMonths(currentDate, 1);
        monthOffset += 1;
        refreshMonth();
    }

    void goPreviousMonth() {
        if (monthOffset <= -2) return;
        currentDate = DateUtils.addMonths(currentDate, -1);
        monthOffset -= 1;
        refreshMonth();
    }

    /**
     * Rebuilds the list for currentDate and dims to alpha 0.5, and disables, whichever arrow has
     * reached the month limit.
     */
    void refreshMonth() {
        updateTitle();
        // Another month is another list: the next response redoes the first-load setup, and the
        // old month's page requests are forgotten.
        pageCount = 0;
        requestsByPage.clear();
        loadBirthdays();
        recyclerView.scrollToPosition(0);
        boolean high = monthOffset < 2;
        nextButton.setEnabled(high);
        nextButton.setAlpha((float) (high ? 1.0 : 0.5));
        boolean low = monthOffset > -2;
        previousButton.setEnabled(low);
        previousButton.setAlpha((float) (low ? 1.0 : 0.5));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_birthday_list, null);
        progressBar = (ProgressBar) v.findViewById(R.id.pbLoadingPhotos);
        progressBar.setIndeterminateDrawable(new DrawableFactory.DrawableBuilder(getActivity()).setColor(ColorResolver.getColor(getActivity())).build());

        ((ProgressBar) v.findViewById(R.id.progressBar))
                .setIndeterminateDrawable(new DrawableFactory.DrawableBuilder(getActivity()).setColor(ColorResolver.getColor(getActivity())).build());
        dateView = (TextView) v.findViewById(R.id.dateView);
        context = getActivity();
        // The request is restored here as well as in onCreate, because isSpecialDay below is
        // derived from it.
        if (savedInstanceState != null) {
            request = savedInstanceState.getParcelable("request");
        }
        CategoryHelper.addMoreCategories(request);
        if (request != null) {
            isSpecialDay =
                    request.sourceName.equalsIgnoreCase("todaysFamousBirthday") ||
                            request.sourceName.equalsIgnoreCase("tomorrowsFamousBirthday");
        }
        previousButton = (ImageButton) v.findViewById(R.id.previousButton);
        previousButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                goPreviousMonth();
            }
        });
        nextButton = (ImageButton) v.findViewById(R.id.nextButton);
        nextButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                goNextMonth();
            }
        });
        return v;
    }

    private void loadBirthdays() {
        if (isSpecialDay) {
            // In special-day mode the request is rebuilt from currentDate on each load, so month
            // changes reach the server through the "dates/list" source.
            request = DateUtils.requestForDate(currentDate);
            request.sourceName = "dates/list";
        }
        // A saved position opens the list at the page that holds it: position 23 with pageSize 10
        // gives targetPage ceil(2.3) = 3 and pageOffset 20. With offset paging, pageBase becomes 3
        // and local page 1 is requested, which buildRequest sends as server page 3; otherwise page
        // 3 is asked for directly.
        if (request.position > 0) {
            needsScroll = true;
            int targetPage=(int)Math.ceil((float) request.position/pageSize);
            pageOffset=(targetPage-1)*pageSize;
            if(useOffsetPaging){
                pageBase=targetPage;
                requestPage(1);
            }
            else{
            requestPage(targetPage);}
        } else {
            requestPage(1);
        }
    }

    public void refresh(){
        // Only a list opened past the first page, or one using a base page, is reset and fetched
        // again from page 1; any other list just scrolls to the top. Zeroing pageCount makes the
        // next reply rebuild the pager.
        if(request.position>pageSize||pageBase>0){

            pageBase=0;
            pageOffset=0;
            request.position=0;
            needsScroll=true;
            pageCount=0;
        requestPage(1);}
        recyclerView.smoothScrollToPosition(0);
    }

    /**
     * Gives the list full size in its FrameLayout with no margins; used for non-special sources,
     * whose contentLayout is hidden.
     */
    private void clearListMargins() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(0, 0, 0, 0);
        recyclerView.setLayoutParams(params);
    }

    /**
     * Builds a new GroupPage for totalCount rows and records the page count. With offset paging,
     * pageSize 10, pageBase 3 and 500 rows, the 20 rows before page 3 are dropped, leaving 480,
     * which the cap cuts to 200, so pageCount is 20.
     */
    private void updatePaging(int totalCount) {
        if(totalCount<0)totalCount=0;
        if(useOffsetPaging){
            // Count only the pages after the starting page, capped at maxPageCount pages
            if(pageBase>0)
                totalCount-=(pageBase-1)*pageSize;
            if(totalCount>maxPageCount*pageSize)
                totalCount=maxPageCount*pageSize;
        }
        pageCount = (int) Math.ceil(totalCount / pageSize);
        pager = GroupPage.create(totalCount, pageSize);
        // The fragment listens to the new pager so onPageItemBound can fetch pages for empty
        // slots.
        pager.listener = this;
    }

    private void setPagerTotal(int totalCount) {
        pager.setTotalCount(totalCount);
    }

    /**
     * Creates the adapter and a 6-span grid; span sizes are set later, in handleResponse, once the
     * reply shows whether the source is a group.
     */
    private void bindViews(View v) {
        contentLayout = v.findViewById(R.id.contentLayout);
        recyclerView = (RecyclerView) v.findViewById(R.id.rvBirthdays);
        adapter = new GroupDetailAdapter(context);
        if (request.sourceName.equals("recent/list")) adapter.showEmpty = true;
        else if (request.sourceName.equals("trending/list/dev")) adapter.showLoading = true;
        adapter.hasTopRow = isSpecialDay;
        gridLayoutManager = new GridLayoutManager(getContext(), 6);
        recyclerView.setLayoutManager(gridLayoutManager);
        titleView = (TextView) v.findViewById(R.id.titleView);
        if (request.sourceName.equals("tomorrowsFamousBirthday"))
            titleView.setText(getResources().getString(R.string.tomorrows_famous_birthdays_landing_title));
        contentLayout.setVisibility(View.VISIBLE);
        ViewUtils.applyBold(titleView);
        ViewUtils.applySemiBold(dateView);
        items = new ArrayList();
        // Taps are checked in order: group member, related group, extra filter option, then plain
        // person card; each kind that matches navigates and returns.
        adapter.itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps after the fragment is detached are ignored, since navigation needs the
                // hosting activity.
                if (!isAdded()) {
                    return;
                }
                int memberPosition = recyclerView.getChildLayoutPosition(view);
                if (groupInfo != null && adapter.isMemberItem(memberPosition)) {
                    BrowseItem item = BrowseItem.fromPopularity(adapter.getMemberItem(memberPosition));
                    ((MainActivity) getActivity()).navigator.navigateToResult(item, true);
                    onItemOpened();
                    return;
                }
                if (groupInfo != null && adapter.isRelatedItem(memberPosition)) {
                    Suggestion suggestion = adapter.getRelatedItem(memberPosition);
                    BrowseItem item = new BrowseItem();
                    item.itemType = "group";
                    item.groupType = suggestion.url;
                    item.url = suggestion.subtitle;
                    ((MainActivity) getActivity()).navigator.navigateToResult(item, true);
                    onItemOpened();
                    return;
                }
                if (request.hasItems() && adapter.isExtraItem(memberPosition)) {
                    FilterOption option = adapter.getExtraItem(memberPosition);
                    NavigationCoordinator coordinator = ((MainActivity) getActivity()).navigator;
                    // An option with a yearUrl is opened as a path; otherwise a typed option
                    // becomes a BrowseItem, and date options take month and day from the request
                    // extras.
                    if (option.yearUrl != null) {
                        coordinator.navigateToPath(option.yearUrl, true);
                    } else if (option.type != null) {
                        BrowseItem browseItem = new BrowseItem();
                        browseItem.itemType = option.type;
                        browseItem.url = option.url;
                        browseItem.state = option.state;
                        if (browseItem.itemType.equals("date")) {
                            browseItem.month = request.extras.getString("month");
                            browseItem.day = request.extras.getString("day");
                        }
                        Log.d("", "call to action is "+option.label);
                        coordinator.navigateToResult(browseItem, true);
                    }
                    onItemOpened();
                    return;
                }
                // Adapter positions include leading rows that are not pager items: one for the
                // group header when groupInfo exists and two in special-day mode. In special-day
                // mode without a group, tapping position 5 opens pager item 3.
                int position = memberPosition;
                if (groupInfo != null) {
                    position--;
                }
                if (isSpecialDay) {
                    position -= 2;
                }
                // Taps on positions past the loaded items, or on slots whose page has not arrived
                // yet, do nothing.
                if (position >= pager.getItems().size()) {
                    return;
                }
                CelebrityCard person = (CelebrityCard) pager.getItems().get(position);
                if (person == null) {
                    return;
                }
                NavigationCoordinator coordinator = ((MainActivity) getActivity()).navigator;
                // "video/people" lists open the person's videos page; elsewhere a card with a
                // group type opens that group, and any other card opens the profile.
                if (request.sourceName.equalsIgnoreCase("video/people")) {
                    BrowseItem browseItem = new BrowseItem();
                    browseItem.url = person.url;
                    browseItem.itemType = "people_videos_page";
                    coordinator.navigateToResult(browseItem, true);
                } else {
                    if (person.groupType != null) {
                        BrowseItem browseItem = new BrowseItem();
                        browseItem.url = person.url;
                        browseItem.itemType = "group";
                        browseItem.groupType = person.groupType;
                        coordinator.navigateToResult(browseItem, true);
                        return;
                    }
                    coordinator.openProfile(person.url);
                    onItemOpened();
                }
            }
        };
    }

    @Override
    public void onComplete(Object jsonObject, int page) {
        handleResponse(jsonObject,page);
    }

    void handleResponse(Object jsonObject,int page) {
        Map json = (Map) jsonObject;
        // The "data" value is either a list of people or, for group sources, a map holding the
        // people and the group.
        ArrayList data = json.get("data") instanceof ArrayList ? (ArrayList) json.get("data") : null;
        Map group = json.get("data") instanceof Map ? (Map) json.get("data") : null;
        if (request.sourceName.equals("groups/dev_list")) {
            data = (ArrayList) group.get("people");
        }
        Map info = (Map) json.get("info");
        // A reply without an info map is dropped whole, leaving the pager and adapter as they
        // were.
        if (info == null || !(info instanceof Map)) {
            return;
        }


        // pageCount stays 0 until the first response with data runs updatePaging, so the title,
        // adapter, span lookup and paging setup happen once per load. refresh sets it
        // back to 0 to redo them.
        if (pageCount == 0) {
            String title = (String) info.get("title");
            setToolbarTitle(title);
            adapter.groupName = title;
            if (info.get("cta") != null && info.get("cta") instanceof ArrayList) {
                CategoryHelper.setCtaItems(request, (ArrayList) info.get("cta"));
            }
            if (request.query.equalsIgnoreCase("dateborn")) {
                ArrayList dateOptions = new ArrayList();

                // Dateborn titles are split on a comma: the first part becomes the "All ...
                // Birthdays" option. The year option's label and url are the request's year.
                String[] titleParts = title.split(",");
                FilterOption showAll = new FilterOption();
                showAll.label = "All " + titleParts[0] + " Birthdays";
                showAll.type = "date";
                dateOptions.add(showAll);
                FilterOption filterOption = new FilterOption();
                filterOption.label = "Top " + request.extras.getString("year") + " Birthdays";
                filterOption.type = "year";
                filterOption.url = request.extras.getString("year");
                dateOptions.add(filterOption);
                request.items = dateOptions;
            }
            if (request.hasItems()) {
                adapter.extraItems = request.items;
            }

            // Group detail is built only when the reply has both a group and a sub_nav, and a
            // group that hides popularity loses the extra filter options. Of the first two
            // options, the first whose yearUrl contains "trivia" is attached to the group.
            if (request.sourceName.equals("groups/dev_list")) {
                Object groupData = group.get("group");
                Object subNav = info.get("sub_nav");
                if (groupData != null && subNav != null) {
                    groupInfo = GroupDetail.fromMap(json);
                }
                adapter.group = groupInfo;
                if (adapter.group != null && adapter.group.hidePopularity) {
                    request.items = null;
                    adapter.extraItems = null;
                }
                if (groupInfo != null && request.hasItems() && request.items.size() > 0) {
                    if (((FilterOption) request.items.get(0)).yearUrl != null && ((FilterOption) request.items.get(0)).yearUrl.contains("trivia")) {
                        groupInfo.filterOption = (FilterOption) request.items.get(0);
                    } else if (request.items.size() > 1 && ((FilterOption) request.items.get(1)).yearUrl != null && ((FilterOption) request.items.get(1)).yearUrl.contains("trivia")) {
                        groupInfo.filterOption = (FilterOption) request.items.get(1);
                    }
                }
                // On the 6-span grid, the first row and the popularity, post-member and related
                // rows take the full width; members take 2 spans (three per row) and anything else
                // 3 (two per row).
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        if (position == 0) {
                            return 6;
                        } else if (adapter.isPopularityRow(position)) {
                            return 6;
                        }  else if (adapter.isMemberItem(position)) {
                            return 2;
                        } else if (adapter.isAfterMembers(position)) {
                            return 6;
                        } else if (adapter.isRelatedItem(position)) {
                            return 6;
                        }
                        return 3;
                    }
                });
                new TrackingClient().trackScreenType("app_group_view");
            } else {
                // Plain lists show two cards per row.
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        return 3;
                    }
                });
                new TrackingClient().trackScreenType("app_list_view");
            }
            if (isSpecialDay) {
                // The special-day placeholder takes the content layout's height at this moment.
                adapter.placeholderHeight = contentLayout.getHeight();
            }
            // The adapter is attached only during first-load setup; later replies reuse it.
            recyclerView.setAdapter(adapter);
            if (data != null) {
                // With no "pages" the pager is empty. A first page with more rows than pageSize
                // makes pageSize that row count and sizes the pager from it. Otherwise the total
                // is pages times pageSize, so 12 pages of 10 gives 120.
                if(info.get("pages")==null)updatePaging(0);
                else if((Integer)info.get("page")==1 &&data.size()>pageSize){
                    pageSize=data.size();
                    updatePaging(pageSize);}

                else updatePaging(((Integer) info.get("pages")) * pageSize);
                headerFrame.setVisibility(View.VISIBLE);


                adapter.setData(pager);
                adapter.rankOffset = pageOffset;
                int position = request.position;


                // A start position is scrolled to only once. With offset paging it is taken within
                // the base page, so position 23 with pageSize 10 becomes index (23-1)%10 = 2, the
                // third row of base page 3; otherwise it becomes index 22.
                if(position>0&&needsScroll){
                    needsScroll=false;
                    if(useOffsetPaging)
                        position=(position-1)%pageSize;
                    else --position;
                    recyclerView.smoothScrollToPosition(position);
                }
                else if(position==0&&needsScroll){
                    needsScroll=false;
                    recyclerView.smoothScrollToPosition(0);
                }
            }
        }
        if (data == null) {
            // A page without data ends the list before it: page 4 with pageSize 10 leaves a total
            // of 30.
            setPagerTotal((page-1)*pageSize);

        }

        else {
            if (data.size() < pageSize) {
                // A short page is the last one: shrink the total to end after it
                int missingRows = (pageSize - data.size());
                // For pageCount 20 and page 5 with 7 rows: 3 missing rows and 15 pages after give
                // 200 - 150 - 3 = 47, the rows of pages 1 to 4 plus 7. The offset branch reaches
                // the same 47 as 7 + 4 * 10.
                int pagesAfter = pageCount - page;
                int total = (pageCount * pageSize) - (pagesAfter * pageSize) - missingRows;
                if(useOffsetPaging&&pageBase>0){
                    int offsetTotal=data.size()+(page-1)*pageSize;
                    setPagerTotal(offsetTotal);
                    pager.setTotalCount(offsetTotal);
                }
                else {
                    setPagerTotal(total);
                    pager.setTotalCount(total);
                }
            }
            // Rows are parsed into CelebrityCard objects and stored under the local page index.
            if (data.size() > 0) {
                ArrayList list = CelebrityCard.parsePersons(data);
                pager.setPage(list, page);
            }
        }
        // The adapter is refreshed after every reply, including replies that only shrink the
        // total.
        adapter.notifyDataSetChanged();
    }

    void requestPage(int index) {
        // The call is recorded before it becomes active so requestPageIfMissing sees it; making it
        // active cancels whichever call was in flight, even one for another page.
        Call call = buildRequest(index);
        requestsByPage.put(index,call);
        setActiveCall(call);
    }

    Call buildRequest(int index) {
        String url = request.sourceName;
        Map map = request.toMap();
        if (map == null) {
            map = new HashMap();
        }
        int  page= index;
        // In offset mode local pages count from pageBase: with pageBase 3, local page 2 is server
        // page 4.
        if(useOffsetPaging&&pageBase>0){
            page=pageBase+(index-1);
        }
        map.put("page", String.valueOf(page));
        APIClient client = new APIClient();
        client.apiClientListener = this;
        Log.d("", "getBirthdays data with params " + url + ", paramsMap " + map.toString());
        // The local index goes to the client so the reply reaches onComplete with it.
        return client.getDataWithParams(url, map,index);
    }

    void setActiveCall(Call call) {
        if (activeCall != null) {
            activeCall.cancel();
        }
        activeCall = call;
    }

    @Override
    public void onFail(Object error) {
        // The failed page loses its record, so requestPageIfMissing asks for it again when its
        // slots are next shown.
        requestsByPage.values().remove(activeCall);
    }

    private void setToolbarTitle(String title) {
        // Special-day mode keeps the logo title set in onViewCreated.
        if (isSpecialDay) return;
            this.title = title.toUpperCase();
            MainActivity.instance.showTitle(false, this.title);
    }

    private void updateTitle() {
        // Shows the month name and year of currentDate followed by "BIRTHDAYS", all in capitals.
        int m = DateUtils.getMonth(currentDate);
        int y = DateUtils.getYear(currentDate);
        titleText = DateUtils.getMonthName(m) + " " + y + " BIRTHDAYS";
        titleText = titleText.toUpperCase();
        titleView.setText(titleText);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            request = savedInstanceState.getParcelable("request");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        Log.d("", "onPause");
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d("", "onStop");
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // The request is saved so onCreate and onCreateView can restore the same list, including its position,
        // after recreation.
        if (request != null) bundle.putParcelable("request", request);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // headerView and headerFrame are the same view; the views that bindViews looks up are
        // found inside it.
        View headerView = view.findViewById(R.id.headerFrame);
        headerFrame = (FrameLayout) view.findViewById(R.id.headerFrame);
        // Nothing is bound or loaded without a request that has a source name.
        if (request != null && request.sourceName != null) {
            bindViews(headerView);
            if (isSpecialDay) {
                title = "LOGO";
                MainActivity.instance.showTitle(true, "LOGO");
                // Month browsing starts from today's date with monthOffset 0; refreshMonth and
                // loadBirthdays rely on currentDate being set here.
                currentDate = new Date();
                updateTitle();
                loadBirthdays();
            } else {
                // Other sources hide contentLayout and let the list fill its frame without
                // margins.
                contentLayout.setVisibility(View.GONE);
                clearListMargins();
                loadBirthdays();
            }

        }
    }
    @Override
    public void onPageItemBound(GroupPage pager, int position, Object element) {
        // A null element is an empty slot whose page is fetched if missing; a filled slot triggers
        // a prefetch of the next page.
        if(element==null){
            requestPageIfMissing(pager.getPageIndex(position));
        } else prefetchAround(position);

    }
}
