package androidx.leanback.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.leanback.R;
import androidx.leanback.widget.SearchBar;
import androidx.leanback.widget.SpeechRecognitionCallback;
import androidx.leanback.widget.f2fSearchBar;

/**
 * A search fragment whose search bar lives in the screen's layout: the screen hands it over with
 * setSearchBar, its queries drive the fragment's results, and the fragment's own bar is hidden.
 * Subclasses hear through onFragmentFocusFromSearchBar whether focus is in the results.
 */
public class f2fSearchFragment extends SearchFragment {

    /**
     * Gives the results for a query.
     */
    public interface SearchResultProvider extends SearchFragment.SearchResultProvider {
    }

    private f2fSearchBar mSearchBar;
    private SpeechRecognitionCallback mSpeechRecognitionCallback;
    private final ViewTreeObserver.OnGlobalFocusChangeListener mFocusListener =
            new ViewTreeObserver.OnGlobalFocusChangeListener() {
                @Override
                public void onGlobalFocusChanged(View oldFocus, View newFocus) {
                    View results = getView() == null ? null : getView().findViewById(R.id.lb_results_frame);
                    onFragmentFocusFromSearchBar(results != null && results.hasFocus());
                }
            };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        root.findViewById(R.id.lb_search_bar).setVisibility(View.GONE);
        root.getViewTreeObserver().addOnGlobalFocusChangeListener(mFocusListener);
        return root;
    }

    @Override
    public void onDestroyView() {
        getView().getViewTreeObserver().removeOnGlobalFocusChangeListener(mFocusListener);
        super.onDestroyView();
    }

    /**
     * Called with true when focus moves into the results, false when it leaves them.
     */
    protected void onFragmentFocusFromSearchBar(boolean fragment_focus) {
    }

    /**
     * Takes the screen's search bar: what is typed there becomes this fragment's query.
     */
    public void setSearchBar(f2fSearchBar searchBar) {
        mSearchBar = searchBar;
        if (searchBar == null) {
            return;
        }
        searchBar.setSearchBarListener(new SearchBar.SearchBarListener() {
            @Override
            public void onSearchQueryChange(String query) {
                setSearchQuery(query, false);
            }

            @Override
            public void onSearchQuerySubmit(String query) {
                setSearchQuery(query, true);
            }

            @Override
            public void onKeyboardDismiss(String query) {
            }
        });
        if (mSpeechRecognitionCallback != null) {
            searchBar.setSpeechRecognitionCallback(mSpeechRecognitionCallback);
        }
    }

    @Override
    public void setSpeechRecognitionCallback(SpeechRecognitionCallback callback) {
        super.setSpeechRecognitionCallback(callback);
        mSpeechRecognitionCallback = callback;
        if (mSearchBar != null) {
            mSearchBar.setSpeechRecognitionCallback(callback);
        }
    }
}
