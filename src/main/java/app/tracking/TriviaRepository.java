package app.tracking;

import com.cysalin.MainActivity;
import com.cysalin.networking.APIClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.quiz.model.GameFilter;
import app.quiz.model.GameType;

/**
 * Process-wide singleton. Since currentEndpoint is shared, the callback is routed by whichever
 * request was made last.
 */
public class TriviaRepository implements APIClient.APIClientListener {

    private static TriviaRepository instance;
    private String currentEndpoint = null;
    private boolean randomResultShown = false;

    public ArrayList filteredResults;

    private TriviaRepository() {
    }

    /**
     * Lazy creation without synchronisation, so callers are expected to use it from one thread.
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
        // With a null filter, earlier related results are cleared and no request is made.
        if (filter == null) {
            filteredResults = null;
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("game_type", gameType);
        params.put("filter_type", filter.filterType);
        params.put("filter_val", filter.filterValue);

        currentEndpoint = "trivia/filters/related";
        APIClient apiClient = new APIClient();
        apiClient.apiClientListener = this;
        apiClient.getDataWithParams(currentEndpoint, params, 0);
    }

    public void refreshRandom() {
        // The flag is reset before requesting, so the random game opens with randomResultShown set
        // to false.
        randomResultShown = false;
        requestRandomTrivia();
    }

    @Override
    public void onComplete(Object response, int statusCode) {
        Map responseMap = (Map) response;
        // The response is interpreted by the endpoint stored at request time, not by the response
        // itself.
        if (currentEndpoint.equalsIgnoreCase("trivia/random")) {
            GameType randomGameType = GameType.parseFilteredGame(responseMap);
            MainActivity.instance.navigator.openGameOfType(randomGameType.gameType, randomGameType.filter, randomResultShown);
        } else if (currentEndpoint.equalsIgnoreCase("trivia/filters/related")) {
            filteredResults = GameType.parseGameTypes(responseMap);
        }
    }

    @Override
    public void onFail(Object response) {

    }
}
