/*
 * Plays one cutscene full screen and closes when it ends or the player skips it. The caller names
 * the video through the VIDEO_ID extra. It is resolved to a raw resource each time the activity
 * resumes and is stopped on pause. A touch release skips at any time, while the listed keys only
 * skip once three seconds have passed after onResume.
 */
package com.calvotor.sonic;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.VideoView;

public class VideoActivity extends Activity implements OnTouchListener {
	boolean canSkipVideo = false;
    private VideoView mVideoView;
    private String videoID;
    boolean useAPKResource;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.videoview);

        mVideoView = (VideoView) findViewById(R.id.videoView);
        
        mVideoView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        // Touching the video skips it
        mVideoView.setOnTouchListener(this);
        mVideoView.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Reaching the end closes the activity without touching
                // SonicBaseActivity.isPlayVideo. Only a key skip clears that flag; a touch skip
                // leaves it as it was.
                finish();
            }
        });
        
        Intent data = getIntent();
        videoID = data.getStringExtra("VIDEO_ID");
        useAPKResource = false;
    }
    
    @Override
    public void onResume() {
        super.onResume();
        
        // Videos are played from the APK's raw resources
        Uri uri = Uri.parse("android.resource://" + getPackageName() + "/raw/" + videoID.toLowerCase());
        Log.d("VideoActivity", uri.toString());
        mVideoView.setVideoURI(uri);
        mVideoView.start();
        mVideoView.requestFocus();
        
        // Keys may only skip the video after a short delay
        new Handler().postDelayed(new Runnable() {
		// The Handler was created on the UI thread in onResume, so this runs on the same thread
		// that reads canSkipVideo in onKeyUp. The flag is never cleared, so later resumes do not
		// restart the wait.
		public void run() {
                	canSkipVideo = true;
                	}
                }, 3000);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopping releases the player. onResume sets the URI again and restarts the video from
        // the beginning.
        mVideoView.stopPlayback();
    }
    
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_UP:
            mVideoView.stopPlayback();
            finish();
            break;
        }
        // Consuming every event, ACTION_DOWN included, keeps the following ACTION_UP coming to
        // this listener.
        return true;
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Regaining focus re-applies the immersive flags set in onCreate, so the bars hide again
        // after a dialog or the notification shade. The sticky flag only exists from KitKat on.
        if (hasFocus && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mVideoView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        // Returning true without calling super also swallows Back during the first three seconds,
        // so Back cannot close the activity then.
        if(!canSkipVideo)
            return true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_K:
            case KeyEvent.KEYCODE_MENU:
            case KeyEvent.KEYCODE_BUTTON_A:
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_BUTTON_B:
            case KeyEvent.KEYCODE_MEDIA_REWIND:
            case KeyEvent.KEYCODE_BUTTON_X:
            case KeyEvent.KEYCODE_BUTTON_Y:
            case KeyEvent.KEYCODE_BUTTON_C:
            case KeyEvent.KEYCODE_BUTTON_START:
            case KeyEvent.KEYCODE_J:
            case KeyEvent.KEYCODE_L:
            case KeyEvent.KEYCODE_1:
            case KeyEvent.KEYCODE_2:
            case KeyEvent.KEYCODE_3:
            case KeyEvent.KEYCODE_P:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                mVideoView.stopPlayback();
                SonicBaseActivity.isPlayVideo = false;
                this.finish();
                return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
