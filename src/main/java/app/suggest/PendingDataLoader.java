/*
 * Sends the two requests behind the suggestion screen, a profile lookup and a suggestion post, and
 * hands each result to a PendingCallback. The endpoint field holds the most recent request and
 * both result handlers branch on it, so a loader must carry one request at a time; PendingFragment
 * builds a new loader for each.
 */
package app.suggest;

import android.util.Log;

import com.cysalin.networking.APIClient;

import app.model.PrivacySettings;

import java.util.HashMap;
import java.util.Map;

// listener -- receives the results of the pending profile requests
public class PendingDataLoader implements APIClient.APIClientListener {

    public interface PendingCallback {
        void onProfileLoaded(PrivacySettings profile);
        void onProfileFailed();
        void onSuggestDone();
    }

    /**
     * Must be set before either request, since both result handlers call it without a null check.
     */
    public PendingCallback callback;
    String endpoint;

    public void fetchProfile(String url) {

        endpoint = "pending/profile";
        Map<String, String> params = new HashMap<>();
        params.put("url", url);

        APIClient client = new APIClient();
        client.apiClientListener = this;
        client.getDataWithParams(endpoint, params, 0);
    }

    public void submitSuggestion(String url, String fname, String info) {

        endpoint = "pending/suggest";
        Map<String, String> params = new HashMap<>();
        params.put("url", url);
        params.put("fname", fname);
        params.put("info", info);

        APIClient client = new APIClient();
        client.apiClientListener = this;
        client.postData(endpoint, params);
    }


    // ----------------------------------------------------------------------------
    // Data loaded from server

    @Override
    public void onComplete(Object data, int page) {
        Log.d("", "got search data " + data);

        Map<String, Object> dataMap = (Map<String, Object>)data;
        // Any result that is not for the profile request counts as a finished suggestion.
        if (endpoint.equals("pending/profile")) {
            PrivacySettings profile = PrivacySettings.fromMap(dataMap);
            callback.onProfileLoaded(profile);
        }
        else
            callback.onSuggestDone();
    }
    // error -- report the failure to the callback
    @Override
    public void onFail(Object err) {

        Log.d("", "get pending data FAIL");
        // A failed suggestion also reports onSuggestDone, so the caller moves on just as it does
        // after a success.
        if (endpoint.equals("pending/profile"))
            callback.onProfileFailed();
        else
            callback.onSuggestDone();
    }

}
