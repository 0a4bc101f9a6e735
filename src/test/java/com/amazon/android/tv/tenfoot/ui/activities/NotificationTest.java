package com.amazon.android.tv.tenfoot.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;

import com.amazon.android.tv.tenfoot.AppRun;
import com.calvotor.f2fextension.R;
import com.calvotor.tv.ui.utils.PlayerProfile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    @Test
    public void stoppingAGameSchedulesTheAlarmThatTheReceiverCounts() throws Exception {
        // Gamepad 8 takes the free player slot.
        AppRun app = PlayGameTest.startColumns().addGamepad(8);
        Activity game = app.top();
        AlarmManager alarms = (AlarmManager) game.getSystemService(Context.ALARM_SERVICE);
        assertNull(shadowOf(alarms).getNextScheduledAlarm());

        AppRun.Entry entry = app.stack.get(app.stack.size() - 1);
        entry.controller.pause().stop();
        // Scheduled for the date the engine gives, a day ahead; the receiver moves the counter on.
        assertTrue(shadowOf(alarms).peekNextScheduledAlarm().triggerAtTime > System.currentTimeMillis());
        shadowOf(alarms).getNextScheduledAlarm().operation.send();
        app.press("WAIT");
        int count = game.getSharedPreferences(game.getString(R.string.share_preference_file), Context.MODE_PRIVATE)
                .getInt(game.getString(R.string.save_notification), 0);
        assertEquals(1, count);

        // Gamepad 5, plugged in while the game was stopped, is found on its return: no slot is
        // free, and gamepad 8 keeps its player.
        app.addGamepad(5);
        entry.controller.restart().resume();
        assertEquals(1, PlayerProfile.Instance().GetMultiplayerController().GetPlayerIndex(8));
        assertEquals(-1, PlayerProfile.Instance().GetMultiplayerController().GetPlayerIndex(5));
    }
}
