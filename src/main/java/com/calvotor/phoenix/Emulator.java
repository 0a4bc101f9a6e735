/*
 * Wraps a native console emulator core and drives it from a dedicated game thread. SetActivity
 * must run first, since it sets sEmulator, the object whose fields and monitor the other methods
 * use. InitEmulator prepares the core and rewind buffer once, and StartGame loads the selected
 * ROM, starts the thread, restores saved state and enables sound. Under the sEmulator lock the
 * thread loop applies pause requests, handles exit, and otherwise steps the core and applies
 * pending cheats on each pass; SafePause, SafeResume and SafeExit talk to it through flags and
 * notifyAll. DrawFrame renders separately and records the rewind flag.
 */
package com.calvotor.phoenix;

import android.content.res.AssetManager;
import android.util.Log;

import com.calvotor.tv.ui.utils.PhoenixCheat;
import com.calvotor.tv.ui.utils.PlayerProfile;

import java.io.File;
import java.util.ArrayList;

public class Emulator {
	
	public final String TAG = "F2FTV_LOGTAG_PHX_EMU";
	public final int TEXTURE_PIXEL_SIZE = 3;
	public final int EMULATOR_WIDTH = 320;
	public final int EMULATOR_HEIGHT = 240;
	/**
	 * Set to this by SetActivity; it holds the flags and serves as the lock shared with the game
	 * thread.
	 */
	private Emulator sEmulator;
	
	final static boolean ENABLE_DEBUG_LOG = false;
	
	/**
	 * Static, so the latest SetActivity call applies to every instance; the game thread finishes
	 * this activity on exit.
	 */
	static PhoenixMainActivity gameActivity;
	private boolean isROMLoaded = false;
	private boolean isInitedEmulator = false;
	private boolean mShouldExit = false;
	private boolean mExited = false;
	private boolean mRequestPaused = false;
	private boolean mPaused = false;
	private boolean enableScanline = false;
	private boolean enableSmoothFilter = false;
	
	
	public Emulator()
	{
		
	}
	
	public void ForceStopEmulator()
	{
		
	}
	
	public void SetActivity(PhoenixMainActivity gameActivity_)
	{
		gameActivity = gameActivity_;

		sEmulator = this;
	}
	
	public void OnResizeViewport(int width, int height)
	{
		
	}
	
	public void UpdateScanlineOption(boolean isEnable)
	{
		enableScanline = isEnable;
	}
	
	public void UpdateSmoothFilterOption(boolean isEnable)
	{
		enableSmoothFilter = isEnable;
	}
	
	public void DrawFrame()
	{
		// Overwrites isPlayingRewind with the native result on every frame, so a true set by
		// PlayReWind holds only until the next draw returns.
		isPlayingRewind = DrawFrameJenesis(PhoenixMainActivity.EMULATOR_VIEWPORT_WIDTH, PhoenixMainActivity.EMULATOR_VIEWPORT_HEIGHT,
				enableScanline, enableSmoothFilter);
	}

	public boolean isGameStarted = false;
	public boolean isPlayingRewind = false;
	public void InitEmulator() {
		// Guarded so repeated calls do not reinitialize the core; the rewind buffer is set up with
		// 15 stack entries.
		if(!sEmulator.isInitedEmulator) {
			InitJenesis(PhoenixMainActivity.EMULATOR_VIEWPORT_WIDTH, PhoenixMainActivity.EMULATOR_VIEWPORT_HEIGHT);
			SetupGameReWind(15);
			sEmulator.isInitedEmulator = true;
			isGameStarted = false;
		}
	}

	public void StartGame(AssetManager am) {
		ROMModel romModel = PhoenixMainActivity.SelectedROM;

		sEmulator.isROMLoaded = StartGameJenesis(am, romModel.ROMPath);

		if(sEmulator.isROMLoaded) {
			// A Thread can be started only once; if it already ran and ended, start throws
			// IllegalThreadStateException, which is caught and logged here.
			if(m_GameThread.isInterrupted() || !m_GameThread.isAlive()) {
				try {
					m_GameThread.start();
				} catch (Exception e) {
					Log.e(TAG, "Start GameThread with exception =" + e.getMessage());
				}
			}
			EnableSoundJenesis(true);
			// Restores state from savePath as it stands at this moment, so SetSavePath takes
			// effect only if called before StartGame.
			internalLoadGame(savePath);

			//set 3-button control
			EnableSixButtonControllJenesis(false);

			isGameStarted = true;
		}
	}

