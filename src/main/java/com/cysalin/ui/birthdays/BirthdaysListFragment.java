/*
 * Shows a server-provided list of people or categories in a two-column grid, fetching it a page at
 * a time and turning taps into person or search navigation. onCreateView restores and prepares the
 * request, builds the views and asks for page 1. The first reply carrying an info map sets the
 * title and page count and creates the PagedList behind the adapter. Later pages are fetched when
 * the PagedList reports, through onPageChanged, a position whose page is absent, and each reply
 * may trim the total and adds its parsed page. The fetch methods and the callbacks share
 * pendingCalls, currentCall, currentPage and maxRequestedPage.
 */
package com.cysalin.ui.birthdays;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import c5.LoadingDrawable;
import c5.PagedList;
import c5.TextStyler;

import com.cysalin.MainActivity;
import com.cysalin.R;

import eb.RequestCall;

import f4.ThemeColors;

import g4.ListItemLink;
import g4.ListRequest;
import g4.PersonItem;
import g4.SearchParams;

import i4.Analytics;
import i4.ListApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import k4.BaseFragment;

import m4.BirthdayAdapter;
import m4.ListHelper;

import u4.Navigator;
import u4.NavigationHelper;

public class BirthdaysListFragment extends BaseFragment implements ListApi.Callback, PagedList.Listener {
    /**
     * Items per page; it sizes the list and turns page numbers into positions.
     */
    public static int pageSize = 10;

    public ListRequest request;
    private BirthdayAdapter adapter;

    /**
     * Stays 0 until the first reply with info, then holds the server's page count; onError may
     * lower it, and a page 1 holding everything sets it to 1; prefetchAround uses it as an upper
     * bound.
     */
    private int currentPage = 0;
    /**
     * Highest page number ever requested, -1 before any request; onError compares it with
     * currentPage.
     */
    private int maxRequestedPage = -1;

    /**
     * Only one call is tracked here, and starting another cancels it.
     */
    private RequestCall currentCall;
    /**
     * Keyed by page number; entries are overwritten but never removed, so loadPageIfMissing checks
     * isFinished to tell a live call from a spent one.
     */
    private HashMap<Integer, RequestCall> pendingCalls = new HashMap<>();

    private PagedList pagedList;

    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private TextView recordText;
    private RelativeLayout loadingLayout;

    private void loadFirstPage() {
        loadPage(1);
    }

    /**
     * Null titles are ignored; otherwise the upper-cased title is kept on the fragment and shown
     * by the activity.
     */
    private void setTitle(String title) {
        if (title == null) { return; }
        this.title = title.toUpperCase();
        MainActivity.instance.updateTitle(false, this.title);
    }

    /**
     * Needs request to be set already, because it reads request.links and request.path.
     */
    private void initViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        loadingLayout = (RelativeLayout) view.findViewById(R.id.lay_loading);

