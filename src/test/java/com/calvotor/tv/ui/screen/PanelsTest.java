/*
 * Checks the overlay panels on a bare Activity, outside the app's own screens. Each test first
 * initialises the PlayerProfile singleton and ContentBrowser with that activity and looks up the
 * columns content, since panels are set up with a Content. The first test builds every listed
 * SubViewBase reflectively, shows it and drains the main looper before checking IsShown. The
 * second inflates the details layout and checks where focus lands when the info panel asks for it.
 */
package com.calvotor.tv.ui.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.amazon.android.contentbrowser.ContentBrowser;
import com.amazon.android.model.content.Content;
import com.amazon.android.tv.tenfoot.R;
import com.amazon.android.tv.tenfoot.ui.custom.GameInfoView;
import com.calvotor.tv.ui.base.SubViewBase;
import com.calvotor.tv.ui.utils.PlayerProfile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PanelsTest {

    @Test
    public void everyPanelInflatesAndShowsWithTheAppTheme() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PlayerProfile.Instance().Initialize(activity);
        ContentBrowser.getInstance(activity).onAllModulesLoaded();
        Content game = ContentBrowser.getInstance(activity).getContentLoader().getRootContentContainer().findContentByGameKey("columns");

        List<Class<? extends SubViewBase>> panels = Arrays.asList(CustomAlertDialog.class, FullOptionsView.class,
                GameOptionsView.class, LanguageView.class, AppWebView.class, ControllerMappingScreen.class,
                OverlayInstruction.class, SaveGameView.class, PauseScreen.class, HiScoreScreen.class, ControllerSelection.class);
        for (Class<? extends SubViewBase> type : panels) {
            // Each listed class needs a public constructor taking only a Context, or
            // getConstructor throws and the test fails.
            SubViewBase panel = type.getConstructor(Context.class).newInstance(activity);
            panel.SetActivity(activity);
            panel.InitSubViewWithContent(game);
            panel.ShowGameInfoView(true);
            // Work posted to the main looper while showing runs here, before IsShown is read.
            shadowOf(Looper.getMainLooper()).idle();
            // The class name is the failure message, so a failing panel names itself.
            assertTrue(type.getSimpleName(), panel.IsShown());
            panel.ShowGameInfoView(false);
        }
    }

    @Test
    public void aPanelHandsItsFocusToItsFirstItem() throws Exception {
        // Outside touch mode, requestFocus can move focus to views that are not focusable in touch
        // mode.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PlayerProfile.Instance().Initialize(activity);
        ContentBrowser.getInstance(activity).onAllModulesLoaded();
        activity.setContentView(R.layout.content_detail_inside_layout);
        GameInfoView info = activity.findViewById(R.id.subview_game_info);
        info.SetActivity(activity);
        info.InitSubViewWithContent(ContentBrowser.getInstance(activity).getContentLoader().getRootContentContainer().findContentByGameKey("columns"));
        info.ShowGameInfoView(true);
        shadowOf(Looper.getMainLooper()).idle();

        info.requestFocus();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.info_view_more, activity.getWindow().getDecorView().findFocus().getId());
    }
}