	public void SafePause() {
		// Only records the request; the game thread applies it on its next loop pass, calling the
		// native pause and saving BRAM.
		sEmulator.mRequestPaused = true;
	}

	public void SafeResume() {
		synchronized (sEmulator) {
			sEmulator.mRequestPaused = false;
			// Wakes the game thread if it is waiting while paused.
			sEmulator.notifyAll();
		}
	}
	
	/**
	 * Blocks the caller until the game thread has shut down the core and set mExited; an interrupt
	 * during the wait interrupts the game thread and the wait continues.
	 */
	public void SafeExit() {
		synchronized (sEmulator) {
			sEmulator.mShouldExit = true;
			sEmulator.notifyAll();
			while (sEmulator.mExited == false) {
				try {
					sEmulator.wait();
				} catch (InterruptedException ex) {
					m_GameThread.interrupt();
				}
			}
		}
	}

	/**
	 * controlType reaches the native side as its button-count argument.
	 */
	public void UpdateController(byte[] p1, byte[] p2, int controlType) {
		sEmulator.UpdateInputJenesis(p1, p2, controlType);
	}

	private void SetupGameReWind(int numberStack) {
		SetupGameReWindStateJenesis(numberStack);
	}

	public void PlayReWind() {
		isPlayingRewind = true;
		PlayReWindJenesis();
	}

	public void SaveGame(String saveStatePath) {
		SaveGameJenesis(saveStatePath);
	}

	private void internalLoadGame(String saveStatePath) {
		// A missing state file is skipped and only battery RAM is loaded; state is always read
		// from slot 0.
		if (new File(saveStatePath).exists()) {
			LoadGameJenesis(saveStatePath, 0);
		}

		LoadBram();
	}

	public void SetSavePath(String savePath)
	{
		this.savePath = savePath;
	}

	public void SetBramPath(String bramPath) {
		SetBramSavePath(bramPath);
	}

	private Thread m_GameThread = new Thread(new Runnable() {

		@Override
		public void run() {
			try {
				while (true) {
					// Each pass holds the sEmulator lock, so flag changes are acted on between
					// steps and never during UpdateJenesis.
					synchronized (sEmulator) {
						// Acts only on a change, so the native pause or resume runs once per
						// transition rather than on every pass.
						if (sEmulator.mPaused != sEmulator.mRequestPaused) {
							sEmulator.mPaused = sEmulator.mRequestPaused;
							if (sEmulator.mPaused) {
								OnPauseJenesis();
								SaveBram();
								UpdateContext(false);
							} else {
								OnResumeJenesis();
								UpdateContext(true);
							}

							sEmulator.notifyAll();
						}

						// Once exit is requested, the core is shut down and mExited is set, which
						// releases SafeExit; the activity is then finished and the loop ends.
						if(sEmulator.mExited != sEmulator.mShouldExit) {
							ShutDownJenesis();
							sEmulator.notifyAll();
							sEmulator.mExited = sEmulator.mShouldExit;
						}

						if (sEmulator.mExited) {
							gameActivity.finish();
							break;
						}

						if (sEmulator.mPaused) {
							// Releases the lock and sleeps until SafeResume or SafeExit notifies.
							sEmulator.wait();
						} else {
							UpdateJenesis();
							checkCheatCode();
						}
					}
				}
			} catch (InterruptedException e) {
				Log.e(TAG, "game thread error" + e.getMessage());
			}
		}
	}, "phxEmulator");

