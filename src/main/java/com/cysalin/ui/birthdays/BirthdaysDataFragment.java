/*
 * Shows a grid of people from a paged list endpoint, loading pages on demand and opening a person,
 * group, link or search when a cell is tapped. The view is set up in onCreateView and
 * onViewCreated, then loadInitial requests the first page through ListApi, and each result returns
 * through onResult to onDataLoaded. The first response with an info block builds the adapter, span
 * layout and PagedList, and every response then stores its page in that list. When the list
 * reports an empty or nearly reached position, onPageEvent asks for the missing page, so page
 * requests and results share the offset and page-count fields. In the two famous-birthday
 * sections, the request is rebuilt from a date that the chevrons move up to two days either way.
 */
package com.cysalin.ui.birthdays;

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

import utils.DateUtils;
import utils.LoadingDrawable;
import utils.PagedList;
import utils.TextStyler;

import com.cysalin.MainActivity;
import com.cysalin.R;

import network.RequestCall;

import theme.ThemeColors;

import models.GroupInfo;
import models.GroupItem;
import models.ListItemLink;
import models.ListRequest;
import models.PersonItem;
import models.SearchParams;

import api.Analytics;
import api.ListApi;

import base.BaseFragment;

import adapters.BirthdayAdapter;
import adapters.RequestUtils;

