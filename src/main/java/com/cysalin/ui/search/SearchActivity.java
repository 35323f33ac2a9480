/*
 * Drives a search screen that returns the chosen item to its caller. Keystrokes arrive trimmed
 * from SearchInputWatcher, and query length decides the list: an empty query shows the default
 * people list, one character clears it, and 2 to 80 characters start a 150 ms Timer whose task
 * asks AutocompleteFetcher for suggestions. The keyboard's search action instead sends the text to
 * SearchLoader, whose callbacks either finish with the matched item or show the no-results frame.
 * The shared flag showingDefault and the no-results frame's visibility decide how onItemClick maps
 * a tapped row to trendingResults, peopleResults or searchResults before endAnimation packs it
 * into the result Intent.
 */
package com.cysalin.ui.search;

import search.TrendingAdapter;
import search.SuggestionAdapter;
import search.AutocompleteFetcher;
import search.ResultsAdapter;
import search.TrendingFetcher;
import app.ui.KeyboardUtils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cysalin.R;
import com.cysalin.networking.LogClickClient;

import app.model.BrowseItem;
import app.model.CelebrityCard;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class SearchActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener,
        SearchLoader.SearchCallback {

    private SuggestionAdapter resultsAdapter;
    private TrendingAdapter peopleAdapter;
    private ResultsAdapter trendingAdapter;
    /**
     * True while resultsList shows the people list, whose row 0 is not an item, so taps are read
     * from peopleResults with an offset of one; false means taps index searchResults directly.
     */
    private boolean showingDefault;
    private FrameLayout noResultsFrame;
    private TextView noResultsText;
    private TextView clearButton;
    private TextView closeButton;
    private RelativeLayout searchBar;
    private EditText searchInput;
    private RelativeLayout emptyStateLayout;
    private ListView trendingList;
    private ListView resultsList;
    /**
     * Holds at most ten CelebrityCards built in showPeopleResults; it is read only while the
     * no-results frame is visible.
     */
    private List trendingResults;
    private List searchResults;
    private List peopleResults;
    private BrowseItem selectedResult;
    /**
     * Non-null only while a suggestion fetch is waiting to fire; cancelScheduledSearch resets it
     * to null.
     */
    private Timer debounceTimer;
    /**
     * A trimmed query from 2 to 80 characters inclusive schedules a suggestion fetch; shorter or
     * longer ones only cancel a pending one.
     */
    static int minQueryLength = 2;
    static int maxQueryLength = 80;
    private String query;
    private SearchLoader searchClient;
    private AutocompleteFetcher suggestionLoader;
    private TrendingFetcher trendingLoader;

    private void bindViews() {
        noResultsText = (TextView) findViewById(R.id.no_results_text);
        resultsList = (ListView) findViewById(R.id.results_list);
        searchInput = (EditText) findViewById(R.id.search_input);
        closeButton = (TextView) findViewById(R.id.close_button);
        searchBar = (RelativeLayout) findViewById(R.id.search_bar);
        emptyStateLayout = (RelativeLayout) findViewById(R.id.state_empty);
        clearButton = (TextView) findViewById(R.id.clear_button);

        noResultsFrame = (FrameLayout) findViewById(R.id.no_results);
        // Stays hidden until onSearchEmpty reports a failed keyboard search.
        noResultsFrame.setVisibility(View.GONE);
        trendingList = (ListView) findViewById(R.id.trending_grid);
        trendingList.setAdapter(trendingAdapter);
        clearButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        resultsList.setOnItemClickListener(this);
        trendingList.setOnItemClickListener(this);
        SearchInputWatcher watcher = new SearchInputWatcher(searchInput);
        watcher.watchInput(new SearchInputWatcher.QueryListener() {
            @Override
            public void onQueryChanged(String q) {
                query = q;
                // Traces: "" restores the people list, "a" empties the suggestion list, "ab"
                // schedules a fetch, and an 81-character query falls to the last branch.
                if (query.equals("") || (query.length() < minQueryLength) || (query.length() > maxQueryLength)) {
                    if (query.length() >= 1 && query.length() < minQueryLength) {
                        showingDefault = false;
                        resultsAdapter.setItems(new ArrayList());
                        resultsList.setAdapter(resultsAdapter);
                        cancelScheduledSearch();
                    } else if (query.length() == 0) {
                        showingDefault = true;
                        resultsList.setAdapter(peopleAdapter);
                        cancelScheduledSearch();
                    } else {
                        cancelScheduledSearch();
                    }
                } else {
                    scheduleSearch();
                }
            }
        });
        // The search key skips the length limits: any non-empty text, even one character, goes
        // straight to SearchLoader. Returning false for other actions or empty text leaves them to
        // the default editor handling.
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    Log.v("", "Done Go Search Button");
                    if (searchInput.getText().toString().length() > 0) {
                        KeyboardUtils.hideKeyboard(searchInput);
                        searchPeopleRemote(searchInput.getText().toString());
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * With back true the screen just closes; otherwise every BrowseItem field is copied into a
     * SEARCH_-keyed extra for the caller. The log reads searchResult before the branch, so it must
     * be non-null in both cases, and the fade-out applies to both.
     */
    private void endAnimation(boolean back, BrowseItem searchResult) {
        Log.d("Search", "endAnimation with type " + searchResult.itemType + ", url: " + searchResult.url);
        if (back) {
            finish();
        } else {
            Intent data = new Intent();
            data.putExtra("SEARCH_TYPE", searchResult.itemType);
            data.putExtra("SEARCH_URL", searchResult.url);
            data.putExtra("SEARCH_NAME", searchResult.name);
            data.putExtra("SEARCH_AGE", searchResult.age);
            data.putExtra("SEARCH_LETTER", searchResult.letter);
            data.putExtra("SEARCH_MONTH", searchResult.month);
            data.putExtra("SEARCH_DAY", searchResult.day);
            data.putExtra("SEARCH_YEAR", searchResult.year);
            data.putExtra("SEARCH_CITY", searchResult.city);
            data.putExtra("SEARCH_STATE", searchResult.state);
            data.putExtra("SEARCH_COUNTRY", searchResult.country);
            data.putExtra("SEARCH_PROFESSION", searchResult.profession);
            data.putExtra("SEARCH_GENDER", searchResult.gender);
            data.putExtra("SEARCH_SIGN", searchResult.sign);
            data.putExtra("SEARCH_GROUPING", searchResult.grouping);
            data.putExtra("SEARCH_FIELD", searchResult.field);
            data.putExtra("SEARCH_FIELD_VALUE", searchResult.fieldValue);
            data.putExtra("SEARCH_GROUP_TYPE", searchResult.groupType);
            data.putExtra("SEARCH_GENRE", searchResult.genre);
            data.putExtra("SEARCH_VIDEO_ID", searchResult.videoId);
            data.putExtra("SEARCH_VIDEO_TYPE", searchResult.videoType);
            data.putExtra("SEARCH_VIDEO_GENRE", searchResult.videoGenre);
            data.putExtra("SEARCH_GAME_TYPE", searchResult.gameType);
            data.putExtra("SEARCH_FILTER_TYPE", searchResult.filterType);
            data.putExtra("SEARCH_FILTER_VALUE", searchResult.filterValue);
            setResult(Activity.RESULT_OK, data);
            finish();
        }
        overridePendingTransition(0, R.anim.fadeout);
    }

    /**
     * Each loader is created on first use and reused for later queries, keeping one instance per
     * activity.
     */
    private void loadSuggestions(String query) {
        if (suggestionLoader == null) {
            suggestionLoader = new AutocompleteFetcher();
            suggestionLoader.activity = this;
        }
        suggestionLoader.fetch(query);
    }

    private void loadTrending() {
        if (trendingLoader == null) {
            trendingLoader = new TrendingFetcher();
            trendingLoader.activity = this;
        }
        trendingLoader.fetch();
    }

    private void searchPeopleRemote(String name) {
        if (searchClient==null) {
            searchClient = new SearchLoader();
            searchClient.callback = this;
        }
        searchClient.search(name);
    }

    @Override
    public void onSearchResult(BrowseItem item) {
        // A successful keyboard search closes the screen at once with the found item, with no tap
        // needed.
        endAnimation(false, item);
    }

    @Override
    public void onSearchEmpty() {
        resultsAdapter.setItems(new ArrayList());
        noResultsFrame.setVisibility(View.VISIBLE);
        // Once the frame is visible, onItemClick maps taps to the trending cards instead of the
        // result lists.
        noResultsText.setText(Html.fromHtml("<B>" + searchInput.getText().toString().trim() + "</B> wasn't found"));
    }

    void fetchSuggestions() {
        // Called from the Timer's TimerTask, so it runs on the Timer's own thread, not the UI
        // thread.
        loadSuggestions(query);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.clear_button) {
            // Emptying the text fires the watcher, which 5 ms later reports "" and switches
            // resultsList back to the people list.
            searchInput.setText("");
           searchInput.setFocusable(true);
           resultsAdapter.setItems(searchResults);
            noResultsFrame.setVisibility(View.GONE);
            // Hiding the frame returns tap handling to the showingDefault branches of onItemClick.
            resultsList.removeViewInLayout(noResultsFrame);
            KeyboardUtils.showKeyboard(searchInput);
        } else if (i == R.id.close_button) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_activity);
        bindViews();
        // The adapters are built here, after bindViews, and the screen starts in default mode to
        // match the empty input.
        resultsAdapter = new SuggestionAdapter(this);
        peopleAdapter = new TrendingAdapter(this);
        trendingAdapter = new ResultsAdapter(this);
        showingDefault = true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        KeyboardUtils.hideKeyboard(searchInput);
        if (noResultsFrame.getVisibility() == View.VISIBLE) {
            // With ten trending cards, position 10 is the row after the last card and sends
            // SCREEN=trending back instead of an item.
            if (position == trendingResults.size()) {
                Intent i = new Intent();
                i.putExtra("SCREEN", "trending");
                setResult(Activity.RESULT_OK, i);
                finish();
                return;
            }
            CelebrityCard celebrityCard = (CelebrityCard) trendingResults.get(position);
            selectedResult = new BrowseItem();
            selectedResult.itemType = "person";
            selectedResult.url = celebrityCard.url;
        } else {
            if (showingDefault) {
                // Row 0 of the people list is skipped; with three people, positions 1 to 3 map to
                // indices 0 to 2 and position 4 is ignored.
                if (position == 0) {
                    return;
                }
                else if (peopleResults == null) {
                    return;
                }
                else if (position > peopleResults.size()) {
                    return;
                }
                selectedResult = (BrowseItem) peopleResults.get(position-1);
            } else {
                if ((searchResults == null) || (position >= searchResults.size())) {
                    return;
                }
                selectedResult = (BrowseItem) searchResults.get(position);
                // Only taps on suggestion rows are logged to LogClickClient.
                LogClickClient logClickClient = new LogClickClient();
                logClickClient.logClick(selectedResult.itemType,selectedResult.url);
            }
        }
        // The result is sent 20 ms later on the UI thread; selectedResult is read when the
        // Runnable runs, so a second tap within that window replaces the item sent.
        searchInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.d("Search","dealyed Run with url " + selectedResult.url);
                endAnimation(false,selectedResult);
            }
        }, 20L);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Trending data is requested on every start, including returns to a screen already
        // created.
        loadTrending();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Cancelling first keeps a queued Timer task from fetching suggestions after the activity
        // is gone.
        cancelScheduledSearch();
        super.onDestroy();
    }

    /**
     * Turns a raw suggestion list into BrowseItems; a non-empty list becomes the tappable
     * suggestion list, an empty one falls to showEmptyResults.
     */
    public void onResults(ArrayList result) {
        searchResults = BrowseItem.parseBrowseItems(result);
        if (searchResults.size() > 0) {
            // A pasted query never passes through the one-character case, so the list mode is set here too.
            showingDefault = false;
            // Results replace an earlier no-results frame, so taps map to them again.
            noResultsFrame.setVisibility(View.GONE);
            resultsAdapter.setItems(searchResults);
            resultsList.setAdapter(resultsAdapter);
        } else {
            showEmptyResults();
        }
    }

    /**
     * Leaves the no-results frame as it was; only onSearchEmpty shows it.
     */
    public void showEmptyResults() {
        resultsAdapter.setItems(new ArrayList());
        resultsList.setAdapter(resultsAdapter);
    }


    /**
     * Every raw entry becomes a people-list BrowseItem, while only the first ten, which must be
     * Maps, become trending cards: 4 entries give 4 cards, 25 give 10.
     */
    public void showPeopleResults(ArrayList peopleData) {
        peopleResults = BrowseItem.parseBrowseItems(peopleData);
        List<CelebrityCard> trendingResults= new ArrayList();

        for (int i = 0; (i < 10) && (i != peopleData.size()); i++) {
            Map person = (Map) peopleData.get(i);
            CelebrityCard celebrityCard = CelebrityCard.fromPerson(person);
            trendingResults.add(celebrityCard);
        }
        // The people list replaces whatever resultsList was showing, and the trending grid gets
        // the fresh cards.
        this.trendingResults = trendingResults;  peopleAdapter.setItems(peopleResults);
        resultsList.setAdapter(peopleAdapter);
        trendingAdapter.setItems(this.trendingResults);
        trendingList.setAdapter(trendingAdapter);
    }

    /**
     * Suggestions fetch 150 ms after a valid query on the Timer's background thread. Each call
     * cancels the previous Timer, so only the last query's fetch fires.
     */
    void scheduleSearch() {
        cancelScheduledSearch();

        // when timer completes execute
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                fetchSuggestions();
            }
        };
        debounceTimer = new Timer();

        // delay before to execute the task
        debounceTimer.schedule(timerTask, 150);
    }

    void cancelScheduledSearch() {
        // Cancel and purge stop the Timer thread and drop its task, so only the last scheduled
        // query fetches; with nothing pending the call does nothing.
        if (debounceTimer != null) {
            debounceTimer.cancel();
            debounceTimer.purge();
            debounceTimer = null;
        }
    }

}
