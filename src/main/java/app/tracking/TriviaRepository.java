/*
 * Keeps one shared instance that issues trivia requests and receives their replies. refreshRandom
 * asks for a random game, which onComplete opens through the navigator. fetchRelatedFilters asks
 * for games related to a filter, which onComplete stores in filteredResults for later reading.
 */
package app.tracking;

import com.cysalin.MainActivity;
import com.cysalin.networking.APIClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.quiz.model.GameFilter;
import app.quiz.model.GameType;

/**
 * Process-wide singleton. The callback is routed by the page each request echoes back: 0 for the
 * random game, 1 for the related filters.
 */
public class TriviaRepository implements APIClient.APIClientListener {

    private static TriviaRepository instance;
    private String currentEndpoint = null;
    /**
     * Reset to false by refreshRandom and passed to the navigator; nothing here sets it to true.
     */
    private boolean randomResultShown = false;

    /**
     * Replaced only when a related-filters reply arrives, so it holds the previous result while a
     * request is in flight; it is null when no filter was given.
     */
    public ArrayList filteredResults;

    private TriviaRepository() {
    }

    /**
     * Created on the first call and returned on every later one.
     */
    public static TriviaRepository getInstance() {
        if (instance == null) instance = new TriviaRepository();

        return instance;
    }

    private void requestRandomTrivia() {
        APIClient apiClient = new APIClient();
        apiClient.apiClientListener = this;
        currentEndpoint = "trivia/random";
        apiClient.getData(currentEndpoint);
    }

    public void fetchRelatedFilters(String gameType, GameFilter filter) {
        // A null filter clears the result at once, without sending any request.
        if (filter == null) {
            filteredResults = null;
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("game_type", gameType);
        params.put("filter_type", filter.filterType);
        params.put("filter_val", filter.filterValue);

        // currentEndpoint is overwritten by each request and is not read by onComplete.
        currentEndpoint = "trivia/filters/related";
        APIClient apiClient = new APIClient();
        apiClient.apiClientListener = this;
        apiClient.getDataWithParams(currentEndpoint, params, 1);
    }

    public void refreshRandom() {
        randomResultShown = false;
        requestRandomTrivia();
    }

    @Override
    public void onComplete(Object response, int page) {
        Map responseMap = (Map) response;
        // The response is interpreted by the page its request passed, so two requests in flight
        // keep their own results.
        if (page == 0) {
            GameType randomGameType = GameType.parseFilteredGame(responseMap);
            MainActivity.instance.navigator.openGameOfType(randomGameType.gameType, randomGameType.filter, randomResultShown);
        } else if (page == 1) {
            filteredResults = GameType.parseGameTypes(responseMap);
        }
    }

    @Override
    public void onFail(Object response) {

    }
}
