/*
 * Tracks accumulated play time for a rate-app prompt and holds process-wide focus and EventBus
 * state for sub-views. SetGameState turns the game codes into a stop flag and calls
 * startCountTimePlay. That method adds the time elapsed since its last call to a running total,
 * writes the total to shared preferences and re-arms a short CountDownTimer. NeedToShowRateApp
 * reads the stored total back, and haveDisplayRateApp gates all tracking. ClearSubViewStack
 * empties the static focus stacks and unregisters the saved subscribers.
 */
package com.calvotor.tv.ui.utils;

import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.greenrobot.eventbus.EventBus;

public class UIHelper {
    public static boolean IsTransitionActivity = false;
    /**
     * These collections are static, so they are shared by every caller in the process until
     * ClearSubViewStack empties them.
     */
    public static Stack<View> savedFocusView = new Stack<View>();
    public static Stack<ViewGroup> subViewFocusStack = new Stack<ViewGroup>();
    public static List<Object> savedEventBus = new ArrayList<Object>();
    /**
     * SetGameState codes: pause and finish stop counting, while begin and resume start it.
     */
    public static final int IN_GAME_PAUSE = 0;
    public static final int IN_GAME_RESUME = 3;
    public static final int BEGIN_GAME = 1;
	public static final int FINISH_GAME = 2;
    public static int REQUEST_CODE_GAME = 100;
	private static String TAG = "UIHelper";
	private static final String TIME_PLAY_RATE_APP = "TIME_PLAY_RATE_APP";
	private static final String BEGIN_PLAY_RATE_APP = "BEGIN_PLAY_RATE_APP";
	private static final String HAVE_DISPLAY_RATE_APP = "HAVE_DISPLAY_RATE_APP";
	private static final int TIME_EACH_CD = 10*1000;

	/**
	 * Total counted play time in ms; mTimePoint is when time was last added, and 0 means there is
	 * no previous point.
	 */
	private static long mGameDuration = 0;
	private static long mTimePoint = 0;
	private static boolean HAVE_SET_VALUE_DISPLAY_RATE_APP = false;
	private static boolean DISPLAY_RATE_APP = false;
	private static boolean needToStopTimer = true;
	private static CountDownTimer cd_timer = null;

	// Accumulates elapsed play time into the shared preferences and re-arms the timer
	private static void startCountTimePlay(boolean started)
	{
		// When started is false and no timer exists yet, the call falls through and returns at
		// needToStopTimer, because every caller sets that flag to true before passing false.
		if(!started && cd_timer != null)
		{
			cd_timer.cancel();
			// The next start counts from itself, so time between games is not play time.
			mTimePoint = 0;
			return;
		}
		if(needToStopTimer)
			return;

		long currentTimePoint = System.currentTimeMillis();
		// The first call after a reset uses now as its base, so it adds 0 ms.
		if(mTimePoint == 0)//not called before
		{
			mTimePoint = currentTimePoint;
		}
		// abs keeps the added amount non-negative even if the wall clock moves backwards.
		long diff = Math.abs(currentTimePoint - mTimePoint);
		mGameDuration = mGameDuration + diff;
		mTimePoint = currentTimePoint;
		// The stored total is overwritten with the in-memory total, which is loaded from
		// preferences only by NeedToShowRateApp.
		PlayerProfile.Instance().GetAssetHelper().SetSharedPreferencesLong(TIME_PLAY_RATE_APP, mGameDuration);
		if(cd_timer == null)
		{
			// The timer finishes 500 ms after each start, and onFinish re-enters with true. That
			// adds the elapsed time and restarts the timer, so time is counted in about 500 ms
			// steps until needToStopTimer is set. For example, begin adds 0 ms and the next finish
			// adds about 500 ms.
			cd_timer = new CountDownTimer(500, TIME_EACH_CD) {
				@Override
				public void onTick(long millisUntilFinished) {
				}

				@Override
				public void onFinish() {
					startCountTimePlay(true);
				}
			};
		}
		cd_timer.start();

	}
	public static void SetGameState(int state)
	{
		// Once the prompt is recorded as shown, game states no longer start or stop counting.
		if(haveDisplayRateApp()) return;
		if(state == BEGIN_GAME)
		{
			needToStopTimer = false;
			PlayerProfile.Instance().GetAssetHelper().SetSharedPreferencesInt(BEGIN_PLAY_RATE_APP,BEGIN_GAME);
			startCountTimePlay(!needToStopTimer);
		}
		else if(state == IN_GAME_RESUME)
		{
			needToStopTimer = false;
			startCountTimePlay(!needToStopTimer);
		}
		else if(state == IN_GAME_PAUSE)
		{
			needToStopTimer = true;
			startCountTimePlay(!needToStopTimer);
		}
		else if(state == FINISH_GAME)
		{
			needToStopTimer = true;
			PlayerProfile.Instance().GetAssetHelper().SetSharedPreferencesInt(BEGIN_PLAY_RATE_APP,FINISH_GAME);
			startCountTimePlay(!needToStopTimer);
		}
	}
	/**
	 * The preference is read only on the first call; later calls return the cached value.
	 */
	public static boolean haveDisplayRateApp(){
		if(!HAVE_SET_VALUE_DISPLAY_RATE_APP)
		{
			DISPLAY_RATE_APP =  PlayerProfile.Instance().GetAssetHelper().GetSharedPreferenceBoolean(HAVE_DISPLAY_RATE_APP, false);
			HAVE_SET_VALUE_DISPLAY_RATE_APP = true;
		}
		return DISPLAY_RATE_APP;
	}
	public static void SetHaveDisplayRateApp(boolean value)
	{
		DISPLAY_RATE_APP = value;
		PlayerProfile.Instance().GetAssetHelper().SetSharedPreferencesBoolean(HAVE_DISPLAY_RATE_APP, DISPLAY_RATE_APP);
		// Clearing the flag also zeroes the stored and in-memory totals, so the next prompt needs
		// a fresh two hours.
		if(!DISPLAY_RATE_APP)
		{
			PlayerProfile.Instance().GetAssetHelper().SetSharedPreferencesLong(TIME_PLAY_RATE_APP, 0);
			mGameDuration = 0;
		}
	}
	public static boolean NeedToShowRateApp(){
		mGameDuration =  PlayerProfile.Instance().GetAssetHelper().GetSharedPreferenceLong(TIME_PLAY_RATE_APP, 0);
		// 2*60*60*1000 = 7,200,000 ms, which is two hours.
		return  mGameDuration>2*60*60*1000;
	}
    public static void ClearSubViewStack()
    {
        subViewFocusStack.clear();

        savedFocusView.clear();

        // Skips subscribers that are no longer registered.
        for(Object subscriber : savedEventBus)
        {
            if(EventBus.getDefault().isRegistered(subscriber))
                EventBus.getDefault().unregister(subscriber);
        }
        savedEventBus.clear();

    }

    public interface CustomButtonCallbackEvent
    {
        public void methodToCall();
        public void methodToCallFloat(float value);
    }

}
