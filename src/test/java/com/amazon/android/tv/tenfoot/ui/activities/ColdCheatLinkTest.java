/*
 * Sends a cheat deep link before the app has started and checks the cold path: the emulator
 * activity opens on the linked game, the emulator is running, the activity stack holds two entries
 * and exactly one cheat is queued.
 */
package com.amazon.android.tv.tenfoot.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.amazon.android.model.content.Content;
import com.amazon.android.tv.tenfoot.AppRun;
import com.calvotor.phoenix.PhoenixMainActivity;
import com.calvotor.tv.ui.utils.PlayerProfile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ColdCheatLinkTest {

    @Test
    public void aCheatLinkOnAColdStartLoadsTheGamesAndRunsItsGameOnce() throws Exception {
        // Nothing of the app runs when the link comes.
        AppRun app = new AppRun().quiet().send(new Intent(Intent.ACTION_VIEW, Uri.parse("gamelauncher://cheat/streets_of_rage_1?round=3")));
        app.press("WAIT");
        assertTrue(app.top() instanceof PhoenixMainActivity);
        assertTrue(PlayGameTest.emulatorRunning());
        Content playing = (Content) app.top().getIntent().getSerializableExtra(Content.class.getSimpleName());
        assertEquals("streets_of_rage_1", playing.getGameKey());
        // Exactly two stack entries means the link did not launch the game activity a second time.
        assertEquals(2, app.stack.size());
        // Exactly one queued cheat, so delivering the link once must not add the cheat twice.
        assertEquals(1, PlayerProfile.Instance().ListPhxCheatAction.size());
    }
}
