package com.amazon.android.tv.tenfoot.base;

import android.app.Activity;
import android.content.Context;
import android.hardware.input.InputManager;
import android.view.KeyEvent;
import android.view.animation.Animation;

import com.amazon.android.contentbrowser.ContentBrowser;
import com.calvotor.tv.ui.utils.PlayerProfile;

/**
 * Base of the app's screens: holds keys back while a screen fades, saves where the player was,
 * opens search on the remote's search request, and hands gamepads that come and go to the
 * player slots.
 */
public abstract class BaseActivity extends Activity implements InputManager.InputDeviceListener {

    /**
     * 0 while no fade runs; the screens use 1 for a fade in and 2 for a fade out.
     */
    protected int mIsFading = 0;
    /**
     * The screen a running fade out leads to, -1 for none.
     */
    protected int mTargetFade = -1;
    protected Animation.AnimationListener mListenerFade = null;

    private int mKeyBlockState = 0;

    /**
     * Saves what the screen needs to be restored; runs each time the screen is left.
     */
    public abstract void setRestoreActivityValues();

    /**
     * 0 lets keys through; 1 and 2 hold them while a fade runs.
     */
    public void setKeyBlockState(int state) {
        mKeyBlockState = state;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (mKeyBlockState != 0) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * The remote's search key asks for search.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            return onSearchRequested();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onSearchRequested() {
        ContentBrowser.getInstance(this).switchToScreen("CONTENT_SEARCH_SCREEN");
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((InputManager) getSystemService(Context.INPUT_SERVICE)).registerInputDeviceListener(this, null);
    }

    @Override
    protected void onPause() {
        ((InputManager) getSystemService(Context.INPUT_SERVICE)).unregisterInputDeviceListener(this);
        setRestoreActivityValues();
        super.onPause();
    }

    @Override
    public void onInputDeviceAdded(int deviceId) {
        PlayerProfile.Instance().GetMultiplayerController().OnInputDeviceAdded(deviceId);
    }

    @Override
    public void onInputDeviceRemoved(int deviceId) {
        PlayerProfile.Instance().GetMultiplayerController().OnInputDeviceRemoved(deviceId);
    }

    @Override
    public void onInputDeviceChanged(int deviceId) {
    }
}
