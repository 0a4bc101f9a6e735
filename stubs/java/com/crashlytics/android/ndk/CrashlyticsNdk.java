package com.crashlytics.android.ndk;

import io.fabric.sdk.android.Kit;

/**
 * Stand-in for the native crash reporting kit (service can't be had here): reports nothing.
 */
public class CrashlyticsNdk extends Kit {
}