	String savePath = "";
	/**
	 * Applies queued cheats on each pass. A cheat whose stage address does not yet hold
	 * StageValueTrigger stays queued for a later pass.
	 */
	private void checkCheatCode() {
		if(PlayerProfile.Instance().ListPhxCheatAction.size() == 0)
			return;

		ArrayList<PhoenixCheat> listAction = PlayerProfile.Instance().ListPhxCheatAction;

		for (int i = 0; i < listAction.size(); i++) {
			PhoenixCheat cheatAction = listAction.get(i);
			int stageValue;
			int cheatValue;

			//get value at stage address and check stage value
			stageValue = GetValueAtJenesis(cheatAction.StageAddress, cheatAction.StageIsShort, cheatAction.StageIsDecimal);

			if(stageValue != cheatAction.StageValueTrigger)
				continue;

			// this method always reads 8 bits (byte)
			if(cheatAction.WriteByteFunction)
				cheatValue = GetByteAtJenesis(cheatAction.Address);
			else
				cheatValue = GetValueAtJenesis(cheatAction.Address, cheatAction.IsShort, cheatAction.IsDecimal);

			//convert raw value to readable or display value
			cheatValue = cheatAction.ConvertToRealValue(cheatValue) + cheatAction.ExtraValue;

			// The converted value plus ExtraValue must lie within MinPossibleValue to
			// MaxPossibleValue inclusive to be written; out of range, nothing is written but the
			// cheat is still removed.
			if(cheatValue >= cheatAction.MinPossibleValue && cheatValue <= cheatAction.MaxPossibleValue)
			{
				//convert readable or display value to raw value
				cheatValue = cheatAction.ConvertToRawValue(cheatValue);
				if(cheatAction.WriteByteFunction)
					WriteByteAtJenesis(cheatAction.Address, cheatValue);
				else
					WriteValueAtJenesis(cheatAction.Address, cheatValue, cheatAction.IsShort);
			}

			// Removes the processed cheat and steps the index back, so the element that shifts
			// into slot i is not skipped; removing index 0 sets i to -1, and the loop resumes at
			// 0.
			listAction.remove(i--);
		}
	}

	public void UpdateSoundVolume(float volume) {
		UpdateSoundVolumnJenesis(volume);
	}

	/**
	 * Reads a value from emulated memory with the same native read used for the cheat stage check.
	 */
	public int GetHighScoreJenesis(long address, boolean isShort, boolean isDecimal) {
		return GetValueAtJenesis(address, isShort, isDecimal);
	}
	
///////////////// Native methods //////////////
	
	private static native void InitJenesis(int textureWidth, int textureHeight);
	private static native boolean StartGameJenesis(AssetManager am, String romPath);

	//should call in a separate Thread
	private static native void UpdateJenesis();
	private static native boolean DrawFrameJenesis(int width, int height, boolean isScanline, boolean isSmoothPixel);

	private static native boolean SaveGameJenesis(String saveStatePath);
	private static native boolean LoadGameJenesis(String saveStatePath, int slot);

	private static native void SetupGameReWindStateJenesis(int numberStack);
	private static native void PlayReWindJenesis();

	private static native void OnResumeJenesis();
	private static native void OnPauseJenesis();
	private static native void OnEnterBackGroundJenesis();
	private static native void OnEnterForeGroundJenesis();
	private static native void UpdateInputJenesis(byte[] p1, byte[] p2, int number_buttons);
	private static native void ShutDownJenesis();
	private static native void UpdateSoundVolumnJenesis(float volumePercent);

	private static native void SaveBram();
	private static native void LoadBram();
	private static native void SetBramSavePath(String path);
	private static native void EnableSixButtonControllJenesis(boolean isUsing);
	private static native void EnableSoundJenesis(boolean isOn);
	private static native int GetValueAtJenesis(long address, boolean isShort, boolean isDecimal);
	private static native int GetByteAtJenesis(long address);
	private static native void WriteValueAtJenesis(long Address, long Value, boolean isShort);
	private static native void WriteByteAtJenesis(long address, long value);
	private static native void UpdateContext(boolean inForeground);
	public static native void resetControl();
	static short[] _BUFFER;
	static boolean isFirstLogDrawFrame = true;
	
	
}
