package org.cyvirix.lib.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String preferences: each value lives under a key in the private preferences file the caller names.
 * Getters answer null for a key never written.
 */
public class PrefsHelper {

    private static SharedPreferences prefs(Context context, String prefsName) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String prefsName, String key) {
        return prefs(context, prefsName).getString(key, null);
    }

    public static void putString(Context context, String prefsName, String key, String value) {
        prefs(context, prefsName).edit().putString(key, value).apply();
    }
}
