/*
 * Lays out a title, an optional subtitle and one horizontal row of buttons made by the caller.
 * InitContent clears the row before adding, so it can be called again with a new list. Each
 * button's left and right navigation point at its neighbours' ids, with -1 for a missing neighbour
 * and for up and down.
 */
package com.calvotor.tv.ui.screen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvotor.tv.ui.widget.CustomSquareButton;

import java.util.ArrayList;

/**
 * A titled row of square buttons (new game players, save slots) with D-pad moves between them.
 */
public class SquareGameSelectionView extends LinearLayout {

    private final TextView mTitle;
    private final TextView mSubtitle;
    private final LinearLayout mRow;

    public SquareGameSelectionView(Context context) {
        this(context, null);
    }

    public SquareGameSelectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTitle = new TextView(context);
        mTitle.setTextSize(24);
        mSubtitle = new TextView(context);
        mRow = new LinearLayout(context);
        mRow.setOrientation(HORIZONTAL);
        addView(mTitle);
        addView(mSubtitle);
        addView(mRow);
    }

    /**
     * Shows the title and the buttons in one row, each button's left and right leading to its
     * neighbours.
     */
    public void InitContent(String title, String subtitle, ArrayList<CustomSquareButton> buttons) {
        mTitle.setText(title);
        mSubtitle.setText(subtitle);
        // A null or empty subtitle is GONE, so it takes no space above the row.
        mSubtitle.setVisibility(subtitle == null || subtitle.isEmpty() ? GONE : VISIBLE);
        mRow.removeAllViews();
        // 200 dp per button in pixels, with height 80% of width; at density 2.0 each button is 400
        // by 320 pixels.
        int width = (int) (200 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < buttons.size(); i++) {
            CustomSquareButton button = buttons.get(i);
            mRow.addView(button, new LinearLayout.LayoutParams(width, (int) (width * 0.8f)));
            // For three buttons with ids a, b, c: the first gets left -1 and right b, the middle a
            // and c, the last b and -1, so focus stops at the ends.
            int left = i > 0 ? buttons.get(i - 1).GetIdButton() : -1;
            int right = i < buttons.size() - 1 ? buttons.get(i + 1).GetIdButton() : -1;
            button.SetNavigationButton(-1, -1, left, right);
        }
    }

    public void SetTitleColor(int color) {
        mTitle.setTextColor(color);
    }
}
