/*
 * A leanback search screen that debounces typed queries, runs each one through ContentBrowser's
 * search, keeps only results whose titles contain the query (ignoring case), and shows them in a
 * single row of the results list. Each text change cancels any pending search and schedules a new
 * one a second later. loadRows then starts a fresh collection adapter and streams search callbacks
 * into updateResults, which gathers unique matches until the finished callback rebuilds
 * mRowsAdapter. The mHasResults flag set there decides where focus goes on resume, on keyboard
 * submit and on IME actions, and onPause cancels the pending work of both handlers.
 */
package com.amazon.android.tv.tenfoot.ui.f2fFragments;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import androidx.leanback.app.f2fSearchFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowHeaderPresenter;
import androidx.leanback.widget.RowPresenter;
import androidx.leanback.widget.SearchEditText;
import androidx.leanback.widget.SpeechRecognitionCallback;
import androidx.leanback.widget.f2fSearchBar;
import androidx.leanback.widget.f2fSpeechOrb;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.amazon.android.contentbrowser.ContentBrowser;
import com.amazon.android.model.content.Content;
import com.amazon.android.search.ISearchResult;
import com.amazon.android.tv.tenfoot.R;
import com.amazon.android.tv.tenfoot.f2fPresenter.itemDetailRowPresenter;
import com.amazon.android.tv.tenfoot.f2fPresenter.itemRowPresenter;
import com.amazon.android.tv.tenfoot.ui.activities.ContentSearchActivity;
import com.amazon.android.tv.tenfoot.ui.f2fAdapter.itemRowAdapter;
import com.amazon.android.tv.tenfoot.ui.f2fAdapter.searchListItemAdapter;

import java.util.Vector;

public class searchListFragment extends f2fSearchFragment implements f2fSearchFragment.SearchResultProvider {
    private static final String TAG = searchListFragment.class.getSimpleName();

    private static final boolean DEBUG = false;
    /**
     * Serves both as the debounce delay before a search starts and as the delay before the text
     * field takes focus on resume.
     */
    private static final long SEARCH_DELAY_MS = 1000L;

    /**
     * Handed to the framework through getResultsAdapter; after a finished search it holds exactly
     * one ListRow, even when nothing matched.
     */
    private ArrayObjectAdapter mRowsAdapter;
    /**
     * Gathers unique matching items while a search is still streaming; loadRows replaces it with a
     * new empty adapter, so items never carry over between queries.
     */
    private ArrayObjectAdapter mListRowAdapter;  //this is custom for search list

    private final Handler mHandler = new Handler();
    /**
     * Posted by loadQuery and removed on every new query, so only the last query typed within a
     * second reaches loadRows.
     */
    private final Runnable mDelayedLoad = new Runnable() {
        @Override
        public void run() {
            loadRows();
        }
    };
    /**
     * Captured when the search is scheduled, then read by loadRows, the title filter and the
     * result label.
     */
    private String mQuery;
    /**
     * True only after a finished search collected at least one item; cleared when the query
     * becomes empty.
     */
    private boolean mHasResults = false;
    private f2fSpeechOrb mSpeechOrbView = null;
    private SearchEditText mSearchEditText = null;
    private Handler mAutoTextViewFocusHandler = new Handler();
    /**
     * Holds the view of the most recently selected result item, updated only while the fragment
     * has focus.
     */
    View previous_item_select =null;
    /**
     * Set by onFragmentFocusFromSearchBar and read by the selection listener to decide whether to
     * record a selection.
     */
    boolean is_fragment_focus = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        itemRowPresenter mItemRowPresenter = new itemRowPresenter();
        mItemRowPresenter.setHeaderPresenter(new RowHeaderPresenter());
        // This adapter starts empty and is the one returned by getResultsAdapter; updateResults
        // later fills it.
        mRowsAdapter = new ArrayObjectAdapter(mItemRowPresenter);
        setSearchResultProvider(this);
        setOnItemViewClickedListener(new ItemViewClickedListener());


