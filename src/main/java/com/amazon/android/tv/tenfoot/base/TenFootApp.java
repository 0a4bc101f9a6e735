/*
 * Application entry point that, after the base application starts, copies several resource-defined
 * settings (a boolean flag, spinner alpha and color, and a feed reload time) into the shared
 * ConfigurationManager under string keys so other code can read them.
 */
package com.amazon.android.tv.tenfoot.base;

import android.content.res.Resources;
import androidx.core.content.ContextCompat;
import android.util.Log;

import com.amazon.android.configuration.ConfigurationManager;
import com.amazon.android.contentbrowser.app.ContentBrowserApplication;
import com.amazon.android.tv.tenfoot.R;

/**
 * Application class.
 */
public class TenFootApp extends ContentBrowserApplication {

    private static final String TAG = ContentBrowserApplication.class.getSimpleName();

    @Override
    public void onCreate() {
        super.onCreate();
        // Each setter runs only after its resource lookup succeeds, so a missing resource stops
        // the chain there: earlier keys stay set, later ones are skipped, and the error is only
        // logged so startup continues.
        try {
            ConfigurationManager.getInstance(this)
                    .setBooleanValue("HideMoreActions", this.getResources().getBoolean(R.bool.hide_more_options))
                    .setIntegerValue("mSpinnerAlpha" , this.getResources().getInteger(R.integer.spinner_alpha))
                    .setIntegerValue("SpinnerColor" , ContextCompat.getColor(this,R.color.spinner_color))
                    .setIntegerValue("TimeToReloadFeed" , this.getResources().getInteger(R.integer.time_to_reload_content));
        } catch (Resources.NotFoundException e) {
            Log.e(TAG, "Resources not found", e);
        }
    }

}
