/*
 * Sends a login request for a UserAccount and reports the outcome to a LoginListener. login builds
 * form parameters from the device's Android ID, a fixed device type, and the account's email and
 * phone when they are present. It keeps the account in pendingUser and posts to users/login with
 * itself as the APIClient listener. onComplete then walks the response map and fills in authToken
 * and userId on that same account before calling onSuccess. Any error entry or missing field goes
 * to onError instead.
 */
package com.cysalin.ui.onboarding;

import app.ui.MapLookup;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.cysalin.networking.APIClient;

import model.UserAccount;

import java.util.HashMap;
import java.util.Map;

public class LoginClient implements APIClient.APIClientListener {
    public LoginListener listener;
    /**
     * Held between login and onComplete so the response can be written into the caller's own
     * account object; a second login replaces it before the first reply arrives.
     */
    UserAccount pendingUser;

    public interface LoginListener {
        void onError(String message);

        void onSuccess(UserAccount user);
    }

    public void reportError(String error) {
        this.listener.onError(error);
    }

    public void login(UserAccount user, Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
        HashMap<String, String> params = new HashMap<>();
        params.put("deviceID", androidId);
        params.put("deviceType", "android");
        // Null email and phone are left out of the request.
        String email = user.email;
        if (email != null) {
            params.put("email", email);
        }
        String phone = user.phone;
        if (phone != null) {
            params.put("phone", phone);
        }
        this.pendingUser = user;
        APIClient client = new APIClient();
        client.apiClientListener = this;
        client.postDataWithBodyParams("users/login", params);
    }

    @Override // com.cysalin.networking.APIClient.APIClientListener
    public void onComplete(Object result, int page) {
        Log.d("", "login result: " + result);
        Map map = (Map) result;
        if (map == null || !(map instanceof Map)) {
            reportError("Network error, please try again!");
        } else if (map.get("error") != null) {
            reportError((String) map.get("error"));
        } else {
            Map data = (Map) map.get("data");
            if (data == null || !(data instanceof Map)) {
                reportError("Unexpected server response, please try again");
            } else if (data.get("auth_token") == null) {
                reportError("Unexpected server response, please try again");
            } else {
                // The token is stored before the user map is checked, so on the missing-user path
                // the account already holds the token even though onError is reported.
                this.pendingUser.authToken = (String) data.get("auth_token");
                Map user = (Map) data.get("user");
                if (user == null || !(user instanceof Map)) {
                    reportError("Unexpected server response, please try again");
                    return;
                }
                this.pendingUser.userId = MapLookup.getString(user, "user_id");
                this.listener.onSuccess(this.pendingUser);
            }
        }
    }

    @Override // com.cysalin.networking.APIClient.APIClientListener
    public void onFail(Object result) {
        Log.d("", "login FAIL");
        reportError("Could not login");
    }
}
