/*
 * Asks the server to boost a group by posting its group_id as a form body, then reports success or
 * failure to listener. Any reply that parses as a JSON object counts as success, whatever it
 * contains.
 */
package com.cysalin.networking;

import android.util.Log;

import java.util.HashMap;

public class GroupBoostClient implements APIClient.APIClientListener {

    /**
     * Must be set before boostGroup is called, because both callbacks call it without a null
     * check.
     */
    public GroupBoostClientListener listener;

    public void boostGroup(String id) {
        HashMap params = new HashMap();
        params.put("group_id", id);
        APIClient client = new APIClient();
        client.apiClientListener = this;
        client.postDataWithBodyParams(NetworkConfig.GROUP_BOOST, params);
    }

    @Override
    public void onComplete(Object response, int page) {
        Log.d("", "boost OK: " + response);
        listener.didBoost();
    }

    @Override
    public void onFail(Object errorMessage) {
        Log.d("", "boost FAIL: " + errorMessage);
        listener.boostFailed();

    }

    public interface GroupBoostClientListener {
        void boostFailed();

        void didBoost();
    }
}
