/*
 * Logs the start and end of a quiz game and reports the game_id returned for a start. Each log
 * call stores its endpoint, then posts form-encoded parameters through a new APIClient with this
 * object as the listener. onComplete checks the stored endpoint to tell the two replies apart.
 * Only a start reply is parsed, and its game_id goes to listener.didStartGame.
 */
package com.cysalin.networking;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import app.quiz.model.GameFilter;

public class GameTrackingClient implements APIClient.APIClientListener {
    public GameTrackingListener listener;
    /**
     * Holds the endpoint of the latest request. One instance should have only one request in
     * flight at a time for onComplete to branch correctly.
     */
    public String endpoint;


    // pass 0 as id to do nothing.
    public void logGameEnd(int id, int score) {


        if (id == 0) {
            return;
        }
        endpoint = NetworkConfig.POST_LOG_END_GAME;
        HashMap params = new HashMap();
        params.put("game_id", Integer.toString(id));
        params.put("score", Integer.toString(score));

        APIClient client = new APIClient();
        client.apiClientListener = this;
        client.postDataWithBodyParams(NetworkConfig.POST_LOG_END_GAME, params);

    }

    public void logGameStart(String game_type, GameFilter filter) {
        if (game_type == null) {
            return;
        }
        endpoint = NetworkConfig.POST_LOG_START_GAME;
        HashMap params = new HashMap();
        params.put("game_type", game_type);
        if (filter != null) {
            params.put("filter_val", filter.filterValue);
            params.put("filter_type", filter.filterType);
        }

        APIClient client = new APIClient();
        client.apiClientListener = this;
        client.postDataWithBodyParams(NetworkConfig.POST_LOG_START_GAME, params);
    }

    @Override
    public void onComplete(Object response, int page) {
        // A data value that is not a Map throws here. On a start reply, a missing data value or a
        // game_id that is not an Integer also throws; APIClient catches the exception and calls
        // onFail, which only logs.
        Map dataMap = (Map) ((Map) response).get("data");
        if (endpoint.equalsIgnoreCase(NetworkConfig.POST_LOG_START_GAME)) {
            int game_id = (int) dataMap.get("game_id");
            if (listener != null) {
                listener.didStartGame(game_id);
            }
        } else {
            Log.d("game end", "successful track of game end");
        }
    }

    @Override
    public void onFail(Object errorMessage) {
        Log.d("", "game tracking FAIL: " + errorMessage);

    }


}
