/*
 * Keeps the last known network state in a static field that a repeating timer refreshes.
 * ActivateTimer runs a ten-second timer that ticks every three seconds, and each tick queries
 * ConnectivityManager through the stored Activity. checkNetwork and haveNetworkConnection only
 * read the cached value, so they report not available until a tick has run.
 */
package com.calvotor.f2fextension;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.CountDownTimer;

public class AppStatus {
    private static AppStatus instance = new AppStatus();
    private static Activity activity;
    private static CountDownTimer timer;
    public static final int INTERNET_NOT_AVAILABLE = 0;
    public static final int INTERNET_WWAN = 1;
    public static final int INTERNET_WIFI = 2;
    /**
     * Replaces the static activity on every call; the single instance holds no state of its own.
     */
    public static AppStatus getInstance(Activity act) {
        activity = act;
        return instance;
    }

    private static int networkStatus = INTERNET_NOT_AVAILABLE;

    public void checkThreadNetworkConnection() {
        if (activity == null)
            return;
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = null;
        int state = INTERNET_NOT_AVAILABLE;
        // Wi-Fi maps to INTERNET_WIFI, any other active network type counts as INTERNET_WWAN, and
        // no active network leaves the state at not available.
        if (cm != null && (activeNetwork = cm.getActiveNetworkInfo()) != null) {
            switch (activeNetwork.getType()) {
                case ConnectivityManager.TYPE_WIFI:
                    state = INTERNET_WIFI;
                    break;
                default:
                    state = INTERNET_WWAN;
                    break;
            }

        }
        networkStatus = state;
    }

    public static int checkNetwork() {
        return networkStatus;
    }

    public static boolean haveNetworkConnection() {
        return networkStatus != INTERNET_NOT_AVAILABLE;
    }

    /**
     * When no Activity is held, it only fetches one from Utils and returns, so the timer starts on
     * a later call. Cancelling before starting restarts the ten-second window. onFinish does
     * nothing, so checks stop until ActivateTimer runs again.
     */
    public static void ActivateTimer() {
        if (activity == null) {
            activity = Utils.getActivity();
            return;
        }
        if (timer == null) {
            timer = new CountDownTimer(10000, 3000) {
                @Override
                public void onTick(long arg0) {
                    getInstance(activity).checkThreadNetworkConnection();
                }

                @Override
                public void onFinish() {

                }
            };

        }
        timer.cancel();
        timer.start();
    }
}
