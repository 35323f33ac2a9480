/*
 * Sends HTTP requests through one shared Retrofit instance and turns each JSON reply into a Map
 * for a listener. The static helpers post suggestion parameters and only log the reply. The
 * instance methods build a GET or POST from an endpoint path and optional parameters, then enqueue
 * it. When the reply arrives, they parse the body with Jackson and call
 * apiClientListener.onComplete, or onFail on any failure. The callers in this package each create
 * an APIClient, set apiClientListener, then call one request method.
 */
package com.cysalin.networking;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import okhttp3.ResponseBody;

public class APIClient {
    // The host setting (system property cysalin.host) points the app at another server.
    public static final String BASE_URL = System.getProperty("cysalin.host", "https://www.cysalin.com") + "/api/";
    /**
     * Built on the first getClient call and reused by every request after that.
     */
    private static Retrofit retrofit = null;
    /**
     * Must be set before an instance request method is called, because the callbacks call it with
     * no null check.
     */
    public APIClientListener apiClientListener;

    public static Retrofit getClient() {

        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build();
        }
        return retrofit;
    }

    public static void submitGroupUpdateSuggestion(String groupId, String comment) {
        Log.d("API", "submit group update suggestion: " + groupId + ", " + comment);
        // A null argument returns quietly, with no request and no callback.
        if (groupId == null || comment == null) {
            return;
        }

        Map map = new HashMap();
        map.put("group_id", groupId);
        map.put("comment", comment);
        map.put("verify", "6");

        APIInterface apiService = APIClient.getClient().create(APIInterface.class);

        // postDataUsingParams uses @QueryMap, so these values go in the query string of a POST
        // rather than in a body.
        Call<ResponseBody> call = apiService.postDataUsingParams(NetworkConfig.SUGGEST_GROUP_CHANGE, map);
        Log.d("", "postDataUsingParams: " + call.request().url().toString());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                Log.d("", "onResponse");
                try {
                    // body() is null for a non-2xx status, so that case ends in the catch and is
                    // only printed; nothing reports the outcome back to the caller.
                    String jsonString = response.body().string();
                    Log.d("", "got response json: " + jsonString);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }



            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                //error occur
                Log.e("", t.toString());
            }
        });
        return;
    }

    public static void submitUpdateSuggestion(String url, String name, String comment) {
        Log.d("API", "submit update suggestion: " + url + ", " + name + ", " + comment);
        // name is required and sent with url and comment.
        if (url == null || name == null || comment == null) {
            return;
        }

        Map map = new HashMap();
        map.put("url", url);
        map.put("name", name);
        map.put("comment", comment);
        map.put("verify", "6");

        APIInterface apiService = APIClient.getClient().create(APIInterface.class);

        Call<ResponseBody> call = apiService.postDataUsingParams(NetworkConfig.SUGGEST_CHANGE, map);
        Log.d("", "postDataUsingParams: " + call.request().url().toString());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                Log.d("", "onResponse");
                try {
                    String jsonString = response.body().string();
                    Log.d("", "got response json: " + jsonString);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }



            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                //error occur
                Log.e("", t.toString());
            }
        });
        return;
    }

    /**
     * Requests the same path as GET_TODAYS_FAMOUS_BIRTHDAY_ALL and toasts its total_page. optInt
     * gives 0 when that key is missing or not numeric.
     */
    public static void testCall(final Activity activity) {
        APIInterface apiService = APIClient.getClient().create(APIInterface.class);
        Log.d("", "testCall");
        Call<ResponseBody> call = apiService.getDataFromEndpoint("todaysFamousBirthdayAll");
        Log.d("", "call url is " + call.request().url().toString());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                Log.d("", "onResponse");
                try {
                    String jsonString = response.body().string();
                    Log.d("", "got response json: " + jsonString);
                    JSONObject dataJson = new JSONObject(jsonString);
                    int total_page = dataJson.optInt("total_page");
                    Log.d("", "total pages" + String.valueOf(total_page));
                    Toast.makeText(activity, "total pages" + String.valueOf(total_page), Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                //error occur
                Log.e("", t.toString());
            }
        });
    }

    /**
     * Same as getDataWithParams with no parameters and page 0, so the listener sees page 0.
     */
    public Call getData(String endpoint) {
        return getDataWithParams(endpoint, null, 0);
    }

    public void postData(String endpoint, Map<String, String> params) {
        postData(endpoint,params,false);
    }

    /**
     * Picks one of three request shapes: no parameters when params is null, a form-encoded body
     * when useBodyParams is true, and query-string parameters otherwise. The listener always gets
     * page 0.
     */
    public void postData(String endpoint, Map<String, String> params, boolean useBodyParams) {
        APIInterface apiService = APIClient.getClient().create(APIInterface.class);

        Call<ResponseBody> call;
        if (params == null) {
            call = apiService.postDataToEndpoint(endpoint);
        } else {
            if (useBodyParams) {
                call = apiService.postDataWithBodyParams(endpoint, params);
            } else {
                call = apiService.postDataUsingParams(endpoint, params);
            }
        }
        Log.d("", "postDataUsingParams: " + call.request().url().toString());

        call.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                Log.d("", "onResponse");
                try {
                    String jsonString = response.body().string();
                    Log.d("", "got response json: " + jsonString);
                    ObjectMapper mapper = new ObjectMapper();
                    mapper.configure(JsonParser.Feature.AUTO_CLOSE_SOURCE, true);
                    // A top-level array or malformed JSON throws and ends in onFail(null). Jackson
                    // reads whole numbers that fit in an int as Integer and larger ones as Long,
                    // so listeners that cast to int rely on small values.
                    Map<String, Object> responseObject = mapper.readValue(jsonString, new TypeReference<Map<String, Object>>() {
                    });
                    // A body that is the JSON literal null parses to null, and then neither
                    // onComplete nor onFail is called.
                    if (responseObject != null) {
                        // onComplete runs inside this try. An exception thrown by the listener
                        // itself is therefore caught below and followed by onFail(null).
                        apiClientListener.onComplete(responseObject, 0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    apiClientListener.onFail(null);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                //error occur
                Log.e("", t.toString());
                apiClientListener.onFail(null);
            }
        });

        return;
    }

    /**
     * page is never sent to the server. The callback captures it and hands it back to onComplete,
     * so the listener can tell which page a reply belongs to.
     */
    public Call getDataWithParams(String endpoint, Map<String, String> params, final int page) {
        APIInterface apiService = APIClient.getClient().create(APIInterface.class);

        Call<ResponseBody> call;

        if (params == null) {
            call = apiService.getDataFromEndpoint(endpoint);
        } else {
            call = apiService.getDataUsingParams(endpoint, params);
        }

        Log.d("", "getDataWithParams: " + call.request().url().toString());

        call.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                Log.d("", "onResponse");
                try {
                    String jsonString = response.body().string();
                    Log.d("", "got response json: " + jsonString);
                    ObjectMapper mapper = new ObjectMapper();
                    mapper.configure(JsonParser.Feature.AUTO_CLOSE_SOURCE, true);
                    Map<String, Object> responseObject = mapper.readValue(jsonString, new TypeReference<Map<String, Object>>() {
                    });
                    if (responseObject != null) {
                        apiClientListener.onComplete(responseObject, page);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    apiClientListener.onFail(null);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                //error occur
                Log.e("", t.toString());
                apiClientListener.onFail(null);
            }
        });
        // The returned Call is already enqueued, so a caller may cancel it but cannot execute or
        // enqueue it again.
        return call;
    }

    /**
     * Calls postData with useBodyParams set to true, so params travel as a form-encoded body.
     */
    public void postDataWithBodyParams(String endpoint, HashMap<String, String> params) {
       postData(endpoint, params, true);
    }


    /**
     * onComplete receives the top-level JSON object as a Map. onFail receives null from every
     * failure path in APIClient.
     */
    public interface APIClientListener {
        void onComplete(Object response, int page);

        void onFail(Object errorMessage);
    }


}
