/*
 * Online module handed to the native engine: it forwards pause requests to the activity, records
 * achievements and leaderboard scores in the player profile for the current content, and opens
 * videos in a separate activity. The constructor marks the activity's online type and, when the
 * static service flag is set, reports zero online capabilities to the engine.
 */
package com.calvotor.sonic;

import android.content.Intent;

import com.fenreria.rsdk.RetroEngine;
import com.fenreria.rsdk.RetroEngineOnline;
import com.calvotor.tv.ui.utils.PlayerProfile;

class OnlineGooglePlayGS extends RetroEngineOnline
{
	SonicBaseActivity activityRef;

	public OnlineGooglePlayGS(SonicBaseActivity act) {
		activityRef = act;
		activityRef.onlineType = SonicBaseActivity.ONLINE_GOOGLE_PLAY;
		if (SonicBaseActivity.NO_GG_SERVICE) {
			RetroEngine.setOnlineCapabilities(0);
		}
	}

	public int handlePauseMenu() {
		// Returns 1 when a pause was queued on the UI thread, 0 when the game was already paused.
		return activityRef.onShowPauseJava(true);
	}

	public void submitAchievement(int idx, int percent)
	{
		PlayerProfile.Instance().setAchievement(activityRef.getContent().getId(), activityRef.getContent().getAchievementIDsFromIDX(idx), percent);
	}

	public void submitLeaderboard(int idx, int score)
	{
		// Sonic CD submits its first leaderboard, the others their last one
		if (
				(SonicBaseActivity.SonicType == SonicBaseActivity.SONIC_CD && idx == 0) ||
				(SonicBaseActivity.SonicType != SonicBaseActivity.SONIC_CD && idx == activityRef.getContent().getSizeListLeaderboardIDs()-1)
			)
		{
			// With five leaderboard ids, a non-CD game submits only index 4; every accepted score
			// goes to the content's single leaderboard id.
			PlayerProfile.Instance().setLeaderboard(activityRef.getContent().getId(),activityRef.getContent().getLeaderboardID(), "Zzz", score);
		}
	}

	public int playVideo(String url) {

		Intent videoPlayer = new Intent(activityRef.getApplicationContext(), VideoActivity.class);
		// Set before launch so the activity's pause and focus handlers skip auto-pausing while the
		// video activity takes over; cleared again in the activity's onResume.
		SonicBaseActivity.isPlayVideo = true;
		videoPlayer.putExtra("VIDEO_ID", url);
		activityRef.startActivity(videoPlayer);
		return 1;
	}
}
