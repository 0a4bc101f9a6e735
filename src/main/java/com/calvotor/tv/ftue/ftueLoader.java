package com.calvotor.tv.ftue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import com.calvotor.f2fextension.Utils;
import com.calvotor.ftue.ftueActivity;
import com.calvotor.tv.ui.utils.PlayerProfile;

import java.util.HashMap;
import java.util.Map;

public class ftueLoader
{
	//Static definetion for FTUE mode  
	public static final int FTUE_HOME_SCREEN = 0;
	public static final int FTUE_DETAIL_SCREEN = 1;
	public static final int FTUE_CONTROLLER_MAPPING = 2;
	public static final int FTUE_CONTROLLER_BTN = 3;
	public static final int FTUE_REWIND=4;
	public static final int FTUE_COUNT=5;
	public static final int FTUE_CODE=3369;


	//flag to check FTUE has run before
	private static boolean[] have_start_activity={false,false,false,false,false};
	
	
	/**
	 * Stays null until the first setActivity, which also loads the shown flags: a non-empty
	 * "FTUE_STYLE"+i preference marks style i as already shown.
	 */
	static Map<Integer,activitySwitchHandler> intent_switch_list=null;
	public static int current_type_ftue=-1;
	public static void onRunGif(Context context,ImageView controller_btn,String file_name)
	{
	}
	public static  void setActivity(Activity activity,int style_ftue)
	{
		if(intent_switch_list==null)
		{
			intent_switch_list = new HashMap<Integer,activitySwitchHandler>();
			for(int i=0;i<have_start_activity.length;i++)
			{
				String value=PlayerProfile.Instance().GetAssetHelper().GetSharedPreference("FTUE_STYLE"+i, "");
				if(value.length()>0)
				{
					have_start_activity[i]=true;
				}
			}
		}
		
		// A style is registered once. A later call with the same style, from a recreated
		// activity, hands it that activity, so the tutorial starts from it and returns to it.
		if(intent_switch_list.size()>0)
		{
			for(Integer key:intent_switch_list.keySet())
			{
				if(key==style_ftue)
				{
					intent_switch_list.get(key).activity = activity;
					return;
				}
			}
		}
		Intent intent = new Intent(activity, ftueActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);//Avoid activity is running in the same position
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);//bring an existing instance to the front
		
		intent.putExtra("STYLE_FTUE", style_ftue);
		
		intent_switch_list.put(style_ftue, new activitySwitchHandler(activity,intent));
	
	}
	/**
	 * type must be 0 to FTUE_COUNT-1, or the array index throws. Only the home screen can return
	 * true.
	 */
	public static boolean haveFTUE(int type)
	{
		if(have_start_activity[type])//type of FTUE have play before
			return false;
		//Check if FTUE is OFF
		if(!Utils.IsFTUEOn)
			return false;
		if(type==FTUE_HOME_SCREEN)
			return true;
		
		return false;
	}
	/**
	 * setActivity must have registered style first, or the lookup throws. The listener is cleared
	 * here, so set it after this call. Storing "1" keeps the style from running again after a
	 * restart.
	 */
	public static boolean onRunFTUE(int style,boolean isForce)
	{
		if(!isForce)
		{
			if(!haveFTUE(style))
				return false;
		}
		intent_switch_list.get(style).startIntent();
		current_type_ftue=style;
		ftueActivity.setListener(null);
		have_start_activity[style]=true;
		PlayerProfile.Instance().GetAssetHelper().SetSharedPreferences("FTUE_STYLE"+style, "1");
		return true;
	}
	
	public static void setListenerFTUE(ftueActivity.ftueStateListener listener)
	{
		ftueActivity.setListener(listener);
	}
	//get  current style of FTUE is running	
	public static int getCurrentFTUE()
	{
		return current_type_ftue;
	}
	
}
