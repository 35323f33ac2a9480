/*
 * Loads trending people from the search/trending endpoint and shows them on the SearchActivity in
 * activity, reusing a cached reply for up to three hours. The cache fields are static, so every
 * fetcher instance shares them, and onComplete refreshes them after each successful request.
 */
package search;

import android.util.Log;

import com.cysalin.networking.APIClient;
import com.cysalin.ui.search.SearchActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class TrendingFetcher implements APIClient.APIClientListener {
    public static ArrayList cachedResults;
    private static Date cachedAt;
    private static int cacheMinutes = 60 * 3;
    public SearchActivity activity;

    public void fetch() {
        if(cachedResults != null && cachedAt != null) {
            long diff = (new Date()).getTime() - cachedAt.getTime();
            long minutes = TimeUnit.MILLISECONDS.toMinutes(diff);
            // toMinutes truncates, so an age of 180 minutes 59 seconds still counts as 180 and the
            // cache is served; at 181 minutes the cache is cleared and a new request goes out.
            if (minutes <= cacheMinutes) {
                activity.showPeopleResults(cachedResults);
                return;
            } else {
                cachedResults = null;
                cachedAt = null;
            }

        }

        APIClient apiClient = new APIClient();
        apiClient.apiClientListener = this;
        apiClient.getDataWithParams("search/trending", null, 0);
    }

    @Override
    public void onComplete(Object data, int page) {
        Log.d("", "got trending data " + data);
        ArrayList results = (ArrayList)((Map)data).get("data");
        if (results != null) {
            activity.showPeopleResults(results);
        }
        // Stored even when the reply has no data entry; a null cachedResults fails the check in
        // fetch, so the next call requests again.
        cachedResults = results;
        cachedAt = new Date();
    }

    @Override
    public void onFail(Object data) {
        // A failure leaves both the activity and the cache untouched.
        Log.d("", "get trending data FAIL");
    }
}
