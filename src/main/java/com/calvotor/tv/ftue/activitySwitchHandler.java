/*
 * Pairs an activity with a prepared intent so the launch can happen later, with the current
 * language added at that moment.
 */
package com.calvotor.tv.ftue;

import android.app.Activity;
import android.content.Intent;

import com.calvotor.tv.ui.utils.LanguageLoader;
import com.calvotor.tv.ui.utils.PlayerProfile;

 class activitySwitchHandler
{
    public Activity activity;
	public Intent intent;
    public activitySwitchHandler(Activity activity,Intent intent)
    {
        this.activity=activity;
        this.intent=intent;
    }
    public void startIntent()
    {
    	String code=LanguageLoader.getLocaleCode(PlayerProfile.Instance().getCurrentLanguage());
        this.intent.putExtra("LANG",code);
        // The result returns to this activity's onActivityResult under ftueLoader.FTUE_CODE.
        this.activity.startActivityForResult(this.intent, ftueLoader.FTUE_CODE);
    }
}