        recordText = (TextView) view.findViewById(R.id.record_tv);
        TextStyler.style(recordText);
        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.loading_pb);
        progressBar.setIndeterminateDrawable(new LoadingDrawable.Builder(getActivity()).setColor(ThemeColors.get(getActivity())).build());

        adapter = new BirthdayAdapter(getActivity());
        if (request.hasLinks()) {
            adapter.links = request.links;
        }
        // Matches "groups" anywhere in the path, unlike the exact check in the click handler.
        adapter.groupsMode = request.path.contains("groups");
        recyclerView.setAdapter(adapter);
        layoutManager = new GridLayoutManager(getContext(), 2);
        // In groups mode a header takes one of the two columns and every other cell spans both;
        // otherwise every cell takes one column.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (adapter.groupsMode) {
                    return adapter.isHeader(position) ? 1 : 2;
                } else {
                    return 1;
                }
            }
        });
        recyclerView.setLayoutManager(layoutManager);

        adapter.onItemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("", "onItemClick");

                // Clicks that arrive after the fragment is detached are dropped before getActivity
                // is used.
                if (!isAdded()) { return; }

                int position = recyclerView.getChildLayoutPosition(view);

                // Did we click on a "link" cell?
                if (request.hasLinks() && (position >= pagedList.headerCount)) {
                    ListItemLink link = request.links.get(position - pagedList.headerCount);
                    Navigator navigator = ((MainActivity)getActivity()).navigator;

                    // A link with a person opens that person, otherwise one with a type opens a
                    // search; a link with neither still consumes the tap.
                    if (link.person != null) {
                        navigator.openPerson(link.person, true);
                    } else if (link.type != null) {
                        SearchParams params = new SearchParams();
                        params.type = link.type;
                        params.group = link.group;

                        navigator.openSearch(params, true);
                    }

                    return;
                }

                // Taps past the end of the list, or on a slot whose page has not arrived (null
                // item), do nothing.
                if (position >= pagedList.getPages().size()) { return; }
                PersonItem item = (PersonItem) pagedList.getPages().get(position);

                if (item == null) { return; }

                // The blocks below run in order and later ones overwrite earlier ones: an item
                // with a non-empty group turns the type into "group", and the deceased-month path
                // overrides type, date and year last.
                SearchParams params = new SearchParams();
                params.type = request.type;
                params.name = item.name;
                Log.d("", "type is "+request.type);
                // For a city, the state is used when present and non-empty, otherwise the country.
                if (request.type.equals("city")) {
                    params.city = item.name;
                    Log.d("", "got city request");
                    if (item.state != null && !item.state.isEmpty()) {
                        Log.d("", "state is "+item.state);
                        params.state = item.state;
                    } else {
                        Log.d("", "country is "+item.country);
                        params.country = item.country;
                    }
                }
                if (request.type.equals("cities_in")) {
                    // Only the last slash-separated segment is used, e.g. "a/b/c" gives "c".
                    String[] chunks = item.name.split("/");
                    String location = chunks[chunks.length - 1];
                    NavigationHelper.applyCityParam(location, params);
                }
                if (request.groupBy != null && request.groupBy.equals("monthcode")) {
                    params.date = item.name;
                    // The year is the second space-separated word of detail, e.g. "x 1990" gives
                    // "1990"; detail needs at least two words.
                    String[] chunks = item.detail.split(" ");
                    params.year = chunks[1];
                }
                if (request.type.equals("professiongenre")) {
                    params.profession = request.extras.getString("profession");
                    params.genre = params.name;
                }

                if (request.type.equalsIgnoreCase("profession_age")) {
                    params.profession = request.extras.getString("profession");
                    // The age is the first space-separated word of detail.
                    params.age = item.detail.split(" ")[0];
                }

                if (request.type.equalsIgnoreCase("profession_grouping")) {
                    params.name = item.grouping;
                    params.type = "profession";
                }

                if (request.path.equals("groups")) {
                    params.type = "group";
                    params.group = request.type;
                }

                if (item.group != null && !item.group.equals("")) {
                    params.type = "group";
                    params.group = item.group;
                }

                if (request.path.equals("dates/deceased/month/list")) {
                    params.type = "deathdate";
                    params.date = item.deathDate;
                    params.year = item.deathYear;
                }

                Navigator navigator = ((MainActivity)getActivity()).navigator;
                navigator.openSearch(params, true);
            }
        };
    }

    /**
     * Registers the call under its page number, makes it the current call (cancelling the previous
     * one) and raises maxRequestedPage if needed.
     */
    void loadPage(int pageNumber) {
        RequestCall call = createPageCall(pageNumber);
        pendingCalls.put(pageNumber, call);
        setCurrentCall(call);
        if (maxRequestedPage < pageNumber) {
            maxRequestedPage = pageNumber;
        }
    }

    /**
     * Adds a "page" entry to the request's parameters; the page number is also handed to fetch and
     * comes back as the page argument of onResult.
     */
    RequestCall createPageCall(int pageNumber) {
        String urlPath = request.path;

        ListApi api = new ListApi();
        api.callback = this;
        Map<String, String> paramsMap = request.params();
        if (paramsMap == null) {
            paramsMap = new HashMap<>();
        }
        paramsMap.put("page", String.valueOf(pageNumber));
        Log.d("", "getListWithParams " + urlPath + ", paramsMap " + paramsMap.toString());
        return api.fetch(urlPath, paramsMap, pageNumber);
    }

    /**
     * Looks two positions ahead; if that lands in a later page below currentPage it is loaded, so
     * the strict bound keeps this path from asking for the last reported page.
     */
    void prefetchAround(int location) {
        int pageIndex = pagedList.pageIndexOf(location);
        int nextPageIndex = pagedList.pageIndexOf(location + 2);
        if (nextPageIndex > pageIndex && nextPageIndex < currentPage) {
            loadPageIfMissing(nextPageIndex);
        }
    }

    /**
     * A cancelled call keeps its entry in pendingCalls.
     */
    void setCurrentCall(RequestCall call) {
        if (currentCall != null) {
            currentCall.cancel();
        }
        currentCall = call;
    }

    /**
     * Does nothing if the page is present or its recorded call is still running; starts a request
     * when none was recorded or the recorded one finished without the data arriving.
     */
    void loadPageIfMissing(int pageIndex) {
        if (pagedList.hasPage(pageIndex)) {
            return;
        }

        RequestCall ongoingRequest = pendingCalls.get(pageIndex);
        if (ongoingRequest == null) {
            // Add a one-off request for this page
            loadPage(pageIndex);
        }

        if (ongoingRequest != null && ongoingRequest.isFinished()) {
            // The request is done but we don't have the data, restart the request
            loadPage(pageIndex);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // After recreation the saved request replaces any field value; on a first creation request
        // must already have been assigned.
        if (savedInstanceState != null) {
            request = savedInstanceState.getParcelable("request");
        }

        // Runs before initViews, which reads the request's links and path.
        ListHelper.prepare(request);

        View view = inflater.inflate(R.layout.birthday_list_fragment, null);

        initViews(view);

        loadFirstPage();

        new Analytics().logEvent("app_category_view");
        return view;
    }

    // Callback

    @Override
    public void onResult(Object result, int page) {
        // The reply is a map with a "data" list and an "info" map; a reply without info changes
        // nothing.
        Map resultData = (Map) result;
        ArrayList items = (ArrayList) resultData.get("data");
        Map infoMap = (Map) resultData.get("info");

        if (infoMap != null) {
            // First request?
            if (currentPage == 0) {
                // currentPage is still 0 only for the first reply carrying info, so setup happens
                // once.
                setTitle((String)infoMap.get("title"));
                if (infoMap.get("cta")!=null && infoMap.get("cta") instanceof ArrayList){
                    ArrayList ctaList = (ArrayList) infoMap.get("cta");
                    ListHelper.applyCta(request, ctaList);
                }
                if (request.hasLinks()) {
                    adapter.links = request.links;
                }
                // The "pages" value is cast to int, so it must be an Integer.
                currentPage = (int)infoMap.get("pages");
                loadingLayout.setVisibility(View.GONE);

                // Sizes the list for every page the server reports, e.g. 7 pages of 10 gives
                // 70 slots; later replies then trim this to the real total. 0 pages give an
                // empty list.
                pagedList = PagedList.create(currentPage * pageSize, pageSize);
                pagedList.listener = this;
                adapter.setPagedList(pagedList);
                Log.d("", "will set grid adapter, total count: " + pagedList.getPages().size());
            }

            if (items == null) {
                // No data means the page lies past the end, so the total is cut to the pages
                // before it, e.g. page 4 gives 30.
                pagedList.setTotalCount((page - 1) * pageSize);
            } else {
                // A page 1 longer than pageSize holds the whole list, e.g. 25 items sets the total
                // to 25, and currentPage 1 stops further prefetching.
                if (items.size() > pageSize && page == 1) {
                    currentPage = 1;
                    pagedList.totalCount = items.size();
                    pagedList.setTotalCount(items.size());
                }

                // A short page marks the end, e.g. page 3 with 4 items sets the total to 24.
                if (items.size() < pageSize) {
                    pagedList.setTotalCount((page - 1) * pageSize + items.size());
                }

                // Empty pages add nothing, though the total may already have been cut above.
                if (items.size() > 0) {
                    ArrayList<PersonItem> people = PersonItem.parseList(items, request.groupBy, request.sortBy, request.sortOrder);
                    pagedList.addPage(people, page);
                }
            }

            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Acts only when the highest requested page equals the current page count: that page is
     * dropped and the list shrinks, e.g. 7 pages become 6, total 60; other errors are ignored.
     */
    @Override
    public void onError(Object error) {
        // Request for inexistent page
        // Ignore the error and adjust the last page
        if (currentPage != maxRequestedPage) {
            return;
        }
        currentPage--;
        pagedList.setTotalCount(currentPage * pageSize);
        adapter.notifyDataSetChanged();
    }

    /**
     * A null extra asks for the page holding the position; any other extra triggers a look-ahead
     * prefetch.
     */
    @Override
    public void onPageChanged(PagedList pagedList, int index, Object extra) {
        if (extra == null) {
            loadPageIfMissing(pagedList.pageIndexOf(index));
        } else {
            prefetchAround(index);
        }
    }

    public void scrollToTop() {
        recyclerView.smoothScrollToPosition(0);
    }

    /**
     * The request saved here is read back in onCreateView after recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (request != null) {
            outState.putParcelable("request", request);
        }
    }
}
