/*
 * Drives the engine from the GL thread. Each surface creation starts the engine and its audio
 * queue and applies the music volume, and each size change passes on landscape dimensions. Each
 * frame polls a controller, binds the Java environment and runs one engine loop step. The audio
 * buffer queue is created only while audioCreated is false, and the activity's onDestroy clears
 * that flag.
 */
package com.calvotor.sonic;

import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.os.Build;

import com.fenreria.rsdk.RetroEngine;
import com.calvotor.tv.ui.utils.PlayerProfile;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

// ============================================================================
// SonicRenderer
// ============================================================================
class SonicRenderer implements GLSurfaceView.Renderer
{
    /**
     * Set in onSurfaceCreated from the build's manufacturer and model strings.
     */
    boolean xperiaPlayDevice = false;
    int keyCheckTime = 0;
    SonicBaseActivity activityRef = null;

    long prevTime = 0;
    long nextTime = 0;


    public SonicRenderer(SonicBaseActivity activityRef)
    {
        this.activityRef = activityRef;
    }

    public void CheckKeyboardVisibility()
    {
        if (activityRef.getResources().getConfiguration().navigationHidden == Configuration.NAVIGATIONHIDDEN_NO) RetroEngine.setGlobalVariable(8,1);
        else RetroEngine.setGlobalVariable(8,0);
    }

    @Override
    public void onDrawFrame(GL10 gl)
    {
        // Sometimes the keyboard hiding option is not valid so we check every 32 frames
        if(xperiaPlayDevice)
        {
            // keyCheckTime cycles from 0 to 31, so the check runs on frames 0, 32, 64 and so on.
            if(keyCheckTime == 0) CheckKeyboardVisibility();
            keyCheckTime++;
            keyCheckTime &= 0x1F;
        }


        activityRef.ReadPowerAController();


        // Bound again on every frame, right before the loop step.
        RetroEngine.bindJavaENV();



        // Process the next frame on the game (handles both update and rendering)
        RetroEngine.processMainLoop();

    }

    /**
     * For example, 1920x1080 is passed on, while 1080x1920 or a square size is ignored.
     */
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height)
    {
        // Only accept landscape screen dimensions
        if (width > height) RetroEngine.setScreenDimensions(width, height);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config)
    {
        // Check for extra keys for Xperia Play compatibility
        xperiaPlayDevice = (Build.MANUFACTURER.contains("Sony Ericsson") && (Build.MODEL.contains("R800") || Build.MODEL.contains("Z1i")));
        InitRetroEngine();
        RetroEngine.setGameVolume((int) (PlayerProfile.Instance().GetGameMusicLevelAllGames() * 100), (int) (PlayerProfile.Instance().GetGameMusicLevelAllGames() * 100));
    }

    //Load and initialize RSDK and graphics data
    public void InitRetroEngine()
    {
        // startup runs on every surface creation, but the queue is created only while audioCreated
        // is false; the queue is started each time.
        if (!RetroEngine.audioCreated) {
            RetroEngine.startup();
            RetroEngine.createAudioBufferQueue();
            RetroEngine.audioCreated = true;
        }
        else RetroEngine.startup();

        RetroEngine.startAudioBufferQueue();
    }

}
