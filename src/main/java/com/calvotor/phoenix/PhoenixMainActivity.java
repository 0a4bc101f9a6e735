/*
 * Runs one emulator game session on Android. onCreate creates the Emulator and reads the Content
 * from the intent, initActivity sizes the GL view and border art from the player's settings, and
 * initUI builds the PauseScreen menu. Pausing goes through pauseGame and resumeGame, both guarded
 * by isPaused; focus loss, audio focus notices and a mapped back key all pause and call
 * ShowPauseScreen, whose callbacks resume, rewind, save or finish. Key presses are translated
 * through the game's controller profile before reaching the base class, and in two-gamepad mode
 * analog axes and hats become synthetic DPAD keys. A Timer fills a rewind cooldown that the menu
 * shows as progress, and leaderboard scores are read from emulator memory and rescaled per game.
 */
package com.calvotor.phoenix;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.amazon.android.model.content.Content;
import com.calvotor.f2fextension.f2fPHX;
import com.calvotor.f2fextension.f2fextensionInterface;
import com.calvotor.f2fextension.f2fextensionWrapper;
import com.calvotor.tv.ui.base.SubViewBase;
import com.calvotor.tv.ui.screen.PauseDialog;
import com.calvotor.tv.ui.screen.PauseScreen;
import com.calvotor.tv.ui.utils.PlayerProfile;
import com.calvotor.tv.ui.utils.UIHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class PhoenixMainActivity extends f2fextensionWrapper
{
	/**
	 * Set in onCreate to the most recently created activity and never cleared here.
	 */
	public static PhoenixMainActivity s_Instance;
	public static AssetManager MainAssetManager;
	public static ROMModel SelectedROM;

	//Display & Resolution
	int Emulator_Width = 320;
	/**
	 * Base emulator frame size; the viewport is this size scaled by a factor taken from the screen
	 * height.
	 */
	int Emulator_Height = 240;
	/**
	 * Physical display size from getRealSize, written in initActivity and read by
	 * applyGameSettings when it lays out the viewport.
	 */
	static int SCREEN_WIDTH;
	static int SCREEN_HEIGHT;
	/**
	 * Current on-screen size of the GL view, overwritten by initActivity and again by whichever
	 * setupScreen method applyGameSettings picks.
	 */
	static int EMULATOR_VIEWPORT_WIDTH;
	static int EMULATOR_VIEWPORT_HEIGHT;
	static final boolean ENABLED_DEBUG_LOG = false;

	//Controller
	private static final float DPAD_DEAD_ZONE = 0.5f;
	/**
	 * Last direction (-1, 0 or 1) seen per input device id for each axis source. handleAxisMotion
	 * compares against these so a key event fires only on change.
	 */
	private Map<Integer, Integer> mDpadXState = new HashMap<>();
	private Map<Integer, Integer> mDpadYState = new HashMap<>();
	private Map<Integer, Integer> mLeftStickXState = new HashMap<>();
	private Map<Integer, Integer> mLeftStickYState = new HashMap<>();
	private Map<Integer, Integer> mRightStickXState = new HashMap<>();
	private Map<Integer, Integer> mRightStickYState = new HashMap<>();

	//Game State
	boolean isPaused = false;
	/**
	 * Set when ShowPauseScreen opens the menu and cleared in the menu's close callback, so the
	 * menu is not opened twice and onKeyDown knows the menu owns input.
	 */
	boolean isPauseGameViewShown = false;
	GL2JNIView mView;
	FrameLayout EmulatorFrameLayout;
	Emulator emulator;
	/**
	 * Last applied graphics filter, resolution and border key; null means never applied, which
	 * makes applyGameSettings apply everything on its first call.
	 */
	private String resolutionSettings , graphicsSettings, borderArt;
	private int borderW = 960;
	private int borderH = 540;

	//Game UI
	private ImageView imageFrameTV;
	private FrameLayout FrameTV;
	private PauseScreen pauseGameView;

	//Unlimited Save
	private static final long PHX_TOTAL_REWIND_SECOND = 30;
	/**
	 * Rewind cooldown in timer ticks, 0 up to PHX_TOTAL_REWIND_SECOND. The timer thread raises it,
	 * the rewind button resets it to 0, and ShowPauseScreen turns it into a percentage.
	 */
	private long secRewindCooldown = 0;
	/**
	 * One Timer per activity. SetupPhoenixClock swaps its task and onDestroy cancels the Timer,
	 * which also stops its thread.
	 */
	Timer cooldownRewindClock = new Timer();
	TimerTask tickRewindTask;
	private static final String TAG = "PhoenixMainActivity";

	f2fPHX f2f_phx = null;

	/**
	 * Creates the f2fPHX interface on first request and returns the same instance after that.
	 */
	@Override
	public f2fextensionInterface getF2FNativeInterface()
	{
		if (f2f_phx == null) {
			f2f_phx = new f2fPHX();
		}
		return f2f_phx;
	}

	/**
	 * Must run after onCreate has set emulator and mContent, because applyGameSettings calls the
	 * emulator. Settings and music are applied only when content is present, and the rewind clock
	 * is started at the end.
	 */
	@Override
	public void initActivity()
	{
		super.initActivity();
		setContentView(R.layout.activity_main);
		setLayoutWrapper((RelativeLayout) findViewById(R.id.phxMain));

		FrameTV = (FrameLayout) findViewById(R.id.framelayoutTV);
		imageFrameTV = (ImageView) findViewById(R.id.imgFrameTV);
		imageFrameTV.setVisibility(View.VISIBLE);

		Point displaySize = new Point();
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// getRealSize includes system bars, so the size is the full panel, not the app window.
		display.getRealSize(displaySize);
		SCREEN_WIDTH = displaySize.x;
		SCREEN_HEIGHT = displaySize.y;

		// Integer division keeps whole pixel multiples. For example, 1080 / 240 = 4 gives a
		// 1280x960 viewport until a setupScreen method replaces it.
		int multiplyFactor = SCREEN_HEIGHT / Emulator_Height;
		EMULATOR_VIEWPORT_WIDTH = Emulator_Width * multiplyFactor;
		EMULATOR_VIEWPORT_HEIGHT = Emulator_Height * multiplyFactor;

		EmulatorFrameLayout = (FrameLayout)findViewById(R.id.framegl);
		mView = (GL2JNIView) findViewById(R.id.surfaceviewclass);
		mView.setKeepScreenOn(true);
        // Hands the GL view to the base wrapper, which drives rendering from here on.
        super.setGlView(mView, false);

        if(mContent != null)
        {
            applyGameSettings();
            applyGameMusic();
        }

		this.SetupPhoenixClock();
	}

	/**
	 * Needs emulator and mContent from onCreate. It points the emulator at the save and backup RAM
	 * paths, then builds the pause menu and wires its close, rewind and save actions.
	 */
	void initUI() {
		UIHelper.ClearSubViewStack();
		//local path
		emulator.SetSavePath(mContent.PHXSavePath);

		emulator.SetBramPath(PlayerProfile.Instance().GetAssetHelper().GetBramSavePath(mContent));

		//Default for Menu Pause Screen
		PauseScreen.PauseScrType = PauseScreen.PAUSE_SCREEN_PHX;

		pauseGameView = new PauseScreen(getApplicationContext());
		if (pauseGameView != null) {
			pauseGameView.SetActivity(this);
			pauseGameView.RegisterEventCallBack(new SubViewBase.CloseViewEvent() {
				@Override
				public void methodToCallBack(int btnID) {
					// Button 0 closes the menu and goes back to the game. applyGameSettings and
					// applyGameMusic act only on values that changed, so options edited while
					// paused take effect here.
					if (btnID == 0) {
						if (isPaused)
							resumeGame();
						applyGameSettings();
						applyGameMusic();
					} else if (btnID == 1) {
						// Button 1 quits. A score is submitted only for games with a leaderboard
						// and a non-empty name, and the activity finishes either way.
						String name = pauseGameView.GetUserNameCallBack();
						//saveHighscore
						if(mContent.hasLeaderboard() && name != null && !name.equals("")) {
							saveHighscore(name);
						}
						finish();
					}

					// Cleared after any button so a later pause can open the menu again.
					isPauseGameViewShown = false;
				}

				@Override
				public void methodToCallBackWithString(String buttonID) {

				}
			});
			pauseGameView.InitSubViewWithContent(mContent);

			pauseGameView.RegisterEventBtn(PauseDialog.BTN_REWIND, new PauseDialog.BtnViewEvent() {
				@Override
				public void methodToCall() {
					// Starting a rewind empties the cooldown, so the timer must refill it before
					// the progress bar reads full again.
					secRewindCooldown = 0;
					if(pauseGameView.IsShown())
					{
						// Hides the menu contents and drops their focus so the rewind plays
						// without the menu on screen.
						pauseGameView.ShowGameInfoView(false);
						pauseGameView.EnableSubViewFocus(false, null);
					}
					emulator.PlayReWind();

				}
			});

			pauseGameView.SetPHXSaveAction(saveClickListener);
		}
	}

	/**
	 * The order matters: emulator and mContent must exist before initActivity and initUI, which
	 * read both. The multiplayer controller checks run first so gamepad state is known before
	 * input arrives.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		s_Instance = this;

		emulator = new Emulator();

		emulator.SetActivity(this);

		mContent = (Content) getIntent().getSerializableExtra(Content.class.getSimpleName());
		PlayerProfile.Instance().GetMultiplayerController().OnChecked();
		PlayerProfile.Instance().GetMultiplayerController().OnCheck2GamePad();
		checkFirstControllerDefault();
		initActivity();
		initUI();

	}

	@Override
	protected void onPause() {
		super.onPause();
		// pauseGame does nothing if already paused. The border image is hidden along with the
		// game.
		pauseGame();

		if(imageFrameTV.getVisibility() == View.VISIBLE) {
			imageFrameTV.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		//resume screen of game
		if(isPaused && PlayerProfile.Instance().ListPhxCheatAction.size() == 0)
		{
			ShowPauseScreen();
		}

		// Resumes only when no menu is on screen. resumeGame does nothing unless isPaused is set.
		if(pauseGameView == null || !pauseGameView.IsShown()) {
			if(imageFrameTV.getVisibility() == View.INVISIBLE) {
				imageFrameTV.setVisibility(View.VISIBLE);
			}
			resumeGame();

		}
		// Restarts the rewind tick. SetupPhoenixClock cancels the previous task first, so only one
		// task counts at a time.
		SetupPhoenixClock();
	}

	@Override
	protected void onDestroy() {
		// The GL view is paused and the emulator exited before the base class tears down.
		mView.onPause();
		emulator.SafeExit();
		if (cooldownRewindClock != null) {
			cooldownRewindClock.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void setAudioFocus(boolean bGain, int audiopopup)
	{
		super.setAudioFocus(bGain, audiopopup);
		// On a gain notice while the game runs, pausing and the menu are posted to the UI thread
		// because this callback can arrive on another thread.
		if (bGain && isPaused == false)
		{
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					pauseGame();
					if(imageFrameTV.getVisibility() == View.VISIBLE) {
						imageFrameTV.setVisibility(View.INVISIBLE);
					}
					ShowPauseScreen();
				}
			});

		}
	}

	@Override
	@SuppressLint("NewApi")
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		if (mView == null) {return;}

		// Losing focus while running pauses and opens the menu. Regaining focus does nothing here;
		// play resumes only through the menu or onResume.
		if (hasFocus == false)
		{
			if(isPaused == false)
			{
				this.pauseGame();

				ShowPauseScreen();
			}
		}
	}

	void setupScreen43(int width, int height)
	{
		// Scales from a 224-line source height. On a 1920x1080 screen the factor is 4.821, giving
		// 1542x1157 with a left margin of 189 and a top margin of 0.
		float zoomFactor = (float)height / 224.0f;
		EMULATOR_VIEWPORT_HEIGHT = (int)(Emulator_Height * zoomFactor);
		EMULATOR_VIEWPORT_WIDTH = (int)(Emulator_Width * zoomFactor);
		int marginLeft = (width - EMULATOR_VIEWPORT_WIDTH) / 2;
		int marginTop = 0;
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(EMULATOR_VIEWPORT_WIDTH, EMULATOR_VIEWPORT_HEIGHT);
		layoutParams.topMargin = marginTop;
		layoutParams.leftMargin = marginLeft;
		// The frame layout and the GL view are both resized so the surface matches its container.
		EmulatorFrameLayout.setLayoutParams(layoutParams);

		ViewGroup.LayoutParams layoutParams2 = mView.getLayoutParams();
		layoutParams2.width = EMULATOR_VIEWPORT_WIDTH;
		layoutParams2.height = EMULATOR_VIEWPORT_HEIGHT;
		mView.setLayoutParams(layoutParams2);
	}

	void setupScreenPixelPerfect(int width, int height)
	{
		// Uses a whole-number factor. On 1920x1080, 1080 / 240 = 4 gives 1280x960, a left margin
		// of 320 and a top margin of (1080 - 960 + 64) / 2 = 92. The 16 * factor term shifts the
		// picture down by 16 source lines' worth of pixels, halved.
		int multiplyFactor = height / Emulator_Height;
		EMULATOR_VIEWPORT_WIDTH = Emulator_Width * multiplyFactor;
		EMULATOR_VIEWPORT_HEIGHT = Emulator_Height * multiplyFactor;
		int marginLeft = (width - EMULATOR_VIEWPORT_WIDTH) / 2;
		int marginTop = (height - EMULATOR_VIEWPORT_HEIGHT + 16 * multiplyFactor) / 2;
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(EMULATOR_VIEWPORT_WIDTH, EMULATOR_VIEWPORT_HEIGHT);
		layoutParams.topMargin = marginTop;
		layoutParams.leftMargin = marginLeft;
		EmulatorFrameLayout.setLayoutParams(layoutParams);

		ViewGroup.LayoutParams layoutParams2 = mView.getLayoutParams();
		layoutParams2.width = EMULATOR_VIEWPORT_WIDTH;
		layoutParams2.height = EMULATOR_VIEWPORT_HEIGHT;
		mView.setLayoutParams(layoutParams2);
	}


	void applyGameSettings()
	{
		String graphicOption = PlayerProfile.Instance().GetCurrentGraphicsFilter(mContent);
		String resolutionOption = PlayerProfile.Instance().GetCurrentResolution(mContent);
		String borderKey = PlayerProfile.Instance().GetBorderArtKey(mContent);
		// Each flag is true on the first call (cached value null) or when the profile value
		// differs from what was last applied.
		boolean shouldUpdateFrameTV = (borderArt == null || (borderArt != null && !borderArt.equals(borderKey)));
		boolean hasResolutionSettingChange = (resolutionSettings == null || (resolutionSettings != null && !resolutionSettings.equals(resolutionOption)));
		if (graphicsSettings == null || (graphicsSettings != null && !graphicsSettings.equals(graphicOption))) {
			graphicsSettings = graphicOption;
			//Fix graphic for PHX
			if(graphicOption.equals(Content.GRAPHICS_FILTER_CLASSIC)) {
				emulator.UpdateScanlineOption(false);
				emulator.UpdateSmoothFilterOption(false);
			}else if(graphicOption.equals(Content.GRAPHICS_FILTER_SMOOTH)) {
				emulator.UpdateScanlineOption(false);
				emulator.UpdateSmoothFilterOption(true);
			}else {
				emulator.UpdateScanlineOption(true);
				emulator.UpdateSmoothFilterOption(false);
			}

		}

		if (hasResolutionSettingChange) {
			resolutionSettings = resolutionOption;
			if(resolutionOption.equals(Content.RESOLUTION_PIXELPERFECT)) {
				setupScreenPixelPerfect(SCREEN_WIDTH, SCREEN_HEIGHT);
			}else {
				setupScreen43(SCREEN_WIDTH, SCREEN_HEIGHT);
			}

		}
		// The border is reloaded when the resolution changes even if the key is the same, because
		// the drawable name depends on the resolution.
		if (shouldUpdateFrameTV || hasResolutionSettingChange) {
			borderArt = borderKey;
			if(imageFrameTV != null){
				String newBorderKey = borderKey;
				if(resolutionOption.equals(Content.RESOLUTION_43)) {
					// In 4:3 mode the drawable name gets the "f4x3" prefix before the border key.
					newBorderKey = "f4x3"+borderKey;
				}

				try{
					// Looks up the drawable id by resource name. A failure while setting it is
					// logged and the previous image stays.
					int id = this.getResources().getIdentifier(newBorderKey, "drawable", this.getPackageName() );
					imageFrameTV.setImageResource(id);
				}catch (Exception ex){
					Log.e(TAG, ex.toString());
				}
			}
		}

		// Shows the border again after onPause or the audio focus handler hid it.
		if(imageFrameTV.getVisibility() == View.INVISIBLE) {
			imageFrameTV.setVisibility(View.VISIBLE);
		}
	}

	public void applyGameMusic()
	{
		// Uses the single music level shared by all games.
		if(emulator != null)
			emulator.UpdateSoundVolume(PlayerProfile.Instance().GetGameMusicLevelAllGames());
	}

	/**
	 * Does nothing when already paused. Otherwise it switches the GL view to render only on
	 * request, pauses the emulator and sets ignoreInGameKey before marking the state paused.
	 */
	void pauseGame()
	{
		if(isPaused == false)
		{
			UIHelper.SetGameState(UIHelper.IN_GAME_PAUSE);
			if (mView != null) {

				mView.setRenderMode(GL2JNIView.RENDERMODE_WHEN_DIRTY);
			}

			emulator.SafePause();
			ignoreInGameKey = true;
			isPaused = true;
		}
	}

	/**
	 * Undoes pauseGame and also makes the GL view visible again after ShowPauseScreen hid it.
	 * Controls are reset and gamepads rechecked, so pads attached while paused are picked up.
	 */
	void resumeGame()
	{
		if(isPaused)
		{
			UIHelper.SetGameState(UIHelper.IN_GAME_RESUME);
			if (mView != null) {
				mView.setRenderMode(GL2JNIView.RENDERMODE_CONTINUOUSLY);
				mView.setVisibility(View.VISIBLE);
			}
			isPaused = false;
			emulator.SafeResume();
			ignoreInGameKey = false;
			applyGameMusic();

			Emulator.resetControl();
			checkFirstControllerDefault();
			PlayerProfile.Instance().GetMultiplayerController().OnCheck2GamePad();
		}
	}

	/**
	 * Picks the state maps for one axis source: -1 is the left stick, 1 is the right stick, and 0
	 * or any other value is the hat/DPAD.
	 */
	private Map<Integer, Integer> getTypeMotionEvent(boolean isDirectionX, int type){
		Map<Integer, Integer> result = null;
		switch (type)
		{
			case -1:
				result = isDirectionX ? mLeftStickXState : mLeftStickYState;
				break;
			case 1:
				result = isDirectionX ? mRightStickXState : mRightStickYState;
				break;
			case 0:
			default:
				result = isDirectionX ? mDpadXState : mDpadYState;
				break;
		}
		return result;
	}

	/*
	* Controller Motion translate to Key Action for Gamepad 2 players
	* */
	@Override
	public boolean onGenericMotionEvent(MotionEvent event)
	{
		// Axis-to-key translation runs only in two-gamepad mode while the game runs; otherwise the
		// event gets default handling.
		if(!PlayerProfile.Instance().GetMultiplayerController().Is2GamePadController() || isPaused)
			return super.onGenericMotionEvent(event);

		// handleAxisMotion reads the device id, so events without a device are passed on.
		if (event.getDevice() == null) {
			return super.onGenericMotionEvent(event);
		}

		boolean isHandled = false;
		// Sources are tried in order hat, left stick, right stick, and the first one that produces
		// a key event ends the search.
		isHandled = handleAxisMotion(event.getAxisValue(MotionEvent.AXIS_HAT_X), event.getAxisValue(MotionEvent.AXIS_HAT_Y), event, 0);
		if (isHandled)
		{
			return true;
		}
		isHandled = handleAxisMotion(event.getAxisValue(MotionEvent.AXIS_X), event.getAxisValue(MotionEvent.AXIS_Y), event, -1);
		if (isHandled)
		{
			return true;
		}
		isHandled = handleAxisMotion(event.getAxisValue(MotionEvent.AXIS_Z), event.getAxisValue(MotionEvent.AXIS_RZ), event, 1);
		if (isHandled)
		{
			return true;
		}
		// Past the guards, the event is reported as consumed even when no source produced a key.
		return true;
	}


	private boolean handleAxisMotion(float x, float y, MotionEvent event, int type){
		// Values under the dead zone count as centred, and others map to their sign. For example,
		// 0.7 gives 1, -0.3 gives 0, and exactly 0.5 gives 1 because the comparison is strict.
		int dirX = (int) (DPAD_DEAD_ZONE > Math.abs(x) ? 0 : Math.signum(x));
		int dirY = (int) (DPAD_DEAD_ZONE > Math.abs(y) ? 0 : Math.signum(y));

		//Get deviceID
		int deviceID = event.getDevice().getId();

		boolean handled = false;
		// The first event from a device only records the direction without sending keys. After
		// that, a change releases the old direction's key before pressing the new one.
		if (getTypeMotionEvent(true, type).containsKey(deviceID)) {
			int lastDirX = getTypeMotionEvent(true, type).get(deviceID);
			if (lastDirX != dirX) {
				if (lastDirX > 0) {
					doKeyEvent(event, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT);
					handled = true;
				} else if (lastDirX < 0) {
					doKeyEvent(event, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT);
					handled = true;
				}
				if (dirX > 0) {
					doKeyEvent(event, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT);
					handled = true;
				} else if (dirX < 0) {
					doKeyEvent(event, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT);
					handled = true;
				}
				// Stored only when the direction changed, so holding a stick steady sends no
				// repeats.
				getTypeMotionEvent(true, type).put(deviceID, dirX);
			}
		} else {
			getTypeMotionEvent(true, type).put(deviceID, dirX);
		}

		// Same logic for Y; positive values are DOWN and negative values are UP.
		if (getTypeMotionEvent(false, type).containsKey(deviceID)) {
			int lastDirY = getTypeMotionEvent(false, type).get(deviceID);
			if (lastDirY != dirY) {
				if (lastDirY > 0) {
					doKeyEvent(event, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN);
					handled = true;
				} else if (lastDirY < 0) {
					doKeyEvent(event, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_UP);
					handled = true;
				}
				if (dirY > 0) {
					doKeyEvent(event, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN);
					handled = true;
				} else if (dirY < 0) {
					doKeyEvent(event, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP);
					handled = true;
				}
				getTypeMotionEvent(false, type).put(deviceID, dirY);
			}
		} else {
			getTypeMotionEvent(false, type).put(deviceID, dirY);
		}
		return handled;
	}


	/**
	 *
	 * @param e source motion event
	 * @param action KeyEvent.ACTION_DOWN, otherwise up
	 * @param keyCode KEYCODE_DPAD_*
	 */
	private void doKeyEvent(MotionEvent e, int action, int keyCode) {
		// Builds a synthetic KeyEvent with the motion's time, device, meta state and source,
		// flagged FLAG_FALLBACK. It goes through this class's onKeyDown or onKeyUp, so the
		// controller mapping still applies to it.
		long eventTime = e.getEventTime();
		int deviceID = e.getDeviceId();
		int source = e.getSource();

		if (action == KeyEvent.ACTION_DOWN){
			onKeyDown(keyCode, new KeyEvent(eventTime, eventTime, KeyEvent.ACTION_DOWN, keyCode, 0, e.getMetaState(), deviceID, 0, KeyEvent.FLAG_FALLBACK, source));
		} else {
			onKeyUp(keyCode, new KeyEvent(eventTime, eventTime, KeyEvent.ACTION_UP, keyCode, 0, e.getMetaState(), deviceID, 0, KeyEvent.FLAG_FALLBACK, source));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The remote/gamepad split decides which controller mapping is used further down.
		boolean isRemote = PlayerProfile.Instance().GetMultiplayerController().IsRemoteTV(event);

		// While the menu is shown it may take every key, which are posted to it on the EventBus.
		// In the control options subview, game controller keys from any pad other than the one
		// chosen there are swallowed.
		if(isPaused && pauseGameView != null && pauseGameView.IsShown()){
			if(this.pauseGameView.IsHandleAnyKeys()){
				EventBus.getDefault().post(this.pauseGameView.getMessage(keyCode, event));
				return true;
			}else if(pauseGameView.IsSubViewShown() && pauseGameView.IsControlOptionShown()){
				InputDevice inputDevice = InputDevice.getDevice(event.getDeviceId());
				if(mContent != null && inputDevice !=null && mContent.GetControllerProfile().isGameController(inputDevice.getSources())) {
					int gamePadId = this.pauseGameView.GetGamepadIDControlOption();
					// -1 means no pad is chosen yet, so every pad passes.
					if(gamePadId != -1 && gamePadId != event.getDeviceId())
						return true;
				}
			}
		}

		if(isPaused && pauseGameView != null && pauseGameView.IsShown())
		{
			// When the menu asks for controller keys, they are posted to it. DPAD_CENTER from a
			// non-remote device is dropped, and BACK or B is consumed so the base class never sees
			// it.
			boolean handleInPlatformManager = pauseGameView.IsHandleAnyKeyInController();
			if(handleInPlatformManager){

				if(keyCode == KeyEvent.KEYCODE_DPAD_CENTER && !isRemote){
					return true;
				}

				EventBus.getDefault().post(this.pauseGameView.getMessage(keyCode, event));

				if(keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_BUTTON_B){
					return true;
				}
				return super.onKeyDown(keyCode, event);
			}
		}

		// While the menu flag is set, only the keys listed here are handled. Every other key
		// returns false and does not reach the game.
		if(isPauseGameViewShown)
		{
			switch(keyCode) {
				case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
				case KeyEvent.KEYCODE_BUTTON_SELECT:
					if (isPaused && pauseGameView != null && pauseGameView.IsShown()) {
						EventBus.getDefault().post(this.pauseGameView.getMessage(keyCode, event));
						return true;
					}
					return false;
				case KeyEvent.KEYCODE_BUTTON_A:
					if (isPaused && pauseGameView != null && pauseGameView.IsShown()) {
						// A is forwarded only while the language view is open.
						if (pauseGameView.IsLanguageShown() == false)
							return false;
						EventBus.getDefault().post(this.pauseGameView.getMessage(keyCode, event));
						return true;
					}
					return false;
				case KeyEvent.KEYCODE_BACK:
				case KeyEvent.KEYCODE_BUTTON_B:
					if (isPaused) {
						if (pauseGameView != null && pauseGameView.IsShown()) {
							EventBus.getDefault().post(this.pauseGameView.getMessage(keyCode, event));
						}
						return true;
					}
					return false;
				case KeyEvent.KEYCODE_DPAD_CENTER:
					// Consumed only if the flag is set while the game is already running.
					return !isPaused;
				default:
					return false;

			}

		}

		// Unmapped keys are not handled. Mapped keys are replaced by the code for their action,
		// and the original event is passed on unchanged.
		Content.KeyAction keyAction = HaveActionThisKey(keyCode, isRemote, event);
		if(keyAction != Content.KeyAction.MAPPING_KEY_ACTION_NONE)
		{
			keyCode = convertMappingKey(keyAction);
		}else
		{
			return false;
		}

		// A key mapped to the back action pauses the game rather than reaching the base class.
		if(isPaused == false && keyCode == KeyEvent.KEYCODE_BACK)
		{
			pauseGame();

			ShowPauseScreen();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		// Releases go through the same mapping as presses so each down has a matching up code;
		// unmapped keys return false.
		boolean isRemote = PlayerProfile.Instance().GetMultiplayerController().IsRemoteTV(event);
		Content.KeyAction keyAction = HaveActionThisKey(keyCode, isRemote, event);
		if(keyAction != Content.KeyAction.MAPPING_KEY_ACTION_NONE)
		{
			keyCode = convertMappingKey(keyAction);
		}else
		{
			return false;
		}

		return super.onKeyUp(keyCode, event);
	}

	private int processKeyInGame(int keyCode, boolean isRemoteTV, KeyEvent event)
	{
		return convertMappingKey(keyCode, isRemoteTV, event);
	}

	/**
	 * Returns 0 when there is no content or the button has no mapping. Otherwise it gives the code
	 * for the button's mapped action.
	 */
	private int convertMappingKey(int keyCode, boolean isRemoteTV, KeyEvent event)
	{
		if(mContent == null)
			return 0;

		// The remote always uses mapping 0, and gamepads use the mapping for their own device id.
		Map<Integer, Content.KeyAction> mappingKeys = isRemoteTV ?  mContent.GetControllerProfile().getControllerMapping(true,0 ) : mContent.GetControllerProfile().getControllerMapping(false,event.getDeviceId() );
		int returnCode = 0;

		// Converts the raw key code to the button id used as the mapping key.
		Integer btnID = Content.FromKeyCodeToBtnType(keyCode, isRemoteTV);
		if(mappingKeys.containsKey(btnID))
		{
			Content.KeyAction  keyAction = mappingKeys.get(btnID);
			switch(keyAction)
			{
				case MAPPING_KEY_ACTION_UP:
					returnCode = KeyEvent.KEYCODE_DPAD_UP;

					break;
				case MAPPING_KEY_ACTION_DOWN:
					returnCode = KeyEvent.KEYCODE_DPAD_DOWN;

					break;
				case MAPPING_KEY_ACTION_LEFT:
					returnCode = KeyEvent.KEYCODE_DPAD_LEFT;

					break;
				case MAPPING_KEY_ACTION_RIGHT:
					returnCode = KeyEvent.KEYCODE_DPAD_RIGHT;

					break;

				case MAPPING_KEY_ACTION_A:
					returnCode = KeyEvent.KEYCODE_BUTTON_A;

					break;
				case MAPPING_KEY_ACTION_B:
					returnCode = KeyEvent.KEYCODE_BUTTON_B;

					break;
				case MAPPING_KEY_ACTION_C:
					returnCode = KeyEvent.KEYCODE_BUTTON_C;

					break;
				case MAPPING_KEY_ACTION_S:
					returnCode = KeyEvent.KEYCODE_BUTTON_START;

					break;
				case MAPPING_KEY_ACTION_BACK:
					returnCode = KeyEvent.KEYCODE_BACK;
                    break;
				default:
					break;
			}

		}

		return returnCode;
	}

	/**
	 * Same action-to-code table as the overload above, for an action that is already resolved.
	 * NONE and any action not listed give 0.
	 */
	private int convertMappingKey(Content.KeyAction keyAction)
	{
        int returnCode = 0;
        switch(keyAction)
        {
            case MAPPING_KEY_ACTION_UP:
                returnCode = KeyEvent.KEYCODE_DPAD_UP;

                break;
            case MAPPING_KEY_ACTION_DOWN:
                returnCode = KeyEvent.KEYCODE_DPAD_DOWN;

                break;
            case MAPPING_KEY_ACTION_LEFT:
                returnCode = KeyEvent.KEYCODE_DPAD_LEFT;

                break;
            case MAPPING_KEY_ACTION_RIGHT:
                returnCode = KeyEvent.KEYCODE_DPAD_RIGHT;

                break;

            case MAPPING_KEY_ACTION_A:
                returnCode = KeyEvent.KEYCODE_BUTTON_A;

                break;
            case MAPPING_KEY_ACTION_B:
                returnCode = KeyEvent.KEYCODE_BUTTON_B;

                break;
            case MAPPING_KEY_ACTION_C:
                returnCode = KeyEvent.KEYCODE_BUTTON_C;

                break;
            case MAPPING_KEY_ACTION_S:
                returnCode = KeyEvent.KEYCODE_BUTTON_START;

                break;
            case MAPPING_KEY_ACTION_BACK:
                returnCode = KeyEvent.KEYCODE_BACK;
                break;
            default:
                break;
        }

        return returnCode;
	}
	/**
	 * mContent must be non-null here. Returns MAPPING_KEY_ACTION_NONE when the button has no entry
	 * in the chosen mapping.
	 */
	public Content.KeyAction HaveActionThisKey(int keyCode, boolean isRemoteTV, KeyEvent event)
	{
		Map<Integer, Content.KeyAction> mappingKeys = isRemoteTV ?  mContent.GetControllerProfile().getControllerMapping(true,0 ) : mContent.GetControllerProfile().getControllerMapping(false,event.getDeviceId() );
		Integer btnID = Content.FromKeyCodeToBtnType(keyCode, isRemoteTV);
		if(mappingKeys.containsKey(btnID))
		{
			return mappingKeys.get(btnID);
		}

		return Content.KeyAction.MAPPING_KEY_ACTION_NONE;
	}

	//Clock Rewind
	private void SetupPhoenixClock() {
		// Each tick, every 2000 ms, adds one while the game is started, running and not rewinding,
		// capped at PHX_TOTAL_REWIND_SECOND, so reaching 30 takes 60 s. Each resume replaces the
		// task of the last one.
		if (tickRewindTask != null) tickRewindTask.cancel();
		// Runs on the Timer thread, not the UI thread.
		tickRewindTask = new TimerTask() {
			@Override
			public void run() {
				// Counts only while play is live: not paused, game started and no rewind playing.
				if(!isPaused  && emulator.isGameStarted && !emulator.isPlayingRewind) secRewindCooldown++;
				if(secRewindCooldown >= PHX_TOTAL_REWIND_SECOND) secRewindCooldown = PHX_TOTAL_REWIND_SECOND;
			}
		};
		// The first tick runs right away, then one every 2000 ms at a fixed rate.
		cooldownRewindClock.scheduleAtFixedRate(tickRewindTask, 0, 2000);
	}
	/**
	 * Both isShown on the view and the local flag must be false. The flag is set before posting so
	 * repeated triggers, such as focus loss followed by an audio focus notice, open the menu only
	 * once.
	 */
	private void ShowPauseScreen(){
		if(pauseGameView != null && !pauseGameView.isShown() && !isPauseGameViewShown){
			isPauseGameViewShown = true;
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					pauseGameView.SetHighscoreValid(isValidInputHighscore());
					pauseGameView.ShowGameInfoView(true);
					pauseGameView.EnableSubViewFocus(true, getCurrentFocus());
					// Progress is the cooldown as a percentage, and the second value is the
					// remaining time in ms. For example, a cooldown of 15 gives 50 and (30 - 15) *
					// 1000 = 15000.
					pauseGameView.UpdateRewindProgress((int)((secRewindCooldown * 1.0f / PHX_TOTAL_REWIND_SECOND) * 100), ((long)(PHX_TOTAL_REWIND_SECOND - secRewindCooldown) * 1000));
					// Saving is offered only while no rewind is playing.
					pauseGameView.setBtnAvailable(PauseDialog.BTN_SAVE, !emulator.isPlayingRewind );
				}
			});
			// The game surface is hidden while the menu is up; resumeGame makes it visible again.
			mView.setVisibility(View.INVISIBLE);
		}

	}

	private View.OnClickListener saveClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {

			// The clicked slot's view carries its save path as its tag. The game is saved there
			// and that slot is refreshed in the menu.
			String savePath = (String)view.getTag();

			emulator.SaveGame(savePath);
			pauseGameView.RefreshSavedSlot(savePath);
		}
	};

	private void saveHighscore(String name)
	{
		// Only a positive score is submitted.
		int highestScore = getHighscoreFromEmulator();

		if(highestScore > 0)
		{
			PlayerProfile.Instance().GetAssetHelper().SubmitScore(mContent,name, highestScore);
		}

	}

	private int getHighscoreFromEmulator() {
		// The address string holds three underscore-separated integers: address, BCD flag and
		// inversed flag. For example, "16_1_0" gives address 16, BCD on, inversed off. Any other
		// part count gives 0, and a non-numeric part throws NumberFormatException out of this
		// method.
		String szLeaderboardBytes = this.mContent.GetLeaderboardAddress();
		if(szLeaderboardBytes != null && !szLeaderboardBytes.isEmpty())
		{
			String szLeaderboards[] =  szLeaderboardBytes.split("_");
			if(szLeaderboards != null && szLeaderboards.length == 3)
			{
				int address = Integer.valueOf(szLeaderboards[0]).intValue();
				boolean isBCD  = Integer.valueOf(szLeaderboards[1]).intValue() == 1;
				boolean isInversed = Integer.valueOf(szLeaderboards[2]).intValue() == 1;
				return normalizeHighScore(address, isBCD, isInversed );
			}
		}

		return 0;

	}

	private boolean isValidInputHighscore()
	{
		// Returns false for a score of 0 or less without asking the asset helper.
		boolean isHavePlayer = false;
		int highestScore = getHighscoreFromEmulator();

		if(highestScore > 0)
		{
			isHavePlayer = PlayerProfile.Instance().GetAssetHelper().IsValidInputHighscore(mContent, highestScore);
		}
		return isHavePlayer;
	}

    private int normalizeHighScore(long raw_value, boolean isBCD, boolean isInversed) {
        // Reads the raw score from emulator memory, then rescales it by game key. Unlisted keys
        // keep the raw value.
        int hs = emulator.GetHighScoreJenesis(raw_value, isBCD, isInversed);
        String gameKey = mContent.getGameKey();

        switch (gameKey) {
            case "altered_beast":
            case "bio_hazard":
            case "bonanza_bros":
            case "streets_of_rage_1":
                // For these games the hex digits are read as decimal digits. For example, 0x12300
                // becomes 12300, and streets_of_rage_2 then divides by 100 to get 123.
                hs = hexConvert(hs);
                break;
            case "streets_of_rage_2":
                hs = hexConvert(hs) / 100;
                break;
            case "gunstar_heros":
                hs = hexConvert(hs) / 100;

                break;
            case "ristar":
            case "comixzone":
            case "golden_axe_3":
            case "golden_axe_2":
            case "eternal_champions":
            case "sonic_spinball":
            case "alien_storm":
            case "streets_of_rage_3":
            case "dr_robotniks":
                break;
            case "golden_axe_1":
                // Integer division drops the last digit, so 12345 becomes 1234.
                hs /= 10;
                break;
            case "eswat":
                hs /= 256;
            case "dynamite_headdy":
                hs *= 100;
                break;
            case "revenge_shinobi":
                hs *= 10;
                break;
            case "gain_ground":
                break;
            case "columns":
                break;
            case "decap_attack":
                break;
            default:
                break;
        }

        return hs;
    }
	/**
	 * Prints the value in hex and parses that text as decimal, so 0x1234 (4660) becomes 1234. If a
	 * hex digit a–f appears, parsing fails, the error is logged and the input comes back
	 * unchanged.
	 */
	private int hexConvert(int hsInt) {
		String value = Integer.toHexString(hsInt);
		try
		{
			hsInt = Integer.parseInt(value, 10);
		} catch (NumberFormatException e)
		{
			Log.e(TAG, "Convert Hex to Int exception: " + e);
		}
		return hsInt;
	}

	void checkFirstControllerDefault()
	{
	}

}
