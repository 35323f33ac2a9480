/*
 * Sends reminder list, add and remove calls to the API and passes the results to a
 * ReminderListener. Each instance remembers the path, url, type and add flag of the last call it
 * sent. onComplete and onFail read that state to pick the listener method, so one instance serves
 * one request at a time. listener must be set before a call, because the callbacks use it without
 * a check.
 */
package reminders;

import android.util.Log;

import com.cysalin.networking.APIClient;

import model.UserAccount;

import java.util.HashMap;
import java.util.Map;

public class ReminderRequest implements APIClient.APIClientListener {

    /**
     * Implemented by NotificationsManager, and url is the reminder key that was sent.
     */
    public interface ReminderListener {

        // called when new reminders are fetched
        public void onRemindersLoaded(Map reminderData);

        public void onAddSucceeded(Map data, String url);

        public void onRemoveSucceeded(Map data, String url, String reminderType);

        public void onLoadFailed();
        public void onAddFailed();
        public void onRemoveFailed();
    }

    /**
     * Add and remove share one endpoint; only the add flag and the optional type differ.
     */
    public void addReminder(UserAccount acc, String url, String reminderType) {
        saveReminder(acc, url, reminderType, true);
    }

    public void removeReminder(UserAccount acc, String url) {
        saveReminder(acc, url, null, false);
    }

    public void fetchReminders(UserAccount acc) {
        // requestPath is stored because the completion callbacks compare against it to tell a list
        // load from a save.
        requestPath = "users/reminder/list";
        Map<String, String> params = new HashMap<>();

        params.put("user_id", acc.userId);
        params.put("auth_token", acc.authToken);
        // The current time in milliseconds, sent as a decimal string.
        params.put("timestamp", Long.valueOf(System.currentTimeMillis()).toString());

        APIClient client = new APIClient();
        client.apiClientListener = this;

        client.postData(requestPath, params);
    }

    // APIClient delegate  -----------------

    // get list of reminders from response
    void handleReminderList(Object data) {
        Log.d("", "got reminders data " + data);

        // The response body is expected to hold data.reminders; only a map there counts as
        // success, and anything else reports a load failure.
        Map result = (Map) data;
        result = (Map) result.get("data");

        Map reminders = (Map) result.get("reminders");
        if (reminders != null && reminders instanceof Map) {
            listener.onRemindersLoaded(reminders);
        } else {
            listener.onLoadFailed();
        }
    }

    public void onComplete(Object data, int page) {
        // Any path other than the list path is a save, and isAddRequest tells which kind.
        if (requestPath.equals("users/reminder/list")) {
            handleReminderList(data);

        } else {

            if (isAddRequest) {
                Log.d("", "add reminder OK");
                listener.onRemoveSucceeded((Map) data, reminderUrl, reminderType);

            } else {
                Log.d("", "remove reminder OK");
                listener.onAddSucceeded((Map) data, reminderUrl);
            }
        }
    }

    public void onFail(Object error) {
        if (requestPath.equals("users/reminder/list")) {
            Log.d("", "get reminders FAIL");
            listener.onLoadFailed();

        } else {
            if (isAddRequest) {
                Log.d("", "add reminder FAIL");
                listener.onAddFailed();

            } else {
                Log.d("", "remove reminder FAIL");
                listener.onRemoveFailed();
            }
        }
    }

    // -----------------------

    String reminderType;
    /**
     * State of the last call, read back by onComplete and onFail; a second call on the same
     * instance overwrites it.
     */
    String reminderUrl;
    boolean isAddRequest;

    String requestPath;
    public ReminderRequest.ReminderListener listener;

    /**
     * reminder_type is sent only when a type is given, so removals leave it out; the platform
     * field is always "android".
     */
    public void saveReminder(UserAccount acc, String url, String reminderType, Boolean isAdd) {
        isAddRequest = isAdd;
        reminderUrl = url;
        this.reminderType = reminderType;

        requestPath = "users/reminder/save";
        Map<String, String> params = new HashMap<>();

        params.put("user_id", acc.userId);
        params.put("auth_token", acc.authToken);
        params.put("platform", "android");

        params.put("url", url);
        if (reminderType != null) {
            params.put("reminder_type", reminderType);
        }

        params.put("timestamp", Long.valueOf(System.currentTimeMillis()).toString());

        APIClient client = new APIClient();
        client.apiClientListener = this;

        client.postData(requestPath, params);
    }

}
