/*
 * Each test opens a person by a /people/ link and waits until the current fragment's content
 * scroll shows, then reads texts, clicks views and inspects the intents Robolectric records.
 * Robolectric does not run started activities, so the suggestion and photo viewer screens are
 * built from the recorded intents, and their results are fed back by hand. What the app sent is
 * checked by posting a probe to the server whose base address comes from a system property.
 */
package app.profile;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.cysalin.MainActivity;
import com.cysalin.R;
import com.cysalin.ui.profile.UntouchableCircleIndicator;
import com.cysalin.ui.profile.photo.ProfileViewActivity;
import com.cysalin.ui.profile.update.SuggestUpdateActivity;
import com.cysalin.ui.search.SearchActivity;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import host.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile screen and what it opens: rows, cells, links, boost, share, photo, suggestions, pending profiles. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    // bertil-thalayne: a comedian born in Tulsigram, India, on October 28, 1937, in the show Lumen Ward, with videos
    private static final String PERSON = "bertil-thalayne";

    /**
     * A profile counts as loaded once the current fragment has a view whose content_scroll is
     * shown. Each call launches a fresh MainActivity.
     */
    private static MainActivity open(String slug) {
        MainActivity a = Phone.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.cysalin.com/people/" + slug)));
        assertTrue(Phone.waitFor(() -> screen(a) != null && screen(a).findViewById(R.id.content_scroll).isShown()));
        return a;
    }

    /**
     * Null until the navigator holds a fragment, and while that fragment's view is not yet
     * created.
     */
    private static View screen(MainActivity a) {
        return a.navigator.getCurrentFragment() == null ? null : a.navigator.getCurrentFragment().getView();
    }

    private static boolean shows(Activity a, String text) {
        return Phone.waitFor(() -> Phone.shows(a.getWindow().getDecorView(), text));
    }

    /**
     * Waits until the grid has an adapter and more laid-out children than position, then fires the
     * item click with the adapter's id, as a tap would. Children count from the first visible
     * cell.
     */
    private static void tapCell(View root, int gridId, int position) {
        GridView grid = root.findViewById(gridId);
        assertTrue(Phone.waitFor(() -> grid.getAdapter() != null && grid.getChildCount() > position));
        grid.performItemClick(grid.getChildAt(position), position, grid.getItemIdAtPosition(position));
    }

    /**
     * Clicks the first span whose covered text equals the word exactly; a partial match does not
     * count, and no match fails the test.
     */
    private static void tapLink(TextView text, String word) {
        Spanned spanned = (Spanned) text.getText();
        for (ClickableSpan span : spanned.getSpans(0, spanned.length(), ClickableSpan.class)) {
            if (spanned.subSequence(spanned.getSpanStart(span), spanned.getSpanEnd(span)).toString().equals(word)) {
                span.onClick(text);
                return;
            }
        }
        throw new AssertionError("no link " + word);
    }

    /** A POST to the replacement server, as the app sends it (params in the query string). */
    private static Map post(String path, String query) throws Exception {
        // Parameters go in the query string even for a POST, after the base address and the /api/
        // prefix.
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("cysalin.host") + "/api/" + path + "?" + query).openConnection();
        c.setRequestMethod("POST");
        return new ObjectMapper().readValue(c.getInputStream(), Map.class);
    }

    private static int suggestionsFor(String path, String key) throws Exception {
        // Waits a second so the app's own request reaches the server before the probe. The count
        // includes the probe, so one app suggestion plus the probe gives 2, and the method returns
        // 1.
        long settle = System.currentTimeMillis() + 1000;
        Phone.waitFor(() -> System.currentTimeMillis() > settle);
        // the probe adds one suggestion itself
        return (Integer) ((Map) post(path, key + "&comment=probe&verify=6").get("data")).get("count") - 1;
    }

    @Test
    public void profileShowsItsSectionsAndHeadshots() {
        MainActivity a = open(PERSON);
        for (String text : new String[]{"BERTIL THALAYNE", "Comedian", "October 28, 1937", "Tulsigram, India", "Scorpio",
                "Bertil Thalayne is a comedian born in Tulsigram, India.", "Before fame, Bertil grew up in Tulsigram.",
                "Most Popular", "BERTIL THALAYNE VIDEOS", "Lumen Ward", "FANS ALSO VIEWED"}) {
            // The expected text is the failure message, so a failure names the missing section.
            assertTrue(text, shows(a, text));
        }
        // the large photo plus two headshots: a looping pager (one extra page at each end) and three dots
        ViewPager pager = screen(a).findViewById(R.id.image_pager);
        assertEquals(5, pager.getAdapter().getCount());
        // Position 0 is the extra end page, so the first real photo sits at 1.
        assertEquals(1, pager.getCurrentItem());
        UntouchableCircleIndicator dots = screen(a).findViewById(R.id.pager_indicator);
        assertTrue(dots.isShown());
    }

    @Test
    public void rowsCellsAndLinksOpenTheirScreens() {
        MainActivity a = open(PERSON);
        screen(a).findViewById(R.id.map_row).performClick();
        assertTrue(shows(a, "Born in Tulsigram"));

        // Each check reopens the profile, because each click leaves it for another screen.
        a = open(PERSON);
        // Asks the adapter for a fresh view of cell 0 to read its title. The part before the first
        // comma, upper-cased, is what the opened profile should show, so "Name, Job" expects NAME.
        TextView viewed = (TextView) ((GridView) screen(a).findViewById(R.id.shared_grid_4)).getAdapter()
                .getView(0, null, null).findViewById(R.id.section_title);
        tapCell(screen(a), R.id.shared_grid_4, 0);
        assertTrue(shows(a, viewed.getText().toString().split(",")[0].toUpperCase()));

        a = open(PERSON);
        // The word comedian in the description links to the comedians list.
        tapLink(screen(a).findViewById(R.id.description), "comedian");
        assertTrue(shows(a, "Comedians"));
    }

    @Test
    public void boostShareSourceAndPencil() throws Exception {
        MainActivity a = open(PERSON);
        View boost = screen(a).findViewById(R.id.boost_button);
        boost.performClick();
        // A finished boost swaps the button background for the button_orange drawable, which the
        // shadow reports by resource id.
        assertTrue(Phone.waitFor(() -> shadowOf(boost.getBackground()).getCreatedFromResId() == R.drawable.button_orange));

        screen(a).findViewById(R.id.share_button).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text ends with the person's profile path.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("/people/" + PERSON));

        screen(a).findViewById(R.id.edit_row).performClick();
        ShadowActivity.IntentForResult editor = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(SuggestUpdateActivity.class.getName(), editor.intent.getComponent().getClassName());
        // The editor gets the display name and the slug as extras.
        assertEquals("Bertil Thalayne", editor.intent.getStringExtra("fullName"));
        assertEquals(PERSON, editor.intent.getStringExtra("url"));

        // hale-quilani died, and the server credits a deceased person's photo to the commons source
        a = open("hale-quilani");
        // Here the row with id video_row is the one whose click opens the photo source dialog.
        View sourceRow = screen(a).findViewById(R.id.video_row);
        assertTrue(sourceRow.isShown());
        sourceRow.performClick();
        assertTrue(Phone.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        // The dialog message must name the license page path.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("/licenses/placeholder.html"));
    }

    @Test
    public void profileLeftBeforeItLoadsLeavesTheHeaderBeneath() {
        // a fan-also-viewed profile, left before the server answers
        MainActivity a = open(PERSON);
        tapCell(screen(a), R.id.shared_grid_4, 0);
        // Goes back at once, before the tapped profile's answer arrives.
        a.onBackPressed();
        long loaded = System.currentTimeMillis() + 1500;
        // A plain 1.5-second delay so the late answer lands; the title must still be the first
        // profile's.
        Phone.waitFor(() -> System.currentTimeMillis() > loaded);
        assertEquals("BERTIL THALAYNE", a.currentTitle);
    }

    @Test
    public void photoTapOpensViewerWithLinks() {
        // yolanda-isterdane is a small child, so the server has only the large photo for her
        MainActivity a = open("yolanda-isterdane");
        View photo = screen(a).findViewById(R.id.main_image);
        assertTrue(photo.isShown());
        photo.performClick();
        // The tap starts the photo viewer, with a License extra holding the license URL.
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(ProfileViewActivity.class.getName(), intent.getComponent().getClassName());

        // a browser on the phone
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Browser";
        browser.activityInfo.applicationInfo = new ApplicationInfo();
        browser.activityInfo.applicationInfo.packageName = "browser";
        // Registers the browser for the exact VIEW intent on the License URL, so the shadow
        // package manager resolves it when the viewer opens the link.
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(intent.getStringExtra("License"))), browser);
        // Robolectric only records the started intent, so the viewer is built from it.
        ProfileViewActivity viewer = Robolectric.buildActivity(ProfileViewActivity.class, intent).setup().get();
        assertTrue(shows(viewer, "Yolanda Isterdane"));
        viewer.findViewById(R.id.photo_license).performClick();
        Intent browse = shadowOf(viewer).getNextStartedActivity();
        assertNotNull(browse);
        // The license click starts a VIEW intent on the license page.
        assertTrue(browse.getDataString().endsWith("/licenses/placeholder.html"));
        viewer.findViewById(R.id.photo_close).performClick();
        assertTrue(viewer.isFinishing());
    }

    /**
     * Builds the suggestion screen from the recorded intent, types the comment and submits. The
     * activity is returned so the caller can check what it shows next.
     */
    private static SuggestUpdateActivity suggest(Intent intent, String comment) {
        SuggestUpdateActivity s = Robolectric.buildActivity(SuggestUpdateActivity.class, intent).setup().get();
        ((EditText) s.findViewById(R.id.input_suggestion_text)).setText(comment);
        s.findViewById(R.id.button_submit).performClick();
        return s;
    }

    @Test
    public void suggestionForPersonIsSent() throws Exception {
        MainActivity a = open("jonah-veyard");
        screen(a).findViewById(R.id.edit_row).performClick();
        SuggestUpdateActivity s = suggest(shadowOf(a).getNextStartedActivityForResult().intent, "He won an award");
        // After a submitted suggestion the done container shows, and the server counts exactly one
        // for this person.
        assertTrue(s.findViewById(R.id.container_done).isShown());
        assertEquals(1, suggestionsFor("people/suggest", "url=jonah-veyard"));
    }

    @Test
    public void emptySuggestionSendsNothing() throws Exception {
        MainActivity a = open("hale-quilani");
        screen(a).findViewById(R.id.edit_row).performClick();
        SuggestUpdateActivity s = suggest(shadowOf(a).getNextStartedActivityForResult().intent, "");
        // An empty comment shows the required notice and leaves the server count at 0.
        assertTrue(s.findViewById(R.id.text_required).isShown());
        assertEquals(0, suggestionsFor("people/suggest", "url=hale-quilani"));
    }

    @Test
    public void suggestionForGroupIsSentAndSearchReturns() throws Exception {
        // a push for a group opens the group page; its action row opens the suggestion screen
        MainActivity a = Phone.launch(new Intent().putExtra("type", "band").putExtra("url", "copper-tidewater"));
        assertTrue(Phone.waitFor(() -> screen(a) != null && screen(a).findViewById(R.id.action_row) != null));
        screen(a).findViewById(R.id.action_row).performClick();
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        // The group id travels as the string 2, the same id the probe queries.
        assertEquals("2", started.intent.getStringExtra("groupID"));
        suggest(started.intent, "A new member joined");
        assertEquals(1, suggestionsFor("groups/suggest", "group_id=2"));

        // A second suggestion screen built from the same intent tests the search button. Its
        // result, returned as RESULT_OK, makes MainActivity start SearchActivity.
        SuggestUpdateActivity s = Robolectric.buildActivity(SuggestUpdateActivity.class, started.intent).setup().get();
        s.findViewById(R.id.button_search).performClick();
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(s).getResultIntent());
        assertEquals(SearchActivity.class.getName(), shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void pendingProfileSubmitsAndThanks() {
        // search answers a pending profile; MainActivity opens it from the search result
        MainActivity a = Phone.launch(null);
        // openSearch starts the search for a result, which is answered by hand with the pending
        // type.
        a.navigator.openSearch();
        ShadowActivity.IntentForResult search = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).receiveResult(search.intent, Activity.RESULT_OK,
                new Intent().putExtra("SEARCH_TYPE", "pending").putExtra("SEARCH_URL", "ansel-brookvane"));
        assertTrue(shows(a, "Help Us Add Ansel Brookvane"));
        assertTrue(shows(a, "We are still missing Ansel Brookvane's birthday, birthplace."));
        ((EditText) screen(a).findViewById(R.id.submitInput)).setText("Born in Tallinn on May 3");
        // Submitting the typed detail should bring up a thank-you line naming the person.
        screen(a).findViewById(R.id.submitButton).performClick();
        assertTrue(shows(a, "it may help us add Ansel Brookvane"));
    }
}
