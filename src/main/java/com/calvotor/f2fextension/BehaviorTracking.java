/*
 * Lazily created singleton that forwards a named event to AppsFlyer, parsing the optional value as
 * a JSON object into the parameter map.
 */
package com.calvotor.f2fextension;

import android.content.Context;
import androidx.annotation.Nullable;

import com.appsflyer.AppsFlyerLib;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

public class BehaviorTracking {
    String TAG = "behavior tracking";
    private static BehaviorTracking instance = null;
    /**
     * Synchronized, so concurrent first calls create only one instance.
     */
    public static synchronized BehaviorTracking getInstance() {
        if (instance == null) {
            instance = new BehaviorTracking();
        }
        return instance;
    }
    private BehaviorTracking(){

    }
    /**
     * Null, empty or an empty JSON object sends the event with null parameters. For example,
     * {"level":3} sends level as Gson's double 3.0. Parse errors and SDK exceptions are caught and
     * dropped, so a malformed value sends nothing.
     */
    public void trackEvent(Context context, String eventName , @Nullable String eventValue) {

        try {
            Map<String, Object> mapping = null;
            if (eventValue == null || eventValue.isEmpty()) {
                mapping = new HashMap<>();

            } else {
                Gson gson = new Gson();
                mapping = gson.fromJson(eventValue, new TypeToken<HashMap<String, Object>>() {}.getType());
            }

            if (mapping != null && !mapping.isEmpty()) {
                AppsFlyerLib.getInstance().trackEvent(context, eventName, mapping);
            } else {
                AppsFlyerLib.getInstance().trackEvent(context, eventName, null);
            }
        } catch (Exception e) {

        }

    }
}
