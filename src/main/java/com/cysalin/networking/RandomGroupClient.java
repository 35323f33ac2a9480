/*
 * Fetches a random group of a given type and hands it to listener as a BrowseItem. getRandomGroup
 * posts group_type as a query parameter through a new APIClient. onComplete passes the reply's
 * data map to BrowseItem.parseFilter, tags the result as a group and forwards it.
 */
package com.cysalin.networking;

import android.util.Log;

import app.model.BrowseItem;

import java.util.HashMap;
import java.util.Map;

public class RandomGroupClient implements APIClient.APIClientListener {


    /**
     * Must be set before getRandomGroup is called, because both callbacks call it without a null
     * check.
     */
    public RandomGroupClientListener listener;

    public void getRandomGroup(String group_type)

    {

        Map params = new HashMap();
        params.put("group_type", group_type);
        APIClient client = new APIClient();
        client.apiClientListener = this;
        client.postData(NetworkConfig.GET_RANDOM_GROUP, params);
    }


    @Override
    public void onComplete(Object response, int page) {
        Log.d("", "got random group data " + response);
        // If anything here throws, for example a data value that is not a Map, APIClient catches
        // the exception and calls onFail, so the listener gets getRandomGroupFailure instead.
        Map map = (Map) ((Map) response).get("data");
        BrowseItem browseItem = BrowseItem.parseFilter(map);
        browseItem.itemType = "group";
        listener.gotRandomGroup(browseItem);
    }

    @Override
    public void onFail(Object errorMessage) {
        Log.d("", "get random group data FAIL");
        listener.getRandomGroupFailure();
    }

    public interface RandomGroupClientListener {
        void gotRandomGroup(BrowseItem group);

        void getRandomGroupFailure();
    }
}
