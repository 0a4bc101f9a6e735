package org.cocos2dx.lib;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.FrameLayout;

/**
 * Stand-in for the cocos2d-x game engine's activity (the engine can't be had here): an Activity
 * whose content is mFrameLayout, which loads the native library that the manifest names in its
 * "android.app.lib_name" meta-data and passes it the keys, as the engine's own view would. It
 * draws nothing of its own.
 */
public class Cocos2dxActivity extends Activity {

    protected FrameLayout mFrameLayout;
    private boolean mEnableVirtualButton = true;

    public void setEnableVirtualButton(boolean value) {
        mEnableVirtualButton = value;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Bundle meta = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA).metaData;
            if (meta != null && meta.getString("android.app.lib_name") != null) {
                System.loadLibrary(meta.getString("android.app.lib_name"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        mFrameLayout = new FrameLayout(this);
        setContentView(mFrameLayout);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return nativeKeyEvent(keyCode, true);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return nativeKeyEvent(keyCode, false);
    }

    private static native boolean nativeKeyEvent(int keyCode, boolean isPressed);
}
