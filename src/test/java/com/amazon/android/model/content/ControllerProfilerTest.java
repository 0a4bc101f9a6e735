/*
 * Robolectric tests of the per-game controller mapping reached through
 * Content.GetControllerProfile. The first loads a new profile, reads two remote defaults, changes
 * one button, writes the profile and checks that a new profile for an equal game loads the change
 * back. The second checks another id's remote defaults and the reverse lookup from action to
 * button.
 */
package com.amazon.android.model.content;

import static org.junit.Assert.assertEquals;

import android.content.Context;


import com.amazon.android.model.content.Content.ControllerButtonType;
import com.amazon.android.model.content.Content.KeyAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ControllerProfilerTest {

    /**
     * Only the id varies; the game key is always "Columns", so the two tests differ by id alone.
     */
    private static Content game(String id) {
        Content content = new Content();
        content.setId(id);
        content.setGameKey("Columns");
        return content;
    }

    /**
     * The mapping tables are keyed by a button's integer form, not by the enum.
     */
    private static int key(ControllerButtonType type) {
        return ControllerButtonType.toInteger(type);
    }

    @Test
    public void remoteMapsDefaultsAndChangedMappingSurvivesReload() {
        Context context = RuntimeEnvironment.getApplication();
        ControllerProfiler profile = game("10").GetControllerProfile();
        profile.LoadControllerProfiler(context);
        // Every lookup here uses the arguments (true, 0), so all assertions read the same table.
        assertEquals(KeyAction.MAPPING_KEY_ACTION_UP, profile.getControllerMapping(true, 0).get(key(ControllerButtonType.BTN_DPAD_UP)));
        assertEquals(KeyAction.MAPPING_KEY_ACTION_A, profile.getControllerMapping(true, 0).get(key(ControllerButtonType.BTN_REWIND)));

        profile.getControllerMapping(true, 0).put(key(ControllerButtonType.BTN_REWIND), KeyAction.MAPPING_KEY_ACTION_C);
        profile.WriteControllerProfiler(context);

        // A new Content with the same id, so the changed value has to come from what
        // WriteControllerProfiler stored, not from the first profile object.
        ControllerProfiler reloaded = game("10").GetControllerProfile();
        reloaded.LoadControllerProfiler(context);
        assertEquals(KeyAction.MAPPING_KEY_ACTION_C, reloaded.getControllerMapping(true, 0).get(key(ControllerButtonType.BTN_REWIND)));
        assertEquals(profile.getControllerMapping(true, 0), reloaded.getControllerMapping(true, 0));
    }

    @Test
    public void sonicTitlesTakeTheirOwnRemoteDefaults() {
        ControllerProfiler profile = game("1").GetControllerProfile();
        // No LoadControllerProfiler call comes first, so these reads see the mapping the profile
        // holds as created.
        assertEquals(KeyAction.MAPPING_KEY_ACTION_NONE, profile.getControllerMapping(true, 0).get(key(ControllerButtonType.BTN_REWIND)));
        assertEquals(key(ControllerButtonType.BTN_MEDIA), (int) profile.findKeyBasedAction(KeyAction.MAPPING_KEY_ACTION_A, true, 0));
    }
}
