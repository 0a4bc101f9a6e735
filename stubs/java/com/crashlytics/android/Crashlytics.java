package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

/**
 * Stand-in for the crash reporting kit (service can't be had here): reports nothing.
 */
public class Crashlytics extends Kit {
}
