/*
 * Hosts a native game engine in an Android activity and passes the platform to it. Platform events
 * go in through the native interface: screen size, asset and expansion file paths, language,
 * dialog button presses, and key presses mapped to controller buttons for each player.
 * initActivity must run before the notification code does anything, because it sets the shared
 * init flag that code checks. onStart must run before resume or key handling, because it fetches
 * the multiplayer controller they use. Input devices, audio focus, the gamepad object and local
 * notifications are started and stopped along the activity lifecycle.
 */
package com.calvotor.f2fextension;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Point;
import android.hardware.input.InputManager;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.BaseInputConnection;
import android.widget.RelativeLayout;

import com.amazon.android.model.content.Content;
import com.bda.controller.Controller;
import com.calvotor.tv.ui.utils.MultiplayerController;
import com.calvotor.tv.ui.utils.PlayerProfile;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Locale;

public class f2fextensionWrapper extends Activity implements InputManager.InputDeviceListener 
{
	static final String TAG = "f2fextensionWrapper";
	static final boolean ENABLE_DEBUG_LOG = true;

	RelativeLayout layout_wrapper = null;

	GLSurfaceView glView;
	public boolean isTablet = false;
	private Controller f2fController = null;
	private boolean isControllerConnected = false;
	
	public static Class<?> gameActivityClass;
	public String prefix_tag = "";
	public boolean IsTablet() { return isTablet; }
	
	/**
	 * Static, so it is shared by every instance and stays true after initActivity has run once in
	 * the process; InitLocalNotification does nothing while it is false.
	 */
	static boolean isInitActivity = false;

	public static boolean IsInitActivity()
	{
		return isInitActivity;
	}
	
	/**
	 * Every native call in this class goes through this method, so whatever interface it returns
	 * receives all of them; the version here returns null, and a subclass can supply another by
	 * overriding it.
	 */
	public f2fextensionInterface getF2FNativeInterface()
	{
		if (ENABLE_DEBUG_LOG) Log.d(TAG, "getF2FNativeInterface: get f2fextension null");
		return null;
	}
	
	/**
	 * SetJavaObj runs before the other native calls, so native code has the Java object before it
	 * gets context, paths, screen size and language; the init flag is set last, so notification
	 * scheduling stays off until all of these steps are done.
	 */
	public void initActivity()
	{
	    AppStatus.getInstance(this).checkThreadNetworkConnection();
	    Utils.setActivity(this);
	    UserValue.context = this;

	    isTablet = getResources().getBoolean(R.bool.isTablet);
	    
	    ClearLocalNotification(this);
		getF2FNativeInterface().SetJavaObj(this);

	    getF2FNativeInterface().nativeSetContext(this, this.getAssets());

		getF2FNativeInterface().nativeSetApkPath(getAssetsPath());
		handleGetScreenSize();

		// Any IllegalArgumentException from getting or starting the gamepad controller leaves the
		// field null, and every later use of it checks for null first.
		try 
		{
			f2fController = Controller.getInstance(this);
			f2fController.init();
		} 
		catch(IllegalArgumentException e)
		{
			f2fController = null;
		}

		getF2FNativeInterface().setLanguageCode(getLanguageCode());
		
		isInitActivity = true;
	}

	protected void onStart ()
	{
		super.onStart();
		mInputManager = (InputManager) getSystemService(Context.INPUT_SERVICE); 
		mInputManager.registerInputDeviceListener(this, null);
		// The multiplayer controller is fetched here; onResume, the key handlers and the
		// input-device callbacks use it, and Android runs onStart before them.
		multiplayerController = PlayerProfile.Instance().GetMultiplayerController();
	}
	
	protected void onStop ()
	{
		super.onStop();
		// onStart registers the listener again.
		mInputManager.unregisterInputDeviceListener(this);
		// When notifications are enabled and the activity is initialized, this saves the
		// notification resources and sets the alarm.
		InitLocalNotification();
	}

	protected void onPause()
	{
		super.onPause();
		AudioFocus.unregisterAudioFocusListener(this);
		if (f2fController != null)
		{
			f2fController.onPause();
		}
	}
	
