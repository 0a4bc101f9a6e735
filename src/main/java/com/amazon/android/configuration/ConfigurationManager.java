/*
 * Keeps a single process-wide map of configuration values by name. getInstance creates the
 * instance lazily, and the setters write into the shared map.
 */
package com.amazon.android.configuration;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the app's configuration values by name. The setters chain.
 */
public class ConfigurationManager {

    private static ConfigurationManager sInstance;

    private final Map<String, Object> mValues = new HashMap<>();

    private ConfigurationManager() {
    }

    public static synchronized ConfigurationManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ConfigurationManager();
        }
        return sInstance;
    }

    public ConfigurationManager setBooleanValue(String key, boolean value) {
        // Putting a key again replaces its earlier value, even when the new value is of another
        // type.
        mValues.put(key, value);
        return this;
    }

    public ConfigurationManager setIntegerValue(String key, int value) {
        mValues.put(key, value);
        return this;
    }
}
