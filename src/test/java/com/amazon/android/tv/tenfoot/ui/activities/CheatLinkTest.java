/*
 * Sends a cheat deep link while home is showing. The link must open the emulator activity on the
 * named game and queue one cheat in the shared PlayerProfile singleton. A static Emulator write
 * then sets emulated memory, and the test polls until the queue drains before it reads the result
 * back from the activity's emulator.
 */
package com.amazon.android.tv.tenfoot.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.amazon.android.model.content.Content;
import com.amazon.android.tv.tenfoot.AppRun;
import com.calvotor.phoenix.Emulator;
import com.calvotor.phoenix.PhoenixMainActivity;
import com.calvotor.tv.ui.utils.PlayerProfile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class CheatLinkTest {

    /**
     * Reads the private emulator field of the top activity by reflection; the generic return is
     * cast at the call site, so a field of another type fails there with ClassCastException.
     */
    private static Emulator emulator(AppRun app) {
        return ReflectionHelpers.getField(app.top(), "emulator");
    }

    @Test
    public void aCheatLinkStartsItsGameFromHomeAndTheCheatLandsOnceItsStageIsReached() throws Exception {
        // The app runs on home when the link comes.
        AppRun app = new AppRun().quiet().start().press("CENTER");
        app.send(new Intent(Intent.ACTION_VIEW, Uri.parse("gamelauncher://cheat/streets_of_rage_1?extra_life=3")));
        app.press("WAIT");
        assertTrue(app.top() instanceof PhoenixMainActivity);
        Content playing = (Content) app.top().getIntent().getSerializableExtra(Content.class.getSimpleName());
        assertEquals("streets_of_rage_1", playing.getGameKey());
        assertEquals(1, PlayerProfile.Instance().ListPhxCheatAction.size());

        // The game reaches the stage the cheat waits for.
        ReflectionHelpers.callStaticMethod(Emulator.class, "WriteValueAtJenesis", ClassParameter.from(long.class, 0xFFFF00L),
                ClassParameter.from(long.class, 0x16L), ClassParameter.from(boolean.class, true));
        // Polls at most 100 times at 20 ms each, about two seconds, because the cheat is consumed
        // asynchronously; if the list never empties, the loop ends and the assertion below runs
        // anyway and fails.
        for (int i = 0; i < 100 && !PlayerProfile.Instance().ListPhxCheatAction.isEmpty(); i++) {
            Thread.sleep(20);
        }
        // Three lives, stored as 256 * 3 + 1.
        assertEquals(769, emulator(app).GetHighScoreJenesis(0xFFFF20L, true, false));
    }
}