	protected void onResume() 
	{
		super.onResume();
		// Notifications are cleared each time the game comes to the foreground, and scheduled
		// again in onStop and on exit.
		ClearLocalNotification(this);
		AudioFocus.registerAudioFocusListener(this);
		if (f2fController != null)
		{
			f2fController.onResume();
		}

		multiplayerController.OnCheckDeviceStatus();
	}
	
	@Override
	protected void onDestroy() 
	{
		AudioFocus.unregisterAudioFocusListener(this);
		super.onDestroy(); 
		// Runs after super.onDestroy; scheduling notifications only needs the Context.
		HandleBeforeExit();
	
		if (f2fController != null)
		{
			f2fController.exit();
		}
		
	    System.gc();
	}

	private void HandleBeforeExit()
	{
		InitLocalNotification();
	}
	

	/**
	 * Schedules notifications, then releases the native side with clearJni, and only then finishes
	 * the activity.
	 */
	public void exitGame()
	{
		HandleBeforeExit();
		getF2FNativeInterface().clearJni();
		finish();
	}

	public void showURL(final String url)
	{
		// Runs on the UI thread, so callers on other threads can use it; the view intent is
		// started from the activity kept in Utils.
		Utils.getActivity().runOnUiThread(new Runnable() 
		{
			@Override
			public void run() 
			{
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				Utils.getActivity().startActivity(intent);
			}
		});
	}
	
