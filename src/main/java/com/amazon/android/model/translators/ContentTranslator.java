/*
 * Builds Content objects from parsed key-value data through the AModelTranslator hooks.
 * instantiateModel supplies an empty Content. setMemberVariable routes one key-value pair per
 * call: each recognised key goes to its Content setter, and any other key is stored as an extra
 * value. validateModel then decides whether the filled object is kept. A false return from
 * setMemberVariable signals that the pair could not be applied, and getName reports the class's
 * simple name.
 */
package com.amazon.android.model.translators;

import android.util.Log;

import com.amazon.android.model.AModelTranslator;
import com.amazon.android.model.content.Content;
import com.amazon.utils.ListUtils;

/**
 * The ContentTranslator class is responsible for translating the parsed
 * data from our content model JSON file into Model objects.
 */
public class ContentTranslator extends AModelTranslator<Content> {
    private static final String TAG = ContentTranslator.class.getSimpleName();
    static final boolean ENABLE_DEBUG_LOG = false;

    @Override
    public Content instantiateModel() {
        return new Content();
    }

    @Override
    public boolean setMemberVariable(Content content,
                                     String memberVarId,
                                     Object memberVarValue) {
        // Rejects the call with false when there is no object to fill or no usable key; an empty
        // key counts the same as a missing one.
        if (content == null || memberVarId == null || memberVarId.isEmpty()) {
            return false;
        }

        // If null assume default value (do nothing) and return true to continue parsing.
        if (memberVarValue == null) {
            return true;
        }

        try {
            // A switch on a String compares with equals, so keys must match the Content constants
            // exactly, including case.
            switch (memberVarId) {
                case Content.DESCRIPTION_FIELD_NAME :
                    content.setDescription(memberVarValue.toString());
                    break;

                case Content.CARD_IMAGE_URL_FIELD_NAME :
                    content.setCardImageUrl(memberVarValue.toString());
                    break;

                case Content.TITLE_FIELD_NAME :
                    content.setTitle(memberVarValue.toString());
                    break;

                case Content.SUBTITLE_FIELD_NAME :
                    content.setSubtitle(memberVarValue.toString());
                    break;

                case Content.ID_FIELD_NAME :
                    content.setId(memberVarValue.toString());
                    break;

                case Content.GAME_KEY_TAG :
                    content.setGameKey(memberVarValue.toString());
                    break;

                case Content.TAGS_FIELD_NAME :
                    content.setTags(memberVarValue.toString());
                    break;

                case Content.TITLE_FIELD_MULTIPLAYER :
                    // Only the exact text "1" sets multiplayer: an Integer 1 gives "1" through
                    // toString and yields true, while "true", "01" or a Double 1.0 (giving "1.0")
                    // all yield false.
                    boolean isMultiplayer = memberVarValue.toString().equals("1");
                    content.setMultiplayer(isMultiplayer);
                    break;

                case Content.GAME_ACHIEVEMENT :
                    content.setAchievementID(memberVarValue.toString());
                    break;

                case Content.GAME_LEADERBOARD :
                    content.setLeaderboardID(memberVarValue.toString());
                    break;

                case Content.GAME_LEADERBOARD_ADDRESS :
                    content.SetLeaderboardAddress(memberVarValue.toString());
                    break;

                case Content.GAME_INFO_DETAIL:
                    content.SetGameInfoDetail(memberVarValue.toString());
                    break;

                case Content.MAPPING_DETAIL:
                    content.setMappingKey(memberVarValue.toString());
                    break;

                case Content.GAME_SCREENSHOT:
                    content.setScreenShotList(memberVarValue.toString());
                    break;

                case Content.GAME_EXTRA_CATEGORIES:
                    content.SetExtraCategories(memberVarValue.toString());
                    break;

                // Unmatched keys are not dropped; the raw value object is passed on unchanged, so
                // its type is whatever the parser produced.
                default:
                    // Treat as extra variable.
                    content.setExtraValue(memberVarId, memberVarValue);
                    break;
            }
        } catch (ClassCastException cce) {
            // A failed cast or tags conversion is logged and reported as false instead of
            // propagating to the caller.
            Log.e(TAG, "Error casting value to the required type for field " + memberVarId, cce);
            return false;
        } catch (ListUtils.ExpectingJsonArrayException eJAE) {
            Log.e(TAG, "Error creating JSONArray from provided tags string " + memberVarValue, eJAE);
            return false;
        }

        return true;
    }

    @Override
    public boolean validateModel(Content content) {
        boolean result = true;

        /* Check that the most important fields for this model exist.
         * If incomplete, the model should be considered invalid and will be ignored.
         */
        try {
            // Title, description and card image URL must all be non-empty; a blank value in any
            // one of them fails validation.
            if (content.getTitle().isEmpty()
                    || content.getDescription().isEmpty()
                    || content.getCardImageUrl().isEmpty()) {
                result = false;
            }
        } catch (NullPointerException npe) {
            // A null returned by any of those getters ends up here and also marks the model
            // invalid, rather than throwing.
            Log.e(TAG, "Null pointer found during model validation.", npe);
            result = false;
        }

        return result;
    }

    @Override
    public String getName() {
        return ContentTranslator.class.getSimpleName();
    }
}
