package com.bda.controller;

import android.content.Context;

/**
 * Stand-in for the MOGA gamepad SDK's controller (the SDK can't be had here): no pad is ever
 * connected.
 */
public class Controller {

    public static final int STATE_CONNECTION = 1;
    public static final int ACTION_DISCONNECTED = 0;

    public static Controller getInstance(Context context) {
        return new Controller();
    }

    public boolean init() {
        return false;
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void exit() {
    }

    public int getState(int state) {
        return ACTION_DISCONNECTED;
    }
}
