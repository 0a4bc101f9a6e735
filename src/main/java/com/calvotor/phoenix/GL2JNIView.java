/*
 * Hands each renderer callback to the emulator of the current PhoenixMainActivity, read afresh
 * through the static s_Instance on every call. Surface creation initialises the emulator and
 * starts the game from the activity's asset manager, size changes resize its viewport, and each
 * frame draws one emulator frame.
 */
package com.calvotor.phoenix;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The emulator's GL view: its renderer starts the activity's emulator when the surface is made
 * and draws one frame of it each time.
 */
public class GL2JNIView extends GLSurfaceView {

    public GL2JNIView(Context context) {
        this(context, null);
    }

    public GL2JNIView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEGLContextClientVersion(2);
        setRenderer(new Renderer());
    }

    private static Emulator emulator() {
        return PhoenixMainActivity.s_Instance.emulator;
    }

    private static class Renderer implements GLSurfaceView.Renderer {

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            Emulator emulator = emulator();
            emulator.InitEmulator();
            // InitEmulator runs on every surface creation, but StartGame runs only while
            // isGameStarted is false, so a recreated surface resumes the running game.
            if (!emulator.isGameStarted) {
                emulator.StartGame(PhoenixMainActivity.MainAssetManager);
            }
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            emulator().OnResizeViewport(width, height);
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            emulator().DrawFrame();
        }
    }
}
