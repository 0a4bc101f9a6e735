/*
 * Online module variant that only records the owning activity and marks its online type.
 */
package com.calvotor.sonic;

import com.fenreria.rsdk.RetroEngineOnline;

class OnlineAmazonGameCircle extends RetroEngineOnline
{
	SonicBaseActivity activityRef;

	public OnlineAmazonGameCircle(SonicBaseActivity act) {
		activityRef = act;
		activityRef.onlineType = SonicBaseActivity.ONLINE_GAME_CIRCLE;
	}

}
