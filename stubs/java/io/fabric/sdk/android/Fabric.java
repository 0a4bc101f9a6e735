package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the crash reporting service's entry point: it can't be had here, so starting it
 * only logs which kits were asked for.
 */
public class Fabric {

    public static void with(Context context, Kit... kits) {
        for (Kit kit : kits) {
            Log.d("Fabric", "stand-in: " + kit.getClass().getSimpleName() + " not started");
        }
    }
}
