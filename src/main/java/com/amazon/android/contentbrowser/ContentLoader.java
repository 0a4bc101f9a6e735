/*
 * Reads the recipe asset and then the feed asset that the recipe names. It builds a new root
 * container with one child container per feed category. Each child holds the contents that the
 * translator accepts, and the root is swapped in only after the whole feed has been read.
 */
package com.amazon.android.contentbrowser;

import android.content.Context;
import android.util.Log;

import com.amazon.android.model.content.Content;
import com.amazon.android.model.content.ContentContainer;
import com.amazon.android.model.translators.ContentTranslator;
import com.amazon.android.recipe.Recipe;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the content feed that ships with the app, through its recipe and ContentTranslator, into
 * a root container holding one container per category.
 */
public class ContentLoader {

    private static final String TAG = ContentLoader.class.getSimpleName();
    /**
     * The asset path of the recipe, which names the feed asset, the items key and the match list.
     */
    static final String RECIPE_ASSET = "recipes/ContentRecipe.json";

    /**
     * Stays an empty root until a load finishes, so readers see no categories before then.
     */
    private ContentContainer mRootContentContainer = new ContentContainer("root");
    private boolean mLoaded = false;

    public ContentContainer getRootContentContainer() {
        return mRootContentContainer;
    }

    public boolean isContentLoaded() {
        return mLoaded;
    }

    /**
     * Reads the feed once; items the translator rejects are left out.
     */
    public synchronized void loadContent(Context context) throws Exception {
        if (mLoaded) {
            return;
        }
        Recipe recipe = Recipe.newInstance(context, RECIPE_ASSET);
        ContentTranslator translator = new ContentTranslator();
        // The feed must be an object with a "categories" array of objects, each with a "name" and
        // an items array; a missing key throws out of loadContent.
        JSONArray categories = new JSONObject(Recipe.readAsset(context, recipe.getFeedAsset()))
                .getJSONArray("categories");
        ContentContainer root = new ContentContainer("root");
        for (int i = 0; i < categories.length(); i++) {
            JSONObject category = categories.getJSONObject(i);
            ContentContainer container = new ContentContainer(category.getString("name"));
            JSONArray items = category.getJSONArray(recipe.getItemsKey());
            for (int j = 0; j < items.length(); j++) {
                Content content = translator.mapToModel(items.getJSONObject(j), recipe);
                if (content != null) {
                    container.getContents().add(content);
                } else {
                    Log.e(TAG, "Feed item rejected: " + items.getJSONObject(j));
                }
            }
            root.getContentContainers().add(container);
        }
        // These assignments come last, so a load that throws leaves the old root and a false flag,
        // and a later call tries again.
        mRootContentContainer = root;
        mLoaded = true;
    }
}
