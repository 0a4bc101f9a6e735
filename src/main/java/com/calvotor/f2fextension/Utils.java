/*
 * Holds the current activity in a static field and offers helpers that go through it: posting work
 * to the wrapper's GL view, asking the wrapper whether the device is a tablet, and string access
 * to the "MyPreferences" file. setActivity must run first, and the activity is cast to
 * f2fextensionWrapper.
 */
package com.calvotor.f2fextension;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class Utils
{
  static Activity activityRef;

  public static final String TAG = "f2fextension";

  public static boolean NO_ADS = false;
  public static boolean IsSonicRomOn = true;
  public static boolean IsPHXRomOn = true;
  public static boolean IsFTUEOn = true;
  public static boolean NO_TRACKING = false;

  public static Activity getActivity()
  {
    return activityRef;
  }

  public static void setActivity(Activity activity)
  {
    activityRef = activity;
  }
  public static void runOnGLThread(Runnable r)
  {
    // Without an activity, the runnable is dropped and never runs.
    if(activityRef == null)return;
    f2fextensionWrapper wrapper = (f2fextensionWrapper)activityRef;
    wrapper.getGLView().queueEvent(r);
  }
  public static boolean isTablet()
  {
    // Has no null check, unlike runOnGLThread, so it needs setActivity to have run first.
    f2fextensionWrapper wrapper = (f2fextensionWrapper)activityRef;
    return wrapper.IsTablet();
  }
  /**
   * These instance methods use the static activity, so every Utils object sees the same file; a
   * missing key gives an empty string.
   */
  public String getDefaultSharedPreferences(String key )
  {
    SharedPreferences sharedPref = activityRef.getSharedPreferences("MyPreferences" ,Context.MODE_PRIVATE);
    return sharedPref.getString(key, "");
  }

  public void setDefaultSharedPreferences(String key , String value)
  {
    SharedPreferences sharedPref = activityRef.getSharedPreferences("MyPreferences" ,Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = sharedPref.edit();
    editor.putString(key, value);
    editor.commit();
  }

}
