/*
 * Hosts the game on a full-screen GL view with a pause screen on top, turning lifecycle, focus,
 * touch and key events into native engine calls. initSonicActivity must run first: it stores the
 * game type, loads the content record from the launching intent, builds the pause screen and then
 * creates the GL view. pauseGame and resumeGame set and clear isPaused, while visiblePauseGameView
 * tracks whether the pause screen is up. onPause, onResume, focus changes and key handling all
 * consult both flags. The online module created in onCreate is handed to the engine and calls back
 * into this activity.
 */
package com.calvotor.sonic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.amazon.android.model.content.Content;
import com.fenreria.rsdk.RetroEngine;
import com.calvotor.f2fextension.f2fRETRO;
import com.calvotor.f2fextension.f2fextensionInterface;
import com.calvotor.f2fextension.f2fextensionWrapper;
import com.calvotor.tv.ui.screen.PauseDialog;
import com.calvotor.tv.ui.screen.PauseScreen;
import com.calvotor.tv.ui.utils.LanguageLoader;
import com.calvotor.tv.ui.utils.LanguageLoader.LanguageSupport;
import com.calvotor.tv.ui.utils.PlayerProfile;
import com.calvotor.tv.ui.utils.UIHelper;

import java.io.File;
import java.io.FileFilter;
import java.util.Map;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

// ============================================================================
// SonicBaseActivity
// ============================================================================
public class SonicBaseActivity extends f2fextensionWrapper
{
    static final String TAG = "SonicBase";

    /**
     * Game type ids passed to the engine through setSonicType; SonicType holds the one currently
     * running.
     */
    public static final int SONIC_1  = 0;
    public static final int SONIC_2  = 1;
    public static final int SONIC_CD = 2;

    /**
     * Read by the online module's constructor; when true, that constructor reports zero online
     * capabilities to the engine.
     */
    public static boolean NO_GG_SERVICE = false;

    /**
     * Static so the online module can read it; for the CD game it changes which leaderboard index
     * gets submitted.
     */
    public static int    SonicType = SONIC_1;

    // The GL Surface used to draw the graphics on
    public SonicView mGLView;

    // Stores value if this specific instance of the game has focus
    boolean gameHasFocus = true;
    public boolean pauseEnabled = true;
    /**
     * Online module kinds; each module constructor writes its own kind into onlineType.
     */
    static final int ONLINE_NONE    = 0;
    static final int ONLINE_GOOGLE_PLAY    = 1;
    static final int ONLINE_GAME_CIRCLE    = 2;

    int onlineType = ONLINE_NONE;
    /**
     * Set in onCreate to the most recently created instance.
     */
    public static SonicBaseActivity activityRef = null;
    /**
     * True from pauseGame until resumeGame; both methods test it first, so repeated calls have no
     * further effect.
     */
    boolean isPaused = false;
    /**
     * Static so the online module can set it right before it starts the video activity; onResume
     * clears it.
     */
    public static boolean isPlayVideo = false;



    /**
     * Created in initUIView and null before that, which the visibility and key handling code check
     * for.
     */
    private PauseScreen pauseGameView;
    /**
     * Created on first use by getF2FNativeInterface.
     */
    f2fRETRO f2f_retro = null;

    /**
     * Whether the pause screen is currently up; while set, onPause, onResume and focus changes
     * leave the game paused and defer to the pause screen.
     */
    boolean m_is_pause_game_visible = false;
	/**
	 * Set and cleared together with the pause screen; while true, onKeyDown handles a few keys
	 * itself and never passes keys through the controller mapping.
	 */
	boolean m_ignore_activity_key = false;
    /**
     * Counts entries named cpu0 to cpu9 in the system cpu directory, so the count tops out at ten.
     * If the directory can't be listed, listFiles yields null, the length access throws, and the
     * catch reports one core.
     */
    private int GetNumCores() {
        //Private Class to display only CPU devices in the directory listing
        class CpuFilter implements FileFilter {
            @Override
            public boolean accept(File pathname) {
                //Check if filename is "cpu", followed by a single digit number
                if(Pattern.matches("cpu[0-9]", pathname.getName())) {
                    return true;
                }
                return false;
            }
        }

        try {
            //Get directory containing CPU info
            File dir = new File("/sys/devices/system/cpu/");
            //Filter to only list the devices we care about
            File[] files = dir.listFiles(new CpuFilter());

            return files.length;
        } catch(Exception e) {
            //Print exception
            e.printStackTrace();
            return 1;
        }
    }

