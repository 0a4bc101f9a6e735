/*
 * Declares the Java-facing side of a native engine: apart from two static fields, every member is
 * a static native method whose body lives in a loaded native library. These methods cover startup
 * and shutdown, the main loop, key and touch input, game settings, global variables, two-player
 * match data, the audio buffer queue and device textures. The two fields are shared static state:
 * a RetroEngineOnline reference and a boolean flag.
 */
package com.fenreria.rsdk;

public class RetroEngine {
    public static RetroEngineOnline onlineModule;
    public static boolean audioCreated;

    // ***** RetroEngine Implementation Functions *****

    public static native void bindJavaENV();
    public static native void bindJavaObject2JNI(Object object);

    public static native void setAPKDirectory(String s, long offset, long seek);

    public static native void startup();
    public static native void processMainLoop();

    public static native void clearKeyData();
    public static native void setKeyData(int scancode, int keyState);

    public static native void clearTouchData();
    public static native void setTouch(float x, float y, int i);
    public static native void addTouch(float x, float y, int i);
    public static native void removeTouch(int i);

    public static native void setSaveFileName(String filename);

    public static native void setSonicType(int option);
    public static native void setRefreshRateRatio(int refreshRate);
    public static native void setBitDepth(int bitDepth);
    public static native void setScreenDimensions(int width, int height);
    public static native void setSoundPlay(int soundPlay);
    public static native void setGameVolume(int soundID, int volume);
    public static native void setGameLanguage(int language);
    public static native void setGameDeviceType(int deviceType);
    public static native void setGameMode(int gameMode);
    /**
     * getGameMode, isRestartBtnUnAvailable and getGlobalVariable are the only calls here that
     * return a value to Java, each as an int.
     */
    public static native int getGameMode();
    public static native void handleBtnPauseAtIdx(int option);
    public static native int isRestartBtnUnAvailable();
    public static native void setGlobalVariable(int id, int value);
    public static native int getGlobalVariable(int id);

    public static native void setOnlineCapabilities(int capabilities);
    /**
     * An incoming match code and raw match bytes reach the native side through these two calls.
     */
    public static native void receive2PVSMatchCode(int code);
    public static native void receive2PVSData(byte[] data);

    public static native void shutdown();

    public static native void setVersionNumber(String version);

    public static native void createAudioBufferQueue();
    public static native void startAudioBufferQueue();
    public static native void stopAudioBufferQueue();

    public static native void createDeviceTextures();
}
