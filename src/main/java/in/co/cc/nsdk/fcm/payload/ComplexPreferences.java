package in.co.cc.nsdk.fcm.payload;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * Objects kept in SharedPreferences as JSON (the pushes on show, by notification id).
 */
public class ComplexPreferences {

    private static final Gson GSON = new Gson();
    private final SharedPreferences preferences;

    public ComplexPreferences(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void putObject(String key, Object object) {
        preferences.edit().putString(key, GSON.toJson(object)).apply();
    }

    public <T> T getObject(String key, Class<T> type) {
        String json = preferences.getString(key, null);
        return json == null ? null : GSON.fromJson(json, type);
    }

    public void removeObject(String key) {
        preferences.edit().remove(key).apply();
    }
}
