/*
 * Stores and reads the user's name and id as strings in the private "NetData" shared preferences
 * file, through a process-wide instance.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class UserPrefs {

    private Context context = null;
    private static UserPrefs instance = null;

    public UserPrefs(Context context) {
        this.context = context;
    }

    /**
     * Only the first call's context is kept; contexts passed later are ignored.
     */
    public synchronized static UserPrefs getInstance(Context context) {
        if(instance == null) {
            instance = new UserPrefs(context);
        }

        return instance;
    }

    /**
     * commit writes synchronously before returning.
     */
    private void putString(String key, String value) {
        // Each write opens an editor for one key, so setting the name and the id are two separate
        // commits.
        SharedPreferences.Editor editor = this.context.getSharedPreferences("NetData", Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.commit();
    }

    private String getString(String key) {
        SharedPreferences prefs = this.context.getSharedPreferences("NetData", Context.MODE_PRIVATE);
        // A key that was never written reads back as an empty string, not null.
        return prefs.getString(key, "");
    }

    public void setUserName(String userName) {
        putString("UserName", userName);
    }

    public String getUserName() {
        return getString("UserName");
    }

    public void setUserId(String userId) {
        putString("UserId", userId);
    }

    public String getUserId() {
        return getString("UserId");
    }
}
