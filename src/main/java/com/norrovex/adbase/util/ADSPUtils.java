package com.norrovex.adbase.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * 广告本地配置: objects kept as JSON in the app's preferences.
 */
public class ADSPUtils {

    private final SharedPreferences preferences;

    private ADSPUtils(Context context) {
        // Every instance reads the same "starry_ad" file, so a new instance per call still sees
        // the same data.
        preferences = context.getSharedPreferences("starry_ad", Context.MODE_PRIVATE);
    }

    public static ADSPUtils getInstance(Context context) {
        return new ADSPUtils(context);
    }

    public void putObject(String key, Object value) {
        preferences.edit().putString(key, new Gson().toJson(value)).apply();
    }

    /**
     * @return the object stored under the key, or null
     */
    public <T> T getObject(String key, Class<T> type) {
        // A missing key yields null JSON, which Gson turns into null. Stored JSON that does not
        // fit the type makes Gson throw.
        return new Gson().fromJson(preferences.getString(key, null), type);
    }
}
