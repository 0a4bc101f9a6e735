/*
 * Verifies that a running game pauses when audio focus is lost, by calling the listener from the
 * app's focus request through Robolectric's AudioManager shadow and then checking that the pause
 * screen shows.
 */
package com.amazon.android.tv.tenfoot.ui.activities;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;

import com.amazon.android.tv.tenfoot.AppRun;
import com.calvotor.tv.ui.screen.PauseScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AudioFocusTest {

    @Test
    public void losingAudioFocusPausesTheGame() throws Exception {
        AppRun app = PlayGameTest.startColumns();
        AudioManager audio = (AudioManager) app.top().getSystemService(Context.AUDIO_SERVICE);
        // Only the listener from the most recent focus request is driven, so the started game must
        // have requested focus by now.
        shadowOf(audio).getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        app.press("WAIT");
        assertTrue(app.views(PauseScreen.class).get(0).IsShown());
    }
}
