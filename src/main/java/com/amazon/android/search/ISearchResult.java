package com.amazon.android.search;

/**
 * Receives search hits one by one, then a last call with no item and isFinished true.
 */
public interface ISearchResult {

    void onSearchResult(Object item, boolean isFinished);
}
