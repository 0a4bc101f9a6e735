package com.amazon.android.contentbrowser.app;

import android.app.Application;

/**
 * Base application of the content browser; apps extend it and set up their configuration in
 * onCreate.
 */
public class ContentBrowserApplication extends Application {

    private static ContentBrowserApplication sInstance;

    public static ContentBrowserApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
    }
}
