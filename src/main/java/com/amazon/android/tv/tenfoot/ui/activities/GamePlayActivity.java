/*
 * Launches one game for the selected Content and waits for it to end. onCreate stores the instance
 * in activityRef and calls StartGameActivity, which records a session start and a recent game. It
 * then starts one of three activities for ids up to 3, or PhoenixMainActivity otherwise, both for
 * result. onActivityResult closes the session, clears the shared state and picks the next screen.
 * onFinishActivityFromAlexa uses the static fields to end the running game from outside and start
 * another through AlexaTransGameActivity.
 */
package com.amazon.android.tv.tenfoot.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.amazon.android.model.content.Content;
import com.amazon.android.tv.tenfoot.R;
import com.amazon.android.tv.tenfoot.base.BaseActivity;
import com.amazon.android.utils.Preferences;
import com.amazon.utils.DateAndTimeHelper;
import com.calvotor.f2fextension.AnalyticManager;
import com.calvotor.phoenix.PhoenixMainActivity;
import com.calvotor.phoenix.ROMModel;
import com.calvotor.sonic.Sonic1Activity;
import com.calvotor.sonic.Sonic2Activity;
import com.calvotor.sonic.SonicBaseActivity;
import com.calvotor.sonic.SonicCDActivity;
import com.calvotor.tv.ui.utils.PlayerProfile;
import com.calvotor.tv.ui.utils.UIHelper;

public class GamePlayActivity extends BaseActivity {

