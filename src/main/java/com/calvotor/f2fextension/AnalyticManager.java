/*
 * Reports session and controller events to the AppsFlyer SDK through static state that every
 * caller shares. initialize must run first: it stores the Application, initializes the SDK once
 * and starts tracking. trackEvent turns an integer type into one named event with a parameter map.
 * A session start stores its start time, session ID and game ID through AssetHelper and starts a
 * repeating ten-second timer that keeps storing the current time, so a later
 * TRACK_SESSION_END_LEGAL can rebuild the session from the stored values. Either kind of session
 * end clears those values and stops the timer from rearming.
 */
package com.calvotor.f2fextension;

import android.app.Application;
import android.os.Build;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.calvotor.tv.ui.utils.AssetHelper;
import com.calvotor.tv.ui.utils.PlayerProfile;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Manage the Analytics SDK for Android
 */
public class AnalyticManager {
	// reporting essentials
	private static final String DEVICE_TYPE = "device_type";
	private static final String GAME_ID = "game_id";
	private static final String SESSION_ID = "session_id";
	private static final String CONTROLLER_TYPE = "controller_type";
	private static final String SESSION_DURATION = "session_duration";
	private static final String TIME_STAMP = "time_stamp";
	/**
	 * Length of one heartbeat round in milliseconds; with the 1000 ms tick the timer finishes and
	 * rearms about every 10 seconds, so the stored end time is refreshed that often.
	 */
	private final static int TIME_EACH_CD = 10000; // 10 seconds
	/**
	 * Type codes for trackEvent; a type outside 0 to 4 builds no event, so nothing is sent.
	 */
	public final static int TRACK_SESSION_START = 0;
	public final static int TRACK_SESSION_END = 1;
	public final static int TRACK_CONTROLLER_ATTACH = 2;
	public final static int TRACK_REMOTE_ATTACH = 3;
	public final static int TRACK_SESSION_END_LEGAL = 4;
	public final static String AF_SESSION_START = "af_session_start";// af_session_start
	public final static String AF_SESSION_END = "af_session_end";// af_session_end
	public final static String AF_CONTROLLER_ATTACH = "af_controller_attach";// af_controller_attach
	/**
	 * Keys under which the open session's start time, last heartbeat time, session ID and game ID
	 * are stored through AssetHelper and read back for TRACK_SESSION_END_LEGAL.
	 */
	private final static String TRACK_TIME_START ="TRACK_TIME_START";
	private final static String TRACK_TIME_END ="TRACK_TIME_END";
	private final static String TRACK_SESSIONID_START ="TRACK_SESSIONID_START";
	private final static String TRACK_GAMEID_START ="TRACK_GAMEID_START";
	private static final String ID_APPSFLYER_DEV_KEY = "YOUR_APPSFLYER_DEV_KEY";
	/**
	 * In-memory start time of the current session and time of the last heartbeat; both are reset
	 * to 0 when a session ends.
	 */
	private static Long previous_start_time = 0L, current_time_stick = 0L;
	private static String m_udid = "";
	private static String mSessionID = "";
	private static String previousRemote = "",previousGamePad = "";
	private static Application application;
	/**
	 * Maps the caller's object to the ID used as game or controller ID; trackEvent casts the
	 * result to String.
	 */
	public interface getObjectListener{
		Object getObject(Object obj);
	}
	private static Boolean have_init_analytics = false;
	final static String TAG = "F2F_Analytic";
	static boolean is_start_tracking = false;
	/**
	 * Stays true while no session is open; it makes startCountDown return without rearming, which
	 * is how a session end stops the heartbeat loop.
	 */
	private static boolean needToStopTimer = true;
	private static CountDownTimer cd_timer = null;
	/**
	 * Builds a display name; startsWith is case-sensitive. For example, manufacturer "acme" with
	 * model "acme tv1" gives "Acme Tv1", while model "TV1" gives "Acme TV1".
	 */
	public static String getDeviceName() {
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		if (model.startsWith(manufacturer)) {
			return capitalize(model);
		} else {
			return capitalize(manufacturer) + " " + model;
		}
	}
	/**
	 * Upper-cases the first letter at the start and after any whitespace, e.g. "big  box" becomes
	 * "Big  Box". Non-letters keep the flag set, so "1st x" becomes "1St X". Null or empty input
	 * is returned unchanged.
	 */
	private static String capitalize(String s) {
		if (TextUtils.isEmpty(s)) {
			return s;
		}
		char[] arr = s.toCharArray();
		boolean capitalizeNext = true;
		String phrase = "";
		for (char c : arr) {
			if (capitalizeNext && Character.isLetter(c)) {
				phrase += Character.toUpperCase(c);
				capitalizeNext = false;
				continue;
			} else if (Character.isWhitespace(c)) {
				capitalizeNext = true;
			}
			phrase += c;
		}
		return phrase;
	}
	/**
	 * Runs once, guarded by have_init_analytics. The flag is set before trackAppLaunch, so the
	 * init call inside trackAppLaunch returns at once instead of recursing.
	 */
	private static void init() {
		if (have_init_analytics)
			return;
		// The listener only logs attribution data and errors; it changes no state.
		AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
			@Override
			public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
				for (String attrName : conversionData.keySet()) {
					Log.d(TAG, "attribute: " + attrName + " = " + conversionData.get(attrName));
				}
			}

