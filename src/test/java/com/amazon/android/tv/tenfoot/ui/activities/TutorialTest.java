/*
 * Checks the first-time tutorial. A fresh start opens ftueActivity with type 0, and CENTER leaves
 * it for home. Leaving stores FTUE_STYLE0 as "1", so ftueLoader no longer reports that tutorial. X
 * from home opens it again, and once it is closed home must take key input.
 */
package com.amazon.android.tv.tenfoot.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.amazon.android.tv.tenfoot.AppRun;
import com.calvotor.ftue.ftueActivity;
import com.calvotor.tv.ftue.ftueLoader;
import com.calvotor.tv.ui.utils.PlayerProfile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TutorialTest {

    @Test
    public void theTutorialShowsOnTheFirstStartAndAgainOnX() throws Exception {
        AppRun app = new AppRun().quiet().start();
        assertTrue(app.top() instanceof ftueActivity);
        assertEquals(0, ftueActivity.getCurrentTypeFTUE());
        app.press("CENTER");
        assertTrue(app.top() instanceof ContentBrowseActivity);
        // Done once: the next start skips it.
        assertEquals("1", PlayerProfile.Instance().GetAssetHelper().GetSharedPreference("FTUE_STYLE0", ""));
        assertTrue(!ftueLoader.haveFTUE(0));

        app.press("X");
        assertTrue(app.top() instanceof ftueActivity);
        app.press("CENTER");
        assertTrue(app.top() instanceof ContentBrowseActivity);
        // Keys reach home again.
        Object card = app.focus();
        app.press("DOWN");
        // Focus has to move on DOWN, which shows the closed tutorial no longer holds the keys.
        assertNotEquals(card, app.focus());
    }
}
