/*
 * Schedules a fixed series of local notifications. setNotifyResourceToSave copies each slot's text
 * and display time from the native interface into shared preferences, once per process. setAlarm
 * arms one wake-up alarm for the slot that the saved counter points at, and onAlarm shows that
 * slot's text and advances the counter. The counter and the slot data sit in the same preference
 * file, so progress survives restarts, and ResetNotify starts the series again. The context given
 * to the constructor is cast to f2fextensionWrapper wherever native data is read.
 */
package com.calvotor.f2fextension;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import androidx.core.app.NotificationCompat;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class SegaNotificationManager {

    /**
     * Shared instance, built lazily by getNotifyMgr from the activity held by Utils; it stays null
     * until that first call.
     */
    static SegaNotificationManager notify_mgr = null;
    Context context = null;
    String appName = null;
    /**
     * Number of slots in the series. Slot ids run from 0 to number_notify - 1, and once the saved
     * counter reaches this value setAlarm schedules nothing more.
     */
    int number_notify = 7;
    /**
     * Static, so after one successful copy no later instance in the same process copies the slot
     * data again.
     */
    private static boolean have_set_notify_resource = false;
    private static String NOTIFY_TAG                = "LocalNotification";
    private static final String PAD                 = "PAD";
    private static boolean _useNotification         = false;

    public static SegaNotificationManager getNotifyMgr()
    {
       // If Utils holds no activity yet, the instance is built with a null context and keeps it.
       if (notify_mgr == null){
            notify_mgr = new SegaNotificationManager(Utils.getActivity());
       }
       return notify_mgr;
    }
    public static Boolean useNotify(){
      return _useNotification;
    }
    public static void setUseNotify(Boolean Value){
      _useNotification= Value;
    }


    public SegaNotificationManager(Context context)
    {
        Log.e(NOTIFY_TAG, "SegaNotificationManager");
        this.context = context;
    }
    public void setAppName(String AppName)
    {
        appName = AppName;
    }

    public void setNumberNotify(int n)
    {
        number_notify = n;
    }

    public void ResetNotify(Context context)
    {
        setNotifyCounterToSave(context, 0);
    }

    /**
     * Returns the index of the next slot to show, or 0 when the context is null or no counter has
     * been saved yet.
     */
    int getNotifyCounterFromSave(Context context) {

        int ss = 0;
        if (context == null) {
            return ss;
        }
        SharedPreferences sh = context.getSharedPreferences(context.getString(R.string.share_preference_file), Context.MODE_PRIVATE);
        ss = sh.getInt(context.getString(R.string.save_notification), 0);

        return ss;
    }

    /**
     * A null context makes this a no-op; commit writes synchronously, so the counter is on disk
     * before the method returns.
     */
    void setNotifyCounterToSave(Context context, int value) {
        if (context == null) {
            return;
        }
        SharedPreferences sh = context.getSharedPreferences(context.getString(R.string.share_preference_file), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sh.edit();

        editor.putInt(context.getString(R.string.save_notification), value);
        // commit the edits!
        editor.commit();
    }

    /**
     * Slot text is keyed by the bare slot number, so slot 3 is stored under "3"; a missing key or
     * a null context gives an empty string.
     */
    String getNotifyDisplayStringFromSave(Context context, int id) {
        String s = "";

        if (context == null) {
            return s;
        }
        SharedPreferences sh = context.getSharedPreferences(context.getString(R.string.share_preference_file), Context.MODE_PRIVATE);

        s = sh.getString(Integer.toString(id), "");
        return s;
    }

    /**
     * Slot time is keyed by PAD plus the slot number, so slot 3 is stored under "PAD3" in epoch
     * milliseconds; a missing key gives 0.
     */
    long getNotifyDisplayTimeFromSave(Context context, int id) {
        long t = 0;
        if (context == null) {
            return t;
        }
        SharedPreferences sh = context.getSharedPreferences(context.getString(R.string.share_preference_file), Context.MODE_PRIVATE);

        t = sh.getLong(PAD + Integer.toString(id), 0);
        return t;
    }

    public void setNotifyResourceToSave(Context context) {

        if (context == null) {
            return;
        }
        // The four early returns require, in order, a context, an initialised wrapper activity, no
        // earlier copy in this process, and native parameters reported ready.
        if(f2fextensionWrapper.IsInitActivity() == false)return;
        if (have_set_notify_resource == true) {
            return;
        }
        if(((f2fextensionWrapper)this.context).getF2FNativeInterface().isInitParam() == false)
        {
            return;
        }

        SharedPreferences sh = context.getSharedPreferences(context.getString(R.string.share_preference_file), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sh.edit();
        // For each slot it writes the text from GetNotifyParam with type 6 and the time from the
        // native date, then commits them all in one write.
        for (int i = 0; i < number_notify; i++) 
        {
            editor.putString(Integer.toString(i), ((f2fextensionWrapper)this.context).getF2FNativeInterface().GetNotifyParam(i, 6));
            editor.putLong(SegaNotificationManager.PAD + Integer.toString(i), getTimeAndStringDisplayNotify(i).getTimeInMillis());
        }
        editor.commit();
        // Set only after the commit, so a call that returned early can be retried later.
        have_set_notify_resource = true;
    }

    public void setAlarm(Context context)
    {
        if (context == null) {
            return;
        }
        int cur = getNotifyCounterFromSave(context);
        // A counter at or past number_notify means every slot has been shown; with 7 slots, a
        // counter of 7 stops scheduling.
        if (cur >= number_notify) {
            return;
        }
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent alarmIntent = new Intent(context, MyAlarmReceiver.class);
        alarmIntent.addCategory(Intent.CATEGORY_DEFAULT);
        alarmIntent.setAction("android.media.action.DISPLAY_NOTIFICATION");

        // The fixed request code 101 with FLAG_UPDATE_CURRENT gives the same PendingIntent each
        // time, so a new call replaces any alarm still pending instead of adding a second one.
        PendingIntent alarmPendingIntent = PendingIntent.getBroadcast(context, 101, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // If no time was stored for this slot, the value is 0. That is a past time, and
        // AlarmManager delivers such an alarm right away.
        long current = getNotifyDisplayTimeFromSave(context, cur);

        String timeanchor = "yyyy-MM-dd  HH-mm-ss";
        SimpleDateFormat dt = new SimpleDateFormat(timeanchor);
        String time = dt.format(current);
        Log.e(NOTIFY_TAG, "Time Actual is : " + time);
        alarmMgr.set(AlarmManager.RTC_WAKEUP, current, alarmPendingIntent);
    }

    public void onAlarm(Context context)
    {
        Log.e(NOTIFY_TAG, "onReceive Alarm Receiver : ");
        if (context == null) {
            return;
        }

        int current = getNotifyCounterFromSave(context);

        Log.e(NOTIFY_TAG, "onReceive Alarm Receiver : " + current);
        String value = getNotifyDisplayStringFromSave(context, current);

        Log.e(NOTIFY_TAG, "onReceive TEXT : " + value);

        // The counter advances before any early return below, so a slot counts as used even when
        // no notification is posted; the next setAlarm reads the following slot.
        setNotifyCounterToSave(context, current + 1);
        NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears this app's earlier notifications so that only the newest one stays visible.
        mNotifyMgr.cancelAll();
        Class<?> cls = null;
        try {
            cls = Class.forName("f2f-missing-string");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With no activity class to open on tap, no notification is posted.
        if (cls == null) {
            return;
        }

        Intent i = new Intent(context, cls);
        i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The current time cast to int serves as the request code, so each notification gets its
        // own PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), i, 0);
        // Notification

        NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();
        bigStyle.setBigContentTitle(appName).bigText(value);
        final Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.icon_sega)
                .setContentTitle(appName)
                .setLargeIcon(largeIcon)
                .setTicker(value)
                .setContentText(value);

        mBuilder.setStyle(bigStyle);
        mBuilder.setContentIntent(pendingIntent);
        // The fixed id 10, together with cancelAll above, means at most one of these notifications
        // is shown at a time.
        mNotifyMgr.notify(10, mBuilder.build());
    }

    /**
     * Builds a Calendar from the native date array, read as year, month, day, hour, minute and
     * second. The month there is 1-based, so 3 becomes Calendar.MONTH 2. Milliseconds are not set
     * and keep the value from Calendar.getInstance().
     */
    private Calendar getTimeAndStringDisplayNotify(int id) {

        Calendar Caltime = Calendar.getInstance();
        int[] date = ((f2fextensionWrapper)context).getF2FNativeInterface().GetArrayDate();
        Caltime.set(Calendar.YEAR, date[0]);
        Caltime.set(Calendar.MONTH, date[1] - 1);
        Caltime.set(Calendar.DAY_OF_MONTH, date[2]);
        Caltime.set(Calendar.HOUR_OF_DAY, date[3]);
        Caltime.set(Calendar.MINUTE, date[4]);
        Caltime.set(Calendar.SECOND, date[5]);

        String t = "Time correct is : " + date[0]
                + "-" + date[1]
                + "-" + date[2]
                + " " + date[3]
                + "-" + date[4]
                + "-" + date[5];
        Log.e(NOTIFY_TAG, t);

        return Caltime;
    }

}
