package com.amazon.android.navigator;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps the app's screen names to their activities and starts them.
 */
public class Navigator {

    private static final String TAG = Navigator.class.getSimpleName();
    private static final String SCREENS = "com.amazon.android.tv.tenfoot.ui.activities.";

    /**
     * Lets the caller adjust the intent just before the screen starts.
     */
    public interface ActivitySwitchListener {

        void onPreActivitySwitch(Intent intent);
    }

    private static final Map<String, String> sScreens = new HashMap<>();

    static {
        sScreens.put("CONTENT_HOME_SCREEN", SCREENS + "ContentBrowseActivity");
        sScreens.put("CONTENT_DETAILS_SCREEN", SCREENS + "ContentDetailsActivity");
        sScreens.put("CONTENT_SEARCH_SCREEN", SCREENS + "ContentSearchActivity");
        sScreens.put("CONTENT_RENDERER_SCREEN", SCREENS + "GamePlayActivity");
    }

    /**
     * Starts the named screen from the given activity; a request code of 0 or more asks for a
     * result. An unknown name starts nothing.
     */
    public static void startActivity(Activity activity, String screenName, Bundle options,
                                     ActivitySwitchListener listener, int requestCode) {
        String className = sScreens.get(screenName);
        if (className == null || activity == null) {
            Log.e(TAG, "No screen to switch to: " + screenName);
            return;
        }
        Intent intent = new Intent().setClassName(activity, className);
        if (listener != null) {
            listener.onPreActivitySwitch(intent);
        }
        if (requestCode >= 0) {
            activity.startActivityForResult(intent, requestCode, options);
        } else {
            activity.startActivity(intent, options);
        }
    }
}
