package com.amazon.android.tv.tenfoot.ui.fragments;

/**
 * The browse rows' contract with their screen.
 */
public class ContentBrowseFragment {

    /**
     * Told which item the rows have selected.
     */
    public interface OnBrowseRowListener {

        void onItemSelected(Object item);
    }
}
