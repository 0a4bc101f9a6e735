package com.amazon.android.tv.tenfoot.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.amazon.android.model.content.Content;
import com.amazon.android.model.content.Content.KeyAction;
import com.amazon.android.tv.tenfoot.AppRun;
import com.calvotor.tv.ui.screen.ControllerMappingScreen;
import com.calvotor.tv.ui.utils.PlayerProfile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MappingTest {

    @Test
    public void aKeyGivenToAnActionIsTakenFromTheActionThatHadItAndIsSaved() throws Exception {
        AppRun app = new AppRun().quiet().start();
        // Columns' details, Settings tab, up to the controller mapping button.
        app.press("CENTER").press("RIGHT").press("CENTER").press("DOWN").press("LEFT").press("LEFT").press("CENTER");
        for (int i = 0; i < 5; i++) {
            app.press("UP");
        }
        app.addGamepad(7);
        app.press("CENTER");
        assertTrue(app.views(ControllerMappingScreen.class).get(0).IsShown());

        // With the gamepad in, focus starts on its key for Up (Y); its X, C's key, is given to Up.
        app.press("CENTER").pressFrom(7, "X").press("BACK");
        assertTrue(app.views(ControllerMappingScreen.class).isEmpty());

        Content columns = new Content();
        columns.setId("12");
        columns.setGameKey("columns");
        columns.GetControllerProfile().LoadControllerProfiler(app.top());
        Map<Integer, KeyAction> gamepad = columns.GetControllerProfile().getControllerMapping(false, 7);
        assertEquals(KeyAction.MAPPING_KEY_ACTION_UP, gamepad.get(KeyEvent.KEYCODE_BUTTON_X));
        // Up's old key and C, which lost X, are left without a binding.
        assertEquals(KeyAction.MAPPING_KEY_ACTION_NONE, gamepad.get(KeyEvent.KEYCODE_BUTTON_Y));
        assertFalse(gamepad.containsValue(KeyAction.MAPPING_KEY_ACTION_C));

        // Gamepads plugged in on the details screen take one free player slot each.
        app.addGamepad(8);
        assertEquals(0, PlayerProfile.Instance().GetMultiplayerController().GetPlayerIndex(7));
        assertEquals(1, PlayerProfile.Instance().GetMultiplayerController().GetPlayerIndex(8));
    }
}
