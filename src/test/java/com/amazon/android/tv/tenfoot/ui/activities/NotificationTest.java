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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    @Test
    public void stoppingAGameSchedulesTheAlarmThatTheReceiverCounts() throws Exception {
        AppRun app = PlayGameTest.startColumns();
        Activity game = app.top();
        AlarmManager alarms = (AlarmManager) game.getSystemService(Context.ALARM_SERVICE);
        assertNull(shadowOf(alarms).getNextScheduledAlarm());

        app.stack.get(app.stack.size() - 1).controller.pause().stop();
        // Scheduled for the date the engine gives, a day ahead; the receiver moves the counter on.
        assertTrue(shadowOf(alarms).peekNextScheduledAlarm().triggerAtTime > System.currentTimeMillis());
        shadowOf(alarms).getNextScheduledAlarm().operation.send();
        app.press("WAIT");
        int count = game.getSharedPreferences(game.getString(R.string.share_preference_file), Context.MODE_PRIVATE)
                .getInt(game.getString(R.string.save_notification), 0);
        assertEquals(1, count);
    }
}