import navigation.Navigator;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class BirthdaysDataFragment extends BaseFragment implements ListApi.Callback, PagedList.Listener {

    /**
     * Describes what to load; it may be set before the view exists or restored from saved state,
     * and onViewCreated does nothing when it or its section is null.
     */
    public ListRequest request;
    private boolean isSpecialDay;
    private String headerTitle;
    private Date currentDate;
    /**
     * Days away from the first shown date; nextDay and previousDay keep it between -2 and 2.
     */
    private int dayOffset = 0;
    /**
     * Caps how many pages a paged list can hold when paging is on, so 20 pages of 10 gives at most
     * 200 slots.
     */
    static int maxPages = 20;
    static boolean pagingEnabled = true;
    /**
     * Starts at 10 but is replaced when page 1 returns more items than this, and every later page
     * calculation uses the new value.
     */
    public int pageSize = 10;
    private ImageButton leftChevron;
    private ImageButton rightChevron;
    private FrameLayout frameLayout;
    private TextView recordText;
    /**
     * Keyed by local page number, so loadPageIfNeeded can tell a page never asked for from one
     * whose call failed.
     */
    private HashMap<Integer, RequestCall> pageCalls = new HashMap<>();
    /**
     * Only one call is current: starting another cancels this one.
     */
    private RequestCall currentCall;
    private GridLayoutManager layoutManager;
    /**
     * Set when a load starts and cleared by the first set-up response after it scrolls to the
     * wanted item.
     */
    private boolean pendingScroll;
    private PagedList pagedList;
    ProgressBar loadingProgress;
    private RecyclerView recyclerView;
    private RelativeLayout pinkHeader;
    private TextView subHeaderText;
    private BirthdayAdapter adapter;
    private Context context;
    private GroupInfo groupInfo;
    private ArrayList<PersonItem> items;
    /**
     * Absolute index of the first loaded item, handed to the adapter as its offset.
     */
    private int pageBaseIndex = 0;
    /**
     * Server page shown as local page 1 when the list opens partway through; 0 means it opened at
     * the start.
     */
    private int pageOffset;
    /**
     * Set by createPagedList, and a value of 0 also tells onDataLoaded that the adapter and paged
     * list still need building.
     */
    private int lastPage = 0;

    /**
     * Does nothing here; the click handler calls it after each navigation except the video/people
     * case.
     */
    public void onItemPicked(){

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.birthday_view_fragment,null);
        loadingProgress = view.findViewById(R.id.loading_pb);
        loadingProgress.setIndeterminateDrawable(new LoadingDrawable.Builder(getActivity())
                .tint(ThemeColors.accentColor(getActivity())).build());
        ProgressBar bottomBar = view.findViewById(R.id.bottom_pb);
        bottomBar.setIndeterminateDrawable(new LoadingDrawable.Builder(getActivity())
                .tint(ThemeColors.accentColor(getActivity())).build());
        recordText = view.findViewById(R.id.record_tv);
        context = getActivity();

        // The saved request replaces any request set on the field, so the list returns to the same
        // section after recreation.
        if (savedInstanceState != null) {
            request = savedInstanceState.getParcelable("request");
        }
        RequestUtils.prepare(request);
        if(request!=null) {
            // Only these two sections, compared without case, turn on the date header with day
            // chevrons.
            isSpecialDay = request.section.equalsIgnoreCase("todaysFamousBirthday")
                    || request.section.equalsIgnoreCase("tomorrowsFamousBirthday");
        }
        leftChevron = view.findViewById(R.id.left_chevron);
        leftChevron.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                previousDay();
            }
        });
        rightChevron = view.findViewById(R.id.right_chevron);
        rightChevron.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextDay();
            }
        });

        return view;
    }

    /**
     * Needs a non-null request with a section, which onViewCreated checks before calling this.
     */
    private void initViews(View v) {
        pinkHeader = v.findViewById(R.id.pink_header_rl);
        recyclerView = v.findViewById(R.id.recycler_view);
        adapter = new BirthdayAdapter(context);
        if(request.section.equals("recent/list")){
            adapter.recentMode = true;
        }else if(request.section.equals("trending/list")){
            adapter.trendingMode = true;
        }
        adapter.specialDay = isSpecialDay;
        // Six spans so that normal cells take 3 (two per row) and sub-nav cells take 2 (three per
        // row).
        layoutManager = new GridLayoutManager(getContext(),6);
        recyclerView.setLayoutManager(layoutManager);
        subHeaderText = v.findViewById(R.id.sub_header_tv);

        if(request.section.equals("tomorrowsFamousBirthday")){
            subHeaderText.setText(getResources().getString(R.string.tomorrow_birthday));
        }

        pinkHeader.setVisibility(View.VISIBLE);

        TextStyler.styleHeader(subHeaderText);
        TextStyler.styleLabel(recordText);

        items = new ArrayList<>();

        //map int to person ID
        adapter.onItemClickListener = new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // Taps arriving after the fragment is detached are ignored, since the handler
                // needs the activity.
                if (!isAdded()) return;

                // Cells that are neither sub-nav, group nor link items map to person indexes by
                // removing rows placed above them.
                int adapterPosition = recyclerView.getChildLayoutPosition(v);
                if(groupInfo!=null && adapter.isSubNavItem(adapterPosition)){
                    SearchParams params = SearchParams.fromItem(adapter.getSearchItem(adapterPosition));
                    ((MainActivity)getActivity()).navigator.navigate(params,true);
                    onItemPicked();
                    return;
                }
                if(groupInfo!=null && adapter.isGroupItem(adapterPosition)){
                    GroupItem g = adapter.getGroupItem(adapterPosition);
                    SearchParams params = new SearchParams();
                    params.section = "group";
                    params.group = g.groupId;
                    params.id = g.id;
                    ((MainActivity)getActivity()).navigator.navigate(params, true);
                    onItemPicked();
                    return;
                }
                if(request.hasLinks() && adapter.isLinkItem(adapterPosition)){

                    ListItemLink item = adapter.getLink(adapterPosition);
                    Navigator navigator = ((MainActivity)getActivity()).navigator;
                    if(item.url !=null){
                        navigator.openUrl(item.url,true);

                    }else if(item.section!=null){
                        SearchParams intent = new SearchParams();
                        intent.section = item.section;
                        intent.id = item.id;
                        intent.extra = item.extra;
                        // Date links reuse the month and day from the current request's args.
                        if(item.section.equals("date")){
                            intent.month = request.args.getString("month");
                            intent.day = request.args.getString("day");
                        }
                        Log.d("","call to action is "+item.cta);
                        navigator.navigate(intent,true);
                    }
                    onItemPicked();
                    return;
                }

                // The group header takes one row and the special-day header two, so in special-day
                // mode adapter position 5 is person index 3.
                if(groupInfo!=null){
                    adapterPosition -= 1;
                }
                if(isSpecialDay){
                    adapterPosition -= 2;
                }

                // Positions past the loaded items are ignored.
                if(adapterPosition>=pagedList.getItems().size())return;

                PersonItem item = (PersonItem) pagedList.getItems().get(adapterPosition);
                if (item == null) return;

                Navigator navigator = ((MainActivity)getActivity()).navigator;
                // Video lists open that person's video page; every other list opens the person.
                if(request.section.equalsIgnoreCase("video/people")){
                    SearchParams intent = new SearchParams();
                    intent.id = item.id;
                    intent.section = "people_videos_page";
                    navigator.navigate(intent,true);
                }else{
                    navigator.openPerson(item.id);
                    onItemPicked();
                }


            }
        };

    }

    /**
     * Used outside special-day mode, where the pink header is hidden and the grid fills its frame.
     */
    private void clearMargins() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(0, 0, 0, 0);
        recyclerView.setLayoutParams(params);
    }

    /**
     * With paging on, pageOffset 5, pageSize 10 and total 200, the count drops by 4 pages to 160,
     * then is capped at 200, giving lastPage 16.
     */
    private void createPagedList(int total){
        if(total<0){
            total = 0;
        }
        if(pagingEnabled){
            if(pageOffset>0){
                total -= (pageOffset-1) * pageSize;
            }
            if(total>maxPages*pageSize){
                total=maxPages*pageSize;
            }

        }
        // total/pageSize is integer division before ceil, so 95 with pageSize 10 gives 9.
        lastPage = (int)Math.ceil(total/pageSize);
        pagedList = PagedList.create(total,pageSize);
        pagedList.listener = this;
    }

    /**
     * In special-day mode the title is kept in the pink header instead of the activity header.
     */
    private void setTitle(String title) {
        if(isSpecialDay)return; //special day we display header
        screenTitle = title.toUpperCase();
        MainActivity.instance.setHeader(false,screenTitle);
    }

    /**
     * In special-day mode the request is rebuilt from currentDate each time, so it loads that
     * day's list under the dates/list section.
     */
    private void loadInitial() {
        if(isSpecialDay){
            request = DateUtils.toRequest(currentDate);
            request.section = "dates/list";
        }
        // A positive total marks the 1-based item to open at: total 37 with pageSize 10 gives page
        // 4 and base index 30, and with paging that server page becomes local page 1.
        if(request.total>0){
            pendingScroll = true;
            int page = (int)Math.ceil((float)request.total/pageSize);
            pageBaseIndex = (page-1) * pageSize;
            if(pagingEnabled) {
                pageOffset = page;
                page = 1;
            }
            requestPage(page);
        }else{
            requestPage(1);
        }
    }

    /**
     * Header text is the month name, the year and BIRTHDAYS, upper-cased.
     */
    private void updateBirthdayHeader() {
        int monthInt = DateUtils.getMonth(currentDate);
        int yearInt = DateUtils.getYear(currentDate);
        String result = DateUtils.monthName(monthInt) + " " + yearInt
                + " BIRTHDAYS";
        headerTitle = result.toUpperCase();
        subHeaderText.setText(headerTitle);
    }

    private void loadUpTo(int total) {
        pagedList.fillTo(total);
    }

    /**
     * Responses without an info block change nothing, including notifyDataSetChanged.
     */
    public void onDataLoaded(Object response, int page) {
        Map responseMap = (Map)response;
        Object data = responseMap.get("data");
        ArrayList dataList = data instanceof ArrayList?(ArrayList)data:null;
        Map dataMap = data instanceof Map?(Map)data:null;//could be a map with group and people array

        // Group lists return a map whose people array holds the rows.
        if(request.section.equals("groups/dev_list")){
            dataList = (ArrayList)dataMap.get("people");
        }

        Map infoMap = (Map)responseMap.get("info");

        if(infoMap != null){//need to parse some data to update adapter
            // The whole set-up below runs again for any response arriving while lastPage is still
            // 0.
            if(lastPage==0) {//first time we want to build the adapter and paged list
                String title = (String) infoMap.get("title");
                setTitle(title);
                adapter.title = title;

                if(infoMap.get("cta") != null && infoMap.get("cta") instanceof ArrayList){
                    ArrayList ctaList = (ArrayList)infoMap.get("cta");
                    RequestUtils.attachCta(request, ctaList);
                }

                // Relies on the title holding at least one comma: the part before it names the
                // all-birthdays date link and the part after it the year link.
                if (request.kind.equalsIgnoreCase("dateborn")) {
                    ArrayList<ListItemLink> links = new ArrayList<>();
                    String[] sections = title.split(",");
                    ListItemLink li = new ListItemLink();
                    li.cta = "All "+sections[0]+" Birthdays";
                    li.section="date";
                    links.add(li);

                    li = new ListItemLink();
                    li.cta = "Top "+sections[1]+" Birthdays";
                    li.section="year";
                    li.id = sections[1];
                    links.add(li);
                    request.links = links;
                }

                if (request.hasLinks()) {
                    adapter.links = request.links;
                }

                if (request.section.equals("groups/dev_list")) {
                    Object group = dataMap.get("group");
                    Object subNav = infoMap.get("sub_nav");
                    if (group != null && subNav != null) {
                        groupInfo = GroupInfo.parse(responseMap);
                    }
                    adapter.groupInfo = groupInfo;

                    // A collapsed group drops all links.
                    if (adapter.groupInfo != null && adapter.groupInfo.collapsed) {
                        request.links = null;
                        adapter.links = null;
                    }

                    // Only the first two links are checked for a trivia URL, and the first one
                    // found becomes the group's trivia link.
                    if (groupInfo != null && request.hasLinks() && request.links.size() > 0) {
                        if (request.links.get(0).url != null && request.links.get(0).url.contains("trivia")) {
                            groupInfo.triviaLink = request.links.get(0);
                        } else if (request.links.size() > 1 && request.links.get(1).url != null && request.links.get(1).url.contains("trivia")) {
                            groupInfo.triviaLink = request.links.get(1);
                        }
                    }

                    // Position 0, banners, section titles and group items fill the row; sub-nav
                    // items take a third and people take half.
                    layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            if (position == 0) return 6;
                            if (adapter.isTopBanner(position)) return 6;
                            if (adapter.isSubNavItem(position)) return 2;
                            if (adapter.isSectionTitle(position)) return 6;
                            if (adapter.isGroupItem(position)) return 6;
                            return 3;
                        }
                    });
                    Analytics analytics = new Analytics();
                    analytics.logEvent("app_group_view");
                } else {
                    layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            return 3;
                        }
                    });
                    Analytics analytics = new Analytics();
                    analytics.logEvent("app_list_view");
                }

                // Header height is read here, after layout, so the adapter can size its header to
                // match.
                if (isSpecialDay) {
                    adapter.headerHeight = pinkHeader.getHeight();
                }
                recyclerView.setAdapter(adapter);

                if(dataList!=null){

                    // No page count gives an empty paged list; a first page bigger than pageSize
                    // sets pageSize to its size and the list to one such page; otherwise the list
                    // holds pages times pageSize slots.
                    if(infoMap.get("pages")==null) {
                        createPagedList(0);
                    }else if(((Integer)infoMap.get("page")).intValue()==1 && dataList.size()>pageSize){//whoever needs a big page
                        pageSize = dataList.size();
                        createPagedList(pageSize);
                    }else{
                        createPagedList(pageSize * ((Integer)infoMap.get("pages")).intValue());
                    }

                    frameLayout.setVisibility(View.VISIBLE);
                    adapter.setPagedList(pagedList);
                    adapter.offset = pageBaseIndex;
                    // Item 37 is index 36, and with paging on and pageSize 10 it sits at position
                    // 6 of local page 1.
                    int total = request.total;
                    if(total>0&&pendingScroll){
                        pendingScroll=false;
                        total -= 1;
                        if(pagingEnabled)total = total%this.pageSize;
                        recyclerView.smoothScrollToPosition(total);
                    }else if(total == 0 && pendingScroll){
                        pendingScroll = false;
                        recyclerView.smoothScrollToPosition(0);
                    }
                }

            }

            // Without rows, the list is sized to end before this page.
            if(dataList==null){
                pagedList.fillTo((page-1) * pageSize);
            }else {
                //make sure it includes all items up to total
                if(dataList.size()<pageSize){
                    // Both branches give (page-1)*pageSize plus the rows received, so page 5 with
                    // 4 rows of 10 gives 44, the count through the last real item, which is passed
                    // to fillTo.
                    int placeholderTotal = lastPage*pageSize;
                    if(pagingEnabled && pageOffset>0){
                        placeholderTotal = (page-1)*pageSize+dataList.size();
                        loadUpTo(placeholderTotal);
                    }else {
                        placeholderTotal = placeholderTotal - ((lastPage-page)*pageSize) - (pageSize-dataList.size());
                        loadUpTo(placeholderTotal);
                    }
                    pagedList.fillTo(placeholderTotal);
                }
                // Rows are only stored when the page has some.
                if(dataList.size()>0) {
                    ArrayList<PersonItem> newItems = PersonItem.fromList(dataList);
                    pagedList.putPage(newItems, page);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Errors are not handled here; a page is asked for again only when loadPageIfNeeded finds its
     * call failed.
     */
    @Override
    public void onError(Object error) {

    }

    @Override
    public void onResult(Object result, int page) {
        onDataLoaded(result,page);
    }

    /**
     * The call is recorded under its local page before becoming current, which cancels the
     * previous call.
     */
    void requestPage(final int page) {
        RequestCall call = buildPageCall(page);
        pageCalls.put(page, call);
        setCurrentCall(call);
    }
    /**
     * The local page is changed to a server page: with pageOffset 4, local page 3 asks for server
     * page 6, while load still gets the local page.
     */
    RequestCall buildPageCall(int page) {
        String section = request.section;
        Map m = request.getParams();
        if(m == null) m = new HashMap<>();
        int requestPage = page;
        if(pagingEnabled){
            if(pageOffset>0)
                requestPage = pageOffset+(page-1);
        }
        m.put("page",String.valueOf(requestPage));
        ListApi api = new ListApi();
        api.callback = this;
        Log.d("","getBirthdays data with params "+section+", paramsMap "+m.toString());
        return api.load(section, m, page);
    }

    // Reloads from the first page when a later page was the start, then scrolls to the top.
    public void scrollToTop() {
        // Reset only when the list opened past its first page, so the next response rebuilds
        // everything from page 1 and scrolls to the top.
        if (request.total > pageSize || pageOffset > 0) {
            pageOffset = 0;
            pageBaseIndex = 0;
            request.total = 0;
            pendingScroll = true;
            lastPage = 0;
            requestPage(1);
        }
        recyclerView.smoothScrollToPosition(0);
    }

    @Override
    public void onPageEvent(PagedList pagedList, int position, Object item) {
        // An empty position means its page is missing; a filled one is a chance to load ahead.
        if (item == null) {
            loadPageIfNeeded(pagedList.pageOf(position));
        } else {
            prefetchAhead(position);
        }
    }

    /**
     * A page is requested when it has never been asked for or its last call failed; a call still
     * running is left alone.
     */
    void loadPageIfNeeded(int page) {
        if (pagedList.isLoaded(page)) {
            return;
        }

        RequestCall pageCall = pageCalls.get(page);
        if (pageCall == null) {
            requestPage(page);
        }

        if (pageCall != null && pageCall.isFailed()) {
            requestPage(page);
        }
    }

    void prefetchAhead(int position) {
        int page = pagedList.pageOf(position);
        int prefetchPage = pagedList.pageOf(position+2);
        // Loads ahead only when position+2 falls on a later page that is below lastPage.
        if(prefetchPage>page&&prefetchPage<lastPage){
            loadPageIfNeeded(prefetchPage);
        }
    }

    void setCurrentCall(RequestCall call) {
        if (currentCall != null) {
            currentCall.cancel();
        }
        currentCall = call;
    }

    /**
     * Stops at two days ahead; previousDay mirrors this at two days back.
     */
    void nextDay(){
        if(dayOffset >= 2){
            return;
        }
        currentDate = DateUtils.addDays(currentDate,1);
        dayOffset++;
        updateDateUi();
    }

    void previousDay(){
        if(dayOffset <= -2){
            return;
        }
        currentDate = DateUtils.addDays(currentDate,-1);
        dayOffset--;
        updateDateUi();
    }

    void updateDateUi(){
        updateBirthdayHeader();
        // Another day is another list: the first-load setup runs again and old page calls go.
        lastPage = 0;
        pageCalls.clear();
        loadInitial();
        recyclerView.scrollToPosition(0);

        // At either limit that chevron is disabled and drawn at half opacity.
        Boolean dayEnable = dayOffset < 2;
        rightChevron.setEnabled(dayEnable);
        rightChevron.setAlpha((float)(dayEnable?1:.5));

        dayEnable = dayOffset > -2;
        leftChevron.setEnabled(dayEnable);
        leftChevron.setAlpha((float)(dayEnable?1:.5));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        Log.d("","onPause");
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d("","onStop");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Saved under the same key that onCreate and onCreateView read back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (request != null) {
            outState.putParcelable("request", request);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            request = savedInstanceState.getParcelable("request");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view,savedInstanceState);
        View v = view.findViewById(R.id.frame_layout);
        frameLayout = view.findViewById(R.id.frame_layout);
        // Without a request or section the view stays empty and nothing loads.
        if(request==null || request.section==null) return;

        //init views
        initViews(v);

        // Special-day lists start from the current date and show the logo header; others hide the
        // pink header before loading.
        if (isSpecialDay) {
            screenTitle = "LOGO";
            MainActivity.instance.setHeader(true,"LOGO");
            currentDate = new Date();
            updateBirthdayHeader();
            loadInitial();
        }else{
            pinkHeader.setVisibility(View.GONE);
            clearMargins();
            loadInitial();
        }

    }

}