    static String TAG = "GamePlayActivity";
    /**
     * Set in onCreate and cleared in onActivityResult; onFinishActivityFromAlexa uses it as the
     * Context to finish and start from.
     */
    public static Activity activityRef = null;
    /**
     * Content being played, shared through a static field; when it is already set at launch it
     * takes priority over the intent extra.
     */
    public static Content mSelectedContent = null;
    /**
     * True only between onFinishActivityFromAlexa and the next StartGameActivity; while true,
     * onActivityResult keeps mSelectedContent for the next launch.
     */
    public static boolean mStartGameOnRunning = false;
    /**
     * Set by onFinishActivityFromAlexa; onActivityResult consumes it once to bring
     * ContentBrowseActivity forward, then resets it.
     */
    public static boolean mHaveClearTop = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored before launching so that onFinishActivityFromAlexa can reach this instance once a
        // game is running.
        activityRef = this;
        setContentView(R.layout.activity_sonic);
        StartGameActivity();
    }

    private void StartGameActivity() {
        // The intent extra is read only when no content is preset, so content left here by
        // onFinishActivityFromAlexa wins over any extra.
        if(mSelectedContent == null) {
            mSelectedContent = (Content) getIntent().getSerializableExtra(Content.class.getSimpleName());
        }
        // Cleared here so that a later onActivityResult drops the content, unless another switch
        // is requested in the meantime.
        mStartGameOnRunning = false;
        if (mSelectedContent != null) {
            // BEGIN_GAME while a game runs; onActivityResult sets FINISH_GAME.
            UIHelper.SetGameState(UIHelper.BEGIN_GAME);

            // Analytics failures are logged and swallowed, so tracking never blocks the launch;
            // the listener reports the content's game key.
            try {
                AnalyticManager.trackEvent(AnalyticManager.TRACK_SESSION_START, mSelectedContent,
                        new AnalyticManager.getObjectListener() {
                            @Override
                            public Object getObject(Object obj) {
                                Content c = (Content) obj;
                                return c.getGameKey();
                            }
                        });
            }
            catch (Exception ex){
                Log.e(TAG,ex.toString());
            }

            PlayerProfile.Instance().AddRecentPlayGame(mSelectedContent);

            // The id must be a decimal integer string, because parseInt throws otherwise. Example:
            // "2" gives 2, so StartSonicTitle starts Sonic2Activity, while "12" goes to
            // StartPhoenixTitle. An id such as "0" also passes this test but matches no case
            // there, so only a toast appears.
            if (Integer.parseInt(mSelectedContent.getId()) <= 3) {
                StartSonicTitle(this, mSelectedContent);
            } else {
                StartPhoenixTitle(this, mSelectedContent);
            }

            // Runs once the launch has been requested, on either path, including the toast-only
            // case where nothing was started.
            mSelectedContent.SaveGame();
        } else {
            Log.e(TAG, "====PHX_ACTIVITY StartGameActivity with content NULLLL ");
        }
    }

    private void StartSonicTitle(Context c, Content content) {
        String id = content.getId();

        Intent intent = null;

        // Switches on the raw id string, so "01" falls to default here even though parseInt above
        // read it as 1.
        switch (id) {
            case "1":
                intent = new Intent(this, Sonic1Activity.class);
                break;
            case "2":
                intent = new Intent(this, Sonic2Activity.class);
                break;
            case "3":
                intent = new Intent(this, SonicCDActivity.class);
                break;

            default:
                Log.v(TAG, "Not found Sonic title");
                Toast.makeText(getApplicationContext(), "Sonic titles missing", Toast.LENGTH_SHORT).show();
                break;
        }

        // intent stays null in the default case, so nothing is started and no result reaches
        // onActivityResult for this launch.
        if (intent != null) {
            intent.putExtra(Content.class.getSimpleName(), content);
            startActivityForResult(intent, UIHelper.REQUEST_CODE_GAME);
        }
    }

    private void StartPhoenixTitle(Context c, Content content) {
        // Streets of Rage is used when the game key is unknown
        int id = com.calvotor.phoenix.R.string.ROMs_Street_Of_Rage;
        // Each case only reassigns id; keys are matched exactly and case-sensitively, and an
        // unmatched key keeps the initial resource.
        switch (content.getGameKey()){
            case "streets_of_rage_1":
                id = com.calvotor.phoenix.R.string.ROMs_Street_Of_Rage;
                break;
            case "streets_of_rage_2":
                id = com.calvotor.phoenix.R.string.ROMs_Street_Of_Rage_2;
                break;
            case "streets_of_rage_3":
                id = com.calvotor.phoenix.R.string.ROMs_Street_Of_Rage_3;
                break;
            case "revenge_shinobi":
                id = com.calvotor.phoenix.R.string.ROMs_Shinobi;
                break;


            case "golden_axe_1":
                id = com.calvotor.phoenix.R.string.ROMs_GoldenAxe;
                break;
            case "golden_axe_2":
                id = com.calvotor.phoenix.R.string.ROMs_GoldenAxe_2;
                break;
            case "golden_axe_3":
                id = com.calvotor.phoenix.R.string.ROMs_GoldenAxe_3;
                break;


            case "dr_robotniks":
                id = com.calvotor.phoenix.R.string.ROMs_Robotniks_Mean_Bean_Machine;
                break;
            case "columns":
                id = com.calvotor.phoenix.R.string.ROMs_Columns;
                break;
            case "alien_storm":
                id = com.calvotor.phoenix.R.string.ROMs_AlienStorm;
                break;
            case "bio_hazard":
                id = com.calvotor.phoenix.R.string.ROMs_Bio_HazardBattle;
                break;
            case "bonanza_bros":
                id = com.calvotor.phoenix.R.string.ROMs_BonanzaBros;
                break;
            case "gain_ground":
                id = com.calvotor.phoenix.R.string.ROMs_GainGround;
                break;
            case "altered_beast":
                id = com.calvotor.phoenix.R.string.ROMs_AlteredBeast;
                break;


            case "gunstar_heros":
                id = com.calvotor.phoenix.R.string.ROMs_GunstarHero;
                break;
            case "ristar":
                id = com.calvotor.phoenix.R.string.ROMs_Ristar;
                break;
            case "eswat":
                id = com.calvotor.phoenix.R.string.ROMs_Eswat;
                break;
            case "decap_attack":
                id = com.calvotor.phoenix.R.string.ROMs_DecapAttack;
                break;
            case "dynamite_headdy":
                id = com.calvotor.phoenix.R.string.ROMs_DynamiteHeaddy;
                break;

            case "eternal_champions":
                id = com.calvotor.phoenix.R.string.ROMs_EternalChampions;
                break;

            case "sonic_spinball":
                id = com.calvotor.phoenix.R.string.ROMs_Sonic_Spinball;
                break;

            case "beyond_oasis":
                id = com.calvotor.phoenix.R.string.ROMs_BeyondOasis;
                break;

            case "comixzone":
                id = com.calvotor.phoenix.R.string.ROMs_Comixzone;
                break;
        }

        // The ROM path and asset manager are handed to PhoenixMainActivity through its static
        // fields, not the intent, so they are assigned before the activity is started; a new
        // ROMModel replaces any earlier selection.
        String GamePath = this.getResources().getString(id);
        PhoenixMainActivity.MainAssetManager = this.getAssets();
        PhoenixMainActivity.SelectedROM = new ROMModel();
        PhoenixMainActivity.SelectedROM.ROMPath = GamePath;
        Intent intent = new Intent(this, PhoenixMainActivity.class);
        intent.putExtra(Content.class.getSimpleName(), content);
        startActivityForResult(intent, UIHelper.REQUEST_CODE_GAME);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.v(TAG, "onActivityResult called with requestCode:" + requestCode + " resultCode:" + resultCode + " intent:" + data);
        super.onActivityResult(requestCode, resultCode, data);

        // Runs for any request code and result code; the game state becomes FINISH_GAME before the
        // session end is tracked.
        UIHelper.SetGameState(UIHelper.FINISH_GAME);

        try {
            AnalyticManager.trackEvent(AnalyticManager.TRACK_SESSION_END, mSelectedContent,
                    new AnalyticManager.getObjectListener() {
                        @Override
                        public Object getObject(Object obj) {
                            Content c = (Content) obj;
                            return c.getGameKey();
                        }
                    });
        }
        catch (Exception ex){
            Log.e(TAG,ex.toString());
        }

        // Dropped because this instance finishes below.
        activityRef = null;

        // After a switch, mStartGameOnRunning is true, so the new content survives for the next
        // StartGameActivity.
        if(!mStartGameOnRunning) {
            mSelectedContent = null;
        }
        finish();

        // MainActivity.onCreate sets IsStartedApp. While it is still false, the loading screen is
        // opened with CLEAR_TOP and the flag is set, so this branch runs only once.
        if(!MainActivity.IsStartedApp){//if start direct from Game icon app
            MainActivity.IsStartedApp = true;
            mHaveClearTop = false;
            Intent intent = new Intent(this, AlexaTransGameActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        else {
            // True only after a switch from onFinishActivityFromAlexa; the flag is reset so the
            // browse screen is brought forward once.
            if (mHaveClearTop) {
                mHaveClearTop = false;
                Intent intent = new Intent(this, ContentBrowseActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        }
    }

    @Override
    public void setRestoreActivityValues() {

        // Saves this screen's tag and the current time in milliseconds as the values to restore.
        Preferences.setString("last_activity", "CONTENT_RENDERER_SCREEN");
        Preferences.setLong("last_time_saved", DateAndTimeHelper.getCurrentDate().getTime());
    }

    /**
     * Replaces the running game with content. It only acts while a game runs and content is null
     * or has another id; the same id does nothing.
     */
    public static void onFinishActivityFromAlexa(Content content) {
        if( (mSelectedContent != null) && ((content == null) || (!mSelectedContent.getId().equals(content.getId()))) ) {

            // Picks which running game to finish by the old content's id, using the same split at
            // 3 as the launch; it relies on that activity's static reference being set.
            if (Integer.parseInt(mSelectedContent.getId()) <= 3) {
                SonicBaseActivity.activityRef.finish();
            } else {
                PhoenixMainActivity.s_Instance.finish();
            }

            // The new content and flag are set before this activity finishes, so onActivityResult
            // keeps the content instead of clearing it.
            mSelectedContent = content;
            mStartGameOnRunning = true;

            // activityRef is still used as a Context after finish() to start
            // AlexaTransGameActivity with CLEAR_TOP; switchDirectToGame is set before that start.
            activityRef.finish();

            AlexaTransGameActivity.switchDirectToGame = true;
            Intent intent = new Intent(activityRef, AlexaTransGameActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activityRef.startActivity(intent);
            // Set last, so the following onActivityResult routes back to ContentBrowseActivity.
            mHaveClearTop = true;
        }
    }

    static {
        // Loaded once when the class is initialised, before onCreate can start either kind of
        // game.
        System.loadLibrary("RetroEngineJNI");//Sonic

        System.loadLibrary("jEnesisDX");//phoenix
        System.loadLibrary("cpp_empty_test");//phoenix
    }
}
