package com.amazon.android.tv.tenfoot.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;
import android.widget.ListView;

import com.amazon.android.tv.tenfoot.AppRun;
import com.amazon.android.tv.tenfoot.R;
import com.amazon.android.tv.tenfoot.ui.customui.ItemAchievement;
import com.calvotor.sonic.SonicCDActivity;
import com.calvotor.tv.ui.screen.PauseScreen;
import com.calvotor.tv.ui.utils.PlayerProfile;
import com.fenreria.rsdk.RetroEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RetroEngineTitleTest {

    private static boolean paused(AppRun app) {
        return !app.views(PauseScreen.class).isEmpty() && app.views(PauseScreen.class).get(0).IsShown();
    }

    @Test
    public void playStartsTheEngineWhosePauseMenuResumesAndGoesHome() throws Exception {
        AppRun app = new AppRun().quiet().start();
        // Sonic CD is the sixth card of the first row; its PLAY goes straight to the game.
        app.press("CENTER");
        for (int i = 0; i < 5; i++) {
            app.press("RIGHT");
        }
        app.press("CENTER").press("CENTER");
        assertTrue(app.top() instanceof SonicCDActivity);
        assertEquals(1, RetroEngine.getGameMode());
        assertFalse(paused(app));
        // The engine reports the third achievement won, and a score for the game's leaderboard.
        RetroEngine.onlineModule.submitAchievement(2, 100);
        RetroEngine.onlineModule.submitLeaderboard(0, 5000);

        app.press("BACK");
        assertTrue(paused(app));
        app.press("CENTER");
        assertFalse(paused(app));

        // The remote is held sideways in a game: LEFT moves down to Home.
        app.press("BACK").press("LEFT").press("LEFT").press("LEFT").press("CENTER");
        assertTrue(app.top() instanceof ContentBrowseActivity);

        // The game's Achievements tab lists its four, the third one won.
        app.press("CENTER").press("DOWN").press("LEFT").press("LEFT").press("CENTER");
        GridView achievements = app.top().findViewById(R.id.achiev_gridview);
        assertEquals(4, achievements.getAdapter().getCount());
        assertEquals(100, ((ItemAchievement) achievements.getAdapter().getItem(2)).getScore());
        assertEquals(0, ((ItemAchievement) achievements.getAdapter().getItem(3)).getScore());

        // Its Leaderboard tab, on the right, lists the score.
        app.press("RIGHT").press("CENTER");
        ListView leaderboard = app.top().findViewById(R.id.leaderboard_listview);
        assertEquals(1, leaderboard.getCount());
        assertEquals(5000, ((PlayerProfile.LeaderboardItem) leaderboard.getItemAtPosition(0)).getScore());
    }
}
