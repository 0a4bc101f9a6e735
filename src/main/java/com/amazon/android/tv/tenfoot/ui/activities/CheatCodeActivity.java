/*
 * Handles a view intent whose last path segment is a game key and whose query may carry one cheat
 * setting, then starts that game. onResume parses the intent into gamekey and cheatCode and
 * inspects the current task. If this activity is alone in it, the profile and locale are set up,
 * modules and data are loaded on a background thread, and the game starts once loading calls back.
 * Otherwise content is looked up from what ContentBrowser already holds. Cheats are queued as
 * PhoenixCheat entries on the shared PlayerProfile list, and startNewGame either launches
 * GamePlayActivity or hands the content to the running one, then finishes.
 */
package com.amazon.android.tv.tenfoot.ui.activities;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.util.Log;

import com.amazon.android.contentbrowser.ContentBrowser;
import com.amazon.android.interfaces.ICustomEventListener;
import com.amazon.android.model.content.Content;
import com.calvotor.tv.ui.utils.LanguageLoader;
import com.calvotor.tv.ui.utils.PhoenixCheat;
import com.calvotor.tv.ui.utils.PlayerProfile;
import com.calvotor.tv.ui.utils.UIHelper;

import java.util.List;

public class CheatCodeActivity  extends Activity {
    private final String TAG = CheatCodeActivity.class.getSimpleName();
    /**
     * Last path segment of the link; stays empty when the intent is not ACTION_VIEW or has no
     * data.
     */
    String gamekey = "";
    /**
     * Text after the first '?' in that segment, such as round=3; when it is empty, no cheat is
     * queued.
     */
    String cheatCode = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e(TAG,"**** CHEATCODE : onCreate" );
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e(TAG,"**** CHEATCODE : onResume" );
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Entry 0 is read below as the task this activity runs in.
        List<ActivityManager.RunningTaskInfo> taskInfo = manager.getRunningTasks(10);

        // Must run first, because both branches below read gamekey and cheatCode.
        onNewIntentFromDeeplink(getIntent(), false);

