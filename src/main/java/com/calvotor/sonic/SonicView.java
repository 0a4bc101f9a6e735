/*
 * Sets up the native RSDK engine and hosts its OpenGL drawing. The constructor points the engine
 * at the game data file packed inside the APK and at a save file, passes the screen size, then
 * attaches a SonicRenderer. Which game is loaded depends on the static
 * SonicBaseActivity.SonicType, so that value must be set before the view is built. Pause and
 * resume also stop and restart the engine's audio queue.
 */
package com.calvotor.sonic;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Point;
import android.opengl.GLSurfaceView;
import android.util.Log;

import com.fenreria.rsdk.RetroEngine;

import java.io.File;
import java.io.IOException;

class SonicView extends GLSurfaceView
{
    public SonicRenderer mRenderer;
    
    public SonicView(Context context, Point point, SonicBaseActivity sba)
    {
        super(context);

        // Setup the RSDK engine
        SetupAPKPackage(context);
        RetroEngine.setScreenDimensions(point.x, point.y);

        // Set our renderer for drawing on the GLSurfaceView
        mRenderer = new SonicRenderer(sba);
        // setRenderer starts the GL render thread, so the engine's data path, save file and screen
        // size are all set before that call.
        setRenderer(mRenderer);
    }

    public void SetupAPKPackage(Context context)
    {
        PackageManager manager = context.getPackageManager();
        ApplicationInfo info  = null;
        long fileOffset = 0;
        long fileLength = 0;
        try {
            info = manager.getApplicationInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Rethrowing here guarantees that info is non-null when sourceDir is read below.
            throw new RuntimeException("Unable to locate assets, aborting...");
        }

        try {
            String apkFile = "Data_Sonic2.rsdk.xmf";
            // Any SonicType other than SONIC_1, SONIC_2 or SONIC_CD falls back to the Sonic 2 data
            // file.
            if (SonicBaseActivity.SonicType == SonicBaseActivity.SONIC_1)
                apkFile = "Data_Sonic1.rsdk.xmf";
            else if (SonicBaseActivity.SonicType == SonicBaseActivity.SONIC_2)
                apkFile = "Data_Sonic2.rsdk.xmf";
            else if (SonicBaseActivity.SonicType == SonicBaseActivity.SONIC_CD)
                apkFile = "Data_Soniccd.rsdk.xmf";
            // openFd gives a descriptor into the APK itself, so the start offset and length locate
            // the data file's bytes inside info.sourceDir. The descriptor can be closed once those
            // two values are read.
            AssetFileDescriptor fd = context.getAssets().openFd(apkFile);

            fileOffset = fd.getStartOffset();
            fileLength = fd.getLength();
            fd.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        RetroEngine.setAPKDirectory(info.sourceDir, fileOffset, fileLength);

        File fileSaveFolder = context.getFilesDir();
        Log.d("SONIC2@", "Save path:" + fileSaveFolder.getPath());

        String SaveName = "";
        if (SonicBaseActivity.SonicType == SonicBaseActivity.SONIC_1)
            SaveName = "/SGame_So1.bin";
        else if (SonicBaseActivity.SonicType == SonicBaseActivity.SONIC_2)
            SaveName = "/SGame_So2.bin";
        else if (SonicBaseActivity.SonicType == SonicBaseActivity.SONIC_CD)
            SaveName = "/SGame_SoCD.bin";
        RetroEngine.setSaveFileName(fileSaveFolder.getPath() + SaveName);
    }

    @Override
    public void onPause() {
        super.onPause();
        // audioCreated keeps this from stopping a queue the engine has not created yet; onResume
        // uses the same check.
        if (RetroEngine.audioCreated)
            RetroEngine.stopAudioBufferQueue();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (RetroEngine.audioCreated)
            RetroEngine.startAudioBufferQueue();
    }
}
