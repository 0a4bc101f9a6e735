package com.amazon.android.tv.tenfoot.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.amazon.android.contentbrowser.ContentBrowser;
import com.amazon.android.model.content.Content;
import com.amazon.android.tv.tenfoot.AppRun;
import com.amazon.android.tv.tenfoot.R;
import com.calvotor.phoenix.PhoenixMainActivity;
import com.calvotor.tv.ui.screen.SaveGameView;
import com.calvotor.tv.ui.utils.AssetHelper;
import com.calvotor.tv.ui.utils.ItemSaveModel;
import com.calvotor.tv.ui.utils.PlayerProfile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayGameTest {

    static boolean emulatorRunning() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("phxEmulator") && thread.isAlive()) {
                return true;
            }
        }
        return false;
    }

    /** Columns' details, PLAY, New Game 1P, a key on the instruction overlay, then its time: one game starts. */
    static AppRun startColumns() throws Exception {
        AppRun app = new AppRun().quiet().start();
        app.press("CENTER").press("RIGHT").press("CENTER").press("CENTER").press("CENTER").press("CENTER").press("WAIT");
        assertTrue(app.top() instanceof PhoenixMainActivity);
        assertEquals(1, app.stack.stream().filter(e -> e.controller.get() instanceof PhoenixMainActivity).count());
        assertTrue(emulatorRunning());
        return app;
    }

    private static long playTime() {
        return PlayerProfile.Instance().GetAssetHelper().GetSharedPreferenceLong("TIME_PLAY_RATE_APP", 0);
    }

    @Test
    public void aSavedGameIsListedAfterQuittingAndLoadsFromItsSlot() throws Exception {
        AppRun app = startColumns();
        PhoenixMainActivity game = (PhoenixMainActivity) app.top();
        // Paused and resumed four times by the system, then resumed from its pause menu: the
        // rewind cooldown still fills one step per two seconds of play.
        for (int i = 0; i < 4; i++) {
            app.stack.get(app.stack.size() - 1).controller.pause().resume();
        }
        app.press("CENTER");
        long cooldown = ReflectionHelpers.getField(game, "secRewindCooldown");
        Thread.sleep(4500);
        assertTrue((long) ReflectionHelpers.getField(game, "secRewindCooldown") - cooldown <= 3);

        // Play time stops while the game is paused and counts again once it resumes.
        app.press("BACK");
        long paused = playTime();
        app.press("WAIT");
        assertEquals(paused, playTime());
        app.press("CENTER").press("WAIT");
        assertTrue(playTime() > paused);

        // BACK pauses; the remote is held sideways, so LEFT moves down: Save, then its first slot.
        app.press("BACK").press("LEFT").press("CENTER").press("CENTER");
        AssetHelper assets = PlayerProfile.Instance().GetAssetHelper();
        Content columns = ContentBrowser.getInstance(app.top()).getContentLoader().getRootContentContainer().findContentByGameKey("columns");
        List<ItemSaveModel> saves = assets.GetPHXSaveFiles(columns);
        assertEquals(1, saves.size());
        assertEquals(0, saves.get(0).GetSlotID());

        // The panel's Back button closes it and hands focus back to Save.
        app.press("DOWN").press("LEFT").press("CENTER");
        assertTrue(app.views(SaveGameView.class).isEmpty());
        assertTrue(app.top().findViewById(R.id.btn_save).hasFocus());

        // Down to Home, and yes to quitting: the details close back to home.
        app.press("LEFT").press("LEFT").press("LEFT").press("CENTER").press("CENTER");
        assertTrue(app.top() instanceof ContentBrowseActivity);
        // The ended game no longer hears of input devices.
        assertTrue(game.isDestroyed());
        assertFalse(app.inputDeviceListeners().contains(game));

        // PLAY lists the saved slot below the new game row; loading it hands its path to the game.
        // The time out of the game is not play time.
        long played = playTime();
        app.press("CENTER").press("CENTER").press("DOWN");
        long started = System.currentTimeMillis();
        app.press("CENTER");
        assertTrue(playTime() - played <= System.currentTimeMillis() - started);
        assertTrue(app.top() instanceof PhoenixMainActivity);
        Content playing = (Content) app.top().getIntent().getSerializableExtra(Content.class.getSimpleName());
        assertEquals(saves.get(0).GetFilePath(), playing.PHXSavePath);
    }
}
