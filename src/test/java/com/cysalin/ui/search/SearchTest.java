package com.cysalin.ui.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.cysalin.MainActivity;
import com.cysalin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import app.suggest.PendingFragment;
import host.Phone;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The search screen, opened from MainActivity's search menu item, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    // From stub-data.json: the top trending person (delta 40, best rank among those). Below, "Wexard"
    // is a surname three people share, and Frostvale a city whose people have no state.
    private static final String TRENDING_TOP = "Horatio Heskith";

    /**
     * Kept so returnResult can hand the search answer back to this activity.
     */
    private MainActivity main;
    private Intent searchIntent;

    private SearchActivity openSearch() {
        main = Phone.launch(null);
        Toolbar toolbar = main.findViewById(R.id.include);
        main.onOptionsItemSelected(toolbar.getMenu().findItem(R.id.action_search));
        // The intent MainActivity started. It is reused both to build SearchActivity and to route
        // its result back.
        searchIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(SearchActivity.class.getName(), searchIntent.getComponent().getClassName());
        // Robolectric does not start the requested activity itself, so it is built here from the
        // same intent.
        return Robolectric.buildActivity(SearchActivity.class, searchIntent).setup().get();
    }

    private void returnResult(SearchActivity search) {
        // The result code and intent are final only once the search screen is finishing.
        assertTrue(Phone.waitFor(search::isFinishing));
        shadowOf(main).receiveResult(searchIntent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
    }

    private static boolean shows(Activity a, String text) {
        return Phone.shows(a.getWindow().getDecorView(), text);
    }

    /** Waits for the condition; a failure names what the screen showed. */
    private static void await(Activity a, BooleanSupplier condition) {
        boolean held = Phone.waitFor(condition);
        // On failure the assertion message lists every text on the screen.
        assertTrue(Phone.texts(a.getWindow().getDecorView()).toString(), held);
    }

    private static EditText input(SearchActivity search) {
        return search.findViewById(R.id.search_input);
    }

    /** Taps the visible row of the list that shows the text, as a finger would. */
    public static void tapRow(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (Phone.shows(row, text)) {
                // Child indexes count from the first visible row, so that position is added to get
                // the adapter position.
                int position = list.getFirstVisiblePosition() + i;
                // Goes through the list's item-click listener, as a real tap does.
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    private static boolean keyboardShown(Activity a) {
        return shadowOf((InputMethodManager) a.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible();
    }

    /** Types the name and presses the search key; the answer goes back to MainActivity. */
    private void searchKey(String name) {
        SearchActivity search = openSearch();
        input(search).setText(name);
        // Sends the search key as the keyboard would.
        input(search).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        returnResult(search);
    }

    /** Searches a name nobody has with the search key, and waits for the no-results message. */
    private static void searchUnknownName(SearchActivity search) {
        // Waits for the initial trending list first, so its late arrival cannot overwrite what is
        // typed next.
        await(search, () -> shows(search, TRENDING_TOP));
        input(search).setText("Zzqx Nobody");
        input(search).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(search, () -> shows(search, "Zzqx Nobody wasn't found"));
    }

    private static boolean logged(String text) {
        // Checks once without waiting, so it can also prove that something was not logged.
        return ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains(text));
    }

    @Test
    public void trendingRowOpensThatPerson() {
        SearchActivity search = openSearch();
        await(search, () -> shows(search, "TRENDING") && shows(search, TRENDING_TOP));
        // A second opening within 180 minutes is served from the cache, before any reply could arrive.
        SearchActivity again = Robolectric.buildActivity(SearchActivity.class, searchIntent).setup().get();
        // More than one row means the header plus at least one cached person.
        assertTrue(((ListView) again.findViewById(R.id.results_list)).getAdapter().getCount() > 1);

        tapRow(search.findViewById(R.id.results_list), TRENDING_TOP);
        returnResult(search);
        await(main, () -> shows(main, TRENDING_TOP.toUpperCase()));
    }

    @Test
    public void suggestionTapOpensItsScreenAndIsLogged() {
        SearchActivity search = openSearch();
        input(search).setText("wexard");
        await(search, () -> shows(search, "Bram Wexard") && shows(search, "1988") && shows(search, "Saoirse Wexard"));
        // Suggestions replace the trending list.
        assertFalse(shows(search, TRENDING_TOP));

        tapRow(search.findViewById(R.id.results_list), "Bram Wexard");
        returnResult(search);
        await(main, () -> shows(main, "BRAM WEXARD"));
        // The server's reply to log/click echoes what was logged.
        assertTrue(Phone.waitFor(() -> logged("did log click: {data={item_type=person, url=bram-wexard")));
    }

    @Test
    public void searchKeyOpensKnownName() {
        searchKey("Orla Veyard");
        await(main, () -> shows(main, "ORLA VEYARD"));
    }

    @Test
    public void unknownNameShowsTrendingCardsAndSeeAll() {
        SearchActivity search = openSearch();
        searchUnknownName(search);
        ListView cards = search.findViewById(R.id.trending_grid);
        await(search, () -> Phone.shows(cards, TRENDING_TOP));

        // The "see all" link follows the ten cards: scroll down to it, then tap it.
        cards.setSelection(cards.getCount() - 1);
        await(search, () -> shows(search, "See all trending"));
        tapRow(cards, "See all trending");
        returnResult(search);
        await(main, () -> shows(main, "TRENDING"));
    }

    @Test
    public void resultsAfterNotFoundReplaceTheMessageAndOpenTheTappedOne() {
        SearchActivity search = openSearch();
        searchUnknownName(search);
        input(search).setText("wexard");
        // The new results must also remove the not-found message.
        await(search, () -> shows(search, "Bram Wexard") && !shows(search, "wasn't found"));
        tapRow(search.findViewById(R.id.results_list), "Bram Wexard");
        returnResult(search);
        await(main, () -> shows(main, "BRAM WEXARD"));
    }

    @Test
    public void pendingSubmitBeforeItsProfileArrivesSendsNothingYet() {
        searchKey("Ansel Brookvane");
        // The screen is built at once, as on a phone, before the profile's reply is handled.
        main.getSupportFragmentManager().executePendingTransactions();
        PendingFragment pending = (PendingFragment) main.navigator.getCurrentFragment();
        ((EditText) pending.getView().findViewById(R.id.submitInput)).setText("Born in Tallinn on May 3");
        pending.getView().findViewById(R.id.submitButton).performClick();
        // A submit before the profile arrives shows the loadDataFail message.
        assertEquals(main.getString(R.string.loadDataFail), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // Once the profile has arrived, the same button submits.
        await(main, () -> shows(main, "Help Us Add Ansel Brookvane"));
        pending.getView().findViewById(R.id.submitButton).performClick();
        await(main, () -> shows(main, "it may help us add Ansel Brookvane"));
    }

    @Test
    public void clearShowsKeyboardAndCloseLeavesMainAsItWas() {
        SearchActivity search = openSearch();
        input(search).setText("wexard");
        await(search, () -> shows(search, "Bram Wexard"));

        search.findViewById(R.id.clear_button).performClick();
        assertEquals("", input(search).getText().toString());
        // Clearing the field raises the keyboard again.
        assertTrue(keyboardShown(search));
        await(search, () -> shows(search, "TRENDING") && !shows(search, "Bram Wexard"));
        // A tap on the header row hides the keyboard and leaves the screen open.
        tapRow(search.findViewById(R.id.results_list), "TRENDING");
        assertFalse(keyboardShown(search));
        assertFalse(search.isFinishing());

        Fragment before = main.navigator.getCurrentFragment();
        search.findViewById(R.id.close_button).performClick();
        returnResult(search);
        // Close returns RESULT_CANCELED, and MainActivity keeps the very same fragment instance.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(search).getResultCode());
        assertSame(before, main.navigator.getCurrentFragment());
    }

    @Test
    public void oneCharacterShowsNoSuggestionsAndSendsNothing() {
        SearchActivity search = openSearch();
        await(search, () -> shows(search, TRENDING_TOP));
        input(search).setText("B");
        // Longer than the 5 ms watcher delay plus the 150 ms suggestion timer.
        long end = System.currentTimeMillis() + 600;
        Phone.waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(0, ((ListView) search.findViewById(R.id.results_list)).getAdapter().getCount());
        assertFalse(shows(search, TRENDING_TOP));
        // No autocomplete request may have been logged.
        assertFalse(logged("autocomplete data"));
    }

    @Test
    public void shorteningToOneCharacterCancelsEveryEarlierFetch() {
        SearchActivity search = openSearch();
        await(search, () -> shows(search, TRENDING_TOP));
        // Each edit passes the 5 ms watcher delay, well within the 150 ms suggestion timer.
        for (String typed : new String[]{"wexa", "wexar", "w"}) {
            input(search).setText(typed);
            // Advancing the main looper by 10 ms lets each edit pass the watcher delay. The final
            // single "w" must cancel the timers left by "wexa" and "wexar".
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        long end = System.currentTimeMillis() + 600;
        Phone.waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(0, ((ListView) search.findViewById(R.id.results_list)).getAdapter().getCount());
        assertFalse(logged("autocomplete data"));
    }

    @Test
    public void itemWithoutListRequestIsSearchedByName() {
        openSearch();
        // A search answer for a city that names no state or country has no list request, so its name is searched.
        Intent city = new Intent().putExtra("SEARCH_TYPE", "city").putExtra("SEARCH_CITY", "Frostvale").putExtra("SEARCH_NAME", "Frostvale");
        shadowOf(main).receiveResult(searchIntent, Activity.RESULT_OK, city);
        await(main, () -> shows(main, "BORN IN FROSTVALE"));

        Fragment before = main.navigator.getCurrentFragment();
        Intent nowhere = new Intent().putExtra("SEARCH_TYPE", "city").putExtra("SEARCH_CITY", "Nowhereton").putExtra("SEARCH_NAME", "Nowhereton");
        // A city the server doesn't know fails the search. It is logged, and the current screen
        // stays.
        shadowOf(main).receiveResult(searchIntent, Activity.RESULT_OK, nowhere);
        assertTrue(Phone.waitFor(() -> logged("get search data FAIL")));
        assertSame(before, main.navigator.getCurrentFragment());
        assertTrue(shows(main, "BORN IN FROSTVALE"));

        // a first name with no url is searched by name too
        Intent name = new Intent().putExtra("SEARCH_TYPE", "name").putExtra("SEARCH_NAME", "Bram");
        // A first name alone, with no url.
        shadowOf(main).receiveResult(searchIntent, Activity.RESULT_OK, name);
        await(main, () -> shows(main, "Bram Wexard"));
    }
}
