package com.amazon.android.model;

import com.amazon.android.recipe.Recipe;

import org.json.JSONObject;

import java.util.Map;

/**
 * Turns one parsed feed item into a model through a recipe's match list.
 *
 * @param <E> the model type.
 */
public abstract class AModelTranslator<E> {

    public abstract E instantiateModel();

    /**
     * Sets one member from a feed value; false when the value can't be set.
     */
    public abstract boolean setMemberVariable(E model, String memberVarId, Object memberVarValue);

    public abstract boolean validateModel(E model);

    public abstract String getName();

    /**
     * Maps each field of the match list onto the model, then validates it. Returns null when a
     * field fails or the model is not valid.
     */
    public E mapToModel(JSONObject item, Recipe recipe) {
        E model = instantiateModel();
        for (Map.Entry<String, String> match : recipe.getMatchList().entrySet()) {
            Object value = item.opt(match.getKey());
            if (value == JSONObject.NULL) {
                value = null;
            }
            if (!setMemberVariable(model, match.getValue(), value)) {
                return null;
            }
        }
        return validateModel(model) ? model : null;
    }
}
