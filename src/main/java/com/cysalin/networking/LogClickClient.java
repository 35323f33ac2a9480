/*
 * Records a clicked item by posting item_type and url; a null argument skips the request. Replies
 * and failures are only logged.
 */
package com.cysalin.networking;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class LogClickClient implements APIClient.APIClientListener {

    public void logClick(final String itemType, final String url) {

        if (url == null || itemType == null) {
            return;
        }

        Map params = new HashMap();
        params.put("item_type", itemType);
        params.put("url", url);

        APIClient client = new APIClient();
        client.apiClientListener = LogClickClient.this;
        // The two-argument postData puts params in the query string, not in a form body.
        client.postData(NetworkConfig.LOG_CLICK, params);
    }

    @Override
    public void onComplete(Object response, int page) {
        Log.d("", "did log click: " + response);
    }

    @Override
    public void onFail(Object errorMessage) {
        Log.d("", "log click FAIL: " + errorMessage);
    }
}
