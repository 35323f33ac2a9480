/*
 * Screen that loads a category listing page by page from the API and shows it in a two-column grid
 * through CategoryAdapter. The QueryState in request drives it: its sourceName is the endpoint,
 * its params go into each call, and its items become option rows after the cards. The first
 * response sets the title, option rows and page count, and creates a GroupPage sized for every
 * page. Later pages fill their slots when the grid binds an empty one or nears a page boundary. A
 * tap on a card becomes a BrowseItem handed to the activity's navigator, and request must be set
 * before the view is created.
 */
package app.birthdays.list;

import util.DrawableFactory;
import app.ui.GroupPage;
import app.ui.ViewUtils;

import retrofit2.Call;

import theme.ColorResolver;

import app.deeplink.DeepLinkHandler;
import app.deeplink.NavigationCoordinator;

import app.model.BrowseItem;
import app.model.CelebrityCard;
import app.model.FilterOption;
import app.model.QueryState;

import android.graphics.drawable.Drawable;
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

import com.cysalin.MainActivity;
import com.cysalin.R;
import com.cysalin.networking.APIClient;
import com.cysalin.networking.TrackingClient;

import base.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CategoryFragment extends BaseFragment implements APIClient.APIClientListener, GroupPage.PagedListListener {
    /**
     * Must be non-null by onCreateView, either set by the caller or restored from saved state,
     * because initViews reads it directly.
     */
    public QueryState request;
    public static int pageSize = 10;
    /**
     * Zero until the first response arrives; onComplete uses that zero to recognise the first
     * response.
     */
    private int totalPages = 0;
    /**
     * Highest page number requested so far; onFail uses it to judge whether the failed call was
     * for the last page.
     */
    private int maxRequestedPage = -1;
    /**
     * Maps a page number to the last Call made for it, so a page whose call was canceled can be
     * asked for again.
     */
    private HashMap pageRequests = new HashMap();
    private TextView headerText;
    private RecyclerView recyclerView;
    private GridLayoutManager gridLayoutManager;
    private CategoryAdapter adapter;
    private GroupPage pagedList;
    private RelativeLayout loadingLayout;
    /**
     * Only one request is tracked at a time; starting a new one cancels this one.
     */
    private Call pendingRequest;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            this.request = (QueryState) savedInstanceState.getParcelable("request");
        }
        // Rebuilds request.items with the default "more" option, replacing whatever list it held.
        CategoryHelper.addMoreCategories(this.request);
        View rootView = inflater.inflate(R.layout.fragment_category, null);
        this.initViews(rootView);
        // Page 1 is requested before any paged list exists; the grid stays empty behind the
        // loading layout until the response comes back.
        this.loadFirstPage();
        new TrackingClient().trackScreenType("app_category_view");
        return rootView;
    }
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState){
        super.onSaveInstanceState(savedInstanceState);
        if (this.request != null) {
            savedInstanceState.putParcelable("request", this.request);
        }
    }
    @Override
    public void onPageItemBound(GroupPage pagedList, int position, Object result) {
        if (result == null) {
            int page = pagedList.getPageIndex(position);
            this.loadPageIfNeeded(page);
        } else {
            this.prefetchNearby(position);
        }
    }
    @Override
    public void onComplete(Object responseData, int page) {
        // The response is a map with a "data" list of listings and an "info" map holding "title",
        // "pages" and an optional "cta" list.
        Map mapValues = (Map) responseData;
        ArrayList listings = (ArrayList) mapValues.get("data");
        Map responseInfo = (Map) mapValues.get("info");
        if (responseInfo != null && responseInfo instanceof  Map) {
            boolean isFirstResponse = this.totalPages == 0;
            if (isFirstResponse) {
                String title = (String) responseInfo.get("title");
                this.applyTitle(title);
                if (responseInfo.get("cta") != null && responseInfo.get("cta") instanceof  ArrayList) {
                    ArrayList ctaList = (ArrayList) responseInfo.get("cta");
                    // CTA entries from the server replace the options set up in onCreateView.
                    CategoryHelper.setCtaItems(this.request, ctaList);
                }
                if (this.request.hasItems()) {
                    this.adapter.items = this.request.items;
                }
                // "pages" must be present in the first response, because it is unboxed without a
                // check.
                Integer pages = (Integer) responseInfo.get("pages");
                this.totalPages = pages.intValue();
                this.loadingLayout.setVisibility(View.GONE);
                // The list is sized up front for every page. For example 5 pages × 10 = 50
                // slots, filled as pages arrive. 0 pages give an empty list, so only the option
                // rows show.
                this.pagedList = GroupPage.create(this.totalPages * pageSize, pageSize);
                this.pagedList.listener = this;
                this.adapter.setPagedList(this.pagedList);
                Log.d("", "will set grid adapter, total count: " + pagedList.getItems().size());
            }
            // A page with no "data" ends the list before it; for example page 3 without data
            // leaves 20 items.
            if (listings == null) {
                pagedList.setTotalCount((page - 1) * pageSize);
            } else {
                // A first page longer than pageSize is taken as the whole list: with 25 listings
                // the page count becomes 1 and the list has 25 slots.
                if (listings.size() > pageSize) {
                    if (page  == 1) {
                        this.totalPages = 1;
                        pagedList.setTotalCount(listings.size());
                    }
                }
                if (listings.size() < pageSize) {
                    // A short page is taken as the last one. For example page 4 with 7
                    // listings gives 3×10+7 = 37 items.
                    pagedList.setTotalCount((page - 1) * pageSize + listings.size());
                }
                // An empty page only trims the count above and stores nothing.
                boolean hasListings = listings.size() > 0;
                if (hasListings) {
                    // parseListings also receives the request's tag, category and sort order.
                    ArrayList items = CelebrityCard.parseListings(listings, this.request.tag, this.request.category, this.request.sortOrder);
                    pagedList.setPage(items, page);
                }
            }
            this.adapter.notifyDataSetChanged();
        }
    }
    @Override
    public void onFail(Object message) {
        // The failed call is not identified, so the last page is dropped only when the highest
        // requested page equals the page count; for example 5 pages with page 5 requested become 4
        // pages and 40 slots.
        if (this.totalPages == this.maxRequestedPage) {
            this.totalPages -= 1;
            this.pagedList.setTotalCount(this.totalPages * this.pageSize);
            this.adapter.notifyDataSetChanged();
        }
    }
    private void applyTitle(String title) {
        if (title == null) {
            return;
        }
        // The title is uppercased, stored in the base fragment's title field and shown on the
        // activity.
        title = title.toUpperCase();
        this.title = title;
        MainActivity.instance.showTitle(false, title);
    }
    private void initViews(View fragmentView) {
        this.recyclerView = (RecyclerView) fragmentView.findViewById(R.id.list);
        this.loadingLayout = (RelativeLayout) fragmentView.findViewById(R.id.loading_layout);
        this.headerText = (TextView) fragmentView.findViewById(R.id.header_text);
        ViewUtils.applyMedium(this.headerText);
        ProgressBar spinner = (ProgressBar) fragmentView.findViewById(R.id.loading);
        // Tints the loading spinner with the theme colour.
        Drawable drawable = new DrawableFactory.DrawableBuilder(this.getActivity()).setColor(ColorResolver.getColor(this.getActivity())).build();
        spinner.setIndeterminateDrawable(drawable);
        this.adapter = new CategoryAdapter(this.getActivity());
        if (this.request.hasItems()) {
            this.adapter.items = this.request.items;
        }
        // Group mode covers any source whose name contains "groups".
        this.adapter.isGroups = this.request.sourceName.contains("groups");
        this.recyclerView.setAdapter(this.adapter);
        this.gridLayoutManager = new GridLayoutManager(this.getContext(), 2);
        int spanCount = 2;
        // Group cards take both columns; option rows and normal cards take one column each, giving
        // two per row.
        this.gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                boolean isGroupCard = adapter.isGroups && !adapter.isOptionRow(position);
                if (isGroupCard) {
                    return spanCount;
                } else {
                    return 1;
                }
            }
        });
        this.recyclerView.setLayoutManager(this.gridLayoutManager);
        this.adapter.onItemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("", "onItemClick");
                // Clicks are ignored unless the fragment is still added.
                if (!CategoryFragment.this.isAdded()) {
                    return;
                }
                // The option/card split mirrors the adapter: positions at or past the paged count
                // index request.items.
                int pos = recyclerView.getChildLayoutPosition(v);
                boolean isOptionRow = CategoryFragment.this.request.hasItems() && pos >= pagedList.totalCount;
                if (isOptionRow) {
                    int realIndex = pos - pagedList.totalCount;
                    FilterOption option = (FilterOption) CategoryFragment.this.request.items.get(realIndex);
                    MainActivity activity = (MainActivity) CategoryFragment.this.getActivity();
                    NavigationCoordinator handler = activity.navigator;
                    // A year URL takes precedence over a type; an option with neither does
                    // nothing.
                    if (option.yearUrl != null) {
                        handler.navigateToPath(option.yearUrl, true);
                    } else if (option.type != null) {
                        BrowseItem listItem = new BrowseItem();
                        listItem.itemType = option.type;
                        listItem.groupType = option.extra;
                        handler.navigateToResult(listItem, true);
                    }
                    return;
                }
                // Ignores taps on positions past the stored items and on slots whose page is still
                // loading.
                boolean isValid = pos < pagedList.getItems().size();
                if (!isValid) {
                    return;
                }
                CelebrityCard listItem = (CelebrityCard) pagedList.getItems().get(pos);
                if (listItem == null) {
                    return;
                }
                // Starts with the query as the type and the card's URL, then applies each matching
                // rule in order; later rules overwrite fields set by earlier ones.
                BrowseItem item = new BrowseItem();
                item.itemType = CategoryFragment.this.request.query;
                item.url = listItem.url;
                Log.d("", "type is " + CategoryFragment.this.request.query);
                boolean isCity = CategoryFragment.this.request.query.equals("city");
                if (isCity) {
                    item.city = listItem.url;
                    Log.d("", "got city request");
                    if (listItem.state == null || listItem.state.isEmpty()) {
                        Log.d("", "country is " + listItem.country);
                        item.country = listItem.country;
                    } else {
                        Log.d("", "state is " + listItem.state);
                        item.state = listItem.state;
                    }
                }
                boolean isCitiesIn = CategoryFragment.this.request.query.equals("cities_in");
                if (isCitiesIn) {
                    // Uses the last path segment of the card URL; for example "a/b/texas" gives
                    // "texas".
                    String[] parts = listItem.url.split("/");
                    String location = parts[parts.length - 1];
                    DeepLinkHandler.applyCityLink(location, item);
                }
                boolean isMonthCode = CategoryFragment.this.request.tag != null && CategoryFragment.this.request.tag.equals("monthcode");
                if (isMonthCode) {
                    item.month = listItem.url;
                    // The day is the second word of the display name, for example "March 14" gives
                    // "14", so the name needs at least two words.
                    String[] parts = listItem.displayName.split(" ");
                    item.day = parts[1];
                }
                boolean isProfessionGenre = CategoryFragment.this.request.query.equals("professiongenre");
                if (isProfessionGenre) {
                    item.profession = CategoryFragment.this.request.extras.getString("profession");
                    item.genre = item.url;
                }
                boolean isProfessionAge = CategoryFragment.this.request.query.equalsIgnoreCase("profession_age");
                if (isProfessionAge) {
                    item.profession = CategoryFragment.this.request.extras.getString("profession");
                    // The age is the first word of the display name; for example "30 years" gives
                    // "30".
                    String[] parts = listItem.displayName.split(" ");
                    item.age = parts[0];
                }
                boolean isProfessionGrouping = CategoryFragment.this.request.query.equalsIgnoreCase("profession_grouping");
                if (isProfessionGrouping) {
                    item.url = listItem.profession;
                    item.itemType = "profession";
                }
                // Unlike the adapter's group mode, this requires the source name to be exactly
                // "groups".
                boolean isGroups = CategoryFragment.this.request.sourceName.equals("groups");
                if (isGroups) {
                    item.itemType = "group";
                    item.groupType = CategoryFragment.this.request.query;
                }
                // A card's own group type overrides the group type taken from the query.
                boolean hasGroupType = (listItem.groupType != null && !listItem.groupType.equals(""));
                if (hasGroupType) {
                    item.itemType = "group";
                    item.groupType = listItem.groupType;
                }
                // Deceased-date listings override all earlier types with a month and day taken
                // from the card.
                boolean isDeathDate = CategoryFragment.this.request.sourceName.equals("dates/deceased/month/list");
                if (isDeathDate) {
                    item.itemType = "deathdate";
                    item.month = listItem.monthCode;
                    item.day = listItem.day;
                }
                MainActivity activity = (MainActivity) CategoryFragment.this.getActivity();
                NavigationCoordinator handler = activity.navigator;
                handler.navigateToResult(item, true);
            }
        };
    }
    void prefetchNearby(int position){
        // Prefetches once the position two slots ahead falls on a later page, as long as that page
        // is within totalPages.
        int loadedPage = this.pagedList.getPageIndex(position);
        int prefetchPage = this.pagedList.getPageIndex(position + 2);
        boolean shouldPrefetch = prefetchPage > loadedPage && prefetchPage <= totalPages;
        if (shouldPrefetch) {
            this.loadPageIfNeeded(prefetchPage);
        }
    }
    /**
     * Each call uses a new client with this fragment as its listener; the page number goes into
     * the params as a string and is also passed to the client.
     */
    Call requestPage(int page) {
        String apiEndpoint = this.request.sourceName;
        APIClient apiClient = new APIClient();
        apiClient.apiClientListener = this;
        Map params = this.request.toMap();
        if (params == null) {
            params = new HashMap();
        }
        params.put("page", String.valueOf(page));
        Log.d("", "getListWithParams " + apiEndpoint +  ", paramsMap " + params.toString());
        return apiClient.getDataWithParams(apiEndpoint, params, page);
    }
    void replacePendingRequest(Call newRequest) {
        // The previous call is canceled but stays in pageRequests, which is how loadPageIfNeeded
        // knows to request that page again.
        if (this.pendingRequest != null) {
            this.pendingRequest.cancel();
        }
        this.pendingRequest = newRequest;
    }
    private void loadFirstPage() {
        this.loadPage(1);
    }
    void loadPage(int page) {
        Call call = this.requestPage(page);
        this.pageRequests.put(page, call);
        this.replacePendingRequest(call);
        if (this.maxRequestedPage < page) {
            this.maxRequestedPage = page;
        }
    }
    void loadPageIfNeeded(int page) {
        // Skips pages already loaded. A page is re-requested when it was never asked for, or when
        // its stored request was canceled.
        boolean isLoaded = this.pagedList.isPageLoaded(page);
        if (isLoaded) {
            return;
        }
        Call call = (Call) this.pageRequests.get(page);
        if (call == null) {
            this.loadPage(page);
        }
        // For example, page 2 is requested and then page 3 cancels it; when a page-2 slot binds
        // empty again, its canceled call leads to a new request, while a call still running is
        // left alone.
        if (call != null) {
            if (call.isCanceled()) {
                this.loadPage(page);
            }
        }
    }
    public void refresh() {
        // Scrolls back to the first card; no data is reloaded.
        this.recyclerView.smoothScrollToPosition(0);
    }
}
