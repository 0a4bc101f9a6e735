package com.amazon.android.tv.tenfoot.utils;

import android.app.Activity;
import android.content.Context;

import com.amazon.android.model.content.Content;
import com.amazon.android.utils.Preferences;
import com.amazon.utils.DateAndTimeHelper;

/**
 * Helpers of the home screen.
 */
public class BrowseHelper {

    /**
     * Remembers that the player was last on the home screen, and when.
     */
    public static void saveBrowseActivityState(Activity activity) {
        Preferences.setString("last_activity", "CONTENT_HOME_SCREEN");
        Preferences.setLong("last_time_saved", DateAndTimeHelper.getCurrentDate().getTime());
    }

    /**
     * Turns the escaped line breaks ("\n" written as two characters) of the feed's description
     * into real ones. The same content is returned.
     */
    public static Content ParseDescription(Context context, Content content) {
        if (content != null && content.getDescription() != null) {
            content.setDescription(content.getDescription().replace("\\n", "\n"));
        }
        return content;
    }
}
