/*
 * Debug receiver with no state. Each broadcast is handled on its own, on the main thread.
 */
package com.calvotor.tv.alexa;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

/**
 * BroadcastReceiver that logs and shows the action and URI of each received intent.
 */
public class MyBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "f2fextensionWrapper";
    
    @Override
    public void onReceive(Context context, Intent intent) {
        String strAction = "Action: " + intent.getAction() + "\n";
        // URI_INTENT_SCHEME encodes the whole intent, including its data, categories and extras,
        // as one intent: string.
        String strURI = "URI: " + intent.toUri(Intent.URI_INTENT_SCHEME) + "\n";
        String strShow = strAction + strURI;
        Log.v(TAG, strShow);
        Toast.makeText(context, strShow, Toast.LENGTH_LONG).show();
    }

}
