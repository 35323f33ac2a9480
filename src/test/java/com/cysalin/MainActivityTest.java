/*
 * Launches MainActivity under Robolectric against the stub API server and checks start-up, the
 * five tabs, the toolbar, back handling, search results, deep links, push intents and the
 * notification-permission flow. Expected names are derived from stub-data.json, read once with
 * Jackson and ranked the way the server ranks its lists, so no test hard-codes a name. A signed-in
 * user is set up before launch by calling the stub server over HTTP and then writing the app's
 * shared preferences.
 */
package com.cysalin;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cysalin.ui.search.SearchActivity;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.LocalDate;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import host.Phone;
import stubs.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start, the five tabs, the toolbar, back, search and the intents MainActivity handles. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The parsed root of stub-data.json, filled on the first call to list and kept for every later
     * test in the class.
     */
    private static Map<String, Object> data;

    @SuppressWarnings("unchecked")
    private static synchronized List<Map<String, Object>> list(String key) {
        // synchronized makes the file parse at most once. A read or parse failure becomes an
        // IllegalStateException, and an absent key returns null.
        if (data == null) {
            try {
                data = new ObjectMapper().readValue(MainActivityTest.class.getResourceAsStream("/stub-data.json"), Map.class);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return (List<Map<String, Object>>) data.get(key);
    }

    private static int num(Map<String, Object> m, String key) {
        // Jackson maps small JSON integers to Integer, so the key must hold a whole number in int
        // range or the cast fails.
        return (Integer) m.get(key);
    }

    /** Full name of the first person of the data file in the given order, as the server ranks its lists. */
    private static String top(Predicate<Map<String, Object>> which, Comparator<Map<String, Object>> order) {
        // min under the given order yields the first person in that order. get() throws if no
        // person passes the filter.
        return list("people").stream().filter(which).min(order).get().get("full_name").toString();
    }

    /**
     * The lowest rank number comes first.
     */
    private static final Comparator<Map<String, Object>> BY_RANK = Comparator.comparingInt(p -> num(p, "rank"));
    /** Trending: the biggest rise in rank first. */
    private static final Comparator<Map<String, Object>> BY_TREND = Comparator.comparingInt((Map<String, Object> p) -> -num(p, "delta")).thenComparing(BY_RANK);

    private static String bornToday() {
        // LocalDate.toString gives yyyy-MM-dd, so dropping the first four characters keeps -MM-dd
        // and matches birthdays in any year. At least one person must be born on today's month and
        // day.
        String today = LocalDate.now().toString().substring(4);
        return top(p -> p.get("born").toString().endsWith(today), BY_RANK);
    }

    private static boolean shows(Activity a, String text) {
        return Phone.waitFor(() -> Phone.shows(a.getWindow().getDecorView(), text));
    }

    private static void clickTab(MainActivity a, int index) {
        ((TabLayout) a.findViewById(R.id.tabs)).getTabAt(index).view.performClick();
    }

    /** The list row that shows the text. */
    private static View rowShowing(View view, String text) {
        // Matches text contained anywhere in a shown label, then climbs to the view whose parent
        // is the RecyclerView, which is the row that takes clicks.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
            while (!(view.getParent() instanceof RecyclerView)) view = (View) view.getParent();
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View row = rowShowing(((ViewGroup) view).getChildAt(i), text);
            if (row != null) return row;
        }
        return null;
    }

    private static boolean logged(String part) {
        return Phone.waitFor(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg != null && l.msg.contains(part)));
    }

    /** A signed-in user as the app stores it, with one reminder already kept by the server. */
    private static void storeUserWithReminder(String userId, String personUrl) throws Exception {
        // The token is "t" plus the id, both in this request and in the stored preferences. With a
        // person url the call saves that person as a reminder. Without one it only lists
        // reminders, leaving the user with none.
        String query = "user_id=" + userId + "&auth_token=t" + userId + (personUrl == null ? "" : "&reminder_type=person&url=" + personUrl);
        String path = personUrl == null ? "/api/users/reminder/list?" : "/api/users/reminder/save?";
        // ApiServer.start() yields the running stub server whose host the app also talks to, so
        // what is saved here is what the app reads back.
        HttpURLConnection c = (HttpURLConnection) new URL(ApiServer.start().host() + path + query).openConnection();
        c.setRequestMethod("POST");
        assertEquals(200, c.getResponseCode());
        // commit() writes synchronously, so the user is stored before the activity launches and
        // reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("CysaLinPreferences", Context.MODE_PRIVATE).edit()
                .putString("userID", userId).putString("userToken", "t" + userId).commit();
    }

    @Test
    public void startShowsTodayAndStoresDirectoryTypes() {
        MainActivity a = Phone.launch(null);
        assertNotNull(CysaLinApplication.getInstance().sessionManager);
        assertNotNull(CysaLinApplication.getInstance().notificationsManager);
        assertTrue(shows(a, bornToday()));
        assertEquals(View.VISIBLE, a.findViewById(R.id.logo_view).getVisibility());
        assertEquals(5, ((TabLayout) a.findViewById(R.id.tabs)).getTabCount());

        SharedPreferences prefs = a.getSharedPreferences("CysaLinPreferences", Context.MODE_PRIVATE);
        // The poll waits for the start-up requests to store their reply in preferences.
        assertTrue(Phone.waitFor(() -> prefs.getInt("version", -1) == 280));
        // data is already loaded because bornToday above called list.
        @SuppressWarnings("unchecked") Map<String, Map<String, Object>> types = (Map<String, Map<String, Object>>) data.get("group_types");
        // Each group type must appear in the stored JSON as a "dir":"type" pair.
        types.forEach((type, info) -> assertTrue(prefs.getString("directory_types", "").contains("\"" + info.get("dir") + "\":\"" + type + "\"")));
    }

    @Test
    public void bannerLoadsOnlyAfterSdkInitAndFailsQuietly() {
        MainActivity a = Phone.launch(null);
        // the init callback starts the load; with no ad server it fails without harm to the app
        assertTrue(logged("AppLovin initialized"));
        // The failed ad load must not end the activity.
        assertFalse(a.isFinishing());
        assertNotNull(a.findViewById(R.id.ad_view));
    }

    @Test
    public void storedUserIsRestoredWithReminders() throws Exception {
        Map<String, Object> person = list("people").get(0);
        storeUserWithReminder("7001", person.get("url").toString());
        MainActivity a = Phone.launch(null);
        // The action button lists the stored user's reminders, so the person saved before launch
        // must appear.
        a.findViewById(R.id.action_button).performClick();
        assertTrue(shows(a, person.get("full_name").toString()));
    }

    @Test
    public void todayTabListsTodaysBirthdays() {
        // Launched on the trending screen, so clicking tab 0 must switch the list to today's
        // birthdays.
        MainActivity a = Phone.launch(new Intent("com.cysalin.TRENDING"));
        clickTab(a, 0);
        assertTrue(shows(a, bornToday()));
    }

    @Test
    public void trendingTabListsRisingPeople() {
        MainActivity a = Phone.launch(null);
        clickTab(a, 1);
        assertTrue(shows(a, top(p -> true, BY_TREND)));
    }

    @Test
    public void popularTabListsTopRanked() {
        MainActivity a = Phone.launch(null);
        clickTab(a, 2);
        assertTrue(shows(a, top(p -> true, BY_RANK)));
    }

    @Test
    public void gameTabOpensGameSelector() {
        MainActivity a = Phone.launch(null);
        clickTab(a, 3);
        // the server's first game tile
        assertTrue(shows(a, "GUESS THEIR AGE"));
    }

    @Test
    public void profileTabShowsPersonFromRandomUrl() {
        MainActivity a = Phone.launch(null);
        assertTrue(shows(a, bornToday()));
        // A one-second pause after the first list appears. The result of waitFor is ignored on
        // purpose.
        long settled = System.currentTimeMillis() + 1000;
        Phone.waitFor(() -> System.currentTimeMillis() > settled);
        clickTab(a, 4);
        // The profile tab picks a random person, so any person's upper-cased name is accepted as
        // the title, provided the profile's birthday section shows.
        List<String> names = list("people").stream().map(p -> p.get("full_name").toString().toUpperCase()).collect(Collectors.toList());
        assertTrue(Phone.waitFor(() -> names.contains(a.currentTitle) && Phone.shows(a.getWindow().getDecorView(), "BIRTHDAY")));
    }

    @Test
    public void toolbarTapScrollsListBackToTop() {
        MainActivity a = Phone.launch(null);
        clickTab(a, 2);
        String first = top(p -> true, BY_RANK);
        assertTrue(shows(a, first));
        RecyclerView rows = (RecyclerView) a.navigator.getCurrentFragment().getView().findViewById(R.id.rvBirthdays);
        // min keeps the scroll target inside lists shorter than 13 rows.
        rows.scrollToPosition(Math.min(12, rows.getAdapter().getItemCount() - 1));
        // The top row must leave the screen before the toolbar tap, or the final check would prove
        // nothing.
        assertTrue(Phone.waitFor(() -> !Phone.shows(a.getWindow().getDecorView(), first)));
        a.findViewById(R.id.include).performClick();
        assertTrue(shows(a, first));
    }

    @Test
    public void backRestoresHeaderThenSelectsFirstTab() {
        MainActivity a = Phone.launch(null);
        clickTab(a, 1);
        String rising = top(p -> true, BY_TREND);
        assertTrue(shows(a, rising));
        TextView header = a.findViewById(R.id.title_view);
        String listTitle = header.getText().toString();
        rowShowing(a.getWindow().getDecorView(), rising).performClick();
        assertTrue(Phone.waitFor(() -> header.getText().toString().equals(rising.toUpperCase())));

        // The first back leaves the profile and restores the list's header.
        a.onBackPressed();
        assertTrue(Phone.waitFor(() -> header.getText().toString().equals(listTitle)));
        // The second back, from a tab other than the first, selects tab 0 instead of closing the
        // app.
        a.onBackPressed();
        assertEquals(0, ((TabLayout) a.findViewById(R.id.tabs)).getSelectedTabPosition());
        assertTrue(shows(a, bornToday()));
        assertFalse(a.isFinishing());
    }

    @Test
    public void searchOpensSearchScreenAndItsResultNavigates() {
        MainActivity a = Phone.launch(null);
        ShadowActivity shadow = shadowOf(a);
        shadow.clickMenuItem(R.id.action_search);
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals(SearchActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(101, started.requestCode);

        Map<String, Object> person = list("people").get(1);
        // Delivers the search screen's reply as an activity result, naming a person by url.
        shadow.receiveResult(started.intent, Activity.RESULT_OK,
                new Intent().putExtra("SEARCH_TYPE", "person").putExtra("SEARCH_URL", person.get("url").toString()));
        assertTrue(shows(a, person.get("full_name").toString().toUpperCase()));
    }

    @Test
    public void deepLinkOpensPersonProfile() {
        Map<String, Object> person = list("people").get(2);
        // A profile deep link ends in the person's url after /people/.
        MainActivity a = Phone.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.cysalin.com/people/" + person.get("url"))));
        assertTrue(shows(a, person.get("full_name").toString().toUpperCase()));
        assertTrue(shows(a, person.get("city").toString()));
    }

    @Test
    public void deepLinkOpensMonthHoroscope() {
        MainActivity a = Phone.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.cysalin.com/horoscope/march")));
        // The first sign whose end date falls in March.
        Map<String, Object> sign = list("signs").stream().filter(s -> s.get("to").toString().startsWith("03-")).findFirst().get();
        assertTrue(shows(a, "MARCH"));
        // parseInt drops a leading zero from the day, matching the way the screen writes it.
        assertTrue(shows(a, sign.get("name") + " until March " + Integer.parseInt(sign.get("to").toString().substring(3))));
    }

    @Test
    public void groupDirectoryLinkWaitsForDirectoryTypes() {
        // A fresh install has no stored types, so the link runs once groups/dirtotypes arrives.
        Map<String, Object> show = list("groups").stream().filter(g -> "tvshow".equals(g.get("group_type"))).findFirst().get();
        // The first four characters of the show's date are its year, used in the link's path.
        String year = show.get("date").toString().substring(0, 4);
        MainActivity a = Phone.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.cysalin.com/tvshows/year/" + year)));
        assertTrue(shows(a, show.get("title").toString()));
    }

    @Test
    public void bandsPlaceLinkWaitsForDirectoryTypes() {
        // The link's country segment is lower case while the data stores the capitalised name.
        Map<String, Object> band = list("groups").stream().filter(g -> "band".equals(g.get("group_type")) && "Sweden".equals(g.get("country"))).findFirst().get();
        MainActivity a = Phone.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.cysalin.com/bands/country/sweden")));
        assertTrue(shows(a, band.get("title").toString()));
    }

    @Test
    public void aboutBackButtonClosesTheApp() {
        MainActivity a = Phone.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.cysalin.com/about")));
        // The about screen counts as loaded once its info text is non-empty.
        assertTrue(Phone.waitFor(() -> a.findViewById(R.id.tv_info) != null && ((TextView) a.findViewById(R.id.tv_info)).length() > 0));
        a.findViewById(R.id.bt_navigation_back).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void pushOpensPersonAndLogsTheOpen() {
        Map<String, Object> person = list("people").get(3);
        // A push intent carries only type and url extras, with no action or data.
        MainActivity a = Phone.launch(new Intent().putExtra("type", "person").putExtra("url", person.get("url").toString()));
        assertTrue(shows(a, person.get("full_name").toString().toUpperCase()));
        // the server's stats/log reply names the event it recorded
        assertTrue(logged("did track event: {data={type=app_notification_open"));
    }

    @Test
    public void pushOpensGroupPage() {
        Map<String, Object> group = list("groups").get(0);
        // A group's own group_type serves as the push type.
        MainActivity a = Phone.launch(new Intent().putExtra("type", group.get("group_type").toString()).putExtra("url", group.get("url").toString()));
        assertTrue(shows(a, group.get("title").toString().toUpperCase()));
        assertTrue(shows(a, group.get("city").toString()));
    }

    @Test
    public void trendingActionOpensTrending() {
        MainActivity a = Phone.launch(new Intent("com.cysalin.TRENDING"));
        assertTrue(shows(a, top(p -> true, BY_TREND)));
    }

    @Test
    public void grantedNotificationPermissionAddsThePendingReminder() throws Exception {
        Map<String, Object> person = list("people").get(4);
        // A stored user with no reminders, so the remind button on this person starts a new one.
        storeUserWithReminder("7002", null);
        MainActivity a = Phone.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.cysalin.com/people/" + person.get("url"))));
        assertTrue(shows(a, "Remind"));
        a.findViewById(R.id.remind_button).performClick();
        // Tapping remind first asks for notification permission. The reminder waits until the
        // answer arrives.
        ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, request.requestedPermissions[0]);

        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // Grants the permission in the shadow app, then delivers the grant. The pending reminder
        // must then appear in the notification manager's reminders.
        a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(Phone.waitFor(() -> ((List<?>) CysaLinApplication.getInstance().notificationsManager.reminders).stream()
                .anyMatch(r -> person.get("url").equals(((app.model.BirthdayReminder) r).url))));
    }
}
