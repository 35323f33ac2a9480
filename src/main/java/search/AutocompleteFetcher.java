/*
 * Sends the search term to the search/autocomplete endpoint with itself as the listener, and hands
 * the reply to the SearchActivity in activity, which must be set before a reply arrives. A failure
 * and a reply with no data entry both show the empty state.
 */
package search;

import android.util.Log;

import com.cysalin.networking.APIClient;
import com.cysalin.ui.search.SearchActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AutocompleteFetcher implements APIClient.APIClientListener {
    public SearchActivity activity;

    public void fetch(String term) {
        Map<String, String> params = new HashMap<>();
        params.put("term", term);
        APIClient apiClient = new APIClient();
        apiClient.apiClientListener = this;
        apiClient.getDataWithParams("search/autocomplete", params, 0);
    }

    @Override
    public void onComplete(Object data, int page) {
        Log.d("", "got autocomplete data " + data);
        // Expects the reply to be a map whose data entry is a list; the page argument is not used.
        ArrayList results = (ArrayList)((Map)data).get("data");
        if (results != null) {
            activity.onResults(results);
        } else {
            activity.showEmptyResults();
        }
    }

    @Override
    public void onFail(Object data) {
        Log.d("", "get autocomplete data FAIL");
        activity.showEmptyResults();
    }
}
