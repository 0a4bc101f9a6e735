/*
 * Redeclares the same seventeen native methods as f2fextensionInterface. Under JNI naming they
 * bind to symbols built from this class's name, so an instance of this subclass reaches its own
 * native implementations through calls shaped exactly like the base class's.
 */
package com.calvotor.f2fextension;

import android.content.Context;
import android.content.res.AssetManager;

public class f2fRETRO extends f2fextensionInterface
{
    public native void nativeSetApkPath(String apkPath);
    public native void nativeSetContext(Context pContext, AssetManager pAssetManager);
    public native void setScreenSize(int screen_width,int screen_height);
    public native void setControlMode(int ControlMode);
    public native void setLanguageCode(String code);
    public native void setScreenScaleDesity(float density);
    public native void setKeyData(int ID, int Type, int keyCode);
    public native String GetNotifyParam(int ID, int Type);
    public native boolean isInitParam();
    public native int[] GetArrayDate();
    public native void SetJavaObj(Object Obj);
    public native String getURL(int Index);
    public native String GETSTR(int Index);
    public native void clearJni();
    public native void callFuncBtnOK();
    public native void callFuncBtnCancel();
    public native void readDataAssert(String apkPath, String zipEntry, long off_t, long len_t);
}
