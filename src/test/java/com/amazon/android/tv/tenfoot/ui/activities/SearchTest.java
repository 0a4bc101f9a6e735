package com.amazon.android.tv.tenfoot.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.amazon.android.tv.tenfoot.AppRun;
import com.amazon.android.tv.tenfoot.R;
import com.amazon.android.tv.tenfoot.ui.custom.GameInfoView;
import com.amazon.android.tv.tenfoot.ui.entity.itemDetailRowViewEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private static List<String> results(AppRun app) {
        List<String> titles = new ArrayList<>();
        for (itemDetailRowViewEntity card : app.views(itemDetailRowViewEntity.class)) {
            titles.add(((TextView) card.findViewById(R.id.name_item)).getText().toString());
        }
        return titles;
    }

    private static AppRun quitGame(AppRun app) throws Exception {
        return app.press("BACK").press("LEFT").press("LEFT").press("LEFT").press("LEFT").press("CENTER").press("CENTER");
    }

    @Test
    public void searchShowsTheGamesWhoseTitleHoldsTheQueryAndOpensOne() throws Exception {
        // Columns, then the next card's game: home's first row lists the recent games, last played first.
        AppRun app = quitGame(PlayGameTest.startColumns());
        quitGame(app.press("RIGHT").press("CENTER").press("CENTER").press("CENTER").press("CENTER").press("WAIT"));
        assertEquals(List.of("Dr. Robotnik's Mean Bean Machine", "Columns"), results(app).subList(0, 2));
        app.press("SEARCH");
        assertTrue(app.top() instanceof ContentSearchActivity);

        app.press("text:zqx");
        assertTrue(results(app).isEmpty());

        app.press("DEL").press("DEL").press("DEL").press("text:golden");
        List<String> found = results(app);
        assertEquals(3, found.size());
        assertTrue(found.contains("Golden Axe II"));

        app.press("DEL").press("DEL").press("DEL").press("DEL").press("DEL").press("DEL").press("text:col");
        assertEquals(List.of("Columns"), results(app));

        app.press("DOWN").press("DOWN").press("CENTER");
        assertTrue(app.top() instanceof ContentDetailsActivity);
        assertEquals("COLUMNS", ((TextView) app.top().findViewById(R.id.gameinfo_tv_gamename)).getText().toString());

        // Played again from its details: back on the search screen, focus stays on the result.
        quitGame(app.press("CENTER").press("CENTER").press("WAIT"));
        assertTrue(app.top() instanceof ContentSearchActivity);
        assertTrue(app.focus() instanceof itemDetailRowViewEntity);
        app.press("CENTER");
        // Opened through the shared-element transition, the details show their tabs, and Info opens its panel.
        assertTrue(app.top().findViewById(R.id.btn_gameinfo).isShown());
        app.press("DOWN").press("CENTER");
        assertEquals(1, app.views(GameInfoView.class).size());

        // Home's recent row follows the new order, though it holds as many games as before.
        app.press("BACK").press("BACK").press("BACK");
        assertTrue(app.top() instanceof ContentBrowseActivity);
        assertEquals(List.of("Columns", "Dr. Robotnik's Mean Bean Machine"), results(app).subList(0, 2));
    }
}
