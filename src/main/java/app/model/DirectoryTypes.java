/*
 * Keeps a process-wide map of directory types, loaded from SharedPreferences when cached and
 * otherwise fetched from the groups/dirtotypes endpoint. loadFrom must run first: it publishes
 * this object as instance, stores the preferences that onComplete later writes to, and starts a
 * fetch when no cache exists, the cache fails to parse, or the stored version differs from 280. A
 * deep link queued with setPendingTarget is delivered once a fetch succeeds, then cleared.
 */
package app.model;

import android.content.SharedPreferences;
import android.net.Uri;

import com.cysalin.networking.APIClient;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Iterator;
import java.util.Map;

import app.deeplink.DeepLinkHandler;

public class DirectoryTypes implements APIClient.APIClientListener {
    /**
     * Static and set only by loadFrom; onComplete writes through it, so it depends on loadFrom
     * having run.
     */
    private static SharedPreferences prefs;
    private static String directoryTypesKey = "directory_types";
    public static String versionKey = "version";
    private Uri pendingUri;
    private DeepLinkHandler pendingCallback;

    public Map<String,String> types;
    /**
     * Assigned in loadFrom rather than at construction.
     */
    public static DirectoryTypes instance;

    /**
     * The request's result comes back through onComplete or onFail on this object.
     */
    private void fetchTypes() {
        final APIClient client = new APIClient();
        client.apiClientListener = this;
        client.getData("groups/dirtotypes");
    }

    /**
     * Looks up by key; a key mapped to null counts as absent, and every lookup is false before
     * types load.
     */
    public boolean hasType(String key) {
        if (types == null) return false;
        return types.get(key) != null;
    }

    public void loadFrom(SharedPreferences prefs) {
        instance = this;
        DirectoryTypes.prefs = prefs;
        String typesJson = prefs.getString(directoryTypesKey, null);
        if (typesJson == null) {
            fetchTypes();
            return;
        }

        try {
            ObjectMapper objectMapper = new ObjectMapper();
            objectMapper.configure(JsonParser.Feature.AUTO_CLOSE_SOURCE, true);
            // A cached string that is not a JSON object lands in the catch and triggers a refetch,
            // leaving types as it was until the response arrives.
            types = objectMapper.readValue(typesJson, new TypeReference<Map>() {
            });

        } catch (Exception e) {
            fetchTypes();
            return;
        }

        // A cache stored under a different version is still used until the refetch replaces it.
        int version = 280;
        int prevVersion = prefs.getInt(versionKey, -1);
        if (version != prevVersion) {
            fetchTypes();
        }
    }

    /**
     * Holds one link at a time; a second call replaces the first.
     */
    public void setPendingTarget(Uri pendingUri, DeepLinkHandler callback) {
        pendingCallback = callback;
        this.pendingUri = pendingUri;
    }

    @Override
    public void onComplete(Object result, int statusCode) {
        // Only a response map with a non-null data entry replaces types; otherwise the old map,
        // the cache and any pending link stay as they are.
        Map data = (Map) result;
        if (data.get("data") == null) return;
        this.types = (Map) data.get("data");

        try {
            ObjectMapper objectMapper = new ObjectMapper();
            String typesJson = objectMapper.writeValueAsString(types);
            int version = 280;
            // commit writes synchronously, storing the JSON together with the version loadFrom
            // compares on the next load.
            prefs.edit().putString(directoryTypesKey, typesJson).putInt(versionKey, version).commit();

            // The pending link is handed over only after the cache write and then cleared so it
            // fires once; if serialization throws, it stays queued.
            if (pendingUri != null && pendingCallback != null) {
                pendingCallback.handleDeepLink(pendingUri);
                pendingUri = null;
                pendingCallback = null;
            }

        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFail(Object result) {
    }

    /**
     * Compares against the values, not the keys, ignoring case; each value must be a String.
     */
    public boolean hasTypeIgnoreCase(String name) {
        if (types == null) return false;
        Iterator iter = types.values().iterator();
        while (iter.hasNext()) {
            String type = (String) iter.next();
            if (type.equalsIgnoreCase(name)) return true;
        }
        return false;
    }
}
