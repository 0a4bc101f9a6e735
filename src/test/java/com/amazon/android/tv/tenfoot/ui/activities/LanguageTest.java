/*
 * Changes the language from the options panel using remote keys, then checks that the choice is
 * stored in the PlayerProfile singleton, applied to the default Locale, and that home is rebuilt
 * as a new ContentBrowseActivity instance.
 */
package com.amazon.android.tv.tenfoot.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.amazon.android.tv.tenfoot.AppRun;
import com.calvotor.tv.ui.utils.LanguageLoader;
import com.calvotor.tv.ui.utils.PlayerProfile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LanguageTest {

    @Test
    public void aLanguagePickedInOptionsIsSavedAndHomeIsBuiltAgainInIt() throws Exception {
        AppRun app = new AppRun().quiet().start().press("CENTER");
        Activity home = app.top();
        // Options, up to Language; the list opens on its middle entry, below English.
        app.press("MENU").press("UP").press("UP").press("UP").press("CENTER").press("DOWN");
        // The remote's play/pause picks the row drawn as selected, and yes confirms.
        app.press("MEDIA_PLAY_PAUSE").press("CENTER");
        LanguageLoader.LanguageSupport picked = PlayerProfile.Instance().getCurrentLanguage();
        assertNotEquals(LanguageLoader.LanguageSupport.ENGLISH, picked);
        // Only the language part is compared, so any region difference between the created Locale
        // and the default is ignored.
        assertEquals(LanguageLoader.createLocale(picked).getLanguage(), Locale.getDefault().getLanguage());
        assertTrue(app.top() instanceof ContentBrowseActivity);
        // assertNotSame checks identity: the same activity redrawn in place fails, and only a
        // recreated one passes.
        assertNotSame(home, app.top());
    }
}