        // This activity is the only one in its task, so the profile, locale and content data are
        // set up here before the game can start.
        if( taskInfo.get(0).numActivities == 1 &&  taskInfo.get(0).topActivity.getClassName().equals(getClass().getName())) {
            Log.i(TAG, "This is last activity in the stack");
            PlayerProfile.Instance().Initialize(this);

            //Load language setting first
            LanguageLoader.mainActivity = this;
            LanguageLoader.SetLocale(PlayerProfile.Instance().getCurrentLanguage(), false);

            if(!cheatCode.isEmpty()){
                // Queued before loading begins, so the entry is already on the profile list when
                // the game is started.
                ScheduleCheatCode();
            }

            // Loads the content data in the background, then starts the requested game
            new AsyncTask<Activity, Void, String>() {
                @Override
                protected String doInBackground(Activity... contexts) {

                    ContentBrowser contentBrowser = ContentBrowser.getInstance(contexts[0]);

                    try {
                        CheatCodeActivity ma = (CheatCodeActivity) contexts[0];

                        contentBrowser.onAllModulesLoaded();
                        // onEvent looks up the game key once data loading reports back and starts
                        // the game if the key is found.
                        contentBrowser.loadDataOnly(ma, new ICustomEventListener() {
                            @Override
                            public void onEvent() {

                                Content content = getContent(gamekey);
                                startNewGame(content);

                            }
                        });
                        Log.e(TAG,"doInBackground was called");
                    } catch (Exception e) {
                        Log.e(TAG, "Failed to put data in cache for recipe ", e);
                    } catch (NoClassDefFoundError e) {
                        Log.e(TAG,"Did not find class " + e.getMessage());
                        return e.toString();
                    }
                    return null;
                }

                // A null result means the NoClassDefFoundError branch was not taken; startNewGame
                // returns without effect when the key matches no content.
                protected void onPostExecute(String result) {
                    if(result == null) {
                        Log.e(TAG, "onPostExecute was called");
                        Content content = getContent(gamekey);
                        startNewGame(content);

                    }
                    // Only the NoClassDefFoundError branch returns text, and that text contains
                    // the error's class name, so this only logs.
                    if(result != null && result.contains(NoClassDefFoundError.class.getSimpleName())) {
                        Log.e(TAG,"onPostExecute " + result);
                    }
                }
            }.execute(this);
        } else {
            // Other activities are already in the task, so content is looked up without reloading;
            // with fewer than 6 the game starts, and from 6 on only the cheat is queued before
            // this activity closes.
            if(taskInfo.get(0).numActivities < 6){
                Content content = getContent(gamekey);
                if(!cheatCode.isEmpty()){
                    ScheduleCheatCode();
                }
                startNewGame(content);

            } else
            {
                if(!cheatCode.isEmpty()){
                    ScheduleCheatCode();
                }
                finish();
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    protected void onNewIntentFromDeeplink(Intent intent, boolean isRunning) {
        String action = intent.getAction();
        String data = intent.getDataString(); // This will give you the url

        if (Intent.ACTION_VIEW.equals(action) && data != null) {

            Log.e(TAG,"**** CHEATCODE : data=" + data);
            // For data ending in /abc?round=3, the text after the last '/' is abc?round=3, which
            // splits on '?' into gamekey abc and cheatCode round=3; with no '?', only gamekey is
            // set.
            String[] param = data.substring(data.lastIndexOf("/") + 1).split("\\?");
            if (param.length >= 1) {

                gamekey = param[0];
            }
            if (param.length > 1) {
                cheatCode = param[1];
            }
        }
    }

    private Content getContent(String contentId)
    {
        // Searches the root container of the already-loaded content; the result is null when no
        // entry has this key, and startNewGame handles that.
        return ContentBrowser.getInstance(this).getContentLoader().getRootContentContainer().findContentByGameKey(contentId);
    }

    private void startNewGame(Content content) {
        // An unknown key starts nothing and does not finish this activity here.
        if (content == null) {
            return;
        }

        // With no selected content on GamePlayActivity, a new game screen is started; otherwise
        // the content is passed to the existing one through its static method.
        if (GamePlayActivity.mSelectedContent == null) {
            Intent intent = new Intent(CheatCodeActivity.this, GamePlayActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra(Content.class.getSimpleName(), content);
            startActivityForResult(intent, UIHelper.REQUEST_CODE_GAME);
        }
        else
        {
            GamePlayActivity.onFinishActivityFromAlexa(content);
        }

        // Runs on both branches, so this activity never stays behind the game.
        finish();
    }

    private void ScheduleCheatCode(){
        // Takes the text after the last '='; round=3 gives 3, while a cheat with no '=' leaves the
        // whole string, which fails to parse, so the failure is logged and nothing is queued.
        String value = cheatCode.substring(cheatCode.lastIndexOf("=")+1);
        int number;
        try {
            number = Integer.parseInt(value);
        } catch (NumberFormatException e) {
            Log.e(TAG, "Invalid cheat code value: " + value);
            return;
        }
        // Checks run in this order, and only the first matching name is queued; a name that
        // matches none queues nothing.
        if(cheatCode.contains("round")){
            SOR1StartGameWithRound(number);
        } else if(cheatCode.contains("extra_special_attack")){
            SOR1ExtraSpecialAttack(number);
        } else if(cheatCode.contains("extra_life")){
            SOR1ExtraLife(number);
        } else if(cheatCode.contains("extra_continue")){
            SOR1ExtraContinue(number);
        }
    }

    private void SOR1StartGameWithRound(int round){
        PhoenixCheat s_Cheat = new PhoenixCheat();
        s_Cheat.Address = 0xFFFF02L;
        s_Cheat.StageAddress = 0xFFFF00L;
        s_Cheat.StageValueTrigger = 0x06;
        s_Cheat.CheatType = PlayerProfile.CHEAT_TYPE.START_ROUND;
        s_Cheat.MaxPossibleValue = 7;
        s_Cheat.MinPossibleValue = 0;
        // The link gives a 1-based round, stored 0-based: round=3 stores 2.
        s_Cheat.ExtraValue = round - 1;
        s_Cheat.WriteByteFunction = false;
        PlayerProfile.Instance().ListPhxCheatAction.add(s_Cheat);

    }

    private void SOR1ExtraSpecialAttack(int special_attack) {
        PhoenixCheat s_Cheat = new PhoenixCheat();
        s_Cheat.Address = 0xFFFF21L;
        s_Cheat.StageAddress = 0xFFFF00L;
        s_Cheat.StageValueTrigger = 0x16;
        s_Cheat.CheatType = PlayerProfile.CHEAT_TYPE.EXTRA_SPECIAL_ATTACK;
        s_Cheat.MaxPossibleValue = 10;
        s_Cheat.MinPossibleValue = 0;
        s_Cheat.ExtraValue = special_attack;
        // The only one of the four cheat builders that sets WriteByteFunction to true.
        s_Cheat.WriteByteFunction = true;
        PlayerProfile.Instance().ListPhxCheatAction.add(s_Cheat);
    }

    private void SOR1ExtraContinue(int number_of_continue) {
        PhoenixCheat s_Cheat = new PhoenixCheat();
        s_Cheat.Address = 0xFFFF1AL;
        s_Cheat.StageAddress = 0xFFFF00L;
        s_Cheat.StageValueTrigger = 0x16;
        s_Cheat.CheatType = PlayerProfile.CHEAT_TYPE.EXTRA_SPECIAL_ATTACK;
        s_Cheat.MaxPossibleValue = 10;
        s_Cheat.MinPossibleValue = 0;
        s_Cheat.ExtraValue = number_of_continue ;
        s_Cheat.WriteByteFunction = false;
        PlayerProfile.Instance().ListPhxCheatAction.add(s_Cheat);
    }

    private void SOR1ExtraLife(int number_of_life) {
        PhoenixCheat s_Cheat = new PhoenixCheat();
        s_Cheat.Address = 0xFFFF20L;
        s_Cheat.StageAddress = 0xFFFF00L;
        s_Cheat.StageValueTrigger = 0x16;
        s_Cheat.CheatType = PlayerProfile.CHEAT_TYPE.EXTRA_SPECIAL_ATTACK;
        s_Cheat.MaxPossibleValue = 10;
        s_Cheat.MinPossibleValue = 0;
        s_Cheat.ExtraValue = number_of_life ;
        s_Cheat.WriteByteFunction = false;
        // The only builder that sets RULE; the other three leave it at its default.
        s_Cheat.RULE = PhoenixCheat.GET_VALUE_RULE.MUL_256_PLUS_1;
        PlayerProfile.Instance().ListPhxCheatAction.add(s_Cheat);
    }

}
