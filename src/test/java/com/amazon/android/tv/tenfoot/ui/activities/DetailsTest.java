/*
 * Walks one game card through its details screen using only remote keys: it opens the card, clears
 * the two-player warning, marks the game favourite, opens the leaderboard and settings tabs, and
 * changes a graphics filter that must survive leaving and reopening. The helpers read a TextView
 * on the top activity and fetch the columns Content from the ContentBrowser root container, which
 * PlayerProfile uses as the key for the filter.
 */
package com.amazon.android.tv.tenfoot.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.amazon.android.contentbrowser.ContentBrowser;
import com.amazon.android.model.content.Content;
import com.amazon.android.tv.tenfoot.AppRun;
import com.amazon.android.tv.tenfoot.R;
import com.amazon.android.tv.tenfoot.ui.custom.LeaderboardView;
import com.amazon.android.tv.tenfoot.ui.entity.itemDetailRowViewEntity;
import com.calvotor.tv.ui.screen.CustomAlertDialog;
import com.calvotor.tv.ui.screen.GameOptionsView;
import com.calvotor.tv.ui.utils.PlayerProfile;
import com.calvotor.tv.ui.widget.SlideSelectionButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DetailsTest {

    /**
     * The id must name a TextView on the current top activity; another view type throws
     * ClassCastException.
     */
    private static String text(AppRun app, int id) {
        return ((TextView) app.top().findViewById(id)).getText().toString();
    }

    /**
     * Looks the game up by game key in the loaded root container, so the lookup needs home's
     * content to be loaded.
     */
    private static Content columns(AppRun app) {
        return ContentBrowser.getInstance(app.top()).getContentLoader().getRootContentContainer().findContentByGameKey("columns");
    }

    @Test
    public void cardOpensDetailsWithFavouriteTabsAndAGraphicsChoiceThatStays() throws Exception {
        AppRun app = new AppRun().quiet().start();
        // CENTER leaves the first-run screen for home, RIGHT moves to the card, and CENTER opens
        // its details.
        app.press("CENTER").press("RIGHT").press("CENTER");
        assertTrue(app.top() instanceof ContentDetailsActivity);
        assertEquals("COLUMNS", text(app, R.id.gameinfo_tv_gamename));
        assertEquals("SEGA", text(app, R.id.text_info_developed));
        assertEquals("1-2", text(app, R.id.text_info_players));

        // PLAY, then 2P with only the remote: the one-button dialog takes focus, CENTER closes it back to 2P.
        app.press("CENTER").press("RIGHT").press("CENTER");
        CustomAlertDialog dialog = app.views(CustomAlertDialog.class).get(0);
        assertTrue(dialog.findViewById(R.id.yes_button).hasFocus());
        app.press("CENTER");
        assertTrue(app.views(CustomAlertDialog.class).isEmpty());
        assertTrue(app.top().findViewById(R.id.square_2P_button).hasFocus());
        app.press("BACK");

        // The favourite shows on home's first row.
        app.press("LEFT").press("CENTER").press("BACK");
        assertTrue(app.top() instanceof ContentBrowseActivity);
        itemDetailRowViewEntity first = app.views(itemDetailRowViewEntity.class).get(0);
        assertEquals("Columns", ((TextView) first.findViewById(R.id.name_item)).getText().toString());

        // Back on the same card: the tabs open the leaderboard, then the settings.
        app.press("CENTER");
        assertEquals("COLUMNS", text(app, R.id.gameinfo_tv_gamename));
        app.press("DOWN").press("LEFT").press("CENTER");
        assertTrue(app.views(LeaderboardView.class).get(0).isShown());
        app.press("LEFT").press("CENTER");
        assertTrue(app.views(GameOptionsView.class).get(0).isShown());

        // Up from the last option to the graphics filter, whose left arrow changes it.
        for (int i = 0; i < 8; i++) {
            app.press("UP");
        }
        // Focus is checked on the left arrow itself, and focus inside the graphics button shows
        // that the arrow belongs to that row and not to another slide selector.
        assertEquals(R.id.left_arrow_btn, app.focus().getId());
        SlideSelectionButton graphics = app.top().findViewById(R.id.graphics_filter_button);
        assertTrue(graphics.findFocus() != null);
        app.press("CENTER");
        String filter = PlayerProfile.Instance().GetCurrentGraphicsFilter(columns(app));
        // The test assumes classic is the starting filter, so one left press must move away from
        // that key.
        assertNotEquals("key_text_graphic_classic", filter);

        app.press("BACK");
        assertTrue(app.top() instanceof ContentBrowseActivity);
        // Reopens the details: DOWN reaches the tabs, two LEFTs pass the leaderboard to settings,
        // and CENTER opens them.
        app.press("CENTER").press("DOWN").press("LEFT").press("LEFT").press("CENTER");
        graphics = app.top().findViewById(R.id.graphics_filter_button);
        // The freshly built view must read back the saved choice, which shows that the filter
        // persisted past leaving the screen.
        assertEquals(filter, graphics.GetCurrentSelect());
    }
}
