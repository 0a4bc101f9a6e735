/*
 * Follows the first launch from the first-run screen to home and checks its navigation. Home must
 * show nine headers and card rows with focus on a card. DOWN must change both the highlighted
 * header and the focus, and RIGHT must move between cards. MENU opens the options panel, whose
 * volume bar is checked cell by cell, and BACK on home must raise the exit dialog.
 */
package com.amazon.android.tv.tenfoot.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.amazon.android.tv.tenfoot.AppRun;
import com.amazon.android.tv.tenfoot.R;
import com.amazon.android.tv.tenfoot.ui.entity.itemDetailRowViewEntity;
import com.calvotor.ftue.ftueActivity;
import com.calvotor.tv.ui.screen.CustomAlertDialog;
import com.calvotor.tv.ui.screen.FullOptionsView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Returns the text of the first header child drawn in text_blue, or null; only the ListView's
     * current children are scanned, so a highlight scrolled out of view is not found.
     */
    private static String highlightedHeader(AppRun app) {
        ListView headers = app.top().findViewById(R.id.home_list_left_item);
        int blue = app.top().getResources().getColor(R.color.text_blue);
        for (int i = 0; i < headers.getChildCount(); i++) {
            TextView header = (TextView) headers.getChildAt(i);
            if (header.getCurrentTextColor() == blue) {
                return header.getText().toString();
            }
        }
        return null;
    }

    /**
     * Returns the first view of the type, or null, so callers can assert both that a panel is
     * present and that it is gone.
     */
    private static <T extends android.view.View> T shownPanel(AppRun app, Class<T> type) {
        return app.views(type).isEmpty() ? null : app.views(type).get(0);
    }

    @Test
    public void launcherLeadsToHomeWhereKeysMoveOptionsOpenAndBackAsksToExit() throws Exception {
        AppRun app = new AppRun().quiet().start();
        assertTrue(app.top() instanceof ftueActivity);
        app.press("CENTER");
        assertTrue(app.top() instanceof ContentBrowseActivity);

        ListView headers = app.top().findViewById(R.id.home_list_left_item);
        assertEquals(9, headers.getAdapter().getCount());
        assertTrue(app.views(itemDetailRowViewEntity.class).size() > 10);
        // Accepts either a card itself or a view two levels inside one, since focus may rest on a
        // child of the row entity.
        assertTrue(app.focus().getParent().getParent() instanceof itemDetailRowViewEntity
                || app.focus() instanceof itemDetailRowViewEntity);

        String header = highlightedHeader(app);
        Object card = app.focus();
        app.press("DOWN");
        // Headers are compared by text and cards by object identity, so a change in the focused
        // view counts even when the card contents match.
        assertNotEquals(header, highlightedHeader(app));
        assertNotEquals(card, app.focus());
        card = app.focus();
        app.press("RIGHT");
        assertNotEquals(card, app.focus());

        app.press("MENU");
        assertTrue(shownPanel(app, FullOptionsView.class) != null);
        // Music & Sound FX down: the bar's cells fill the room between its arrows, all but one blue.
        app.press("UP").press("UP").press("UP").press("UP").press("CENTER");
        // The cells are found through the focused arrow's parent, and each must be laid out with a
        // width above zero.
        ViewGroup cells = ((View) app.focus().getParent()).findViewById(R.id.midlle_list_widget);
        int filled = 0;
        for (int i = 0; i < cells.getChildCount(); i++) {
            assertTrue(cells.getChildAt(i).getWidth() > 0);
            // Counts cells whose ColorDrawable background is text_blue; each cell must use a
            // ColorDrawable or the cast throws.
            filled += ((ColorDrawable) cells.getChildAt(i).getBackground()).getColor() == app.top().getColor(R.color.text_blue) ? 1 : 0;
        }
        // For example, ten cells must give nine blue ones.
        assertEquals(cells.getChildCount() - 1, filled);
        app.press("BACK");
        assertEquals(null, shownPanel(app, FullOptionsView.class));
        assertTrue(app.top() instanceof ContentBrowseActivity);

        app.press("BACK");
        CustomAlertDialog exit = shownPanel(app, CustomAlertDialog.class);
        assertTrue(exit != null && exit.IsShown());
    }
}
