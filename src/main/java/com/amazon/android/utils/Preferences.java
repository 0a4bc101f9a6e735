/*
 * Writes strings and longs, one key per call, into one private shared-preferences file. Each write
 * uses apply, which changes memory at once and saves to disk later.
 */
package com.amazon.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.amazon.android.contentbrowser.app.ContentBrowserApplication;

/**
 * The app's own preferences, kept in the application's shared preferences.
 */
public class Preferences {

    private static final String NAME = "content_browser_preferences";

    private static SharedPreferences get() {
        // Needs ContentBrowserApplication.onCreate to have run first; before that, getInstance
        // returns null.
        return ContentBrowserApplication.getInstance().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void setString(String key, String value) {
        get().edit().putString(key, value).apply();
    }

    public static void setLong(String key, long value) {
        get().edit().putLong(key, value).apply();
    }
}
