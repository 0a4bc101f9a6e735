package io.fabric.sdk.android;

/**
 * Stand-in for a crash-reporting kit (the crash reporting service can't be had here).
 */
public abstract class Kit {
}
