package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the attribution/analytics service (it can't be had here): it sends nothing and
 * answers nothing back, and logs what it is given.
 */
public class AppsFlyerLib {

    private static final String TAG = "AppsFlyerLib";
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        Log.d(TAG, "stand-in: init");
        return this;
    }

    public void startTracking(Context context) {
        Log.d(TAG, "stand-in: start tracking");
    }

    public void stopTracking(boolean isTrackingStopped, Context context) {
        Log.d(TAG, "stand-in: tracking stopped " + isTrackingStopped);
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.d(TAG, "stand-in: event " + eventName + " " + eventValues);
    }
}