        setOnItemViewSelectedListener(
                new OnItemViewSelectedListener() {

                    public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item,
                                               RowPresenter.ViewHolder rowViewHolder, Row row) {
                     if(item == null || itemViewHolder == null)
                     {
                        return;
                     }
                     // Selections that happen while focus is in the search bar are ignored, so the
                     // recorded view stays the last one picked inside the results.
                     if(!is_fragment_focus)
                     {
                        return;
                     }
                        if (itemViewHolder != null && itemViewHolder.view != null) {
                            previous_item_select = itemViewHolder.view;
                        }
                    }
                });


        if (!hasPermission(Manifest.permission.RECORD_AUDIO)) {
            // Without the RECORD_AUDIO permission, install a callback that does nothing so
            // that only manual entry is supported.
            setSpeechRecognitionCallback(new SpeechRecognitionCallback() {
                @Override
                public void recognizeSpeech() {
                }
            });
        }

    }
    @Override
    protected void onFragmentFocusFromSearchBar(boolean fragment_focus)
    {
        is_fragment_focus = fragment_focus;
    }
    /**
     * Inflate the fragment view and make its background transparent.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view != null) {
            // Only the root view's background is changed; a null view from the superclass is
            // passed through as is.
            view.setBackgroundColor(ContextCompat.getColor(getActivity(), android.R.color.transparent));
        }
        return view;

    }
    /**
     * Override in order to extract references to search bar's inner views.
     *
     * @param searchBar The SearchBar object hosted by this fragment.
     */
    @Override
    public void setSearchBar(f2fSearchBar searchBar) {
        super.setSearchBar(searchBar);
        // Null clears nothing here; the orb and text field references keep whatever they held
        // before.
        if (searchBar == null) {
            return;
        }

        // Extract references to the views hosted by SearchBar.
        mSpeechOrbView = (f2fSpeechOrb)searchBar.findViewById(R.id.lb_search_bar_speech_orb);
        SearchEditText autoTextView = (SearchEditText) searchBar.findViewById(R.id.lb_search_text_editor);
        if (autoTextView != null) {
            mSearchEditText = autoTextView;
            autoTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // The orb is made unfocusable so focus cannot land on it when the keyboard
                    // closes. The text field gives up focus only when results exist, so focus can
                    // move into them. The action counts as handled (returns true) only while the
                    // fragment is attached to an activity.
                    if (actionId == EditorInfo.IME_ACTION_PREVIOUS) {
                        // Disable voice button before hiding keyboard.
                        mSpeechOrbView.setFocusable(false);
                        mSpeechOrbView.clearFocus();

                        if (mHasResults) {
                            mSearchEditText.clearFocus();
                        }
                        if (isAdded()) {
                            InputMethodManager imm = (InputMethodManager) getActivity()
                                    .getSystemService(Context.INPUT_METHOD_SERVICE);
                            if (imm != null) {
                                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus()
                                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                            }
                            return true;
                        } else {
                            Log.e(TAG, "Cannot find activity, can't dismiss keyboard");
                        }
                    }
                    return false;
                }
            });
            // Repeats the orb handling for the case where the keyboard is dismissed without an
            // editor action.
            autoTextView.setOnKeyboardDismissListener(new SearchEditText.OnKeyboardDismissListener() {
                @Override
                public void onKeyboardDismiss() {
                    // See note in OnEditorActionListener above.
                    mSpeechOrbView.setFocusable(false);
                    mSpeechOrbView.clearFocus();
                }
            });
        }

    }

    /**
     * While there are no results, focus the search text and show the keyboard
     * after a delay of 1 second.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Scheduled only while there are no results; when results are shown, focus stays where the
        // user left it in the rows.
        if (!mHasResults) {
            mAutoTextViewFocusHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The field is read when the runnable fires rather than when it is posted, so
                    // a search bar set after onResume is still used.
                    SearchEditText v = mSearchEditText;
                    if (v != null) {
                        v.setFocusable(true);
                        v.requestFocus();
                        mSpeechOrbView.setFocusable(false);
                        InputMethodManager imm = (InputMethodManager) getActivity()
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            imm.showSoftInput(mSearchEditText, 0);
                        }
                    }
                }
            }, SEARCH_DELAY_MS);
        }
    }

    @Override
    public void onPause() {
        // Clearing both handlers means neither a delayed focus grab nor a debounced search runs
        // while paused, so a query typed less than a second before pausing is never searched.
        mAutoTextViewFocusHandler.removeCallbacksAndMessages(null);
        mHandler.removeCallbacksAndMessages(null);
        super.onPause();
    }

    @Override
    public ObjectAdapter getResultsAdapter() {
        return mRowsAdapter;
    }

    @Override
    public boolean onQueryTextChange(String newQuery) {
        Log.i(TAG, String.format("Search Query Text Change %s", newQuery));
        // The search itself is debounced in loadQuery; returning true marks the change as handled.
        loadQuery(newQuery);
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        Log.i(TAG, String.format("Search Query Text Submit %s", query));
        // "nil" is treated like an empty query, as in loadQuery. With no results, focus returns to
        // the text field; otherwise it moves to the row_content view so the user lands on the
        // shown results.
        if(TextUtils.isEmpty(query) || query.equals("nil") || !mHasResults)
        {
            mSearchEditText.setFocusable(true);
            mSearchEditText.requestFocus();
        }
        else {
            // keep the selected item when a search result is already shown
            if(getView() != null) {
                if (getView().findViewById(R.id.row_content) != null) {
                    getView().findViewById(R.id.row_content).requestFocus();
                }
            }
        }
        return true;
    }

    public boolean hasResults() {
        // Counts rows, not items, so it can differ from mHasResults. A finished search with zero
        // matches still adds an empty row, so this returns true while mHasResults is false.
        return mRowsAdapter.size() > 0;
    }

    private boolean hasPermission(final String permission) {
        final Context context = getActivity();
        // Checks the grant state of the permission for this app's own package name.
        return PackageManager.PERMISSION_GRANTED == context.getPackageManager().checkPermission(
                permission, context.getPackageName());
    }

    private void loadQuery(String query) {
        // Removing first keeps at most one search pending at a time.
        mHandler.removeCallbacks(mDelayedLoad);
        if (!TextUtils.isEmpty(query) && !query.equals("nil")) {
            mQuery = query;
            mHandler.postDelayed(mDelayedLoad, SEARCH_DELAY_MS);
        } else {
            // An empty or "nil" query clears the shown rows right away, with no delay.
            mRowsAdapter.clear();
            mHasResults = false;
        }
    }

    private void loadRows() {
        itemDetailRowPresenter presenter = new itemDetailRowPresenter();
        // A new adapter for each search, so results from an earlier query are discarded.
        mListRowAdapter = new searchListItemAdapter(presenter);

        // Each callback carries one found item or the finish signal, and every one goes through
        // updateResults on the same collection adapter.
        ContentBrowser.getInstance(getActivity())
                .search(mQuery, new ISearchResult() {
                    @Override
                    public void onSearchResult(Object found_item, boolean isFinished) {
                        updateResults(found_item, isFinished);
                    }
                });
    }

    private boolean isContentHaveString(Object found_item) {
        boolean result = false;
        // An empty query matches nothing.
        if(mQuery.length() <= 0)
        {
            return result;
        }
        // A null item passes, so a finish callback carrying null still reaches the final-list
        // branch.
        if(found_item == null)
        {
            result = true;
        }
        else if(found_item instanceof Content)
        {

            // Case-insensitive substring test: query "mar" matches the title "Super MARIO".
            // Objects that are neither null nor Content are rejected.
            String s_found = (((Content)found_item).getTitle().toLowerCase());
            String s_query = mQuery.toLowerCase();
            if( s_found.contains(s_query))
            {
                result = true;
            }
        }
        return result;
    }

    private void updateResults(Object foundItem, boolean isFinished) {
        // The filter runs before the isFinished check, so a finished callback whose item is a
        // non-matching Content does not build the final list.
        if(!isContentHaveString(foundItem))
        {
            return;
        }
        if(isFinished)  //build up the final list and display on the screen
        {
            //clear out the whole info
            mRowsAdapter.clear();
            String label ="";
            if(mListRowAdapter.size() > 0) {
                label = "Found ("+mListRowAdapter.size()+") games have name contented: " + mQuery;
            }
            else
            {
                label = "Could not find  any game have name contented: " + mQuery;
            }
            ((ContentSearchActivity)getActivity()).setTextSearchResult(label);
            mHasResults = mListRowAdapter.size() > 0;

            int item_index_min = 0;
            // With the minimum at 0 and the maximum equal to the collected count, the single loop
            // pass copies every item. For example, 3 collected items give j = 0, 1, 2 and one
            // ListRow of 3.
            int item_index_max = mListRowAdapter.size();
            int index = item_index_min;

            itemDetailRowPresenter mItemRowPresenter = new itemDetailRowPresenter();
            // all found items are shown in a single row
            for(int i =0; i< 1; i++)
            {
                Vector<Content> items_show = new Vector<Content>();
                for (int j = index; j < (index + item_index_max) && j < mListRowAdapter.size(); j++) {
                    items_show.add((Content)mListRowAdapter.get(j));
                }
                // Row index i is 0 and the title is empty, since only one row is ever built.
                itemRowAdapter mItemRowAdapter = new itemRowAdapter(mItemRowPresenter, items_show.toArray(), i, "");
                mRowsAdapter.add(new ListRow(mItemRowAdapter));
                index = index + item_index_max;
            }


        }
        else
        {
            //Have not finished the search yet, collect the items not already in the list
            if(mListRowAdapter.indexOf(foundItem) == -1)
            {
                // An item is added only if it passes both the adapter's indexOf equality check and
                // its own haveObject check, so repeated callbacks for the same item add it once.
                if(!((searchListItemAdapter)mListRowAdapter).haveObject(foundItem))
                {
                    mListRowAdapter.add(foundItem);
                }
            }

        }

    }

    /**
     * A Content click is forwarded to the host activity together with its view holder. Any other
     * item is cast to String and shown as a short toast.
     */
    private final class ItemViewClickedListener implements OnItemViewClickedListener {
        @Override
        public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item,
                                  RowPresenter.ViewHolder rowViewHolder, Row row) {
            if (item instanceof Content) {
                ((ContentSearchActivity) getActivity()).onClickItem(item, itemViewHolder);

            } else {
                Toast.makeText(getActivity(), (String) item, Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }
}
