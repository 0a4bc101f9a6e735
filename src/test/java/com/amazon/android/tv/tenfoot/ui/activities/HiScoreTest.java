package com.amazon.android.tv.tenfoot.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Pair;

import com.amazon.android.contentbrowser.ContentBrowser;
import com.amazon.android.model.content.Content;
import com.amazon.android.tv.tenfoot.AppRun;
import com.amazon.android.tv.tenfoot.R;
import com.calvotor.tv.ui.screen.HiScoreScreen;
import com.calvotor.tv.ui.utils.PhoenixCheat;
import com.calvotor.tv.ui.utils.PlayerProfile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HiScoreTest {

    @Test
    public void quittingWithAScoreAsksForANameAndKeepsTheScore() throws Exception {
        // The game's score, as the running game leaves it in its RAM at the leaderboard address.
        PhoenixCheat score = new PhoenixCheat();
        score.StageAddress = 0xFF0000;
        score.StageValueTrigger = 0;
        score.Address = 65024;
        score.IsShort = false;
        score.MinPossibleValue = 0;
        score.MaxPossibleValue = 999999;
        score.ExtraValue = 1200;
        PlayerProfile.Instance().ListPhxCheatAction.add(score);

        AppRun app = PlayGameTest.startColumns();
        // Pause, down past Save, Options and Controllers to Home, yes to quitting: the name first.
        app.press("BACK").press("LEFT").press("LEFT").press("LEFT").press("LEFT").press("CENTER").press("CENTER");
        HiScoreScreen screen = app.views(HiScoreScreen.class).get(0);
        assertTrue(screen.IsShown());

        // Each character passes on to the next, then to confirm. The remote is held sideways: on
        // confirm its DOWN goes right round the ring to the first character, UP left to the last.
        app.press("CENTER").press("CENTER").press("CENTER").press("DOWN");
        assertTrue(screen.findViewById(R.id.character_button_1).hasFocus());
        app.press("UP").press("UP");
        assertTrue(screen.findViewById(R.id.character_button_3).hasFocus());
        app.press("CENTER").press("CENTER");
        assertTrue(app.top() instanceof ContentBrowseActivity);
        Content columns = ContentBrowser.getInstance(app.top()).getContentLoader().getRootContentContainer().findContentByGameKey("columns");
        List<Pair<String, Integer>> scores = PlayerProfile.Instance().GetAssetHelper().GetPHXScoreFiles(columns);
        assertEquals(1, scores.size());
        assertEquals(1200, (int) scores.get(0).second);
        assertEquals(3, scores.get(0).first.length());
    }
}