			@Override
			public void onInstallConversionFailure(String errorMessage) {
				Log.d(TAG, "error getting conversion data: " + errorMessage);
			}

			@Override
			public void onAppOpenAttribution(Map<String, String> conversionData) {
				for (String attrName : conversionData.keySet()) {
					Log.d(TAG, "attribute: " + attrName + " = " + conversionData.get(attrName));
				}
			}

			@Override
			public void onAttributionFailure(String errorMessage) {
				Log.d(TAG, "error onAttributionFailure : " + errorMessage);
			}
		};
		AppsFlyerLib.getInstance().init(ID_APPSFLYER_DEV_KEY, conversionListener, application);
		have_init_analytics = true;
		trackAppLaunch();
	}
	/**
	 * Must be called before any tracking, because every SDK call passes the stored Application.
	 */
	public static void initialize(Application app)
	{
		application = app;
		init();
	}

	/**
	 * Starts AppsFlyer tracking once, initializing the SDK if needed.
	 */
	public static void trackAppLaunch() {
		if (is_start_tracking)
			return;
		is_start_tracking = true;
		init();
		AppsFlyerLib.getInstance().startTracking(application);
	}
	/**
	 * Passes true only for TRACK_SESSION_END and false for every other type, and does nothing
	 * before initialize. is_start_tracking stays set, so trackAppLaunch will not start tracking
	 * again.
	 */
	public static void stopTracking(int type) {
		if(application ==null)
			return;
		if(type == TRACK_SESSION_END)
			AppsFlyerLib.getInstance().stopTracking(true, application);
		else
			AppsFlyerLib.getInstance().stopTracking(false, application);
		
	}
	/**
	 * Copies the values into a new HashMap, logs it at verbose level and sends it under eventName.
	 */
	private static void _logEvent(String eventName,Map<String, Object> _eventValues)
	{
		HashMap<String,Object> params =null;
		if (_eventValues != null)
			params = new HashMap<String,Object>(_eventValues);
		Log.v("F2F TRACKING", "event : " + eventName +" param : "+params.toString());
		AppsFlyerLib.getInstance().trackEvent(application, eventName,params);
	}
	/**
	 * Caches the ID in m_udid on the first call. A random UUID is tried first, then the Android
	 * ID, then the device name plus the current milliseconds; each fallback runs only when the
	 * previous step left the ID empty.
	 */
	private static String deviceUDID() {
		if (m_udid.length() == 0) {
			try {
				m_udid = UUID.randomUUID().toString();
			} catch (Exception e) {
				m_udid = "";
			}
			// fall back to the Android ID
			if (m_udid.length() == 0) {
				try {
					m_udid = Settings.Secure.getString(PlayerProfile.Instance()
							.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
				} catch (Exception e) {
					m_udid = "";
				}
			}
			if (m_udid.length() == 0)
			{
				Long now =  System.currentTimeMillis() ;
					m_udid = getDeviceName() + "_" + now;
			}
		}

		return m_udid;
	}
	/**
	 * Builds one session ID per process, made of the device ID and its creation milliseconds.
	 * Nothing here resets it, so later sessions reuse the same ID.
	 */
	private static String getSessionID() {
		if (mSessionID.length() == 0)
		{
			Long now =  System.currentTimeMillis() ;
				mSessionID = deviceUDID() + "_" + now;
		}
		return mSessionID;
	}

	/**
	 * Stores the current time as the last heartbeat, then arms a ten-second timer whose onFinish
	 * calls back here. This forms a loop that runs until needToStopTimer is set. The timer is
	 * created once and restarted each round.
	 */
	private static void startCountDown() {
		if (needToStopTimer)
			return;
		current_time_stick = System.currentTimeMillis() ;
		PlayerProfile.Instance().GetAssetHelper().SetSharedPreferencesLong(TRACK_TIME_END, current_time_stick);
		if (cd_timer == null)
		{
			cd_timer = new CountDownTimer(TIME_EACH_CD, 1000) {
				@Override
				public void onTick(long l) {}
				@Override
				public void onFinish() {
					startCountDown();
				}
			};
		}
		cd_timer.start();
	}
	/**
	 * Builds and sends one event for type. The ID comes from listener applied to gameObject and
	 * stays empty when either of them is null.
	 */
	public static void trackEvent(int type, Object gameObject,getObjectListener listener) {
		String _game_id = "";
		Long _time_stamp, _session_duration;
		String anEvent = "";
		if (gameObject !=null && listener !=null)
			_game_id = (String)listener.getObject(gameObject);
		Map<String, Object> _eventValues = new HashMap<String, Object>();
		AssetHelper assetHelper = PlayerProfile.Instance().GetAssetHelper();
		switch (type) {
		case TRACK_SESSION_START:
			// Report to AppFlyer
			previous_start_time = System.currentTimeMillis() ;
			_eventValues.put(TIME_STAMP, previous_start_time);
			_eventValues.put(GAME_ID, _game_id);
			_eventValues.put(SESSION_ID, getSessionID());
			_eventValues.put(DEVICE_TYPE, getDeviceName());
			anEvent = AF_SESSION_START;
			// The flag must be cleared before startCountDown, or the heartbeat would return at
			// once.
			needToStopTimer = false;
			// for later use
			assetHelper.SetSharedPreferencesLong(TRACK_TIME_START,previous_start_time);
			assetHelper.SetSharedPreferences(TRACK_SESSIONID_START, getSessionID());
			assetHelper.SetSharedPreferences(TRACK_GAMEID_START, _game_id);
			startCountDown();
			break;
		case TRACK_SESSION_END:
		case TRACK_SESSION_END_LEGAL:
			if (type == TRACK_SESSION_END)
			{
				_time_stamp = System.currentTimeMillis();
				// Report to AppFlyer
				_eventValues.put(TIME_STAMP, _time_stamp);
				_eventValues.put(GAME_ID, _game_id);
				_eventValues.put(SESSION_ID, getSessionID());
				// Duration comes from the in-memory start, e.g. start 1,000,000 and end 1,012,500
				// give 12,500 ms; abs keeps it non-negative.
				_session_duration = Math.abs(_time_stamp.longValue() - previous_start_time.longValue());
				_eventValues.put(SESSION_DURATION, _session_duration);
			}
			else
			{
				// rebuild the session end from the values stored in preferences
				_game_id = assetHelper.GetSharedPreference(TRACK_GAMEID_START, "");
				// An empty stored game ID means no session is pending, so the method returns
				// without sending an event or touching the stored values.
				if (_game_id.length() <=0) {
					return;
				}
				// The end is the last heartbeat time, e.g. a stored start of 50,000 and a last
				// heartbeat of 110,000 give 60,000 ms. The in-memory values are used only when a
				// key is absent.
				_time_stamp = assetHelper.GetSharedPreferenceLong(TRACK_TIME_END, current_time_stick);
				_eventValues.put(TIME_STAMP, _time_stamp);
				_eventValues.put(GAME_ID, _game_id);
				_eventValues.put(SESSION_ID, assetHelper.GetSharedPreference(TRACK_SESSIONID_START, ""));
				Long previous_time = assetHelper.GetSharedPreferenceLong(TRACK_TIME_START, previous_start_time);
				_session_duration = Math.abs(_time_stamp.longValue() - previous_time.longValue());
				_eventValues.put(SESSION_DURATION, _session_duration);
			}
			anEvent = AF_SESSION_END;
			// Stops the heartbeat at its next finish and resets both the in-memory and the stored
			// session values, so a following TRACK_SESSION_END_LEGAL returns early.
			needToStopTimer = true;
			previous_start_time = 0L;
			current_time_stick = 0L;
			assetHelper.SetSharedPreferencesLong(TRACK_TIME_START,previous_start_time);
			assetHelper.SetSharedPreferencesLong(TRACK_TIME_END,current_time_stick);
			assetHelper.SetSharedPreferences(TRACK_SESSIONID_START, "");
			assetHelper.SetSharedPreferences(TRACK_GAMEID_START, "");
			break;
		case TRACK_CONTROLLER_ATTACH:
		case TRACK_REMOTE_ATTACH:
			// A gamepad ID equal to the previous one is dropped, so repeated attaches of the same
			// pad report once until clearSignalController. Remote attaches always report and
			// record previousRemote.
			if (type == TRACK_CONTROLLER_ATTACH)
			{
				if (TextUtils.equals(previousGamePad, _game_id))
				{
					return;
				}
				previousGamePad = _game_id;
			}
			else if (type == TRACK_REMOTE_ATTACH)
			{
				previousRemote = _game_id;
			}
			_time_stamp = System.currentTimeMillis() ;
			// Report to AppFlyer
			_eventValues.put(TIME_STAMP, _time_stamp);
			_eventValues.put(DEVICE_TYPE, getDeviceName());
			_eventValues.put(CONTROLLER_TYPE, _game_id);
			_eventValues.put(SESSION_ID, getSessionID());
			// Gamepad and remote attaches share one event name; only CONTROLLER_TYPE carries the
			// ID.
			anEvent = AF_CONTROLLER_ATTACH;
			break;
		}
		// Types other than the TRACK_ values leave anEvent empty, so nothing is sent.
		if (anEvent.length() >0)
			_logEvent(anEvent, _eventValues);
	}

	// CLEAR Signal back to First, it will always report event when they are changed
	public static void clearSignalController(int type)
	{
		// Resetting previousGamePad lets the next attach of the same pad be reported again.
		if (type == TRACK_CONTROLLER_ATTACH)
		{
			previousGamePad = "";
		}
		else if (type == TRACK_REMOTE_ATTACH)
		{
			previousRemote = "";
		}
	}
}
