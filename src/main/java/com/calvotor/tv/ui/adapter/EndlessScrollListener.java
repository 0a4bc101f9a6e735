package com.calvotor.tv.ui.adapter;

import android.util.Log;
import android.widget.AbsListView;

/**
 * Triggers onLoadMore when the last visible row comes within visibleThreshold rows of the end. A
 * load counts as finished only when totalItemCount grows past the count seen after the previous
 * load.
 */
public abstract class EndlessScrollListener implements AbsListView.OnScrollListener {
    public static final int SCROLL_DIRECTION_UP = 0;
    public static final int SCROLL_DIRECTION_DOWN = 1;

    // The minimum amount of items to have below your current scroll position
    // before loading more.
    private int visibleThreshold = 5;
    // The current offset index of data you have loaded
    private int currentPage = 0;
    // The total number of items in the dataset after the last load
    private int previousTotalItemCount = 0;
    // True if we are still waiting for the last set of data to load.
    private boolean loading = true;
    // Sets the starting page index
    private int startingPageIndex = 0;
    // Which way the list is scrolling
    private int scrollDirection = SCROLL_DIRECTION_DOWN;

    /**
     * loading starts true, so the first non-empty count only advances the page. With startingPage
     * 0, the first data moves currentPage to 1 and the first onLoadMore asks for page 2.
     */
    public EndlessScrollListener(int visibleThresholdToLookAt, int startingPage) {
        this.visibleThreshold = visibleThresholdToLookAt;
        this.startingPageIndex = startingPage;
        this.currentPage = startingPage;
    }


    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        Log.v("LanguageView", "onScroll from " + firstVisibleItem);
        // If the total item count has dropped below the previous one, assume the
        // list is invalidated and should be reset back to initial state
        if (totalItemCount < previousTotalItemCount) {
            // The list shrank. The page is rewound, but loading is only forced back on when the
            // list is empty.
            this.currentPage = this.startingPageIndex;
            this.previousTotalItemCount = totalItemCount;
            if (totalItemCount == 0) { this.loading = true; }
        }

        // If it's still loading, we check to see if the dataset count has
        // changed, if so we conclude it has finished loading and update the current page
        // number and total item count.
        if (loading && (totalItemCount > previousTotalItemCount)) {
            loading = false;
            previousTotalItemCount = totalItemCount;
            currentPage++;
        }

        // If it isn't currently loading, we check to see if we have breached
        // the visibleThreshold and need to reload more data.
        // If we do need to reload some more data, we execute onLoadMore to fetch the data.
        if(!loading && ((firstVisibleItem + visibleItemCount + visibleThreshold) >=
                totalItemCount)) {
            // Example: first 10 + visible 6 + threshold 5 = 21 >= total 20, so it loads. A false
            // return leaves loading off, so every later scroll near the end calls onLoadMore
            // again.
            loading = onLoadMore(currentPage + 1, totalItemCount);
        }
    }

    // Defines the process for actually loading more data based on page
    // Returns true if more data is being loaded; returns false if there is no more data to load.
    public abstract boolean onLoadMore(int page, int totalItemsCount);

    public void resetState() {
        this.currentPage = this.startingPageIndex;
        this.previousTotalItemCount = 0;
        this.loading = true;
    }

    public int getScrollDirection() {
        return this.scrollDirection;
    }

    public void setScrollDirection(int direction) {
        // Any other value is silently ignored.
        if (direction == SCROLL_DIRECTION_DOWN || direction == SCROLL_DIRECTION_UP) {
            scrollDirection = direction;
        }
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * Does not update currentPage or previousTotalItemCount. Later growth is then not counted as a
     * finished load.
     */
    public void finishedLoading() {
        loading = false;
    }
}
