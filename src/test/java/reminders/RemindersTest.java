package reminders;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cysalin.CysaLinApplication;
import com.cysalin.MainActivity;
import com.cysalin.R;
import com.cysalin.ui.onboarding.OnboardingActivity;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.LocalDate;
import java.time.MonthDay;
import java.util.List;
import java.util.Map;

import host.Phone;
import stubs.ApiServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign-in, reminders on profiles and groups, and the reminder list. */
@RunWith(RobolectricTestRunner.class)
public class RemindersTest {
    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static NotificationsManager reminders() {
        return CysaLinApplication.getInstance().notificationsManager;
    }

    /** The device the app signs in with; each test has its own, so the server keeps their users apart. */
    private static void device(String id, boolean notificationsAllowed) {
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, id);
        if (notificationsAllowed) shadowOf(app()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    }

    private static void storedUser(String id) {
        // commit() writes before it returns, so the app launched next finds this user.
        app().getSharedPreferences("CysaLinPreferences", Context.MODE_PRIVATE).edit()
                .putString("userID", id).putString("userToken", "token-" + id).commit();
    }

    private static Map post(String path, String query) throws Exception {
        // The server is started here too, since a test may post before any launch. Values are not
        // URL-encoded, so they must not hold '&', '=' or spaces.
        ApiServer.start();
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("cysalin.host") + "/api/" + path + "?" + query).openConnection();
        c.setRequestMethod("POST");
        return new ObjectMapper().readValue(c.getInputStream(), Map.class);
    }

    /** The reminders the server keeps for a user. */
    private static Map serverList(String userId, String token) {
        try {
            // The server keys reminders by url under data. Any failure becomes an AssertionError,
            // so this helper can run inside waitFor lambdas, which cannot throw checked
            // exceptions.
            return (Map) ((Map) post("users/reminder/list", "user_id=" + userId + "&auth_token=" + token).get("data")).get("reminders");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static MainActivity openProfile(String slug) {
        MainActivity a = Phone.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.cysalin.com/people/" + slug)));
        // The wait is for the content to be shown, not only for the fragment to exist, so the
        // profile has loaded.
        Phone.waitFor(() -> screen(a) != null && screen(a).findViewById(R.id.content_scroll).isShown());
        return a;
    }

    private static View screen(MainActivity a) {
        // Returns null while no fragment is current, so waits can poll before navigation ends.
        return a.navigator.getCurrentFragment() == null ? null : a.navigator.getCurrentFragment().getView();
    }

    private static boolean shows(Activity a, String text) {
        return Phone.waitFor(() -> Phone.shows(a.getWindow().getDecorView(), text));
    }

    @Test
    public void remindOnProfileSignsInAddsAndSecondTapRemoves() {
        device("device-profile", true);
        MainActivity a = openProfile("jonah-veyard");
        View remind = screen(a).findViewById(R.id.remind_button);
        remind.performClick();
        // signed in silently, added, and the list fetched again from the server
        assertTrue(Phone.waitFor(() -> reminders().reminders.size() == 1));
        assertTrue(reminders().hasReminder("jonah-veyard"));
        // An orange background marks the reminder as on, and white marks it as off.
        assertEquals(R.drawable.button_orange, shadowOf(remind.getBackground()).getCreatedFromResId());
        String user = CysaLinApplication.getInstance().sessionManager.user.userId, token = CysaLinApplication.getInstance().sessionManager.user.authToken;
        assertTrue(serverList(user, token).containsKey("jonah-veyard"));

        remind.performClick();
        // Removal is local and immediate, but the server side is only awaited.
        assertFalse(reminders().hasReminder("jonah-veyard"));
        assertEquals(R.drawable.button_white, shadowOf(remind.getBackground()).getCreatedFromResId());
        assertTrue(Phone.waitFor(() -> serverList(user, token).isEmpty()));
    }

    @Test
    public void remindOnGroupAddsIt() {
        device("device-group", true);
        // storedUser's token is "token-" plus the id, and serverList below must be given the same
        // token.
        storedUser("7101");
        MainActivity a = openProfile("bertil-thalayne");
        TextView about = screen(a).findViewById(R.id.description);
        Spanned text = (Spanned) about.getText();
        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
            // Clicking the span whose text is the group's name opens the group's screen in this
            // activity.
            if (text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString().equals("Lumen Ward")) span.onClick(about);
        }
        assertTrue(Phone.waitFor(() -> screen(a) != null && screen(a).findViewById(R.id.remind_button) != null));
        screen(a).findViewById(R.id.remind_button).performClick();
        assertTrue(reminders().hasReminder("lumen-ward"));
        assertTrue(Phone.waitFor(() -> reminders().reminders.size() == 1));
        assertTrue(serverList("7101", "token-7101").containsKey("lumen-ward"));
    }

    /** The first person born after today (upcoming) and the first born before today (past, next year's section). */
    private static String[][] upcomingAndPast() throws Exception {
        // Which people are picked depends on their order in stub-data.json. If no birthday falls
        // after today, or none before, an entry stays null.
        List<Map> people = (List<Map>) new ObjectMapper().readValue(ApiServer.class.getResourceAsStream("/stub-data.json"), Map.class).get("people");
        MonthDay today = MonthDay.now();
        String[] upcoming = null, past = null;
        for (Map p : people) {
            MonthDay born = MonthDay.from(LocalDate.parse((String) p.get("born")));
            String[] person = {(String) p.get("url"), (String) p.get("full_name")};
            // Someone born on today's month and day counts as neither upcoming nor past.
            if (upcoming == null && born.isAfter(today)) upcoming = person;
            if (past == null && born.isBefore(today)) past = person;
        }
        return new String[][]{upcoming, past};
    }

    /** Launches with the stored user's reminders (pairs of url and type, saved on the server) loaded, and opens the list. */
    private static MainActivity openReminders(String user, String... urlsAndTypes) throws Exception {
        storedUser(user);
        // Arguments come as url/type pairs. An odd count makes urlsAndTypes[i + 1] throw.
        for (int i = 0; i < urlsAndTypes.length; i += 2) {
            post("users/reminder/save", "user_id=" + user + "&auth_token=token-" + user + "&url=" + urlsAndTypes[i] + "&reminder_type=" + urlsAndTypes[i + 1]);
        }
        MainActivity a = Phone.launch(null);
        // Each pair is one reminder, so 4 arguments mean waiting for 2.
        assertTrue(Phone.waitFor(() -> reminders().reminders.size() == urlsAndTypes.length / 2));
        a.openReminders(null);
        return a;
    }

    @Test
    public void storedUsersRemindersLoadAndListSortsThemUnderYears() throws Exception {
        String[][] people = upcomingAndPast();
        // The past person is saved first, so the order checked below comes from the list's
        // sorting, not from insertion.
        MainActivity a = openReminders("7201", people[1][0], "person", people[0][0], "person");
        int year = LocalDate.now().getYear();
        assertTrue(shows(a, people[1][1]));
        List<String> texts = Phone.texts(screen(a));
        // The expected order is this year's header, the upcoming person, next year's header, then
        // the past person. On failure, the message lists every text.
        assertTrue(texts.toString(), texts.indexOf("" + year) < texts.indexOf(people[0][1])
                && texts.indexOf(people[0][1]) < texts.indexOf("" + (year + 1))
                && texts.indexOf("" + (year + 1)) < texts.indexOf(people[1][1]));

        RecyclerView list = screen(a).findViewById(R.id.reminderRecyclerView);
        // Position 0 is this year's header, so position 1 is the upcoming person. The profile
        // shows that name in upper case.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(shows(a, people[0][1].toUpperCase()));
    }

    @Test
    public void removeAsksAndRemoves() throws Exception {
        MainActivity a = openReminders("7301", "velvet-orchard", "band");
        assertTrue(shows(a, "Velvet Orchard"));
        screen(a).findViewById(R.id.remove).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // The message uses the display name, not the url.
        assertEquals("Remove your Birthday Alert for Velvet Orchard?", shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted before the checks.
        shadowOf(getMainLooper()).idle();
        assertFalse(reminders().hasReminder("velvet-orchard"));
        assertTrue(Phone.waitFor(() -> serverList("7301", "token-7301").isEmpty()));
    }

    @Test
    public void removingTheUpcomingOneLeavesThePastUnderItsYear() throws Exception {
        String[][] people = upcomingAndPast();
        MainActivity a = openReminders("7501", people[1][0], "person", people[0][0], "person");
        assertTrue(shows(a, people[0][1]));
        // findViewById returns the first remove button, which belongs to the upcoming person, as
        // the dialog text confirms.
        screen(a).findViewById(R.id.remove).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Remove your Birthday Alert for " + people[0][1] + "?", shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // only next year's header is left, with the past reminder under it
        String year = "" + LocalDate.now().getYear(), next = "" + (LocalDate.now().getYear() + 1);
        assertTrue(Phone.waitFor(() -> {
            List<String> texts = Phone.texts(screen(a));
            // The indexOf(next) >= 0 check keeps a missing header (-1) from passing the order
            // check.
            return !texts.contains(year) && !texts.contains(people[0][1]) && texts.indexOf(next) >= 0 && texts.indexOf(next) < texts.indexOf(people[1][1]);
        }));
    }

    @Test
    public void reloadWithNoRemindersLeftEmptiesTheOpenList() throws Exception {
        MainActivity a = openReminders("7601", "velvet-orchard", "band");
        assertTrue(shows(a, "Velvet Orchard"));
        // removed on another device; the reload that each start and sign-in sends finds none
        post("users/reminder/save", "user_id=7601&auth_token=token-7601&url=velvet-orchard");
        reminders().fetchReminders();
        assertTrue(Phone.waitFor(() -> !reminders().hasAnyReminders()));
        assertTrue(Phone.waitFor(() -> !Phone.shows(screen(a), "Velvet Orchard")));
        assertTrue(screen(a).findViewById(R.id.emptyReminders).isShown());
    }

    @Test
    public void notificationPermissionFinishesThePendingToggle() {
        // No device() call is made, so notifications are not granted and the tap asks for the
        // permission instead of adding.
        storedUser("7401");
        MainActivity a = openProfile("hale-quilani");
        screen(a).findViewById(R.id.remind_button).performClick();
        // Nothing is added until the permission request is answered.
        assertFalse(reminders().hasReminder("hale-quilani"));
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, asked.requestedPermissions[0]);

        // The grant is made first, so the permission state agrees with the result passed next.
        shadowOf(app()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // The result is delivered by hand with the request code the app used. That delivery is
        // what completes the pending toggle.
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(reminders().hasReminder("hale-quilani"));
        assertTrue(Phone.waitFor(() -> serverList("7401", "token-7401").containsKey("hale-quilani")));
    }

    @Test
    public void signUpScreenLogsInAndTurnsTheReminderOn() {
        device("device-onboarding", true);
        // a profile that fails to load prompts for sign-up; its OK opens the onboarding screen
        MainActivity a = Phone.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.cysalin.com/people/no-such-person")));
        assertTrue(Phone.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(OnboardingActivity.class.getName(), started.intent.getComponent().getClassName());
        // receiveResult below finds this request by its intent and answers with this code.
        assertEquals(102, started.requestCode);

        OnboardingActivity onboarding = Robolectric.buildActivity(OnboardingActivity.class, started.intent).setup().get();
        onboarding.findViewById(R.id.button_notify_phone).performClick();
        assertTrue(Phone.waitFor(onboarding::isFinishing));
        assertTrue(CysaLinApplication.getInstance().sessionManager.user.authToken != null);
        assertTrue(app().getSharedPreferences("CysaLinPreferences", Context.MODE_PRIVATE).contains("userID"));
        Intent result = shadowOf(onboarding).getResultIntent();
        assertTrue(result.getBooleanExtra("ADD_REMINDER", false));

        // A result carrying ADD_REMINDER true adds the reminder for the profile slug that failed
        // to load.
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, result);
        assertTrue(reminders().hasReminder("no-such-person"));
    }

    @Test
    public void loginAnsweredWithErrorShowsItAndLeavesReminderOff() {
        // no device id: the server answers {"error": ...} with its message
        device("", true);
        MainActivity a = openProfile("jonah-veyard");
        screen(a).findViewById(R.id.remind_button).performClick();
        assertTrue(Phone.waitFor(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals("Please enter your details to sign in.", ShadowToast.getTextOfLatestToast());
        assertFalse(reminders().hasReminder("jonah-veyard"));
        // false here shows that the failed login stored no user.
        assertFalse(CysaLinApplication.getInstance().sessionManager.restoreUser(a));
    }
}
