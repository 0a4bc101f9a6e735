/*
 * Constants and native method declarations shared by the native layer. Control modes, controller
 * button ids and button states are plain ints passed to calls such as setControlMode and
 * setKeyData. Subclasses redeclare the same native methods so that each binds to its own native
 * symbols.
 */
package com.calvotor.f2fextension;

import android.content.Context;
import android.content.res.AssetManager;

public class f2fextensionInterface
{
    /**
     * These are preference key names, not stored values; they are static but not final, so code
     * can reassign them at run time.
     */
    public static String NO_AD_SAVE        ="NoAds";
    public static String LOCALE_CURRENCY    ="LocaleCurrency";

    /**
     * Control mode ids, numbered 0 to 3 in declaration order.
     */
    public static final int CONTROL_TOUCH      = 0;
    public static final int CONTROL_HID        = 1;
    public static final int CONTROL_MOGA       = 2;
    public static final int CONTROL_MOGA_PRO   = 3;

    /**
     * Button ids run from 0 to 21, with "none" at 0. CONTROLLER_BTN_COUNT, 22, is one past the
     * last id, so it can size a per-button array or bound a loop; adding a button means giving it
     * the next id and moving the count up.
     */
    public static final int CONTROLLER_BTN_NONE           = (0);
    public static final int CONTROLLER_BTN_UP             = (1);
    public static final int CONTROLLER_BTN_DOWN           = (2);
    public static final int CONTROLLER_BTN_LEFT           = (3);
    public static final int CONTROLLER_BTN_RIGHT          = (4);
    public static final int CONTROLLER_BTN_X              = (5);
    public static final int CONTROLLER_BTN_Y              = (6);
    public static final int CONTROLLER_BTN_Z              = (7);
    public static final int CONTROLLER_BTN_A              = (8);
    public static final int CONTROLLER_BTN_B              = (9);
    public static final int CONTROLLER_BTN_C              = (10);
    public static final int CONTROLLER_BTN_BACK           = (11);
    public static final int CONTROLLER_BTN_START          = (12);
    public static final int CONTROLLER_BTN_PAUSE          = (13);
    public static final int CONTROLLER_BTN_MENU           = (14);
    public static final int CONTROLLER_BTN_L1             = (15);
    public static final int CONTROLLER_BTN_L2             = (16);
    public static final int CONTROLLER_BTN_R1             = (17);
    public static final int CONTROLLER_BTN_R2             = (18);
    public static final int CONTROLLER_BTN_FAST_BACKWARD  = (19);
    public static final int CONTROLLER_BTN_FAST_FORWARD   = (20);
    public static final int CONTROLLER_BTN_PLAY_PAUSE     = (21);
    public static final int CONTROLLER_BTN_COUNT          = (22);

    /**
     * Button states: none is 0, down is 1 and up is 2.
     */
    public static final int STATE_BTN_NONE              = 0;
    public static final int STATE_BTN_DOWN              = 1;
    public static final int STATE_BTN_UP                = 2;

    enum SEGA_WEBSITES {TERMS_OF_USE, PRIVCY_POLICY, CONTACT;}

    public native void nativeSetApkPath(String apkPath);
    public native void nativeSetContext(Context pContext, AssetManager pAssetManager);
    public native void setScreenSize(int screen_width,int screen_height);
    public native void setControlMode(int ControlMode);
    public native void setLanguageCode(String code);
    public native void setScreenScaleDesity(float density);
    public native void setKeyData(int ID, int Type, int keyCode);
    /**
     * The notification manager in this package calls this with type 6 to read each slot's text.
     */
    public native String GetNotifyParam(int ID, int Type);
    /**
     * Checked before slot data is copied into preferences; false makes that copy return early.
     */
    public native boolean isInitParam();
    /**
     * Read by index 0 to 5 as year, 1-based month, day, hour, minute and second when slot times
     * are built.
     */
    public native int[] GetArrayDate();
    public native void SetJavaObj(Object Obj);
    public native String getURL(int Index);
    public native String GETSTR(int Index);
    public native void clearJni();
    public native void callFuncBtnOK();
    public native void callFuncBtnCancel();
    public native void readDataAssert(String apkPath, String zipEntry, long off_t, long len_t);


}
