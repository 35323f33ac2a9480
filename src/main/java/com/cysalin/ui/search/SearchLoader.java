/*
 * Sends a "search" POST carrying the term through a new APIClient per call and turns its listener
 * callbacks into SearchCallback calls. A non-null result goes to onSearchResult with a BrowseItem
 * parsed from its data map; a null result or a failure goes to onSearchEmpty. The callback field
 * must be set before search, since both paths call it.
 */
package com.cysalin.ui.search;

import android.util.Log;

import com.cysalin.networking.APIClient;

import app.model.BrowseItem;

import java.util.HashMap;
import java.util.Map;

public class SearchLoader implements APIClient.APIClientListener {

    public interface SearchCallback {
        void onSearchResult(BrowseItem searchResult);
        void onSearchEmpty();
    }

    public SearchCallback callback;

    public void search(String name) {
        // A null name returns without a request, so no callback fires.
        if (name == null) {
            return;
        }
        Map<String, String> args = new HashMap();
        args.put("term", name);
        APIClient apiClient = new APIClient();
        apiClient.apiClientListener = this;
        apiClient.postData("search", args);
    }

    @Override
    public void onComplete(Object result, int page) {
        Log.d("", "got search data " + result);
        Map parsed = (Map) result;
        // A null result has no data, so it reaches onSearchEmpty below.
        Map data = parsed == null ? null : (Map)parsed.get("data");
        BrowseItem searchResult = parsed == null ? null : BrowseItem.parseFilter(data);
        // Any non-null result, even one without a data entry, goes to onSearchResult; the page
        // argument is not used.
        if (result != null) {
            callback.onSearchResult(searchResult);
        } else {
            callback.onSearchEmpty();
        }
    }

    @Override
    public void onFail(Object errToDisplay) {
        Log.d("", "get search data FAIL");
        // A failed request is shown to the user exactly as an empty result.
        callback.onSearchEmpty();
    }
}
