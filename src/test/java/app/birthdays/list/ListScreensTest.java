/*
 * Each test starts MainActivity, either plainly or through a web link turned into a VIEW intent,
 * then polls the window for text computed from the bundled JSON data, so expected names and counts
 * follow the data file. waitShows and tap are the shared route into the UI. waitShows polls and,
 * every third miss, scrolls visible lists so rows a RecyclerView has not bound yet get a turn on
 * screen; tap waits, finds the shown TextView and clicks its nearest clickable ancestor. current
 * idles the main looper before reading the navigator, so fragment changes made by a click are
 * seen. Search results reach MainActivity as activity results delivered through Robolectric
 * shadows.
 */
package app.birthdays.list;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.profile.ProfileFragment;

import com.cysalin.MainActivity;
import com.cysalin.R;
import com.cysalin.ui.search.SearchActivity;
import com.cysalin.ui.search.SearchTest;
import com.fasterxml.jackson.databind.ObjectMapper;

import host.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Person lists, group pages, grids and info pages, driven from MainActivity against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class ListScreensTest {
    /**
     * Parses the JSON resource from the test classpath on every call, so each caller gets freshly
     * built maps and lists.
     */
    @SuppressWarnings("unchecked")
    static Map<String, Object> data() throws Exception {
        return new ObjectMapper().readValue(ListScreensTest.class.getResourceAsStream("/stub-data.json"), Map.class);
    }

    /**
     * Entries keep their file order; the recently-added test takes the last entry as the newest
     * profile.
     */
    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> people() throws Exception {
        return (List<Map<String, Object>>) data().get("people");
    }

    /**
     * Sorts ascending by the integer rank field, so index 0 is the best-ranked person: ranks 3, 1,
     * 2 come out as 1, 2, 3. A person without a rank makes the unboxing cast throw.
     */
    static List<Map<String, Object>> byRank(List<Map<String, Object>> ps) {
        return ps.stream().sorted(Comparator.comparingInt(p -> (Integer) p.get("rank"))).collect(Collectors.toList());
    }

    public static String name(Map<String, Object> p) {
        return (String) p.get("full_name");
    }

    /**
     * Matches only the -MM-DD suffix of the born string, so the year is ignored; the fifth of
     * March builds -03-05. The lowest rank among matches wins, and with no match get(0) throws, so
     * the data must hold someone for every day a test asks about.
     */
    static String bornOn(LocalDate d) throws Exception {
        return name(byRank(people().stream().filter(p -> ((String) p.get("born")).endsWith(
                String.format("-%02d-%02d", d.getMonthValue(), d.getDayOfMonth()))).collect(Collectors.toList())).get(0));
    }

    /**
     * Turns a site path into the VIEW intent a tapped web link delivers, leaving the routing of
     * the path to the activity.
     */
    static MainActivity link(String path) {
        return Phone.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.cysalin.com" + path)));
    }

    /** Waits for the text, scrolling the lists through their rows as a user looking for it would. */
    public static void waitShows(MainActivity a, String text) {
        // A one-element array lets the lambda count polls, since captured locals must be
        // effectively final.
        int[] tick = {0};
        assertTrue("shows " + text, Phone.waitFor(() -> {
            if (Phone.shows(a.getWindow().getDecorView(), text)) return true;
            // Every third failed poll scrolls one row further: polls 3, 6 and 9 scroll to
            // positions 1, 2 and 3.
            if (++tick[0] % 3 == 0) scrollLists(a.getWindow().getDecorView(), tick[0] / 3);
            return false;
        }));
    }

    /**
     * Walks the tree depth first and scrolls each shown RecyclerView with an adapter to step
     * modulo its item count, so positions wrap: with 5 items, step 7 goes to row 2. An empty
     * adapter is skipped, which avoids a modulo by zero. A RecyclerView's own children are not
     * walked, because the first branch takes it.
     */
    static void scrollLists(View v, int step) {
        if (v instanceof RecyclerView && v.isShown() && ((RecyclerView) v).getAdapter() != null) {
            int n = ((RecyclerView) v).getAdapter().getItemCount();
            if (n > 0) ((RecyclerView) v).scrollToPosition(step % n);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) scrollLists(((ViewGroup) v).getChildAt(i), step);
        }
    }

    /**
     * Returns the first shown TextView, depth first, whose text contains the string. The match is
     * a case-sensitive substring, so a longer text holding it can match, and null comes back when
     * nothing shows.
     */
    static TextView find(View v, String text) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().contains(text)) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** Taps the text where a user would: on the nearest view that takes clicks. */
    public static void tap(MainActivity a, String text) {
        // Waiting first means the find below gets a shown view rather than null.
        waitShows(a, text);
        // The found label may not take clicks itself, so the loop below climbs parents until one
        // has a click listener or is clickable, and that view gets the click.
        View v = find(a.getWindow().getDecorView(), text);
        while (!v.hasOnClickListeners() && !v.isClickable()) v = (View) v.getParent();
        v.performClick();
    }

    static Fragment current(MainActivity a) {
        // Runs queued main-thread work first, so a fragment change posted by the last click is
        // committed before the navigator is asked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return a.navigator.getCurrentFragment();
    }

    /**
     * Brings the last row into view so it gets bound and can be tapped; the list must already have
     * an adapter.
     */
    static void scrollToEnd(MainActivity a, int id) {
        RecyclerView list = a.findViewById(id);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
    }

    @Test
    public void todayListShowsTodaysPeopleAndBrowsesMonths() throws Exception {
        MainActivity a = Phone.launch(null);
        LocalDate today = LocalDate.now();
        waitShows(a, bornOn(today));
        // The header uses the full US English month name upper-cased, e.g. JULY, then the year and
        // BIRTHDAYS.
        String month = today.getMonth().getDisplayName(TextStyle.FULL, Locale.US).toUpperCase();
        waitShows(a, month + " " + today.getYear() + " BIRTHDAYS");

        a.findViewById(R.id.nextButton).performClick();
        // plusMonths clamps the day, so a 31st moved into a 30-day month becomes the 30th before
        // bornOn looks it up.
        LocalDate next = today.plusMonths(1);
        waitShows(a, next.getMonth().getDisplayName(TextStyle.FULL, Locale.US).toUpperCase() + " " + next.getYear() + " BIRTHDAYS");
        waitShows(a, bornOn(next));
        // The link to the whole month uses the mixed-case month name, unlike the upper-case
        // header.
        waitShows(a, "All " + next.getMonth().getDisplayName(TextStyle.FULL, Locale.US) + " Birthdays");
        // Two taps on previous go from the next month back past the current one to the month
        // before it.
        a.findViewById(R.id.previousButton).performClick();
        a.findViewById(R.id.previousButton).performClick();
        waitShows(a, bornOn(today.minusMonths(1)));
    }

    @Test
    public void trendingTabShowsTheRisingPeople() throws Exception {
        MainActivity a = Phone.launch(null);
        tap(a, "Trending");
        // Negating delta makes min pick the largest rise, and ties go to the lower rank: delta 5
        // at rank 4 and delta 5 at rank 2 picks rank 2.
        Map<String, Object> top = people().stream().min(Comparator.comparingInt((Map<String, Object> p) -> -(Integer) p.get("delta"))
                .thenComparingInt(p -> (Integer) p.get("rank"))).get();
        waitShows(a, "TRENDING");
        waitShows(a, name(top));
    }

    @Test
    public void popularTabPagesOnScrollAndOpensProfile() throws Exception {
        MainActivity a = Phone.launch(null);
        tap(a, "Popular");
        List<Map<String, Object>> ranked = byRank(people());
        // Position 11 is the twelfth person, which the list is expected to page in as it is
        // scrolled.
        waitShows(a, name(ranked.get(0)));
        ((RecyclerView) a.findViewById(R.id.rvBirthdays)).scrollToPosition(11);
        waitShows(a, name(ranked.get(11)));

        tap(a, name(ranked.get(11)));
        Fragment profile = current(a);
        assertTrue(profile instanceof ProfileFragment);
        // The opened profile fragment carries the person's url under the ProfileUrl argument.
        assertEquals(ranked.get(11).get("url"), profile.getArguments().getString("ProfileUrl"));
    }

    @Test
    public void recentlyAddedShowsAgeTextAndItsOptionsOpenLists() throws Exception {
        MainActivity a = link("/new");
        List<Map<String, Object>> ps = people();
        // The newest profile is the last entry, and its label counts all people: 40 entries read
        // "Added as profile #40".
        Map<String, Object> newest = ps.get(ps.size() - 1);
        waitShows(a, name(newest));
        waitShows(a, "Added as profile #" + ps.size());
        // The options that open other lists are reached by scrolling to the end.
        scrollToEnd(a, R.id.rvBirthdays);
        tap(a, "Most Popular");
        waitShows(a, "MOST POPULAR");
        waitShows(a, name(byRank(ps).get(0)));
    }

    @Test
    public void simpleLinkListShowsPeopleOfThatSign() throws Exception {
        MainActivity a = link("/astrology/leo");
        waitShows(a, "FAMOUS LEO");
        String leo = name(byRank(people().stream().filter(p -> {
            LocalDate d = LocalDate.parse((String) p.get("born"));
            // Packs a date into one int as month times 100 plus day, so July 23 is 723 and August
            // 22 is 822; the inclusive range between them is the Leo span.
            int md = d.getMonthValue() * 100 + d.getDayOfMonth();
            return md >= 723 && md <= 822;
        }).collect(Collectors.toList())).get(0));
        waitShows(a, leo);
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> group(String url) throws Exception {
        // Looks a group up by its url field; an unknown url makes get throw
        // NoSuchElementException.
        return ((List<Map<String, Object>>) data().get("groups")).stream().filter(g -> url.equals(g.get("url"))).findFirst().get();
    }

    @SuppressWarnings("unchecked")
    static String member(Map<String, Object> g, int i) throws Exception {
        // Group members hold only a url, so the name comes from the matching person entry.
        String url = (String) ((List<Map<String, Object>>) g.get("members")).get(i).get("url");
        return name(people().stream().filter(p -> url.equals(p.get("url"))).findFirst().get());
    }

    @Test
    public void groupPageShowsHeaderMembersAndFollowsItsLinks() throws Exception {
        MainActivity a = link("/bands/velvet-orchard");
        Map<String, Object> g = group("velvet-orchard");
        waitShows(a, "VELVET ORCHARD");
        waitShows(a, "Velvet Orchard is a " + g.get("field") + " band from " + g.get("city"));
        // The date string starts with the year, so its first four characters give the year the
        // page should show.
        waitShows(a, ((String) g.get("date")).substring(0, 4));
        waitShows(a, member(g, 0));
        String members = member(g, 0) + ", " + member(g, 1);
        // The page joins member names with a comma and a space, so the first two appear as one run
        // of text.
        waitShows(a, members);
        TextView trivia = find(a.getWindow().getDecorView(), members);
        // Member names are clickable spans inside one TextView, so the first span is clicked
        // directly instead of tapping a view.
        android.text.style.ClickableSpan[] spans = ((android.text.Spanned) trivia.getText()).getSpans(0, trivia.length(), android.text.style.ClickableSpan.class);
        spans[0].onClick(trivia);
        assertTrue(current(a) instanceof ProfileFragment);

        // Back returns to the group page before the Origin row is tapped.
        a.getOnBackPressedDispatcher().onBackPressed();
        tap(a, "Origin");
        waitShows(a, ("Bands from " + g.get("city")).toUpperCase());
    }

    @Test
    public void groupButtonsBoostShareSuggestRemindAndRandom() throws Exception {
        MainActivity a = link("/bands/velvet-orchard");
        // A phone has a device id, which the sign-in request sends.
        android.provider.Settings.Secure.putString(a.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "device-1");
        ShadowActivity shadow = shadowOf(a);
        // The other buttons are pressed only once Boost shows after the Join tap.
        tap(a, "Join");
        waitShows(a, "Boost");

        a.findViewById(R.id.share_button).performClick();
        // Share starts a chooser wrapping an ACTION_SEND whose text ends with the group page path.
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("/bands/velvet-orchard.html"));

        a.findViewById(R.id.action_row).performClick();
        assertEquals("com.cysalin.ui.profile.update.SuggestUpdateActivity", shadow.getNextStartedActivityForResult().intent.getComponent().getClassName());

        a.findViewById(R.id.remind_button).performClick();
        TextView remind = a.findViewById(R.id.remind_label);
        // Either outcome passes: a permission request, or the label turning opaque white, ARGB
        // 0xffffffff.
        assertTrue(Phone.waitFor(() -> shadow.getLastRequestedPermission() != null || remind.getCurrentTextColor() == 0xffffffff));

        // The page is captured so the wait below needs a new fragment, not the one already
        // showing.
        Fragment page = current(a);
        a.findViewById(R.id.random_button).performClick();
        assertTrue(Phone.waitFor(() -> current(a) != page && current(a) instanceof BirthdayListFragment));
        assertEquals("groups/dev_list", ((BirthdayListFragment) current(a)).request.sourceName);
    }

    @Test
    public void categoryGridsOpenPersonListsAndGroups() throws Exception {
        MainActivity a = link("/astrology");
        tap(a, "Leo");
        waitShows(a, "FAMOUS LEO");

        // Each link launches its own activity, so the band grid is checked on b.
        MainActivity b = link("/bands");
        tap(b, "Copper Tidewater");
        waitShows(b, "COPPER TIDEWATER");
        waitShows(b, member(group("copper-tidewater"), 0));
    }

    @Test
    public void aGridWithNothingInItStillShowsItsOptions() throws Exception {
        // A link into the TV show pages needs the group types, which the app fetches at its first start.
        Phone.launch(null);
        // The first launch only starts the fetch; this poll holds until the types are stored.
        assertTrue(Phone.waitFor(() -> app.model.DirectoryTypes.instance.types != null));
        // This year page's grid is empty, yet its All TV Shows option must still lead to a list
        // with groups in it.
        MainActivity a = link("/tvshows/year/1850");
        tap(a, "All TV Shows");
        waitShows(a, "Kettle Lane");
    }

    /** Opens the search screen and hands its result back, as a picked search result does. */
    static void searchResult(MainActivity a, String type, String url) {
        ShadowActivity shadow = shadowOf(a);
        shadow.clickMenuItem(R.id.action_search);
        // The intent the menu click started is taken back, so the result is matched to that
        // request.
        Intent search = shadow.getNextStartedActivityForResult().intent;
        // RESULT_OK with SEARCH_TYPE and SEARCH_URL extras is what MainActivity reads from a
        // picked result.
        shadow.receiveResult(search, android.app.Activity.RESULT_OK, new Intent().putExtra("SEARCH_TYPE", type).putExtra("SEARCH_URL", url));
    }

    /** Opens the search screen from the menu, types the text, taps the suggestion that shows the row text and hands the result back. */
    static void searchFor(MainActivity a, String typed, String row) {
        Toolbar toolbar = a.findViewById(R.id.include);
        a.onOptionsItemSelected(toolbar.getMenu().findItem(R.id.action_search));
        Intent intent = shadowOf(a).getNextStartedActivityForResult().intent;
        // Robolectric only records the started intent, so a real SearchActivity is built from it
        // to run the typed search.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        ((EditText) search.findViewById(R.id.search_input)).setText(typed);
        ListView list = search.findViewById(R.id.results_list);
        assertTrue(row, Phone.waitFor(() -> Phone.shows(list, row)));
        SearchTest.tapRow(list, row);
        // Tapping a row should finish the search screen; its result code and intent are then
        // passed back to MainActivity.
        assertTrue(Phone.waitFor(search::isFinishing));
        shadowOf(a).receiveResult(intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
    }

    static void tapLink(MainActivity a, String link) {
        TextView text = a.findViewById(R.id.tv_info);
        android.text.Spanned spanned = (android.text.Spanned) text.getText();
        int at = spanned.toString().indexOf(link);
        // The span is looked up at the first character of the link text, so that text must start
        // inside a ClickableSpan; the first span found is clicked.
        spanned.getSpans(at, at + 1, android.text.style.ClickableSpan.class)[0].onClick(text);
    }

    @Test
    public void infoPagesShowTheirTextLinksAndLoadedPages() throws Exception {
        MainActivity a = Phone.launch(null);
        // Each list a link opens replaces the page, so the page is searched for again before the next link.
        String[][] links = {{"Most Popular Celebrities", "MOST POPULAR"}, {"Recently Added Celebrities", "Added as profile #" + people().size()},
                {"Trending Celebrities", "TRENDING"}};
        for (String[] link : links) {
            // Typing least brings up the Least Popular page, whose text holds the links tried in
            // turn.
            searchFor(a, "least", "Least Popular");
            waitShows(a, "We don't highlight the least popular celebrities");
            tapLink(a, link[0]);
            waitShows(a, link[1]);
        }

        searchFor(a, "jesus", "Jesus Christ");
        waitShows(a, "December 25th, Christmas Day");

        // Info pages come from the data's pages map, each with a title and content.
        @SuppressWarnings("unchecked") Map<String, Map<String, String>> pages = (Map<String, Map<String, String>>) data().get("pages");
        searchFor(a, "faq", pages.get("faq").get("title"));
        waitShows(a, pages.get("faq").get("content").toUpperCase());
        waitShows(a, pages.get("faq").get("title"));
    }

    @Test
    public void aboutAndPeopleLandingOpenFromTheirLinks() throws Exception {
        @SuppressWarnings("unchecked") Map<String, Map<String, String>> pages = (Map<String, Map<String, String>>) data().get("pages");
        MainActivity a = link("/about");
        waitShows(a, pages.get("about").get("content"));
        // The count sentence uses the number of people entries: 40 entries give "It lists 40
        // people".
        waitShows(a, "It lists " + people().size() + " people");
        waitShows(a, pages.get("about").get("title").toUpperCase());

        MainActivity b = link("/people");
        tap(b, "Zodiac Signs");
        tap(b, "Leo");
        waitShows(b, "FAMOUS LEO");
    }

    @Test
    public void toolbarRefreshReloadsAListOpenedFurtherDown() throws Exception {
        List<Map<String, Object>> ranked = byRank(people());
        MainActivity a = Phone.launch(null);
        // The url 35 is a one-based position, opening the most-popular list at the 35th person,
        // index 34 of the rank-sorted list.
        searchResult(a, "mostpopular", "35");
        waitShows(a, name(ranked.get(34)));
        // Clicking the toolbar reloads the list from the top, so the first-ranked person shows
        // again.
        a.findViewById(R.id.include).performClick();
        waitShows(a, name(ranked.get(0)));
    }

    @Test
    public void aListTheServerRejectsLeavesTheAppUsable() throws Exception {
        MainActivity a = link("/astrology/notasign");
        // The list fragment still opens for a sign the server rejects.
        assertTrue(Phone.waitFor(() -> current(a) instanceof BirthdayListFragment));
        RecyclerView list = a.findViewById(R.id.rvBirthdays);
        long end = System.currentTimeMillis() + 1500;
        // Used only as a delay: the condition turns true after 1.5 seconds and the result is
        // ignored, giving the rejected answer time to arrive.
        Phone.waitFor(() -> System.currentTimeMillis() > end);
        // No rows are bound from the rejected answer.
        assertEquals(0, list.getChildCount());
        tap(a, "Popular");
        waitShows(a, name(byRank(people()).get(0)));
    }
}
