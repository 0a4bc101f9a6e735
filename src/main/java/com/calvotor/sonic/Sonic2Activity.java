package com.calvotor.sonic;

import android.os.Bundle;

/**
 * The game screen of the RetroEngine title SONIC_2.
 */
public class Sonic2Activity extends SonicBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSonicActivity(SONIC_2);
    }
}