    /**
     * Returns the content record loaded in initUIView; null until that runs.
     */
    public Content getContent(){ return mContent; }

    /**
     * Recreates the activity on API 11 and later; older releases finish it and start a new one
     * from the same intent.
     */
    public static void restartActivity( Activity mActivity ){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mActivity.recreate();
        } else {
            mActivity.finish();
            mActivity.startActivity(mActivity.getIntent());
        }
    }

    /**
     * Creates the native interface object on the first call and returns that same object on later
     * calls.
     */
    public f2fextensionInterface getF2FNativeInterface()
    {
        if (f2f_retro == null) {
            f2f_retro = new f2fRETRO();
        }
        return f2f_retro;

    }

    /**
     * Sets up a full-screen window, passes language, device type, version and bit depth to the
     * engine, then builds the GL view sized to the display.
     */
    public void initActivity()
    {
        super.initActivity();
        setLayoutWrapper(new RelativeLayout(this));
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Point screen = new Point();
        // Any language not listed below falls back to the same id as English.
        LanguageLoader.LanguageSupport mLang = PlayerProfile.Instance().getCurrentLanguage();
        if (mLang == LanguageSupport.ENGLISH) {
            RetroEngine.setGameLanguage(0);
        }else if (mLang == LanguageSupport.FRENCH) {
            RetroEngine.setGameLanguage(1);
        }else if (mLang == LanguageSupport.ITALIAN) {
            RetroEngine.setGameLanguage(2);
        }else if (mLang == LanguageSupport.GERMAN) {
            RetroEngine.setGameLanguage(3);
        }else if (mLang == LanguageSupport.SPANISH) {
            RetroEngine.setGameLanguage(4);
        }else if (mLang == LanguageSupport.PORTGUESE) {
            RetroEngine.setGameLanguage(6);
        }else if (mLang == LanguageSupport.RUSSIAN) {
            RetroEngine.setGameLanguage(7);
        }else {
            RetroEngine.setGameLanguage(0);
        }

        // If the package lookup fails, the exception is swallowed and neither the device type nor
        // the version is passed to the engine.
        try {
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);

            RetroEngine.setGameDeviceType(0); //0:android
            RetroEngine.setVersionNumber(pi.versionName);
        } catch (PackageManager.NameNotFoundException e) {
        }

        // Only devices with three or more cpu entries get a setBitDepth(32) call.
        if (this.GetNumCores() >= 3) {
            RetroEngine.setBitDepth(32);
        }

        // On API 19 and later the real metrics cover the whole display including the system bar
        // areas, which the immersive flags then hide.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindowManager().getDefaultDisplay().getRealMetrics(dm);

            screen.x = dm.widthPixels;
            screen.y = dm.heightPixels;


            mGLView = new SonicView(this,screen,this);
            mGLView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
        else {
            getWindowManager().getDefaultDisplay().getMetrics(dm);
			screen.x = dm.widthPixels;
			screen.y = dm.heightPixels;

            mGLView = new SonicView(this, screen, this);
        }
        super.setGlView(mGLView,true);
        mGLView.setKeepScreenOn(true);
    }

    /**
     * Shows or hides the pause screen. Each branch runs only when the view exists and its current
     * state differs from the request, so repeated calls do nothing. Showing moves focus into the
     * pause screen and sets the key-ignore flag that onKeyDown checks; hiding clears both.
     */
    void visiblePauseGameView(boolean v ) {

        if (v) {
            if (pauseGameView != null && !pauseGameView.isShown() && !m_is_pause_game_visible) {
                pauseGameView.ShowGameInfoView(true);
                pauseGameView.EnableSubViewFocus(true, getCurrentFocus());
                // Restart is enabled only when the engine reports 0 from isRestartBtnUnAvailable.
                pauseGameView.setBtnAvailable(PauseDialog.BTN_RESTART, RetroEngine.isRestartBtnUnAvailable() == 0);

                pauseGameView.setVisibility( View.VISIBLE );
                m_ignore_activity_key = true;
                m_is_pause_game_visible = true;
            }
        }else {
            if (pauseGameView != null && pauseGameView.isShown() && m_is_pause_game_visible) {
                pauseGameView.ShowGameInfoView(false);
                pauseGameView.EnableSubViewFocus(false, null);

                pauseGameView.setVisibility( View.INVISIBLE );
                m_ignore_activity_key = false;
                m_is_pause_game_visible = false;
            }
        }
    }
    /**
     * Turns a mapped action back into the standard key code the base class expects;
     * MAPPING_KEY_ACTION_NONE and any other unlisted action give 0.
     */
    private int convertMappingKey(Content.KeyAction keyAction){
        switch (keyAction) {
            case MAPPING_KEY_ACTION_UP:
                return KeyEvent.KEYCODE_DPAD_UP;
            case MAPPING_KEY_ACTION_DOWN:
                return KeyEvent.KEYCODE_DPAD_DOWN;
            case MAPPING_KEY_ACTION_LEFT:
                return KeyEvent.KEYCODE_DPAD_LEFT;
            case MAPPING_KEY_ACTION_RIGHT:
                return KeyEvent.KEYCODE_DPAD_RIGHT;
            case MAPPING_KEY_ACTION_A:
                return KeyEvent.KEYCODE_BUTTON_A;
            case MAPPING_KEY_ACTION_B:
                return KeyEvent.KEYCODE_BUTTON_B;
            case MAPPING_KEY_ACTION_C:
                return KeyEvent.KEYCODE_BUTTON_C;
            case MAPPING_KEY_ACTION_S:
                return KeyEvent.KEYCODE_BUTTON_START;
            case MAPPING_KEY_ACTION_BACK:
                return KeyEvent.KEYCODE_BACK;
            default:
                return 0;
        }
    }

    /**
     * Looks up the action bound to a key in the current content's controller profile. Remote keys
     * always use the mapping for device 0, other keys the mapping for the event's device. mContent
     * must already be loaded by initUIView. A key with no binding gives MAPPING_KEY_ACTION_NONE.
     */
    public Content.KeyAction HaveActionThisKey(int keyCode , boolean isRemote, KeyEvent event) {

        Map<Integer, Content.KeyAction> _mapping;
        if(isRemote){
            _mapping = mContent.GetControllerProfile().getControllerMapping(isRemote, 0);
        }else
        {
            _mapping = mContent.GetControllerProfile().getControllerMapping(isRemote, event.getDeviceId());
        }

        Integer JKey = Content.FromKeyCodeToBtnType(keyCode , isRemote );
        if (_mapping.containsKey(JKey) ) {
            return _mapping.get(JKey);
        }else{
            return Content.KeyAction.MAPPING_KEY_ACTION_NONE;
        }
    }

    /**
     * Loads the content record from the launching intent and builds the pause screen with its
     * three button handlers.
     */
    public void initUIView(){
        mContent = (Content) this.getIntent().getSerializableExtra(Content.class.getSimpleName());

        // pause game view
        UIHelper.ClearSubViewStack();
        PauseScreen.PauseScrType = PauseScreen.PAUSE_SCREEN_SONIC;

        pauseGameView = new PauseScreen(SonicBaseActivity.this);
        if( pauseGameView != null )
        {
            pauseGameView.SetActivity( this );
			pauseGameView.InitSubViewWithContent( mContent );

			// Each button hides the pause screen, resumes the game, then tells the engine which
			// entry was picked: resume sends 0 and restart sends 1.
			pauseGameView.RegisterEventBtn(PauseDialog.BTN_RESUME, new PauseDialog.BtnViewEvent() {
				@Override
				public void methodToCall() {
					Log.v(TAG, "Call button rewind");
					visiblePauseGameView(false);
					resumeGame();
					RetroEngine.handleBtnPauseAtIdx(0);
				}
			} );

			pauseGameView.RegisterEventBtn(PauseDialog.BTN_RESTART, new PauseDialog.BtnViewEvent() {
				@Override
				public void methodToCall() {
					Log.v(TAG, "Call button save");
					visiblePauseGameView(false);
					resumeGame();
					RetroEngine.handleBtnPauseAtIdx(1);
				}
			} );

			// The home button forwards engine index 3.
			pauseGameView.RegisterEventBtn(PauseDialog.BTN_BACK_HOME, new PauseDialog.BtnViewEvent() {
				@Override
				public void methodToCall() {
					Log.v(TAG, "Call button save");
					visiblePauseGameView(false);
					resumeGame();
					RetroEngine.handleBtnPauseAtIdx(3);
				}
			});
        }

    }

    /**
     * Entry point for a game: stores the game type statically and in the engine, then loads
     * content and the pause screen before initActivity creates the GL view.
     */
    public void initSonicActivity(int sonicType)
    {

        SonicType = sonicType;
        RetroEngine.setSonicType(SonicType);
        initUIView();
        initActivity();

    }


    @SuppressLint("NewApi")
	@Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Publishes this instance through the static activityRef field.
        activityRef = this;

        // The module's constructor sets this activity's onlineType; binding hands the module to
        // native code, which uses it for pause, achievement, leaderboard and video requests.
        RetroEngine.onlineModule = new OnlineGooglePlayGS(this);
        RetroEngine.bindJavaObject2JNI(RetroEngine.onlineModule);

    }

    //Shutdown game and free resources
    @Override
    protected void onDestroy()
    {
        mGLView.setKeepScreenOn(false);

        //Shutdown the game
        RetroEngine.shutdown();
        // Cleared so the renderer's next InitRetroEngine creates the audio buffer queue again
        // instead of only restarting the engine.
        RetroEngine.audioCreated = false;

        //End activity
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    // Called when the application is paused
    @Override
    protected void onPause()
    {
        super.onPause();

        // Pauses before checking the pause screen, so the game ends up paused either way.
        pauseGame();
        Log.v(TAG,  "SONIC : ON PAUSE : getGameMode : " + RetroEngine.getGameMode() + " isPause : " + isPaused);

        // With the pause screen up, the engine mode is left as it is.
        if (m_is_pause_game_visible) return;

        // pauseGame has just set isPaused, so outside video playback only the engine mode decides:
        // gameplay mode 1 is switched to 9.
        if (!isPlayVideo && isPaused) {
            if(RetroEngine.getGameMode()==1) RetroEngine.setGameMode(9);
        }
    }

    // Called when the application is resumed
    @Override
    protected void onResume()
    {
        super.onResume();

        // Coming back from the video activity ends the playback flag.
        isPlayVideo = false;
        Log.v(TAG,  "SONIC : ON RESUME : getGameMode : " + RetroEngine.getGameMode() + " isPause : " + isPaused +" pauseGameView.IsShown : "+pauseGameView.IsShown());

        // While the pause screen is up the game stays paused and the screen takes focus again;
        // otherwise the game resumes at once.
        if (m_is_pause_game_visible) {
            pauseGameView.requestFocus();
        }else{
            resumeGame();
        }
    }

    @Override
    public void setAudioFocus(boolean value, int focusChange)
    {
        super.setAudioFocus(value,focusChange);
        // A call with value true also requests the pause screen.
        if(value) onShowPauseJava(true);
    }

    // Called when the focus of the application (this instance) ever changes
    @SuppressLint("NewApi")
	@Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        // Focus events are ignored while no GL view exists yet.
        if(mGLView == null) return;
        Log.v(TAG,  "SONIC : ON onWindowFocusChanged : getGameMode : " + RetroEngine.getGameMode() + " gameHasFocus : " + hasFocus);

        // Recorded even when the pause screen is up, because resumeGame restarts rendering only
        // when the window has focus.
        gameHasFocus = hasFocus;

        if (m_is_pause_game_visible) return;

        // Resume or suspend the game depending on if it has focus or not
        if (hasFocus) {
            mGLView.onResume();
            mGLView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) mGLView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        } else {
            //auto pause mode 1 = game play mode
            mGLView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
            mGLView.onPause();
            // Outside video playback, losing focus in engine mode 1 or 9 switches the engine to
            // mode 5, mutes sound, pauses and shows the pause screen; in other modes only
            // rendering stops.
            if (!isPlayVideo) {
                if(RetroEngine.getGameMode()==1 || RetroEngine.getGameMode()==9) {
                    RetroEngine.setGameMode(5);
                    RetroEngine.setSoundPlay(0);
                    pauseGame();
                    visiblePauseGameView(true);
                }
            }
        }
    }

    /**
     * Feeds touch points to the engine by pointer id. Down and up events add or remove only the
     * pointer that changed, a move updates every pointer the event carries, and cancel drops all
     * touch data.
     */
    public boolean onTouchEvent(MotionEvent event)
    {
        // Get the type of event
        int eventAction = (event.getAction() & MotionEvent.ACTION_MASK);
        // Names the pointer whose down or up this event reports; ACTION_MASK above strips that
        // index out of the action so secondary pointers match the same cases.
        int actionPos = event.getActionIndex();

        // Press
        if (eventAction == MotionEvent.ACTION_POINTER_DOWN || eventAction == MotionEvent.ACTION_DOWN)
        {
            RetroEngine.addTouch(event.getX(actionPos), event.getY(actionPos), event.getPointerId(actionPos));
        }
        else if (eventAction == MotionEvent.ACTION_POINTER_UP || eventAction == MotionEvent.ACTION_UP)
        {
            RetroEngine.removeTouch(event.getPointerId(actionPos));
        }
        else if (eventAction == MotionEvent.ACTION_MOVE)
        {
            for (int i = 0; i < event.getPointerCount(); i++) RetroEngine.setTouch(event.getX(i), event.getY(i), event.getPointerId(i));
        }
        else if (eventAction == MotionEvent.ACTION_CANCEL)
        {
            RetroEngine.clearTouchData();
        }
        return super.onTouchEvent(event);
    }

