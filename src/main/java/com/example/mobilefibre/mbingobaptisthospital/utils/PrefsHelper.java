/*
 * Two ways into SharedPreferences. getString and putString use the "shared_preference_main" file
 * stored by init, so init must run first. getPreference and setPreference open any named file on
 * each call and need no init.
 */
package com.example.mobilefibre.mbingobaptisthospital.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {
    private static final String PREFS_NAME = "shared_preference_main";
    private static SharedPreferences preferences;

    /**
     * The application context keeps the static field from pointing at an Activity.
     */
    public static void init(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public static void putString(String key, String value) {
        // apply saves in the background, but the new value is readable at once through the same
        // preferences.
        preferences.edit().putString(key, value).apply();
    }

    public static String getPreference(Context context, String file, String key) {
        // A missing key yields "".
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void setPreference(Context context, String file, String key, String value) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
