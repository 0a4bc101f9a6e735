package com.amazon.android.interfaces;

/**
 * Told when a requested piece of work has finished.
 */
public interface ICustomEventListener {

    void onEvent();
}
