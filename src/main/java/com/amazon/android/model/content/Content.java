/*
 * Models one game entry in a catalog as a Serializable object that an Intent can carry. It holds
 * display metadata, tags stored as JSON array text, a locale used for search, game data (key,
 * achievements, leaderboards, screenshots, button-mapping names, save slots) and a free-form
 * extras map. Static helpers and two nested enums translate Android key codes into an integer
 * button encoding and back. For input, a KeyEvent code goes through FromKeyCodeToBtnType, and the
 * resulting integer can be tested with IsRemoteKey. Some setters must run before their readers:
 * setGameKey before setScreenShotList, because paths embed the key, and setMappingKey before
 * getMappingKey or GetActionNameBasedGame.
 */
package com.amazon.android.model.content;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.util.Log;
import android.view.KeyEvent;

import com.amazon.utils.ListUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class Content implements Serializable {
    /**
     * Fixes the serialized form's identity, so instances written by one build can be read by
     * another; changing it makes earlier serialized instances fail to deserialize.
     */
    static final long serialVersionUID = 727566175075960111L;
    private static final String TAG = Content.class.getSimpleName();
    public static String CONTROLLER_PROFILE = "_controller_profile";
    public static String OPTION_KEY_GRAPHICS = "_option_graphics";
    public static String OPTION_KEY_RESOLUTION = "_option_resolution";
    /**
     * Ten names in fixed order, filled by an instance initializer inside an anonymous ArrayList
     * subclass; final only pins the reference, so callers must not add or remove entries.
     */
    public static final ArrayList<String> BORDER_ARTS = new ArrayList<String>() {
        {
            this.add("border_art_genesis_16bit");
            this.add("border_art_grave_in_the_forest");
            this.add("border_art_harbor");
            this.add("border_art_kingdom_map");
            this.add("border_art_lobby");
            this.add("border_art_night_street");
            this.add("border_art_pixel_pattern");
            this.add("border_art_sega_dream_cast");
            this.add("border_art_sega_genesis");
            this.add("border_art_tv_frame");
        }
    };
    public static final String TITLE_NAME_SEGA = "SEGA CLASSICS";
    public static final String TITLE_NAME_SONIC = "SONIC GAMES";
    public static final String TITLE_FIGHTING = "FIGHTING";
    public static final String TITLE_ACTION = "ACTION";
    public static final String TITLE_PUZZLE = "PUZZLE";
    public static final String TITLE_PLATFORMING = "PLATFORMING";
    public static final String TITLE_MULTIPLAYER = "MULTIPLAYER";
    public static final String TITLE_FAMILY_FRIENDLY = "FAMILY_FRIENDLY";
    public static final String RESOLUTION_PIXELPERFECT = "key_text_res_pixel_perfect";
    public static final String RESOLUTION_43 = "4:3";
    public static final String GRAPHICS_FILTER_CLASSIC = "key_text_graphic_classic";
    public static final String GRAPHICS_FILTER_SCANLINE = "key_text_graphic_scanline";
    public static final String GRAPHICS_FILTER_SMOOTH = "key_text_graphic_smooth";
    /**
     * Several of these strings repeat the names of private fields below, such as mGameKey or
     * mTitle. Inside this class only TITLE_FIELD_NAME and DESCRIPTION_FIELD_NAME are read, by
     * getStringFieldByName.
     */
    public static final String MAPPING_DETAIL = "mappingKey";
    public static final String GAME_KEY_TAG = "mGameKey";
    public static final String GAME_ACHIEVEMENT = "mAchievement";
    public static final String GAME_LEADERBOARD = "mLeaderboard";
    public static final String GAME_LEADERBOARD_ADDRESS = "mLeaderboardAddress";
    public static final String GAME_EXTRA_CATEGORIES = "mExtraCategories";
    public static final String GAME_SCREENSHOT = "mScreenShot";
    public static final String GAME_INFO_DETAIL = "mInfo";
    public static final String RECOMMENDATION_ACTIONS_TAG = "recommendationActions";
    public static final String FIRE_TV_CATEGORIES_TAG = "fireTvCategories";
    public static final String CONTENT_TYPE_TAG = "contentTypes";
    public static final String SUBTITLE_FIELD_NAME = "mSubtitle";
    public static final String DESCRIPTION_FIELD_NAME = "mDescription";
    public static final String CARD_IMAGE_URL_FIELD_NAME = "mCardImageUrl";
    public static final String TITLE_FIELD_NAME = "mTitle";
    public static final String ID_FIELD_NAME = "mId";
    public static final String TAGS_FIELD_NAME = "mTags";
    public static final String TITLE_FIELD_MULTIPLAYER = "mIsMultiplayer";
    /**
     * Created on first use by GetControllerProfile and then reused for the life of this object.
     */
    private ControllerProfiler mControllerProfiler = null;
    private int mResourceImage;
    public String PHXSavePath = "";
    /**
     * Used for case folding in searchInFields, so matching depends on it; for example, lowercasing
     * differs between some locales for the letter I.
     */
    private Locale mLocale = Locale.ENGLISH;
    private boolean mIsMultiplayer = false;
    private boolean mIsFavorited = false;
    /**
     * Defaults to "0"; IsSonicTitles and equals call methods on it, so setting it to null makes
     * IsSonicTitles throw.
     */
    private String mId = "0";
    private String mTitle = "";
    private String mSubtitle = "";
    private String mDescription = "";
    private String mCardImageUrl = "";
    /**
     * Kept as JSON array text rather than a list; setTags validates it and getTags parses it again
     * on each call, so a returned list is separate from this field.
     */
    private String mTags = "[]";
    private String mGameKey = "";
    private String mAchievementID = "";
    private String mLeaderboardID = "";
    private String mLeaderboardAddress = "";
    private String mExtraCategories = "";
    /**
     * Stays null until setMappingKey runs; getMappingKey splits it on commas.
     */
    private String mappingKey;
    /**
     * Filled by SetGameInfoDetail; null until then, which GetGameInfoDetail treats as "no
     * entries".
     */
    private String[] infoList;
    /**
     * Each entry has the form "<gameKey>/<rootName>_<n>", built by setScreenShotList and resolved
     * to resource ids by getScreenShotList.
     */
    private ArrayList<String> screenshotList = new ArrayList();
    /**
     * Each entry equals its own index (0, 1, 2, ...), because SaveGame appends the current size.
     */
    private ArrayList<Integer> listSavedGame = new ArrayList();
    /**
     * Null until the first setExtraValue; every reader below checks for null before using it.
     */
    private Map<String, Object> mExtras;
    private String[] mListAchievementIDs;
    private String[] mListLeaderboardIDs;

    public Content() {
    }

    /**
     * Lazily builds the profiler with this object as its owner, then returns the same instance on
     * every later call.
     */
    public ControllerProfiler GetControllerProfile() {
        if (this.mControllerProfiler == null) {
            this.mControllerProfiler = new ControllerProfiler(this);
        }

        return this.mControllerProfiler;
    }

    public Content(String title) {
        this();
        this.mTitle = title;
    }

    /**
     * Stores this object as a Serializable extra keyed by the simple class name, "Content". The
     * receiver must read with that same key. Every value placed in mExtras must itself be
     * serializable, or writing the object fails when the intent is marshalled.
     */
    public void toExtra(Intent intent) {
        intent.putExtra(Content.class.getSimpleName(), this);
    }

    public String getId() {
        return this.mId;
    }

    public void setId(String id) {
        this.mId = id;
    }

    public String getTitle() {
        return this.mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public String getSubtitle() {
        return this.mSubtitle;
    }

    public void setSubtitle(String subtitle) {
        this.mSubtitle = subtitle;
    }

    public String getDescription() {
        return this.mDescription;
    }

    public void setDescription(String description) {
        this.mDescription = description;
    }

    public String getCardImageUrl() {
        return this.mCardImageUrl;
    }

    public void setCardImageUrl(String cardImageUrl) {
        this.mCardImageUrl = cardImageUrl;
    }

    public int getResourceImage() {
        return this.mResourceImage;
    }

    public void setResourceImage(int resourceImage) {
        this.mResourceImage = resourceImage;
    }

    public Locale getLocale() {
        return this.mLocale;
    }

    public void setLocale(Locale locale) {
        this.mLocale = locale;
    }

    public Map<String, Object> getExtras() {
        return this.mExtras;
    }

    /**
     * Returns null both when no extras exist yet and when the id is absent, so callers cannot tell
     * those cases apart.
     */
    public Object getExtraValue(String extraId) {
        return this.mExtras == null ? null : this.mExtras.get(extraId);
    }

    /**
     * Creates the map on first write, so the read methods see either null or a map holding at
     * least one entry.
     */
    public void setExtraValue(String extraId, Object value) {
        if (this.mExtras == null) {
            this.mExtras = new HashMap();
        }

        this.mExtras.put(extraId, value);
    }

    /**
     * A missing map, missing key or null value gives a new empty list, which is not stored. A
     * present value must be a List, or the cast throws ClassCastException.
     */
    public List getExtraValueAsList(String extraId) {
        return this.mExtras != null && this.mExtras.get(extraId) != null ? (List) this.mExtras.get(extraId) : new ArrayList();
    }

    /**
     * Expects the stored value to be JSON array text, which ListUtils.stringToList parses. A parse
     * failure is logged and turned into an empty list. A non-String value is not caught and throws
     * ClassCastException.
     */
    public List getExtraStringValueAsList(String extraId) {
        if (this.mExtras == null) {
            return new ArrayList();
        } else {
            try {
                List list = ListUtils.stringToList((String) this.mExtras.get(extraId));
                return list == null ? new ArrayList() : list;
            } catch (ListUtils.ExpectingJsonArrayException e) {
                Log.e(TAG, "Couldn't get extra string value as list. ", e);
                return new ArrayList();
            }
        }
    }

    /**
     * Missing entries give false; a present value must be a Boolean.
     */
    public boolean getExtraValueAsBoolean(String extraId) {
        return this.mExtras != null && this.mExtras.get(extraId) != null ? (Boolean) this.mExtras.get(extraId) : false;
    }

    /**
     * The stored value must be an Integer, which is unboxed and widened to long. A value stored as
     * a Long fails the cast. Missing entries give 0.
     */
    public long getExtraValueAsLong(String extraId) {
        return this.mExtras != null && this.mExtras.get(extraId) != null ? (long) (Integer) this.mExtras.get(extraId) : 0L;
    }

    /**
     * Missing entries give 0; a present value must be an Integer.
     */
    public int getExtraValueAsInt(String extraId) {
        return this.mExtras != null && this.mExtras.get(extraId) != null ? (Integer) this.mExtras.get(extraId) : 0;
    }

    /**
     * Parses mTags afresh on each call. A parse failure is logged and returns an empty list
     * instead of throwing, so callers such as hasSimilarTags and equals always get a list back on
     * that path.
     */
    public List<String> getTags() {
        try {
            return ListUtils.stringToList(this.mTags);
        } catch (ListUtils.ExpectingJsonArrayException e) {
            Log.e(TAG, "There was an error getting tags.", e);
            return new ArrayList();
        }
    }

    public String getAchievementID() {
        return this.mAchievementID;
    }

    public void setAchievementID(String sAchievementID) {
        this.mAchievementID = sAchievementID;
    }

    public String getLeaderboardID() {
        return this.mLeaderboardID;
    }

    /**
     * True when the leaderboard id is non-empty; the default "" gives false.
     */
    public boolean hasLeaderboard() {
        return this.getLeaderboardID().length() > 0;
    }

    public void setLeaderboardID(String sLeaderboardID) {
        this.mLeaderboardID = sLeaderboardID;
    }

    public String GetLeaderboardAddress() {
        return this.mLeaderboardAddress;
    }

    public void SetLeaderboardAddress(String address) {
        // Logs the new address beside the game key at verbose level before storing it.
        Log.v("F2FTV_LOGTAG_PHX_EMU ", address + " | " + this.mGameKey);
        this.mLeaderboardAddress = address;
    }

    /**
     * Splits on underscores, so "a_b_c" gives three entries. String.split drops trailing empty
     * pieces, so "a_b_" gives two. A null info throws.
     */
    public void SetGameInfoDetail(String info) {
        this.infoList = info.split("_");
    }

    /**
     * An index at or past the end gives "". The index must be non-negative, because only the upper
     * bound is checked. With info "a_b_c", index 1 gives "b" and index 3 gives "".
     */
    public String GetGameInfoDetail(int index) {
        if (this.infoList == null) {
            return "";
        } else {
            return this.infoList.length <= index ? "" : this.infoList[index];
        }
    }

    public void setRecommendations(String recommendations) throws ListUtils.ExpectingJsonArrayException {
    }

    /**
     * A null argument resets the tags to "[]". Otherwise the text is parsed once with JSONArray
     * only to check it is a JSON array. On failure the JSONException becomes
     * ExpectingJsonArrayException.
     */
    public void setTags(String tags) throws ListUtils.ExpectingJsonArrayException {
        if (tags == null) {
            this.mTags = "[]";
        } else {
            try {
                new JSONArray(tags);
            } catch (JSONException e) {
                throw new ListUtils.ExpectingJsonArrayException(tags);
            }

            // Reached only after validation succeeds, so an invalid string leaves the previous
            // tags unchanged.
            this.mTags = tags;
        }
    }

    public void setGameKey(String gameKey) {
        this.mGameKey = gameKey;
    }

    public String getGameKey() {
        return this.mGameKey;
    }

    /**
     * Non-multiplayer games always report 1. Multiplayer games report 2, except one specific game
     * key, which reports 4.
     */
    public int getNoOfPlayers() {
        if (!this.isMultiplayer()) {
            return 1;
        } else {
            return this.getGameKey().equals("sonic_spinball") ? 4 : 2;
        }
    }

    public boolean isMultiplayer() {
        return this.mIsMultiplayer;
    }

    public void setMultiplayer(boolean multiplayer) {
        this.mIsMultiplayer = multiplayer;
    }

    public boolean isFavorited() {
        return this.mIsFavorited;
    }

    public void setIsFavorited(boolean isFavorited) {
        this.mIsFavorited = isFavorited;
    }

    public List<String> getRecommendations() {
        return new ArrayList();
    }

    /**
     * True as soon as any tag string appears in both lists, using exact, case-sensitive equality.
     * If either list is empty, the result is false. The nested loop costs up to size(a) * size(b)
     * comparisons.
     */
    public boolean hasSimilarTags(Content content) {
        List<String> contentTags = content.getTags();
        List<String> tags = this.getTags();
        if (contentTags.size() != 0 && tags.size() != 0) {
            for (String contentTag : contentTags) {
                for (String tag : tags) {
                    if (contentTag.equals(tag)) {
                        return true;
                    }
                }
            }

            return false;
        } else {
            return false;
        }
    }

    /**
     * Only TITLE_FIELD_NAME and DESCRIPTION_FIELD_NAME resolve. Every other name gives null,
     * which searchInFields skips.
     */
    public String getStringFieldByName(String name) {
        if (name == null) {
            return null;
        } else {
            return name.equals(TITLE_FIELD_NAME) ? this.mTitle : (name.equals(DESCRIPTION_FIELD_NAME) ? this.mDescription : null);
        }
    }

    /**
     * Matches when any listed field holds the query as a substring, after both are lowercased with
     * mLocale. Field names that getStringFieldByName does not resolve are skipped. Null or empty
     * fields give false. For example, query "ring" with fields {TITLE_FIELD_NAME} and title
     * "Rings" gives true.
     */
    public boolean searchInFields(String query, String[] fields) {
        if (fields != null && fields.length != 0) {
            boolean isMatch = false;

            for (String field : fields) {
                if (this.getStringFieldByName(field) != null) {
                    // The OR keeps earlier matches but does not stop the loop, so every field is
                    // checked. A null query throws here once any field resolves.
                    isMatch |= this.getStringFieldByName(field)
                            .toLowerCase(this.mLocale)
                            .contains(query.toLowerCase(this.mLocale));
                }
            }

            return isMatch;
        } else {
            return false;
        }
    }

    /**
     * Lists only some fields; achievements, leaderboards, screenshots, save slots and the favorite
     * flag are left out.
     */
    public String toString() {
        return "Content{mId='" + this.mId + '\''
                + ", mTitle='" + this.mTitle + '\''
                + ", mSubtitle='" + this.mSubtitle + '\''
                + ", mDescription='" + this.mDescription + '\''
                + ", mCardImageUrl='" + this.mCardImageUrl + '\''
                + ", mTags='" + this.mTags + '\''
                + ", mLocale=" + this.mLocale
                + ", mExtras=" + this.mExtras
                + ", mGameKey=" + this.mGameKey
                + ", mMultiplayer=" + this.mIsMultiplayer
                + '}';
    }

    /**
     * Two objects are equal when id, title, subtitle, description, card image URL, tags, locale,
     * game key and extras all match, each treated as equal when both are null. Multiplayer,
     * favorite, resource image, achievements, leaderboards, mapping, screenshots and save slots
     * are not compared.
     */
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && this.getClass() == o.getClass()) {
            Content content = (Content) o;
            if (this.getId() != null) {
                if (!this.getId().equals(content.getId())) {
                    return false;
                }
            } else if (content.getId() != null) {
                return false;
            }

            if (this.getTitle() != null) {
                if (!this.getTitle().equals(content.getTitle())) {
                    return false;
                }
            } else if (content.getTitle() != null) {
                return false;
            }

            if (this.getSubtitle() != null) {
                if (!this.getSubtitle().equals(content.getSubtitle())) {
                    return false;
                }
            } else if (content.getSubtitle() != null) {
                return false;
            }

            if (this.getDescription() != null) {
                if (!this.getDescription().equals(content.getDescription())) {
                    return false;
                }
            } else if (content.getDescription() != null) {
                return false;
            }

            if (this.getCardImageUrl() != null) {
                if (!this.getCardImageUrl().equals(content.getCardImageUrl())) {
                    return false;
                }
            } else if (content.getCardImageUrl() != null) {
                return false;
            }

            // Tags are compared as the lists getTags parses, not as the raw JSON text.
            if (this.getTags() != null) {
                if (!this.getTags().equals(content.getTags())) {
                    return false;
                }
            } else if (content.getTags() != null) {
                return false;
            }

            if (this.getLocale() != null) {
                if (!this.getLocale().equals(content.getLocale())) {
                    return false;
                }
            } else if (content.getLocale() != null) {
                return false;
            }

            if (this.getGameKey() != null) {
                if (!this.getGameKey().equals(content.getGameKey())) {
                    return false;
                }
            } else if (content.getGameKey() != null) {
                return false;
            }

            // Compared last; a map holding equal entries counts as equal no matter how it was
            // filled.
            return this.mExtras != null ? this.mExtras.equals(content.mExtras) : content.mExtras == null;
        } else {
            return false;
        }
    }

    /**
     * True only for the ids "1", "2" and "3", compared as strings, so "01" gives false.
     */
    public boolean IsSonicTitles() {
        return this.mId.equals("1") || this.mId.equals("2") || this.mId.equals("3");
    }

    public void SaveGame() {
        // Slots are only added while no more than three exist
        if (this.listSavedGame.size() <= 3) {
            // Starting empty, the first four calls add 0, 1, 2 and 3; a fifth call sees size 4 and
            // adds nothing.
            this.listSavedGame.add(this.listSavedGame.size());
        }
    }

    /**
     * Returns the slot value, which equals the index, or -1 when the index is not below the slot
     * count. After two SaveGame calls, LoadGame(1) gives 1 and LoadGame(2) gives -1. A negative
     * index throws.
     */
    public int LoadGame(int index) {
        int result = -1;

        if (index < this.listSavedGame.size()) {
            result = this.listSavedGame.get(index);
        }

        return result;
    }

    public int GetLengthOfSavedGame() {
        return this.listSavedGame.size();
    }

    /**
     * Resolves each stored path with Resources.getIdentifier, using resource type "screenshot" and
     * the app's own package. The result keeps the order and length of screenshotList. A path with
     * no matching resource gives 0 in its slot.
     */
    public ArrayList<Integer> getScreenShotList(Context context) {
        ArrayList<Integer> result = new ArrayList();
        Resources resources = context.getResources();
        int size = this.screenshotList.size();

        for (int i = 0; i < size; ++i) {
            result.add(resources.getIdentifier(this.screenshotList.get(i), "screenshot", context.getPackageName()));
        }

        return result;
    }

    // Expects "<rootName>_<begin>-<end>"; adds one path per index in the inclusive range
    public void setScreenShotList(String screenshotRange) {
        // With game key "g" and range "shot_1-3", this adds "g/shot_1", "g/shot_2" and "g/shot_3".
        // Text with no "_" or no "-" throws ArrayIndexOutOfBoundsException, and a non-numeric
        // bound throws NumberFormatException.
        String[] temp = screenshotRange.split("_");
        String rootName = temp[0];
        temp = temp[1].split("-");
        int begin = Integer.valueOf(temp[0]);
        int end = Integer.valueOf(temp[1]);

        // The range is inclusive. When begin is greater than end, nothing is added. Repeated calls
        // append to the list without clearing it.
        for (int i = begin; i <= end; ++i) {
            String screenshotPath = this.getGameKey() + "/" + rootName + "_" + i;
            this.screenshotList.add(screenshotPath);
        }

    }

    public void SetExtraCategories(String extraCategories) {
        this.mExtraCategories = extraCategories;
    }

    public String getExtraCategories() {
        return this.mExtraCategories;
    }

    // Unmapped key codes are returned unchanged
    public static Integer FromKeyCodeToBtnType(int keyCode, boolean isControllerOrRemote) {
        // Back, menu and the four D-pad keys give one of two button types, chosen by the flag. The
        // other listed keys encode to their own Android key code, so the value passes through
        // unchanged. For example, DPAD_UP gives -1 with the flag set and -5 without it; BACK
        // without the flag gives -9 and MENU without the flag gives -10.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (isControllerOrRemote) {
                    return ControllerButtonType.toInteger(ControllerButtonType.BTN_BACK);

                } else {
                    return ControllerButtonType.toInteger(ControllerButtonType.BTN_AMZ_BACK);
                }
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                return ControllerButtonType.toInteger(ControllerButtonType.BTN_FORWARD);
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                return ControllerButtonType.toInteger(ControllerButtonType.BTN_MEDIA);
            case KeyEvent.KEYCODE_MEDIA_REWIND:
                return ControllerButtonType.toInteger(ControllerButtonType.BTN_REWIND);
            case KeyEvent.KEYCODE_MENU:
                if (isControllerOrRemote) {
                    return ControllerButtonType.toInteger(ControllerButtonType.BTN_MENU);
                } else {
                    return ControllerButtonType.toInteger(ControllerButtonType.BTN_AMZ_MENU);
                }
            case KeyEvent.KEYCODE_BUTTON_START:
                return ControllerButtonType.toInteger(ControllerButtonType.BTN_START);
            case KeyEvent.KEYCODE_BUTTON_SELECT:
                return ControllerButtonType.toInteger(ControllerButtonType.BTN_SELECT);
            case KeyEvent.KEYCODE_BUTTON_A:
                return ControllerButtonType.toInteger(ControllerButtonType.BTN_A);
            case KeyEvent.KEYCODE_BUTTON_B:
                return ControllerButtonType.toInteger(ControllerButtonType.BTN_B);
            case KeyEvent.KEYCODE_BUTTON_X:
                return ControllerButtonType.toInteger(ControllerButtonType.BTN_X);
            case KeyEvent.KEYCODE_BUTTON_Y:
                return ControllerButtonType.toInteger(ControllerButtonType.BTN_Y);
            case KeyEvent.KEYCODE_BUTTON_L1:
                return ControllerButtonType.toInteger(ControllerButtonType.BTN_L1);
            case KeyEvent.KEYCODE_BUTTON_R1:
                return ControllerButtonType.toInteger(ControllerButtonType.BTN_R1);
            case KeyEvent.KEYCODE_BUTTON_L2:
                return ControllerButtonType.toInteger(ControllerButtonType.BTN_L2);
            case KeyEvent.KEYCODE_BUTTON_R2:
                return ControllerButtonType.toInteger(ControllerButtonType.BTN_R2);
            case KeyEvent.KEYCODE_BUTTON_THUMBL:
                return ControllerButtonType.toInteger(ControllerButtonType.BTN_THUMP_L);
            case KeyEvent.KEYCODE_BUTTON_THUMBR:
                return ControllerButtonType.toInteger(ControllerButtonType.BTN_THUMP_R);
            case KeyEvent.KEYCODE_DPAD_UP:
                if (isControllerOrRemote) {
                    return ControllerButtonType.toInteger(ControllerButtonType.BTN_DPAD_UP);
                } else {
                    return ControllerButtonType.toInteger(ControllerButtonType.BTN_KEY_UP);
                }
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (isControllerOrRemote) {
                    return ControllerButtonType.toInteger(ControllerButtonType.BTN_DPAD_DOWN);
                } else {
                    return ControllerButtonType.toInteger(ControllerButtonType.BTN_KEY_DOWN);
                }
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (isControllerOrRemote) {
                    return ControllerButtonType.toInteger(ControllerButtonType.BTN_DPAD_LEFT);
                } else {
                    return ControllerButtonType.toInteger(ControllerButtonType.BTN_KEY_LEFT);
                }
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (isControllerOrRemote) {
                    return ControllerButtonType.toInteger(ControllerButtonType.BTN_DPAD_RIGHT);
                } else {
                    return ControllerButtonType.toInteger(ControllerButtonType.BTN_KEY_RIGHT);
                }
        }
        return keyCode;
    }

    /**
     * Decodes through fromInteger, so the encoded values -1 to -4 count as remote, while -5 to -10
     * and raw Android D-pad codes do not. A raw DPAD_UP decodes to BTN_NONE and gives false. A
     * null keyCode throws when unboxed.
     */
    public static boolean IsRemoteKey(Integer keyCode) {
        return IsRemoteKey(ControllerButtonType.fromInteger(keyCode));
    }

    /**
     * Accepts exactly nine types: the four BTN_DPAD directions, media play/pause, forward, rewind,
     * back and menu. The BTN_KEY and BTN_AMZ variants give false.
     */
    public static boolean IsRemoteKey(ControllerButtonType keyCode) {
        return keyCode == ControllerButtonType.BTN_DPAD_UP
                || keyCode == ControllerButtonType.BTN_DPAD_DOWN
                || keyCode == ControllerButtonType.BTN_DPAD_LEFT
                || keyCode == ControllerButtonType.BTN_DPAD_RIGHT
                || keyCode == ControllerButtonType.BTN_MEDIA
                || keyCode == ControllerButtonType.BTN_FORWARD
                || keyCode == ControllerButtonType.BTN_REWIND
                || keyCode == ControllerButtonType.BTN_BACK
                || keyCode == ControllerButtonType.BTN_MENU;
    }

    /**
     * True for the nine face, thumb and shoulder actions. Start, back, the four directions and
     * NONE give false.
     */
    public static boolean IsActionKey(KeyAction keyCode) {
        return keyCode == KeyAction.MAPPING_KEY_ACTION_A
                || keyCode == KeyAction.MAPPING_KEY_ACTION_B
                || keyCode == KeyAction.MAPPING_KEY_ACTION_C
                || keyCode == KeyAction.MAPPING_KEY_ACTION_THUMP_L
                || keyCode == KeyAction.MAPPING_KEY_ACTION_THUMP_R
                || keyCode == KeyAction.MAPPING_KEY_ACTION_L1
                || keyCode == KeyAction.MAPPING_KEY_ACTION_R1
                || keyCode == KeyAction.MAPPING_KEY_ACTION_L2
                || keyCode == KeyAction.MAPPING_KEY_ACTION_R2;
    }

    /**
     * Reads the comma-separated mapping and returns its first, second or third name for actions A,
     * B or C. That needs at least three entries. Fewer entries, or any other action, give "-".
     * With mapping "Punch,Kick,Jump", action B gives "Kick".
     */
    public String GetActionNameBasedGame(KeyAction actionKey) {
        String[] splitedMapping = this.getMappingKey();
        switch (actionKey) {

            case MAPPING_KEY_ACTION_A:
                // The length check must be at least three even for A, so a mapping with one or two
                // names gives "-" for every action.
                if (splitedMapping.length >= 3) {
                    return splitedMapping[0];
                }
                break;
            case MAPPING_KEY_ACTION_B:
                if (splitedMapping.length >= 3) {
                    return splitedMapping[1];
                }
                break;
            case MAPPING_KEY_ACTION_C:
                if (splitedMapping.length >= 3) {
                    return splitedMapping[2];
                }
        }
        return "-";
    }

    /**
     * Splits afresh on each call, with no trimming, so "A, B" gives "A" and " B". setMappingKey
     * must have run first, since splitting a null key throws.
     */
    public String[] getMappingKey() {
        return mappingKey.split(",");
    }

    public void setMappingKey(String mappingKey) {
        this.mappingKey = mappingKey;
    }

    public int getSizeListAchievementIDs() {
        return (this.mListAchievementIDs == null) ? 0 : this.mListAchievementIDs.length;
    }

    /**
     * A null array, a negative index or an index past the end gives "". With two ids, index 1
     * gives the second id and index 2 gives "".
     */
    public String getAchievementIDsFromIDX(int idx) {
        if (this.mListAchievementIDs == null) {
            return "";
        }
        return (this.mListAchievementIDs.length <= 0 || idx < 0 || idx >= this.mListAchievementIDs.length) ? "" : this.mListAchievementIDs[idx];
    }

    public void setListAchievementIDs(String[] listAchievementIDs) {
        this.mListAchievementIDs = listAchievementIDs;
    }

    public int getSizeListLeaderboardIDs() {
        return (this.mListLeaderboardIDs == null) ? 0 : this.mListLeaderboardIDs.length;
    }

    /**
     * Same bounds rules as getAchievementIDsFromIDX, applied to the leaderboard ids.
     */
    public String getLeaderboardIDsFromIDX(int idx) {
        if (this.mListLeaderboardIDs == null) {
            return "";
        }
        return (this.mListLeaderboardIDs.length <= 0 || idx < 0 || idx >= this.mListLeaderboardIDs.length) ? "" : this.mListLeaderboardIDs[idx];
    }

    public void setListLeaderboardIDs(String[] listLeaderboardIDs) {
        this.mListLeaderboardIDs = listLeaderboardIDs;
    }

    /**
     * Integer encoding used by the static helpers: BTN_NONE is 0, buttons with an Android key code
     * use that code, and D-pad, keyboard-arrow and the two BTN_AMZ types use the negative values
     * -1 to -10.
     */
    public enum ControllerButtonType {
        BTN_NONE,
        BTN_MENU,
        BTN_FORWARD,
        BTN_MEDIA,
        BTN_REWIND,
        BTN_BACK,
        BTN_A,
        BTN_B,
        BTN_C,
        BTN_X,
        BTN_Y,
        BTN_Z,
        BTN_THUMP_L,
        BTN_THUMP_R,
        BTN_L1,
        BTN_R1,
        BTN_L2,
        BTN_R2,
        BTN_DPAD_UP,
        BTN_DPAD_DOWN,
        BTN_DPAD_LEFT,
        BTN_DPAD_RIGHT,
        BTN_KEY_UP,
        BTN_KEY_DOWN,
        BTN_KEY_LEFT,
        BTN_KEY_RIGHT,
        BTN_START,
        BTN_SELECT,
        BTN_AMZ_BACK,
        BTN_AMZ_MENU;

        /**
         * The codes -10 and -9 also get names here.
         * Other negative codes and unlisted key codes give an empty string, and a null keyCode
         * throws when unboxed.
         */
        public static String toName(Integer keyCode) {
            switch (keyCode.intValue()) {
                case -10:
                    return "BUTTON START";
                case -9:
                    return "BUTTON SELECT";
                case KeyEvent.KEYCODE_BACK:
                    return "BUTTON BACK";
                case KeyEvent.KEYCODE_BUTTON_START:
                    return "BUTTON START";
                case KeyEvent.KEYCODE_BUTTON_SELECT:
                    return "BUTTON SELECT";
                case KeyEvent.KEYCODE_BUTTON_A:
                    return "BUTTON A";
                case KeyEvent.KEYCODE_BUTTON_B:
                    return "BUTTON B";
                case KeyEvent.KEYCODE_BUTTON_C:
                    return "BUTTON C";
                case KeyEvent.KEYCODE_BUTTON_X:
                    return "BUTTON X";
                case KeyEvent.KEYCODE_BUTTON_Y:
                    return "BUTTON Y";
                case KeyEvent.KEYCODE_BUTTON_Z:
                    return "BUTTON Z";
                case KeyEvent.KEYCODE_BUTTON_L1:
                    return "BUTTON L1";
                case KeyEvent.KEYCODE_BUTTON_R1:
                    return "BUTTON R1";
                case KeyEvent.KEYCODE_BUTTON_L2:
                    return "BUTTON L2";
                case KeyEvent.KEYCODE_BUTTON_R2:
                    return "BUTTON R2";
                case KeyEvent.KEYCODE_BUTTON_THUMBL:
                    return "BUTTON LS";
                case KeyEvent.KEYCODE_BUTTON_THUMBR:
                    return "BUTTON RS";
                default:
                    return "";
            }
        }

        /**
         * Inverse of toInteger, so toInteger followed by fromInteger returns the same constant for
         * every constant. Any other integer, including raw Android D-pad codes, gives BTN_NONE.
         */
        public static ControllerButtonType fromInteger(int x) {
            switch (x) {
                case -10:
                    return BTN_AMZ_MENU;
                case -9:
                    return BTN_AMZ_BACK;
                case -8:
                    return BTN_KEY_RIGHT;
                case -7:
                    return BTN_KEY_LEFT;
                case -6:
                    return BTN_KEY_DOWN;
                case -5:
                    return BTN_KEY_UP;
                case -4:
                    return BTN_DPAD_RIGHT;
                case -3:
                    return BTN_DPAD_LEFT;
                case -2:
                    return BTN_DPAD_DOWN;
                case -1:
                    return BTN_DPAD_UP;
                case 0:
                    return BTN_NONE;
                case KeyEvent.KEYCODE_BACK:
                    return BTN_BACK;
                case KeyEvent.KEYCODE_BUTTON_START:
                    return BTN_START;
                case KeyEvent.KEYCODE_BUTTON_SELECT:
                    return BTN_SELECT;
                case KeyEvent.KEYCODE_MENU:
                    return BTN_MENU;
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    return BTN_MEDIA;
                case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                    return BTN_FORWARD;
                case KeyEvent.KEYCODE_MEDIA_REWIND:
                    return BTN_REWIND;
                case KeyEvent.KEYCODE_BUTTON_A:
                    return BTN_A;
                case KeyEvent.KEYCODE_BUTTON_B:
                    return BTN_B;
                case KeyEvent.KEYCODE_BUTTON_C:
                    return BTN_C;
                case KeyEvent.KEYCODE_BUTTON_X:
                    return BTN_X;
                case KeyEvent.KEYCODE_BUTTON_Y:
                    return BTN_Y;
                case KeyEvent.KEYCODE_BUTTON_Z:
                    return BTN_Z;
                case KeyEvent.KEYCODE_BUTTON_L1:
                    return BTN_L1;
                case KeyEvent.KEYCODE_BUTTON_R1:
                    return BTN_R1;
                case KeyEvent.KEYCODE_BUTTON_L2:
                    return BTN_L2;
                case KeyEvent.KEYCODE_BUTTON_R2:
                    return BTN_R2;
                case KeyEvent.KEYCODE_BUTTON_THUMBL:
                    return BTN_THUMP_L;
                case KeyEvent.KEYCODE_BUTTON_THUMBR:
                    return BTN_THUMP_R;
            }
            return BTN_NONE;
        }

        /**
         * A null btnType throws, because switching on a null enum raises NullPointerException.
         */
        public static int toInteger(ControllerButtonType btnType) {
            switch (btnType) {
                case BTN_AMZ_MENU:
                    return -10;
                case BTN_AMZ_BACK:
                    return -9;
                case BTN_KEY_RIGHT:
                    return -8;
                case BTN_KEY_LEFT:
                    return -7;
                case BTN_KEY_DOWN:
                    return -6;
                case BTN_KEY_UP:
                    return -5;
                case BTN_DPAD_RIGHT:
                    return -4;
                case BTN_DPAD_LEFT:
                    return -3;
                case BTN_DPAD_DOWN:
                    return -2;
                case BTN_DPAD_UP:
                    return -1;
                case BTN_NONE:
                    return 0;
                case BTN_BACK:
                    return KeyEvent.KEYCODE_BACK;
                case BTN_START:
                    return KeyEvent.KEYCODE_BUTTON_START;
                case BTN_SELECT:
                    return KeyEvent.KEYCODE_BUTTON_SELECT;
                case BTN_MENU:
                    return KeyEvent.KEYCODE_MENU;
                case BTN_MEDIA:
                    return KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE;
                case BTN_FORWARD:
                    return KeyEvent.KEYCODE_MEDIA_FAST_FORWARD;
                case BTN_REWIND:
                    return KeyEvent.KEYCODE_MEDIA_REWIND;
                case BTN_A:
                    return KeyEvent.KEYCODE_BUTTON_A;
                case BTN_B:
                    return KeyEvent.KEYCODE_BUTTON_B;
                case BTN_C:
                    return KeyEvent.KEYCODE_BUTTON_C;
                case BTN_X:
                    return KeyEvent.KEYCODE_BUTTON_X;
                case BTN_Y:
                    return KeyEvent.KEYCODE_BUTTON_Y;
                case BTN_Z:
                    return KeyEvent.KEYCODE_BUTTON_Z;
                case BTN_L1:
                    return KeyEvent.KEYCODE_BUTTON_L1;
                case BTN_R1:
                    return KeyEvent.KEYCODE_BUTTON_R1;
                case BTN_L2:
                    return KeyEvent.KEYCODE_BUTTON_L2;
                case BTN_R2:
                    return KeyEvent.KEYCODE_BUTTON_R2;
                case BTN_THUMP_L:
                    return KeyEvent.KEYCODE_BUTTON_THUMBL;
                case BTN_THUMP_R:
                    return KeyEvent.KEYCODE_BUTTON_THUMBR;
            }
            return 0;
        }
    }

    /**
     * Actions that can be bound to buttons; toInteger turns them into Android key codes, and
     * toLocalizedKeyString into lookup keys.
     */
    public enum KeyAction {
        MAPPING_KEY_ACTION_A,
        MAPPING_KEY_ACTION_B,
        MAPPING_KEY_ACTION_C,
        MAPPING_KEY_ACTION_THUMP_L,
        MAPPING_KEY_ACTION_THUMP_R,
        MAPPING_KEY_ACTION_L1,
        MAPPING_KEY_ACTION_R1,
        MAPPING_KEY_ACTION_L2,
        MAPPING_KEY_ACTION_R2,
        MAPPING_KEY_ACTION_S,
        MAPPING_KEY_ACTION_BACK,
        MAPPING_KEY_ACTION_UP,
        MAPPING_KEY_ACTION_DOWN,
        MAPPING_KEY_ACTION_LEFT,
        MAPPING_KEY_ACTION_RIGHT,
        MAPPING_KEY_ACTION_NONE;

        /**
         * D-pad actions map to the raw Android D-pad codes, not the negative encoding used by
         * ControllerButtonType, so the two must not be mixed when comparing. NONE gives 0.
         */
        public static int toInteger(KeyAction keyAction) {
            switch (keyAction) {
                case MAPPING_KEY_ACTION_A:
                    return KeyEvent.KEYCODE_BUTTON_A;
                case MAPPING_KEY_ACTION_B:
                    return KeyEvent.KEYCODE_BUTTON_B;
                case MAPPING_KEY_ACTION_C:
                    return KeyEvent.KEYCODE_BUTTON_C;
                case MAPPING_KEY_ACTION_THUMP_L:
                    return KeyEvent.KEYCODE_BUTTON_THUMBL;
                case MAPPING_KEY_ACTION_THUMP_R:
                    return KeyEvent.KEYCODE_BUTTON_THUMBR;
                case MAPPING_KEY_ACTION_L1:
                    return KeyEvent.KEYCODE_BUTTON_L1;
                case MAPPING_KEY_ACTION_R1:
                    return KeyEvent.KEYCODE_BUTTON_R1;
                case MAPPING_KEY_ACTION_L2:
                    return KeyEvent.KEYCODE_BUTTON_L2;
                case MAPPING_KEY_ACTION_R2:
                    return KeyEvent.KEYCODE_BUTTON_R2;
                case MAPPING_KEY_ACTION_S:
                    return KeyEvent.KEYCODE_BUTTON_START;
                case MAPPING_KEY_ACTION_BACK:
                    return KeyEvent.KEYCODE_BACK;
                case MAPPING_KEY_ACTION_UP:
                    return KeyEvent.KEYCODE_DPAD_UP;
                case MAPPING_KEY_ACTION_DOWN:
                    return KeyEvent.KEYCODE_DPAD_DOWN;
                case MAPPING_KEY_ACTION_LEFT:
                    return KeyEvent.KEYCODE_DPAD_LEFT;
                case MAPPING_KEY_ACTION_RIGHT:
                    return KeyEvent.KEYCODE_DPAD_RIGHT;
                default:
                    return 0;
            }
        }

        /**
         * NONE gives "-", the same placeholder GetActionNameBasedGame returns for unmapped
         * actions.
         */
        public static String toLocalizedKeyString(KeyAction keyAction) {
            switch (keyAction) {
                case MAPPING_KEY_ACTION_A:
                    return "key_A";
                case MAPPING_KEY_ACTION_B:
                    return "key_B";
                case MAPPING_KEY_ACTION_C:
                    return "key_C";
                case MAPPING_KEY_ACTION_THUMP_L:
                    return "key_TL";
                case MAPPING_KEY_ACTION_THUMP_R:
                    return "key_TR";
                case MAPPING_KEY_ACTION_L1:
                    return "key_L1";
                case MAPPING_KEY_ACTION_R1:
                    return "key_R1";
                case MAPPING_KEY_ACTION_L2:
                    return "key_L2";
                case MAPPING_KEY_ACTION_R2:
                    return "key_R2";
                case MAPPING_KEY_ACTION_S:
                    return "key_start";
                case MAPPING_KEY_ACTION_BACK:
                    return "key_back";
                case MAPPING_KEY_ACTION_UP:
                    return "key_up";
                case MAPPING_KEY_ACTION_DOWN:
                    return "key_down";
                case MAPPING_KEY_ACTION_LEFT:
                    return "key_left";
                case MAPPING_KEY_ACTION_RIGHT:
                    return "key_right";
                default:
                    return "-";
            }
        }
    }
}
