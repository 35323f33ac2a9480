/*
 * Each load sends one GET through a new APIClient, and the shared onComplete decides which
 * listener to serve. listener wins when both are set, so one loader cannot serve a profile load
 * and a random-person load at once. A reply or failure goes either to showProfile or
 * onLoginRequired, or to onUrlReady or onReset.
 */
package app.profile;

import android.util.Log;

import com.cysalin.networking.APIClient;
import com.cysalin.networking.NetworkConfig;

import app.model.CelebrityProfile;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads one profile for a ProfileListener (load(url)), or the url of a random person for a
 * Callback (load()). The matching listener must be set before loading.
 */
public class ProfileLoader implements APIClient.APIClientListener {

    public interface ProfileListener {
        void showProfile(CelebrityProfile profile);

        void onLoginRequired();
    }

    public interface Callback {
        void onUrlReady(String url);

        void onReset();
    }

    public ProfileListener listener;
    public Callback callback;

    public void load() {
        APIClient client = new APIClient();
        client.apiClientListener = this;
        client.getDataWithParams(NetworkConfig.GET_RANDOM_PERSON, null, 0);
    }

    public void load(String url) {
        Map<String, String> params = new HashMap<>();
        params.put("url", url);
        APIClient client = new APIClient();
        client.apiClientListener = this;
        client.getDataWithParams(NetworkConfig.GET_PROFILE, params, 0);
    }

    @Override
    public void onComplete(Object response, int page) {
        // A reply without "data" gives null here; parseProfile receives it as is, while the url
        // path checks for it.
        Map data = (Map) ((Map) response).get("data");
        if (listener != null) {
            CelebrityProfile profile = CelebrityProfile.parseProfile(data);
            // showProfile dereferences the profile, so a reply without one counts as a failure.
            if (profile != null) {
                listener.showProfile(profile);
            } else {
                listener.onLoginRequired();
            }
        } else if (callback != null) {
            // The url must be a string; for example a reply of {"data":{"url":"x"}} calls
            // onUrlReady("x").
            String url = data == null ? null : (String) data.get("url");
            if (url != null) {
                callback.onUrlReady(url);
            } else {
                callback.onReset();
            }
        }
    }

    @Override
    public void onFail(Object errorMessage) {
        Log.d("", "profile load FAIL");
        if (listener != null) {
            // A failed request takes the same path as a missing profile, for both kinds of caller.
            listener.onLoginRequired();
        } else if (callback != null) {
            callback.onReset();
        }
    }
}
