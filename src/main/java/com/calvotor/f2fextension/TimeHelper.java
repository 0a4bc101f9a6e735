/*
 * Measures elapsed whole seconds for named timers through one shared instance. startTimer records
 * a start time in a map keyed by TimerName, and stopTimer removes that entry and returns the
 * difference.
 */
package com.calvotor.f2fextension;

import android.os.Build;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class TimeHelper {
    String TAG = "timer";

    public enum TimerName {SEC_SINCE_STARTUP,PAUSE_DURATION,SESSION_LENGTH}
    Map<TimerName, Long> TimerList = new HashMap<TimerName, Long>();

    private static TimeHelper instance = null;
    private TimeHelper() {
    }

    public static synchronized TimeHelper getInstance(){

        if (instance==null)
            instance = new TimeHelper();

        return instance;
    }

    public void startTimer(TimerName name) {
        try {
            // On API 24 and later, putIfAbsent keeps an existing start time; on older versions an
            // existing entry is dropped and replaced with the current time.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                TimerList.putIfAbsent(name, System.currentTimeMillis());
            else {
                if (TimerList.containsKey(name)) {
                    Log.d(TAG, "timer started before stopped");
                    stopTimer(name);
                    startTimer(name);
                } else
                    TimerList.put(name, System.currentTimeMillis());
            }
        }
        catch (Exception e){
        }
    }

    public long stopTimer(TimerName name){
        long currentTimeInMilli = System.currentTimeMillis();
        try {
            // A timer that was never started gives null here; unboxing it throws, and the catch
            // returns 0. The division truncates, so 2999 ms gives 2.
            long previousTimeInMilli = TimerList.get(name);
            TimerList.remove(name);
            return (currentTimeInMilli - previousTimeInMilli) / 1000;
        }
        catch (Exception e){
            return 0;
        }

    }
}
