/*
 * Starts the app from a launch intent: on creation it sets up analytics, crash reporting, the
 * player profile and the locale, and on each resume it picks one of two paths. When the static
 * switchDirectToGame flag is set, it opens GamePlayActivity if
 * GamePlayActivity.mStartGameOnRunning is also set, clears both flags and does nothing else.
 * Otherwise, unless the intent carries CONTENT_WILL_UPDATE, it loads all content modules on a
 * background thread and switches to the home screen. isLoadingCancelled is set by onPause, cleared
 * on the loading path and exposed through ICancellableLoad.
 */
package com.amazon.android.tv.tenfoot.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.ProgressBar;

import com.amazon.android.contentbrowser.ContentBrowser;
import com.amazon.android.interfaces.ICancellableLoad;
import com.amazon.android.tv.tenfoot.R;
import com.amazon.android.tv.tenfoot.base.BaseActivity;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.ndk.CrashlyticsNdk;
import com.calvotor.f2fextension.AnalyticManager;
import com.calvotor.tv.ui.utils.LanguageLoader;
import com.calvotor.tv.ui.utils.PlayerProfile;
import com.calvotor.tv.ui.utils.UIHelper;

import io.fabric.sdk.android.Fabric;

public class AlexaTransGameActivity extends BaseActivity implements ICancellableLoad {
    private static final String TAG = AlexaTransGameActivity.class.getSimpleName();
    /**
     * Set to true in onPause and back to false just before the loading path runs in onResume.
     */
    private boolean isLoadingCancelled = false;
    private ProgressBar mProgress;
    /**
     * Static, so any code can arm it before this activity resumes; onResume resets it to false
     * after one use, so it affects only the next resume.
     */
    public static boolean switchDirectToGame = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alexa_trans_activity_layout);


        AnalyticManager.initialize(getApplication());

        Fabric.with(this, new Crashlytics(), new CrashlyticsNdk());

        // Must run before SetLocale, because the language passed to SetLocale is read from this
        // profile.
        PlayerProfile.Instance().Initialize(this);

        //Load language setting first
        LanguageLoader.mainActivity = this;
        LanguageLoader.SetLocale(PlayerProfile.Instance().getCurrentLanguage(),false);

        // Passes 2, the same value the search screen sets while a fade animation runs; nothing in
        // this class sets it to another value.
        setKeyBlockState(2);
    }

    @Override
    public void setRestoreActivityValues() {
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Keeps the newest intent so the CONTENT_WILL_UPDATE check in onResume reads it, not the
        // intent that first created the activity.
        setIntent(intent);
    }

    @Override
    public void onResume(){
        super.onResume();

        if(switchDirectToGame)
        {

            if(GamePlayActivity.mStartGameOnRunning)
            {
                // Cleared before the game starts, so a later resume with the flag still off does
                // not open a second game screen.
                GamePlayActivity.mStartGameOnRunning = false;
                Intent intent = new Intent(AlexaTransGameActivity.this, GamePlayActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent, UIHelper.REQUEST_CODE_GAME);
            }
            // Reset whether or not a game was started.
            switchDirectToGame = false;
        }
        else
        {
            isLoadingCancelled = false;

            // With the CONTENT_WILL_UPDATE extra present, this resume loads nothing.
            if(!getIntent().hasExtra("CONTENT_WILL_UPDATE")) {

                Log.d(TAG, "First loading");
                // Loads the modules in the background, then switches to the home screen
                new AsyncTask<Activity, Void, String>() {
                    @Override
                    protected String doInBackground(Activity... contexts) {

                        ContentBrowser contentBrowser = ContentBrowser.getInstance(contexts[0]);

                        try {
                            // A failed cast would throw ClassCastException, which the Exception
                            // clause below logs.
                            AlexaTransGameActivity ma = (AlexaTransGameActivity) contexts[0];

                            contentBrowser.onAllModulesLoaded();

                            ContentBrowser.getInstance(ma).switchToScreen("CONTENT_HOME_SCREEN");
                        } catch (Exception e) {
                            Log.e(TAG, "Failed to put data in cache for recipe ", e);
                        } catch (NoClassDefFoundError e) {
                            Log.e("Did not find class ", e.getMessage());
                            return e.toString();
                        }
                        return null;
                    }

                    protected void onPostExecute(String result) {
                    }
                }.execute(this);
            }
        }
    }

    public boolean isLoadingCancelled() {
        return isLoadingCancelled;
    }

    @Override
    public void onPause() {
        isLoadingCancelled = true;
        super.onPause();
    }
}
