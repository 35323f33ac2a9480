/*
 * Reports screen views and notification opens to the stats log endpoint. Each event is a
 * form-encoded POST through a new APIClient with this object as the listener. Replies and failures
 * are only logged, so callers get no result back.
 */
package com.cysalin.networking;

import android.util.Log;

import java.util.HashMap;

public class TrackingClient implements APIClient.APIClientListener {

    /**
     * These are the values meant for trackScreenType, whose type argument is sent to the server
     * unchanged as the type field.
     */
    public static final String APP_LIST_VIEW = "app_list_view";
    public static final String APP_PROFILE_VIEW = "app_profile_view";
    public static final String APP_TRIVIA_VIEW = "app_trivia_view";
    public static final String APP_GROUP_VIEW = "app_group_view";
    public static final String APP_CATEGORY_VIEW = "app_category_view";
    public void trackScreenType(String type) {

        if (type == null) {
            return;
        }

        HashMap params = new HashMap();
        params.put("type",type);
        APIClient client = new APIClient();
        client.apiClientListener = TrackingClient.this;
        client.postDataWithBodyParams(NetworkConfig.STATS_LOG, params);
        // Logged right after enqueue returns, while the request is still in flight, which is why
        // it says "will track".
        Log.d("", "will track screen type: " + type);
    }

    public void trackNotificationOpen() {
        HashMap params = new HashMap();
        // Unlike trackScreenType, this sends a fixed type together with a platform field.
        params.put("type","app_notification_open");
        params.put("platform","android");
        APIClient client = new APIClient();
        client.apiClientListener = TrackingClient.this;
        client.postDataWithBodyParams(NetworkConfig.STATS_LOG, params);
        Log.d("", "will track app_notification_open");
    }


    @Override
    public void onComplete(Object response, int page) {
        Log.v("", "did track event: " + response);
    }

    @Override
    public void onFail(Object errorMessage) {
        Log.e("", "track event FAIL: " + errorMessage);
    }
}
