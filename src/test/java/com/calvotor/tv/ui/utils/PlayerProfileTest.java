/*
 * Tests PlayerProfile's stored data against the SEGA CLASSICS contents. reload drops the static
 * singleton, so Instance builds a new profile that must read back what the last one saved. Each
 * test writes through one profile, reloads where persistence is the point, and reads back
 * favourites, recent games, language, leaderboard scores, save slots or hi-scores.
 */
package com.calvotor.tv.ui.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.amazon.android.contentbrowser.ContentBrowser;
import com.amazon.android.model.content.Content;
import com.amazon.android.tv.tenfoot.ui.activities.GamePlayActivity;
import com.calvotor.phoenix.Emulator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayerProfileTest {

    private Activity activity;
    private List<Content> games;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ContentBrowser.getInstance(activity).onAllModulesLoaded();
        games = ContentBrowser.getInstance(activity).getContentsByCategory("SEGA CLASSICS");
        reload();
    }

    /** A new profile, read back from what the last one stored, as after a restart. */
    private PlayerProfile reload() {
        // Without clearing _instance, Instance would hand back the same object and nothing would
        // be read from storage.
        ReflectionHelpers.setStaticField(PlayerProfile.class, "_instance", null);
        PlayerProfile.Instance().Initialize(activity);
        return PlayerProfile.Instance();
    }

    @Test
    public void favouritesAndRecentGamesPersistAndRecentKeepsItsCap() {
        PlayerProfile profile = PlayerProfile.Instance();
        profile.LoadFavoriteList(games);
        profile.AddToFavorite(games.get(3));
        profile.AddToFavorite(games.get(5));
        // Adding games.get(3) a second time removes it, so after reload only games.get(5) is a
        // favourite.
        profile.AddToFavorite(games.get(3));
        profile.LoadRecentPlayList(games);
        // Twelve games, 0 to 11, go into a list capped at ten, newest first. Index 0 is then
        // games.get(11), and games 0 and 1 drop out.
        for (int i = 0; i < 12; i++) {
            profile.AddRecentPlayGame(games.get(i));
        }

        profile = reload();
        List<Content> favourites = profile.LoadFavoriteList(games);
        assertEquals(1, favourites.size());
        assertEquals(games.get(5), favourites.get(0));
        List<Content> recent = profile.LoadRecentPlayList(games);
        assertEquals(10, recent.size());
        assertEquals(games.get(11), recent.get(0));
        assertFalse(recent.contains(games.get(1)));

        // Re-adding a listed game moves it to the front with no duplicate, and the list
        // LoadRecentPlayList returned reflects the change.
        profile.AddRecentPlayGame(games.get(8));
        assertEquals(games.get(8), recent.get(0));
        assertEquals(1, java.util.Collections.frequency(recent, games.get(8)));
    }

    @Test
    public void languageChoicePersistsAndTextsResolveByKey() {
        PlayerProfile.Instance().SetCurrentLanguage(LanguageLoader.LanguageSupport.FRENCH);
        assertEquals(LanguageLoader.LanguageSupport.FRENCH, reload().getCurrentLanguage());

        assertEquals("Favorites", PlayerProfile.GetStringLocalized(activity, "key_home_category_favorite"));
        assertEquals("no_such_key", PlayerProfile.GetStringLocalized(activity, "no_such_key"));
    }

    @Test
    public void saveSlotsAreListedInSlotOrderAtThePathsTheEmulatorWrites() throws Exception {
        // Loading GamePlayActivity's class brings in the native engines before Emulator is used.
        Class.forName(GamePlayActivity.class.getName());
        AssetHelper assets = PlayerProfile.Instance().GetAssetHelper();
        Content game = games.get(0);
        assertTrue(assets.GetPHXSaveFiles(game).isEmpty());

        Emulator emulator = new Emulator();
        emulator.SetActivity(null);
        emulator.InitEmulator();
        // Slot 2 is written before slot 0, so the slot order below comes from GetPHXSaveFiles, not
        // from write order.
        emulator.SaveGame(assets.GetPHXSavePath(game, 2));
        emulator.SaveGame(assets.GetPHXSavePath(game, 0));

        List<ItemSaveModel> saves = assets.GetPHXSaveFiles(game);
        assertEquals(2, saves.size());
        assertEquals(0, saves.get(0).GetSlotID());
        assertEquals(2, saves.get(1).GetSlotID());
        assertEquals(assets.GetPHXSavePath(game, 2), saves.get(1).GetFilePath());
    }

    @Test
    public void oneLeaderboardScoreSurvivesARestartAndStaysOnItsOwnBoard() {
        PlayerProfile.Instance().setLeaderboard("3", "lb_sonic_cd", "Zzz", 5000);

        PlayerProfile profile = reload();
        assertEquals(1, profile.getLeaderboard("3", "lb_sonic_cd").size());
        assertEquals(5000, profile.getLeaderboard("3", "lb_sonic_cd").get(0).getScore());
        // A different board name under the same first argument holds no scores.
        assertTrue(profile.getLeaderboard("3", "lb_other").isEmpty());
    }

    @Test
    public void hiScoresKeepTheBestTenHighestFirst() {
        AssetHelper assets = PlayerProfile.Instance().GetAssetHelper();
        Content game = games.get(1);
        // Scores run 100 to 1100 for P1 to P11. Of these eleven, the ten highest, 200 to 1100, are
        // kept, highest first.
        for (int score = 1; score <= 11; score++) {
            assets.SubmitScore(game, "P" + score, score * 100);
        }
        assertEquals(10, assets.GetPHXScoreFiles(game).size());
        assertEquals(1100, (int) assets.GetPHXScoreFiles(game).get(0).second);
        // The lowest kept score is 200, so 150 can't enter the list and 250 can.
        assertFalse(assets.IsValidInputHighscore(game, 150));
        assertTrue(assets.IsValidInputHighscore(game, 250));
    }
}
