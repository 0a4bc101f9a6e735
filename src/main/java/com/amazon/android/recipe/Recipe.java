package com.amazon.android.recipe;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Says how to read a feed: which asset holds it, where its items are, and which feed field goes
 * to which model member (the match list).
 */
public class Recipe {

    private final String mFeedAsset;
    private final String mItemsKey;
    private final Map<String, String> mMatchList = new LinkedHashMap<>();

    private Recipe(JSONObject json) throws JSONException {
        mFeedAsset = json.getString("feed");
        mItemsKey = json.getString("items");
        JSONObject matchList = json.getJSONObject("matchList");
        for (Iterator<String> keys = matchList.keys(); keys.hasNext(); ) {
            String key = keys.next();
            mMatchList.put(key, matchList.getString(key));
        }
    }

    public static Recipe newInstance(Context context, String assetPath) throws IOException, JSONException {
        return new Recipe(new JSONObject(readAsset(context, assetPath)));
    }

    public static String readAsset(Context context, String assetPath) throws IOException {
        try (InputStream in = context.getAssets().open(assetPath)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    public String getFeedAsset() {
        return mFeedAsset;
    }

    public String getItemsKey() {
        return mItemsKey;
    }

    /**
     * Feed field name to model member name, in the recipe's order.
     */
    public Map<String, String> getMatchList() {
        return mMatchList;
    }
}
