/*
 * Holds static versus-match state shared across the class, while every instance method is an empty
 * hook: the void ones do nothing, and handlePauseMenu and playVideo always return 0.
 */
package com.fenreria.rsdk;

public class RetroEngineOnline {
    /**
     * Connection states are numbered 0 to 2, and vsState is a plain int.
     */
    public static final int MATCH_NOT_CONNECTED = 0;
    public static final int MATCH_WAITING = 1;
    public static final int MATCH_READY = 2;
    public static int vsState;

    public static int vsGameLength;
    public static int vsItemMode;
    public static int vsPlayerID;

    public static boolean dismissedByCode;

    private String TAG = getClass().getName();

    // no-op online functions
    public void submitAchievement(int object, int achievementID) {}
    public void submitLeaderboard(int object, int scoreValue) {}
    public void showOnlineSignIn() {}
    public void showAchievementsScreen() {}
    public void showLeaderboardsScreen() {}
    public void showMultiplayerScreen() {}

    public int handlePauseMenu() {
        return 0;
    }

    public int playVideo(String filePath) {
        return 0;
    }

    public void connect2PVS(int startWaiting, int gameLength) {}

    public void disconnect2PVS() {}

    /**
     * Both the byte array and the size are ignored, so nothing is sent.
     */
    public void send2PVSData(byte[] data, int size) {}
}
