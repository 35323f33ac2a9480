/*
 * Keeps the signed-in user's birthday reminders in memory and mirrors them as push-messaging topic
 * subscriptions, using each reminder key as a topic name. Screens call addReminder, removeReminder
 * and fetchReminders. Each of these builds a fresh ReminderRequest with this object as its
 * listener, and the results come back through the listener methods. Those methods update
 * reminderKeys and reminders and refresh the main screen. initMessaging must run first, because
 * every subscribe and unsubscribe goes through the messaging instance it stores. The reminder list
 * screen reads and sorts the reminders list in place, so its order can change outside this class.
 */
package reminders;

import android.content.Context;
import android.util.Log;

import com.cysalin.CysaLinApplication;
import com.cysalin.MainActivity;
import com.google.firebase.messaging.FirebaseMessaging;

import app.model.BirthdayReminder;
import model.UserAccount;
import app.profile.ProfileFragment;
import app.birthdays.list.GroupDetailAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class NotificationsManager implements ReminderRequest.ReminderListener {
    /**
     * Keys of every reminder known on this device, which double as topic names; hasReminder and
     * hasAnyReminders answer from this set alone, not from the parsed list.
     */
    private Set reminderKeys = new HashSet();
    /**
     * Parsed reminders for display; a key whose data fails to parse stays in reminderKeys with no
     * entry here, so the two collections can differ in size.
     */
    public ArrayList reminders = new ArrayList();

    /**
     * Screen whose reminder toggle cancelPendingRequests flips back; it is cleared after one use,
     * as is groupAdapter below.
     */
    public ProfileFragment profileFragment;
    public GroupDetailAdapter groupAdapter;

    /**
     * Null until initMessaging runs, and every topic call in this class goes through it.
     */
    private FirebaseMessaging firebaseMessaging;

    private void subscribeTo(String topic) {
        Log.d("", "subscribing to " + topic);
        firebaseMessaging.subscribeToTopic(topic);
    }

    private void unsubscribeFrom(String topic) {
        Log.d("", "unsubscribing from " + topic);
        firebaseMessaging.unsubscribeFromTopic(topic);
    }

    /**
     * Goes through the static MainActivity.instance, so that activity must exist when a load
     * completes.
     */
    private void refreshMainScreen() {
        // Refreshes even when no reminders are left, so an emptied list is shown.
        MainActivity.instance.refreshReminders();
    }

    // Delegate -----------------

    public void onAddFailed() {
        Log.d("NotificationsManager", "add failed");
    }

    public void onRemoveFailed() {
        Log.d("NotificationsManager", "remove failed");
    }

    public void onRemindersLoaded(Map reminderData) {
        // reminderData is the reminders map from the list response; an entry under "error" marks
        // the whole load as failed.
        Object error = reminderData.get("error");
        if (error != null) {
            // something went wrong: the reminders and topics loaded before stay

        } else {
            // Both collections are reset only for valid data, so a failed load keeps them.
            reminderKeys = new HashSet();
            reminders = new ArrayList();
            // data is valid - save reminders
            for (Map.Entry<String, Map> entry : (Set<Map.Entry>) reminderData.entrySet()) {
                // Each key is stored and subscribed as a topic even when its value fails to parse
                // below.
                String key = entry.getKey();
                reminderKeys.add(key);
                subscribeTo(key);
                Map reminderMap = (Map) entry.getValue();
                // A null from parseReminder skips only the list entry; the key and subscription
                // added above stay.
                BirthdayReminder reminder = BirthdayReminder.parseReminder(reminderMap);
                if (reminder != null) {
                    reminders.add(reminder);
                }
            }

            Log.d("NotificationsManager", "updated reminders: " + reminderKeys.toString());

            // let the main screen reflect the new reminders
            refreshMainScreen();
        }
    }

    public void onAddSucceeded(Map responseData, String userInfo) {
        // responseData is the decoded response body, and its "data" map carries the status string;
        // a missing map or status does nothing.
        Map info = (Map) responseData.get("data");
        if (info != null) {
            String status = (String) info.get("status");
            if (status != null && status.equals("added")) {
                removeReminder(userInfo);
            }
        }
    }

    public void onRemoveSucceeded(Map responseData, String userInfo, String reminderType) {
        // Only a "removed" status leads to addReminder; any other status reloads the whole list
        // from the server so local state follows it.
        Map info = (Map) responseData.get("data");
        if (info != null) {
            String status = (String) info.get("status");
            if (status != null && status.equals("removed")) {
                addReminder(userInfo, reminderType);
            } else {
                // fetch reminders again to reflect the latest state
                fetchReminders();
            }
        }
    }

    public void onLoadFailed() {
        Log.d("NotificationsManager", "request failed");
    }

    // Own Methods -----------------

    public void addPushReminder(String url) {
        // Records the key only, with no topic subscription and no server request, unlike
        // addReminder.
        Log.d("NotificationsManager", "addPushReminder: " + url);
        reminderKeys.add(url);
    }

    public void addReminder(String url, String reminderType) {
        // Updates the key set and topic before the server answers, so hasReminder is true at once;
        // the request is sent only for a user with both an id and a token, otherwise the change
        // stays local.
        Log.d("NotificationsManager", "add reminder: " + url);
        reminderKeys.add(url);
        subscribeTo(url);

        UserAccount acc = CysaLinApplication.getInstance().sessionManager.user;
        if (acc != null && acc.userId != null && acc.authToken != null) {
            ReminderRequest request = new ReminderRequest();
            request.listener = this;
            request.addReminder(acc, url, reminderType);
        }
    }

    /**
     * Unsubscribes every stored topic before dropping both collections, calling the messaging
     * instance directly, so it also needs initMessaging to have run; unlike removeReminder it
     * sends no server request.
     */
    public void clearReminders() {
        Iterator iterator = reminderKeys.iterator();

        while (iterator.hasNext()) {
            String url = (String) iterator.next();
            firebaseMessaging.unsubscribeFromTopic(url);
        }

        reminderKeys = new HashSet();
        reminders = new ArrayList();
    }

    /**
     * Flips back the reminder toggle of the screen that started the pending request, with the
     * profile screen taking priority; one call toggles at most one of the two and clears its
     * reference, so a second call toggles the other or nothing.
     */
    public void cancelPendingRequests() {
        if (profileFragment != null) {
            profileFragment.toggleReminder();
            profileFragment = null;

        } else {
            if (groupAdapter != null) {
                groupAdapter.toggleRemind();
                groupAdapter = null;
            }
        }
    }

    /**
     * A null set gives false, and the lookup is an exact, case-sensitive match, unlike the
     * case-insensitive search in removeReminder.
     */
    public boolean hasReminder(String url) {
        return reminderKeys != null && reminderKeys.contains(url);
    }

    public boolean hasAnyReminders() {
        return (reminderKeys != null && reminderKeys.size() > 0);
    }

    /**
     * The context argument is not used; the answer comes only from MainActivity's permission
     * check.
     */
    public boolean isNotificationAllowed(Context context) {
        if (MainActivity.instance.hasNotificationPermission()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Removes the key, the first parsed reminder whose url matches ignoring case, and the topic
     * subscription, then asks the server to delete it when a full session exists; the local
     * removal happens even when no request is sent.
     */
    public void removeReminder(String url) {
        reminderKeys.remove(url);

        BirthdayReminder reminderToRemove = null;

        for (Iterator iterator = reminders.iterator(); iterator.hasNext(); ) {
            BirthdayReminder r = (BirthdayReminder) iterator.next();
            if (r.url.equalsIgnoreCase(url)) {
                reminderToRemove = r;
                break;
            }
        }

        if (reminderToRemove != null) {
            reminders.remove(reminderToRemove);
        }

        unsubscribeFrom(url);

        UserAccount acc = CysaLinApplication.getInstance().sessionManager.user;
        if (acc != null && acc.userId != null && acc.authToken != null && url != null) {
            ReminderRequest request = new ReminderRequest();
            request.listener = this;
            request.removeReminder(acc, url);
        }
    }

    /**
     * Must run before any subscribe or unsubscribe call; the "allDevices" topic is not a reminder
     * key, so clearReminders leaves it subscribed.
     */
    public void initMessaging() {
        firebaseMessaging = FirebaseMessaging.getInstance();

        // Subscribe to all devices topic - it doesn't relate to a reminder
        firebaseMessaging.subscribeToTopic("allDevices");
    }

    /**
     * Sends nothing without a complete session; otherwise the answer arrives in onRemindersLoaded
     * or onLoadFailed.
     */
    public void fetchReminders() {
        UserAccount acc = CysaLinApplication.getInstance().sessionManager.user;
        if (acc != null && acc.userId != null && acc.authToken != null) {
            ReminderRequest request = new ReminderRequest();
            request.listener = this;
            request.fetchReminders(acc);
        }
    }

}
