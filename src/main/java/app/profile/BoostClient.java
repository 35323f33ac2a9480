/*
 * Sends one POST with the person's url as a body parameter and reports the outcome to the
 * listener, after logging the raw reply or error.
 */
package app.profile;

import android.util.Log;

import com.cysalin.networking.APIClient;
import com.cysalin.networking.NetworkConfig;

import java.util.HashMap;

/**
 * Boosts one person; listener must be set before boost.
 */
public class BoostClient implements APIClient.APIClientListener {

    public BoostListener listener;

    public void boost(String url) {
        HashMap<String, String> params = new HashMap<>();
        params.put("url", url);
        APIClient client = new APIClient();
        client.apiClientListener = this;
        client.postDataWithBodyParams(NetworkConfig.BOOST, params);
    }

    @Override
    public void onComplete(Object response, int page) {
        Log.d("", "boost OK: " + response);
        listener.didBoost();
    }

    @Override
    public void onFail(Object errorMessage) {
        Log.d("", "boost FAIL: " + errorMessage);
        // Both callbacks call the listener without a check, so clearing it while a request is in
        // flight makes the reply throw.
        listener.boostFailed();
    }

    public interface BoostListener {
        void boostFailed();

        void didBoost();
    }
}
