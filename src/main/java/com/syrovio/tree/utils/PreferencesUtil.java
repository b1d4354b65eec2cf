/*
 * Reads and writes strings and booleans in one private preferences file, which each call opens
 * again.
 */
package com.syrovio.tree.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small settings kept in the app's default SharedPreferences (saved login, fingerprint switch).
 */
public class PreferencesUtil {

    private static SharedPreferences sp(Context context) {
        // The package name plus _preferences is the file name PreferenceManager uses for default
        // preferences, so both see the same values.
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        // apply updates memory at once and writes to disk in the background without reporting a
        // result.
        sp(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key) {
        return sp(context).getString(key, "");
    }

    public static void putBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key) {
        // A missing key reads as false.
        return sp(context).getBoolean(key, false);
    }
}
