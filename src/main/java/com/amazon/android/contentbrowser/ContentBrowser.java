package com.amazon.android.contentbrowser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.amazon.android.contentbrowser.helper.AuthHelper;
import com.amazon.android.interfaces.ICancellableLoad;
import com.amazon.android.interfaces.ICustomEventListener;
import com.amazon.android.model.content.Content;
import com.amazon.android.model.content.ContentContainer;
import com.amazon.android.navigator.Navigator;
import com.amazon.android.search.ISearchResult;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app's catalogue of games and the way between its screens. Screens are started from the
 * activity that last asked for the browser.
 */
public class ContentBrowser {

    private static final String TAG = ContentBrowser.class.getSimpleName();
    private static final String[] SEARCH_FIELDS = {Content.TITLE_FIELD_NAME};
    private static ContentBrowser sInstance;

    private final Context mAppContext;
    private final ContentLoader mContentLoader = new ContentLoader();
    private final AuthHelper mAuthHelper = new AuthHelper();
    private WeakReference<Activity> mActivity = new WeakReference<>(null);
    private Content mLastSelectedContent;

    private ContentBrowser(Context context) {
        mAppContext = context.getApplicationContext();
    }

    public static synchronized ContentBrowser getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ContentBrowser(context);
        }
        if (context instanceof Activity) {
            sInstance.mActivity = new WeakReference<>((Activity) context);
        }
        return sInstance;
    }

    public ContentLoader getContentLoader() {
        return mContentLoader;
    }

    public AuthHelper getAuthHelper() {
        return mAuthHelper;
    }

    /**
     * Loads the content feed, once.
     */
    public void onAllModulesLoaded() throws Exception {
        mContentLoader.loadContent(mAppContext);
    }

    /**
     * Loads the content without switching screens, then tells the listener.
     */
    public void loadDataOnly(Activity activity, ICustomEventListener listener) throws Exception {
        getInstance(activity).onAllModulesLoaded();
        if (listener != null) {
            listener.onEvent();
        }
    }

    private List<Content> allContents() {
        List<Content> result = new ArrayList<>();
        for (ContentContainer container : mContentLoader.getRootContentContainer().getContentContainers()) {
            for (Content content : container.getContents()) {
                if (!result.contains(content)) {
                    result.add(content);
                }
            }
        }
        return result;
    }

    /**
     * A new list of the category's games; empty for an unknown category.
     */
    public List<Content> getContentsByCategory(String category) {
        ContentContainer container = mContentLoader.getRootContentContainer().findContentContainerByName(category);
        return container == null ? new ArrayList<Content>() : new ArrayList<>(container.getContents());
    }

    /**
     * A new list of the games that name this extra category in their comma-separated list.
     */
    public List<Content> getContentByExtraCategory(String category) {
        List<Content> result = new ArrayList<>();
        for (Content content : allContents()) {
            String extras = content.getExtraCategories();
            if (extras != null && Arrays.asList(extras.split("\\s*,\\s*")).contains(category)) {
                result.add(content);
            }
        }
        return result;
    }

    /**
     * Reports each game whose title holds the query, then a last call with no item.
     */
    public void search(String query, ISearchResult result) {
        for (Content content : allContents()) {
            if (content.searchInFields(query, SEARCH_FIELDS)) {
                result.onSearchResult(content, false);
            }
        }
        result.onSearchResult(null, true);
    }

    public ContentBrowser setLastSelectedContent(Content content) {
        mLastSelectedContent = content;
        return this;
    }

    public Content getLastSelectedContent() {
        return mLastSelectedContent;
    }

    public void switchToScreen(String screenName) {
        switchToScreen(screenName, null, null, -1);
    }

    /**
     * Starts the named screen on the main thread; a request code of 0 or more asks for a result.
     * A screen whose load was cancelled switches nowhere.
     */
    public void switchToScreen(final String screenName, final Bundle options,
                               final Navigator.ActivitySwitchListener listener, final int requestCode) {
        final Activity activity = mActivity.get();
        if (activity instanceof ICancellableLoad && ((ICancellableLoad) activity).isLoadingCancelled()) {
            Log.d(TAG, "Load cancelled, not switching to " + screenName);
            return;
        }
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Navigator.startActivity(activity, screenName, options, listener, requestCode);
            }
        });
    }

    /**
     * Starts the game screen for the content, asking for a result.
     */
    public void switchToRendererScreen(final Content content, final int requestCode) {
        switchToScreen("CONTENT_RENDERER_SCREEN", null, new Navigator.ActivitySwitchListener() {
            @Override
            public void onPreActivitySwitch(Intent intent) {
                intent.putExtra(Content.class.getSimpleName(), content);
            }
        }, requestCode);
    }

    private static void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
