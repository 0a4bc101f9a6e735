package com.amazon.android.tv.tenfoot.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class MainActivity extends Activity {

    public static boolean IsStartedApp = false;
    static boolean is_pause_app = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // GamePlayActivity reads this flag to tell a normal start from a direct game launch.
        IsStartedApp = true;//if go to start by game icon
    }

    @Override
    public void onPause() {
        super.onPause();
        is_pause_app = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume opens the loading screen, AlexaTransGameActivity. A resume after a pause calls onBackPressed
        // instead. The flag then resets for the next cycle.
        if(!is_pause_app) {
            Intent intent = new Intent(this, AlexaTransGameActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        else{
            onBackPressed();
        }
        is_pause_app = false;
    }
}
