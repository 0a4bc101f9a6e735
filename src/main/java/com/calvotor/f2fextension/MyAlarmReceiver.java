package com.calvotor.f2fextension;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the local notification alarm that SegaNotificationManager schedules and hands it on.
 */
public class MyAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        SegaNotificationManager.getNotifyMgr().onAlarm(context);
    }
}