/**
 * Routes key presses: while the pause screen is up, keys go to it through the event bus; otherwise
 * they pass through the content's controller mapping to the base class.
 */
public boolean onKeyDown(int keyCode, KeyEvent event) {

        PlayerProfile profile = PlayerProfile.Instance();
        boolean isRemote = profile.GetMultiplayerController().IsRemoteTV(event);

		// Applies only while the game is paused and the pause screen is shown.
		if( isPaused && pauseGameView != null && pauseGameView.IsShown()) {
            // A pause screen that wants every key receives it, and the key is consumed.
            if(pauseGameView.IsHandleAnyKeys()) {
                EventBus.getDefault().post(pauseGameView.getMessage(keyCode, event));
                return true;
            }

            // In the control options screen, a key from a game controller other than the chosen
            // gamepad is consumed and dropped.
            if (pauseGameView.IsSubViewShown() && pauseGameView.IsControlOptionShown()) {

                InputDevice device = InputDevice.getDevice(event.getDeviceId());
                if(mContent != null && device!=null) {
                    if (mContent.GetControllerProfile().isGameController(device.getSources())) {

                        int deviceID = pauseGameView.GetGamepadIDControlOption();

                        // -1 means any gamepad may drive the control options
                        if (deviceID != -1 && deviceID != event.getDeviceId()) {
                            return true;
                        }
                    }
                }
            }
        }

		// While the key-ignore flag is set, no key reaches the mapping below; the return value
		// only tells the system whether the key was used.
		if( m_ignore_activity_key ) {
			switch (keyCode) {
				case KeyEvent.KEYCODE_DPAD_CENTER:
					// Center is left unconsumed while paused and consumed otherwise.
					return !isPaused;
				case KeyEvent.KEYCODE_BACK:
				case KeyEvent.KEYCODE_BUTTON_B:
				case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
			case KeyEvent.KEYCODE_BUTTON_SELECT:
				// These keys go to the pause screen when it's shown, and are consumed exactly when
				// the game is paused.
				if( isPaused && pauseGameView != null && pauseGameView.IsShown() )
                {
                    EventBus.getDefault().post(pauseGameView.getMessage(keyCode, event));
                }
				return isPaused;
				case KeyEvent.KEYCODE_BUTTON_A: {
					// A is taken over only while the language screen is shown; otherwise it's left
					// unconsumed.
					if (isPaused && pauseGameView != null && pauseGameView.IsShown())
                    {
                        if (pauseGameView.IsLanguageShown()) {
                            EventBus.getDefault().post(pauseGameView.getMessage(keyCode, event));
                            return true;
                        }
                    }
					return false;
				}
			}

			return false;
		}
        // Unbound keys are reported as unhandled. Bound keys reach the base class as their
        // action's standard code; for example, a key bound to MAPPING_KEY_ACTION_A arrives as
        // KEYCODE_BUTTON_A.
        Content.KeyAction keyAction = HaveActionThisKey(keyCode , isRemote , event);

        if (keyAction == Content.KeyAction.MAPPING_KEY_ACTION_NONE){
            return false;
        }
            return super.onKeyDown(convertMappingKey(keyAction), event);

    }

    /**
     * Unlike onKeyDown, releases skip the pause-screen checks and always go through the controller
     * mapping, so any bound key's release reaches the base class.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        PlayerProfile profile = PlayerProfile.Instance();
        Content.KeyAction keyAction = HaveActionThisKey(keyCode , profile.GetMultiplayerController().IsRemoteTV(event), event);
        if (keyAction == Content.KeyAction.MAPPING_KEY_ACTION_NONE) {
            return false;
        } else {
            return super.onKeyUp(convertMappingKey(keyAction), event);
        }
    }

    /**
     * Returns 1 when the game wasn't paused and the pause is queued on the UI thread, 0 when it
     * was already paused. The check runs on the calling thread and the pause runs later, so two
     * quick calls can both return 1; pauseGame and visiblePauseGameView then ignore the second.
     */
    public int onShowPauseJava(boolean v) {

        if(!isPaused){
            this.runOnUiThread( new Runnable() {
                public void run() {
                    pauseGame();
                    visiblePauseGameView(true);
                }
            } );

            return 1;
        }

        return 0;
    }

    /**
     * The refresh rate is truncated to a whole number before it goes to the engine; for example,
     * 59.94 becomes 59.
     */
    public void GetDisplayRefreshRatio()
    {
        int refresh =
                (int) ((WindowManager) getSystemService(WINDOW_SERVICE))
                        .getDefaultDisplay().getRefreshRate();
        RetroEngine.setRefreshRateRatio(refresh);
    }


    /**
     * Stops rendering, hides the layout wrapper, sets the base class's ignoreInGameKey and marks
     * the game paused; does nothing when already paused.
     */
    void pauseGame()
    {
        if (!isPaused) {
            UIHelper.SetGameState(UIHelper.IN_GAME_PAUSE);

            if (mGLView != null) {
                mGLView.onPause();
                mGLView.setKeepScreenOn(false);
                mGLView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
            }

            getLayoutWrapper().setVisibility( RelativeLayout.INVISIBLE );

            ignoreInGameKey = true;
            isPaused = true;
        }
    }

    /**
     * Undoes pauseGame. Rendering restarts only if the window has focus; otherwise
     * onWindowFocusChanged restarts it when focus returns.
     */
    void resumeGame()
    {
        if (isPaused)
        {
            UIHelper.SetGameState(UIHelper.IN_GAME_RESUME);

            if (mGLView != null) {
                mGLView.setKeepScreenOn(true);

                if(gameHasFocus)
                {
                    mGLView.onResume();
                    mGLView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
                }
            }
            getLayoutWrapper().setVisibility( RelativeLayout.VISIBLE );

            isPaused = false;

            ignoreInGameKey = false;
            // Clears engine key state so input from before the pause doesn't carry over. Then it
            // reapplies the shared music level times 100 to both arguments, truncated, so a level
            // of 0.8 gives 80.
            RetroEngine.clearKeyData();
            RetroEngine.setGameVolume((int) (PlayerProfile.Instance().GetGameMusicLevelAllGames() * 100), (int) (PlayerProfile.Instance().GetGameMusicLevelAllGames() * 100));
        }
    }
}
