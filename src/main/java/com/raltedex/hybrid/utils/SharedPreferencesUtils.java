/*
 * Keeps string values in one private preferences file. setParam stores String.valueOf of any
 * object, so a null value is stored as the text "null"; getParam returns null for a missing key.
 */
package com.raltedex.hybrid.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's key-value store.
 */
public class SharedPreferencesUtils {

    private static final String FILE_NAME = "share_data";

    public static void setParam(Context context, String key, Object value) {
        getPreferences(context).edit().putString(key, String.valueOf(value)).apply();
    }

    public static String getParam(Context context, String key) {
        return getPreferences(context).getString(key, null);
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }
}
