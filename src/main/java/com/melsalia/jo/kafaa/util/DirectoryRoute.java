package com.melsalia.jo.kafaa.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers, during the first-run setup, that the typed server address answered with a redirect
 * to another address (the service was not found where the user said) and which address the
 * service really answered from. JSONParser records it; LoginSharedKeyActivity saves that address.
 */
public class DirectoryRoute {

    private static final String PREFS_NAME = "DirectoryRoute";
    private static final String KEY_TEMP_URL = "tempUrl";
    private static final String KEY_URL_NOT_FOUND = "urlNotFound";

    public static void setTempUrl(Context context, String url) {
        getPrefs(context).edit()
                .putString(KEY_TEMP_URL, url)
                .putBoolean(KEY_URL_NOT_FOUND, true)
                .commit();
    }

    /**
     * Returns null when no other address was found.
     */
    public static String getTempUrl(Context context) {
        return getPrefs(context).getString(KEY_TEMP_URL, null);
    }

    public static boolean isURLNotFound(Context context) {
        return getPrefs(context).getBoolean(KEY_URL_NOT_FOUND, false);
    }

    public static void removeTempUrl(Context context) {
        getPrefs(context).edit().clear().commit();
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