	/**
	 * Returns at once: it only posts a runnable to the UI thread, and that runnable queues a log
	 * line to run after the given number of milliseconds.
	 */
	public void delay( final int milliseconds )
	{
		runOnUiThread( new Runnable()
		{
			@Override
			public void run() 
			{
				new Handler().postDelayed(new Runnable() 
				{
					@Override
					public void run() 
					{
						System.out.println("XXX");
					}
				}, milliseconds);							
			}
		});
	}	
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
	}
	public int getInternetState() 
	{
		return AppStatus.checkNetwork();
	}
	
	/**
	 * An empty btnCancel gives a dialog with one button, anything else gives two; because neither
	 * dialog can be cancelled, it closes only when native code gets callFuncBtnOK or
	 * callFuncBtnCancel.
	 */
	public void onShowDialog(final String title, final String message, final String btnOk, final String btnCancel) 
	{
		Activity activity = Utils.getActivity();
		activity.runOnUiThread(new Runnable() 
		{
			@Override
			public void run() 
			{
				if (!btnCancel.isEmpty()) 
				{
					new AlertDialog.Builder(Utils.getActivity())
								   .setTitle(title)
								   .setMessage(message)
								   .setCancelable(false)
									.setPositiveButton(btnOk, new DialogInterface.OnClickListener() 
								   {
										@Override
										public void onClick(DialogInterface arg0, int arg1) 
										{
											getF2FNativeInterface().callFuncBtnOK();
										}
								   })
								   .setNegativeButton(btnCancel, new DialogInterface.OnClickListener() 
								   {
										@Override
										public void onClick(DialogInterface arg0, int arg1) 
										{
											getF2FNativeInterface().callFuncBtnCancel();
										}
								   })
								   .show();
				}
				else 
				{			
					new AlertDialog.Builder(Utils.getActivity())
									.setTitle(title)
									.setMessage(message)
									.setCancelable(false)
									.setPositiveButton(btnOk, new DialogInterface.OnClickListener() 
									{
										@Override
										public void onClick(DialogInterface arg0, int arg1) 
										{
											getF2FNativeInterface().callFuncBtnOK();
										}
									})
									.show();
				}
			}
		});
	}
	
	public String getLocalPath() 
	{
		return Utils.getActivity().getFilesDir().getPath();
	}
	
	/**
	 * Returns the path of the installed package file; if the package manager cannot find its own
	 * package, this throws a RuntimeException.
	 */
	public String getAssertPath() 
	{
		Activity activity = Utils.getActivity();
		PackageManager packageManager = activity.getPackageManager();
	        ApplicationInfo applicationInfo;
	        try 
	        {
	            applicationInfo = packageManager.getApplicationInfo(
	                    activity.getPackageName(), 0);
	        } 
        	catch (PackageManager.NameNotFoundException e) 
    		{
	            e.printStackTrace();
	            throw new RuntimeException("Unable to locate assets, aborting...");
    		}

        return (applicationInfo == null)? "": applicationInfo.sourceDir;	
	}
	
	/**
	 * Native code reads the asset directly from the package file, using the asset's byte offset
	 * and length inside that file. If openFd throws an IOException, offset and length stay 0 and
	 * the native call still runs.
	 */
	public void readDataInAssert(String filePath)
	{	
		Activity activity = Utils.getActivity();
		PackageManager packageManager = activity.getPackageManager();
	        ApplicationInfo applicationInfo;
	        try 
	        {
	            applicationInfo = packageManager.getApplicationInfo(
	                    activity.getPackageName(), 0);
	        } 
	        
        	catch (PackageManager.NameNotFoundException e) 
        	{
	            e.printStackTrace();
	            throw new RuntimeException("Unable to locate assets, aborting...");
        	}
		
        	AssetFileDescriptor fileDescriptor;
        	
        	long offset = 0;
        	long length = 0;
        	
        	try 
        	{
        		fileDescriptor = activity.getAssets().openFd(filePath);
        		offset = fileDescriptor.getStartOffset();
        		length = fileDescriptor.getLength(); 
        		fileDescriptor.close();
        	}
        	
        	catch (IOException e) 
        	{
        		e.printStackTrace();
        	}
        	
    	getF2FNativeInterface().readDataAssert(applicationInfo.sourceDir, filePath, offset, length);
	}
	
	/**
	 * Cache for getAssetsPath; an empty value means it has not been worked out yet.
	 */
	String sAssetsPath = "";
	/**
	 * Works out the path once and then returns the cached value. The first name in the list that
	 * starts with "main." and ends with ".obb", in the app's obb folder on external storage, wins.
	 * When the folder lists nothing or that file does not exist, the installed package's sourceDir
	 * is used.
	 */
	public String getAssetsPath() 
	{
		if(sAssetsPath.equals(""))
		{
			ApplicationInfo info = getApplicationInfo();
			String packageName = info.packageName;
			String obb_path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/obb/" + packageName;

			File obbs_folder = new File(obb_path);
		    String[] obbs = obbs_folder.list(new FilenameFilter() 
		    {
		    	public boolean accept(File dir, String name) 
		    	{
		    		return (name.startsWith("main.") && name.endsWith(".obb"));
		    	}
		    });
		    
		    String main_asset_file_path = "";
		    if(obbs != null && obbs.length > 0)
		    {
		    	main_asset_file_path = obb_path + "/" + obbs[0];
		    }

		    if( new File( main_asset_file_path ).exists() )
		    {
		    	sAssetsPath = main_asset_file_path;
		    }
		    else
		    {
			    sAssetsPath = info.sourceDir;
		    }
		}
	    
	    return sAssetsPath;
	}
	
	public GLSurfaceView getGLView()
	{
		return glView;
	}
	/**
	 * A View can have only one parent, and addView throws if the view already has one, so it is
	 * first removed from any current parent. With add_to_wrapper set, setLayoutWrapper must have
	 * been called before.
	 */
	public void setGlView(GLSurfaceView gl_view, boolean add_to_wrapper)
	{
		glView = gl_view;
		if(add_to_wrapper)
		{
			if(glView.getParent() !=null)
			{
				((ViewGroup) glView.getParent()).removeView(glView);
			}
			layout_wrapper.addView(glView);
		}
		
		Utils.activityRef = this;
	}

	public RelativeLayout getLayoutWrapper()
	{
		return layout_wrapper;
	}
	
	/**
	 * Passing the same wrapper again returns early, so setContentView is not called again for a
	 * layout already on screen.
	 */
	public void setLayoutWrapper(RelativeLayout _layout_wrapper)
	{
		if(layout_wrapper == _layout_wrapper)
		{
			return;
		}
	
		layout_wrapper = _layout_wrapper;
		
		setContentView(layout_wrapper);
	}
	
	public void SetFixSizeLayout(ViewGroup viewgroup)
	{
	}
	
	/**
	 * Both guards must pass: notifications have to be turned on through setUseNotification, and
	 * initActivity has to be finished.
	 */
	private void InitLocalNotification()
	{
		if(!SegaNotificationManager.useNotify()) 
		{
			return;
		}
		
	    // activity not initialized yet
	    if(!IsInitActivity()) return;
	    
		SegaNotificationManager.getNotifyMgr().setNotifyResourceToSave(this);
        SegaNotificationManager.getNotifyMgr().setAlarm(this);
	}

    /**
     * Cancels every notification this app has posted, then resets the manager's own notification
     * state for the context.
     */
    void ClearLocalNotification(Context context) 
    {
		if(!SegaNotificationManager.useNotify()) 
		{
			return;
		}
		
    	((NotificationManager)getSystemService(NOTIFICATION_SERVICE)).cancelAll();
    	SegaNotificationManager.getNotifyMgr().ResetNotify(context);
        Log.e("LocalNotification_Tag", "Clear all notification");
    }

    /**
     * Passes both values straight to the notification manager; they are used the next time
     * InitLocalNotification schedules an alarm.
     */
    public void setNotificationParam(String content, int fire_delay_second)
    {
		SegaNotificationManager.getNotifyMgr().setAppName(content);
		SegaNotificationManager.getNotifyMgr().setNumberNotify(fire_delay_second);
    }    
    
    public void setUseNotification(boolean useNotification)
    {
    	SegaNotificationManager.setUseNotify(useNotification);
    }
    
    public String getRegionCode()
    {
    	return Locale.getDefault().getCountry();
    }
    
    public String getLanguageCode()
    {
    	return Locale.getDefault().getLanguage();
    }
    
	/**
	 * Also makes the window full screen. From KitKat on, getRealMetrics gives the whole display,
	 * including areas used by system bars; older versions give the size available to the app.
	 * Native code receives the pixel size and the density scale.
	 */
	public void handleGetScreenSize() {
		DisplayMetrics metrics = new DisplayMetrics();

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		Point point = new Point();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
			point.x = metrics.widthPixels;
			point.y = metrics.heightPixels;
		}
		else{
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			point.x = metrics.widthPixels;
			point.y = metrics.heightPixels;
		}

		float density = getResources().getDisplayMetrics().density;

		getF2FNativeInterface().setScreenSize(point.x, point.y);
		getF2FNativeInterface().setScreenScaleDesity(density);
	}

	public void setAudioFocus(boolean audioFocus, int FocusChange)
	{
	}
	
	/**
	 * Maps a key code to one controller button and sends it with the state and player index; state
	 * is 1 for key down and 0 for key up. Several keys share a button: for example DPAD_UP and W
	 * both send BTN_UP, and DPAD_CENTER, 1, J and BUTTON_A all send BTN_A. Unmapped keys return
	 * false so the caller can pass them to the framework.
	 */
	private boolean onKeyEvent(int keycode, int state, int pIndex)
	{
		Log.v(TAG, "Player "+pIndex+" onKeyEvent called "+keycode+" | keyState "+state);
		switch(keycode) 
		{		
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_W:
                getF2FNativeInterface().setKeyData(f2fextensionInterface.CONTROLLER_BTN_UP, state, pIndex);
                return true;

            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_S:
                getF2FNativeInterface().setKeyData(f2fextensionInterface.CONTROLLER_BTN_DOWN, state, pIndex);
                return true;

            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_A:
				getF2FNativeInterface().setKeyData(f2fextensionInterface.CONTROLLER_BTN_LEFT, state, pIndex);
			    return true;

            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_D:
                getF2FNativeInterface().setKeyData(f2fextensionInterface.CONTROLLER_BTN_RIGHT, state, pIndex);
                return true;

			case KeyEvent.KEYCODE_3:
			case KeyEvent.KEYCODE_U:
            case KeyEvent.KEYCODE_BUTTON_X:
				getF2FNativeInterface().setKeyData(f2fextensionInterface.CONTROLLER_BTN_X, state, pIndex);
			    return true;
			
			case KeyEvent.KEYCODE_4:
			case KeyEvent.KEYCODE_I:
            case KeyEvent.KEYCODE_BUTTON_Y:
				getF2FNativeInterface().setKeyData(f2fextensionInterface.CONTROLLER_BTN_Y, state, pIndex);
			    return true;
			
			case KeyEvent.KEYCODE_O:
            case KeyEvent.KEYCODE_BUTTON_Z:
				getF2FNativeInterface().setKeyData(f2fextensionInterface.CONTROLLER_BTN_Z, state, pIndex);
			    return true;
			
			case KeyEvent.KEYCODE_1:
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_J:
			case KeyEvent.KEYCODE_BUTTON_A:
				getF2FNativeInterface().setKeyData(f2fextensionInterface.CONTROLLER_BTN_A, state, pIndex);
			    return true;
			
			case KeyEvent.KEYCODE_2:
			case KeyEvent.KEYCODE_K:
			case KeyEvent.KEYCODE_BUTTON_B:
				getF2FNativeInterface().setKeyData(f2fextensionInterface.CONTROLLER_BTN_B, state, pIndex);
			    return true;
			
			case KeyEvent.KEYCODE_L:
			case KeyEvent.KEYCODE_BUTTON_C:
				getF2FNativeInterface().setKeyData(f2fextensionInterface.CONTROLLER_BTN_C, state, pIndex);
			    return true;
			
			case KeyEvent.KEYCODE_BACK:
	    		getF2FNativeInterface().setKeyData(f2fextensionInterface.CONTROLLER_BTN_BACK, state, pIndex);
	    		return true;
			
			case KeyEvent.KEYCODE_BUTTON_START:
	    		getF2FNativeInterface().setKeyData(f2fextensionInterface.CONTROLLER_BTN_START, state, pIndex);
	    		return true;
			
			case KeyEvent.KEYCODE_BUTTON_SELECT:
	    		getF2FNativeInterface().setKeyData(f2fextensionInterface.CONTROLLER_BTN_PAUSE, state, pIndex);
	    		return true;
		    	
			case KeyEvent.KEYCODE_MENU:
			case KeyEvent.KEYCODE_BUTTON_MODE:
				getF2FNativeInterface().setKeyData(f2fextensionInterface.CONTROLLER_BTN_MENU, state, pIndex);
			    return true;
			
			case KeyEvent.KEYCODE_BUTTON_L1:
			case KeyEvent.KEYCODE_BUTTON_THUMBL:
				getF2FNativeInterface().setKeyData(f2fextensionInterface.CONTROLLER_BTN_L1, state, pIndex);
			    return true;
			
			case KeyEvent.KEYCODE_BUTTON_L2:
				getF2FNativeInterface().setKeyData(f2fextensionInterface.CONTROLLER_BTN_L2, state, pIndex);
			    return true;
			
			case KeyEvent.KEYCODE_BUTTON_R1:
			case KeyEvent.KEYCODE_BUTTON_THUMBR:
				getF2FNativeInterface().setKeyData(f2fextensionInterface.CONTROLLER_BTN_R1, state, pIndex);
			    return true;
			            	
			case KeyEvent.KEYCODE_BUTTON_R2:
				getF2FNativeInterface().setKeyData(f2fextensionInterface.CONTROLLER_BTN_R2, state, pIndex);
				return true;
			
			case KeyEvent.KEYCODE_MEDIA_REWIND:
				getF2FNativeInterface().setKeyData(f2fextensionInterface.CONTROLLER_BTN_FAST_BACKWARD, state, pIndex);
				return true;
			
			case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
				getF2FNativeInterface().setKeyData(f2fextensionInterface.CONTROLLER_BTN_FAST_FORWARD, state, pIndex);
				return true;
			
			case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
				getF2FNativeInterface().setKeyData(f2fextensionInterface.CONTROLLER_BTN_PLAY_PAUSE, state, pIndex);
				return true;
			    
			default:
				return false;
		}
	}

	/**
	 * With no content set, the player index from the multiplayer controller is used as it is. For
	 * content that is not two-player, every device is treated as player 0. For two-player content,
	 * a key from player index 2 is consumed and goes neither to native code nor to the framework.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if(!ignoreInGameKey)
		{
			boolean can_process_in_game_key = true;
			int pIndex = multiplayerController.GetPlayerIndex(event.getDeviceId());
			// in 2-player content only keys of player 0 and 1 are handled
			if(mContent != null)
			{
				if(mContent.isMultiplayer() && mContent.getNoOfPlayers() == 2)
				{
					can_process_in_game_key = pIndex == 0 || pIndex == 1;
				}
				else
				{
					pIndex = 0;
				}
			}

			if(can_process_in_game_key)
			{
				boolean result = onKeyEvent(keyCode, 1, pIndex);
				if(!result)
				{
					result = super.onKeyDown(keyCode, event);
				}

				return result;
			}
			else
			{
				return true;
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	protected InputManager mInputManager;
	@Override
	public boolean dispatchKeyEvent(KeyEvent _event)
	{
		// Remote-TV events may be remapped. When the key code changes, the new event is sent again
		// through an input connection on the root view and the original is consumed, so the
		// remapped event goes through dispatch once more.
		if (PlayerProfile.Instance().GetMultiplayerController().IsRemoteTV(_event))
		{
			KeyEvent event = PlayerProfile.Instance().GetMultiplayerController().UpdateKeyEvent(_event);
			if(event.getKeyCode() != _event.getKeyCode())
			{
				new BaseInputConnection(getWindow().getDecorView().getRootView(), true).sendKeyEvent(event);
				return true;
			}

			return super.dispatchKeyEvent(_event);
		}
		return super.dispatchKeyEvent(_event);
	}

	/**
	 * Uses the same player filter as onKeyDown, so a key that was accepted or dropped on down is
	 * treated the same on up; state 0 marks the release.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		if(!ignoreInGameKey)
		{
			boolean can_process_in_game_key = true;
			int pIndex = multiplayerController.GetPlayerIndex(event.getDeviceId());

			// in 2-player content only keys of player 0 and 1 are handled
			if(mContent != null)
			{
				if(mContent.isMultiplayer() && mContent.getNoOfPlayers() == 2)
				{
					can_process_in_game_key = pIndex == 0 || pIndex == 1;
				}
				else
				{
					pIndex = 0;
				}
			}

			if(can_process_in_game_key)
			{
				boolean result = onKeyEvent(keyCode, 0, pIndex);
				if(!result)
				{
					result = super.onKeyUp(keyCode, event);
				}

				return result;
			}

			return true;
		}
		
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Nothing happens if no gamepad controller was set up. While getState(1) is 1, getState(4)
	 * chooses between the two connected control modes. HID mode is sent only once, on the first
	 * read after a connection is lost, because isControllerConnected records the last connected
	 * state.
	 */
	public void ReadPowerAController()
	{
		if (f2fController == null) return;

		if (f2fController.getState(1) == 1)
		{
			if (f2fController.getState(4) == 1)
			{
				getF2FNativeInterface().setControlMode(f2fextensionInterface.CONTROL_MOGA_PRO);
			}
			else
			{
				getF2FNativeInterface().setControlMode(f2fextensionInterface.CONTROL_MOGA);
			}
			
			isControllerConnected = true;
		}
		else
		{
			if(isControllerConnected)
			{
				getF2FNativeInterface().setControlMode(f2fextensionInterface.CONTROL_HID);
				isControllerConnected = false;
			}
		}
	}
	
	//-------Support All remote controller---------
	protected Content mContent;
	private MultiplayerController multiplayerController;
	/**
	 * When true, onKeyDown and onKeyUp skip the key mapping and hand every key to the framework.
	 */
	protected boolean ignoreInGameKey = false;

	/**
	 * Registered in onStart and removed in onStop, so device changes are reported only while the
	 * activity is started.
	 */
	@Override
	public void onInputDeviceAdded(int deviceId)
	{
		Log.v(TAG, "onInputDeviceAdded called.");
		multiplayerController.OnInputDeviceAdded(deviceId);
		if(mContent!=null) mContent.GetControllerProfile().DeviceAdded(this, deviceId);
	}

	@Override
	public void onInputDeviceRemoved(int deviceId)
	{
		Log.v(TAG, "onInputDeviceRemoved called.");
		multiplayerController.OnInputDeviceRemoved(deviceId);
	}

	@Override
	public void onInputDeviceChanged(int deviceId)
	{
		Log.v(TAG, "onInputDeviceChanged called.");
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		return super.onTouchEvent(event);
	}

	public int getCurrentDeviceActiveAtIdx(int idx)
	{
		return multiplayerController.getCurrentDeviceActiveAtIdx(idx);
	}
}
