package com.amazon.android.recipe;

import android.os.Bundle;

/**
 * Interface to get feedback of the recipe cooking process.
 */
public interface IRecipeCookerCallbacks {

    /**
     * OnPreRecipeCook is called before the recipe is executed
     *
     * @param recipe The recipe that was cooked
     * @param data The data as returned by the recipe
     * @param execute Defines whether the recipe will execute
     */
    void onPreRecipeCook(Recipe recipe, Object data, Bundle execute);

    /**
     * OnRecipeCooked is called after the recipe has been executed
     *
     * @param recipe The recipe that was cooked
     * @param data The data as returned by the recipe
     * @param execute Defines whether the recipe has executed
     * @param result The result of execution of the recipes
     */
    void onRecipeCooked(Recipe recipe, Object data, Bundle execute, boolean result);

    /**
     * OnPostRecipeCooked is called after the recipe has been executed
     *
     * @param recipe The recipe that was cooked
     * @param data The data as returned by the recipe
     * @param execute Defines whether the recipe has executed
     */
    void onPostRecipeCooked(Recipe recipe, Object data, Bundle execute);

    /**
     * onRecipeError is called when one of the internal methods throws an error
     *
     * @param recipe The recipe that was cooked
     * @param error The error
     * @param reason The reason the recipe threw the error
     */
    void onRecipeError(Recipe recipe, Exception error, String reason);
}
