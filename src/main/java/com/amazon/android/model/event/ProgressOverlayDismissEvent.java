/*
 * Event holding a single dismiss flag, fixed when constructed.
 */
package com.amazon.android.model.event;

public class ProgressOverlayDismissEvent {

    private boolean mDismiss = false;

    public ProgressOverlayDismissEvent(boolean dismiss) {
        mDismiss = dismiss;
    }
}
