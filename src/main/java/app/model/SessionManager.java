/*
 * Keeps the signed-in user in memory and stores its id and token in a private SharedPreferences
 * file, so restoreUser can rebuild the user after a restart. saveUser sets the field before saving
 * because saveToPrefs reads from it.
 */
package app.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import model.UserAccount;

public class SessionManager {
    public UserAccount user;

    private void saveToPrefs(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("CysaLinPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("userID", user.userId).putString("userToken", user.authToken);
        editor.commit();
    }

    public void saveUser(Context context, UserAccount user) {
        this.user = user;
        saveToPrefs(context);
    }

    /**
     * An in-memory user wins over stored values; without a stored id this returns false and leaves
     * user null. A rebuilt user has only its id and token set.
     */
    public boolean restoreUser(Context context) {
        if (user != null) return true;
        SharedPreferences prefs = context.getSharedPreferences("CysaLinPreferences", Context.MODE_PRIVATE);
        String id = prefs.getString("userID", null);
        if (id == null) return false;
        this.user = new UserAccount();
        this.user.userId = id;
        this.user.authToken = prefs.getString("userToken", null);
        Log.d("", "found stored user id: " + user.userId);
        return true;
    }
}
