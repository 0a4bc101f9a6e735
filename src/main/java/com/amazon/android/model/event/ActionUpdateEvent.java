/*
 * Event holding a single update flag, fixed when constructed.
 */
package com.amazon.android.model.event;

public class ActionUpdateEvent {

    private boolean mUpdate = false;

    public ActionUpdateEvent(boolean update) {
        mUpdate = update;
    }
}
