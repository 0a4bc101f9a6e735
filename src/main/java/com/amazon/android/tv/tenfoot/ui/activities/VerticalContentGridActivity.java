/*
 * Shows the vertical content grid layout and paints the window with the browse background color,
 * which ContextCompat resolves from resources for the current theme.
 */
package com.amazon.android.tv.tenfoot.ui.activities;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.core.content.ContextCompat;

import com.amazon.android.tv.tenfoot.R;

public class VerticalContentGridActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vertical_content_grid_layout);

        // finally, set the background color
        getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.browse_background_color)));
    }
}
