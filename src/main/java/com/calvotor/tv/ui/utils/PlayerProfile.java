/*
 * Keeps one shared, lazily created instance that holds player settings and per-game data and
 * persists them as string preferences through AssetHelper. Initialize must run before most other
 * methods, since it captures the application context, builds the AssetHelper they dereference, and
 * loads sound, music, language and controller arrangement. Recent-play and favorite lists are
 * stored as comma-joined content ids and matched back against a caller-supplied game list. Per-key
 * sound and music levels and per-key leaderboards are cached in maps and written through to
 * preferences when they change. Localized strings are resolved by resource field name, honouring
 * the chosen language.
 */
package com.calvotor.tv.ui.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.Log;

import com.amazon.android.model.content.Content;
import com.calvotor.f2fextension.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/// this class help load preference data for all game, use as global variable
public class PlayerProfile {
    public static final long GLOBAL_PHX_REWIND_COOLDOWN = 30l;

    /**
     * Sole instance, created on the first Instance() call and reused afterwards.
     */
    private static PlayerProfile _instance;

    private LanguageLoader.LanguageSupport mCurrentLanguage;
    private AssetHelper mAssetHelper;
    private Context applicationContext;
    /**
     * Global levels parsed from preferences in loadPrefData; the default text "1" gives 1.0.
     */
    private float mSoundFXLevel;

    private float mGameMusicLevel;
    private MultiplayerController controller;

    /**
     * Preference names; changing any of these strings makes previously saved values unreachable
     * under the new name.
     */
    final String SOUND_LEVEL_KEY = "SOUND_FX_PREF";
    final String MUSIC_LEVEL_KEY = "MUSIC_GAME_PREF";
    final String LAST_GAME_KEY = "LAST_GAME_KEY_PREF";
    final String LANGUAGE_KEY = "LANGUAGE_KEY_PREF";
    final String BORDER_ART_KEY = "BORDER_ART_KEY";
    final String OVERLAY_INSTRUCTION = "OVERLAY_INSTRUCTION";
    /**
     * The stored name is kept spelled as it stands; renaming it would lose saved arrangements.
     */
    final String CONTROLLER_ARRANGEMENT = "CONTROLLER_ARRAGEMENT";

    final String CATEGORY_RECENT_PLAY_KEY = "CATEGORY_RECENT_PLAY_KEY_PREF";
    final String CATEGORY_FAVORITE_KEY = "CATEGORY_FAVORITE_KEY_PREF";

    public static final String EXCEPTION_PAUSED_KEY = "EXCEPTION_PAUSED_KEY_PREF";

    public static final String APP_FINISH_CORRECTLY = "APP_FINISH_CORRECTLY";
    public static final int MAX_LEADERBOARD = 10;

    /**
     * Hold Content objects taken from the game list passed to LoadRecentPlayList and
     * LoadFavoriteList, not copies built from stored ids.
     */
    List<Content> listRecentPlay = new ArrayList<Content>();
    List<Content> listFavorite = new ArrayList<Content>();
    public static final int MaxSupportSaveSlot = 3;

    /**
     * Becomes true only after Initialize has finished loading preference data.
     */
    private boolean isInited = false;

    public enum CHEAT_TYPE {NONE, START_ROUND, EXTRA_LIFE, EXTRA_SPECIAL_ATTACK, EXTRA_CONTINUE}

    public CHEAT_TYPE cheat_type = CHEAT_TYPE.NONE;
    public ArrayList<PhoenixCheat> ListPhxCheatAction = new ArrayList<PhoenixCheat>();
    /**
     * Make each list load from preferences on the first load call only; later calls return the
     * in-memory list.
     */
    private boolean m_have_load_recently_play = false;
    private boolean m_have_load_favorite = false;

    /**
     * Per-key level caches; a key missing here is read from the preference named key + "_" + the
     * level constant.
     */
    private Map<String, Float> m_list_sound_fxs = new HashMap<String, Float>();
    private Map<String, Float> m_list_music_fxs = new HashMap<String, Float>();

    /**
     * Cache of leaderboards keyed by key + "_" + leaderboard id, each list ordered by descending
     * score and capped at MAX_LEADERBOARD.
     */
    private Map<String, ArrayList<LeaderboardItem>> list_item_leaderboard = new HashMap<String, ArrayList<LeaderboardItem>>();

    /**
     * Fallback used when the package preferences hold no last game key.
     */
    private String mLastGameKey = "sonic_1";

    private PlayerProfile() {
    }

    public static PlayerProfile Instance() {
        if (_instance == null) {
            _instance = new PlayerProfile();
        }

        return _instance;
    }

    /**
     * The application context is taken first because AssetHelper is built from it, and
     * loadPrefData needs that helper; the last game key is read directly from the
     * SharedPreferences file named after the package.
     */
    public void Initialize(Activity activity){
        applicationContext = activity.getApplicationContext();
        mLastGameKey = applicationContext.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE)
                .getString(LAST_GAME_KEY, mLastGameKey);

        mAssetHelper = new AssetHelper(applicationContext);
        loadPrefData();

        isInited = true;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    private void loadPrefData() {
        // Float.parseFloat throws on stored text that is not a number; nothing here catches it, so
        // Initialize would fail.
        mSoundFXLevel = Float.parseFloat(mAssetHelper.GetSharedPreference(SOUND_LEVEL_KEY, "1"));
        mGameMusicLevel = Float.parseFloat(mAssetHelper.GetSharedPreference(MUSIC_LEVEL_KEY, "1"));
        String languageCode = mAssetHelper.GetSharedPreference(LANGUAGE_KEY,"");
        // A null or empty code means no language was ever saved, so the device default is used
        // instead.
        if (languageCode != null && !languageCode.equals("")) {
            mCurrentLanguage = LanguageLoader.getLocaleCodeToLangCode(languageCode);
        } else {
            mCurrentLanguage = LanguageLoader.getDefaultDeviceLangCode();
        }
        // Runs last because it reads through GetAssetHelper, which must already be set, and
        // creates the multiplayer controller on demand.
        loadControllerArrangement();
    }

    public LanguageLoader.LanguageSupport getCurrentLanguage() {
        return mCurrentLanguage;
    }

    public void SetCurrentLanguage(LanguageLoader.LanguageSupport lang) {

        Log.v("Language","Save languga to local data "+ lang);
        mCurrentLanguage = lang;
        // Stores the locale code rather than the enum, and loadPrefData maps that code back to a
        // LanguageSupport on the next start.
        GetAssetHelper().SetSharedPreferences(LANGUAGE_KEY,LanguageLoader.getLocaleCode(lang));
    }

    public void SetCurrentGraphicsFilter(Content content, String currentGraphics){
        // The preference name is the game key plus an option suffix, so each game keeps its own
        // filter; the getter falls back to the classic filter.
        GetAssetHelper().SetSharedPreferences(content.getGameKey() + Content.OPTION_KEY_GRAPHICS, currentGraphics);
    }

    public String GetCurrentGraphicsFilter(Content content){
        return GetAssetHelper().GetSharedPreference(content.getGameKey() + Content.OPTION_KEY_GRAPHICS, Content.GRAPHICS_FILTER_CLASSIC);
    }

    public void SetCurrentResolution(Content content, String currentResolution){
        GetAssetHelper().SetSharedPreferences(content.getGameKey() + Content.OPTION_KEY_RESOLUTION, currentResolution);
    }

    public String GetCurrentResolution(Content content){
        // Defaults to the 4:3 resolution constant when the game has no saved value.
        return GetAssetHelper().GetSharedPreference(content.getGameKey() + Content.OPTION_KEY_RESOLUTION, Content.RESOLUTION_43);
    }

    public AssetHelper GetAssetHelper() {
        return  mAssetHelper;
    }

    public MultiplayerController GetMultiplayerController() {
        // Created lazily, so loadControllerArrangement can apply a saved arrangement before any
        // caller asks for the controller.
        if(controller == null) {
            controller = new MultiplayerController();
        }
        return controller;
    }

    public String GetBorderArtKey(Content content) {
        // Falls back to the first entry of Content.BORDER_ARTS when the game has no saved border
        // art.
        return GetAssetHelper().GetSharedPreference(content.getGameKey()+BORDER_ART_KEY, Content.BORDER_ARTS.get(0));
    }

    public void SetBorderArtKey(Content content,String border_art_key) {
        if(content != null) {
            GetAssetHelper().SetSharedPreferences(content.getGameKey()+BORDER_ART_KEY, border_art_key);
        }

    }

    public void SetOverlayInstruction(Content content, boolean value) {
        if(content != null) {
            // Booleans are stored as "1" or "0"; IsOverlayInstruction treats anything other than
            // "1", and a null content, as false.
            GetAssetHelper().SetSharedPreferences(content.getGameKey()+OVERLAY_INSTRUCTION, value ? "1" : "0");
        }
    }

    public boolean IsOverlayInstruction(Content content) {
        if(content != null) {
            return GetAssetHelper().GetSharedPreference(content.getGameKey()+OVERLAY_INSTRUCTION, "0").equals("1");
        }
        return false;
    }

    private void loadControllerArrangement() {
        // The stored form is "p1,p2" and "0" means nothing was saved; for example "2,1" passes 2
        // and 1 to the controller, a value with a different number of parts is ignored, and
        // non-integer parts throw and are only logged.
        String arrangement = GetAssetHelper().GetSharedPreference(CONTROLLER_ARRANGEMENT, "0");

        if (arrangement != null && !arrangement.equals("0")) {
            try {
                String[] values = arrangement.split(",");

                if (values != null && values.length ==2 ) {
                    GetMultiplayerController().LoadFromFileControllerArrangement(Integer.valueOf(values[0]),Integer.valueOf(values[1]));
                }
            } catch (Exception e) {
                Log.e("PlayerProfile", e.toString());
            }
        }
    }
    public void SaveControllerArrangement(int p1, int p2){
        // Writes the "p1,p2" form that loadControllerArrangement parses on the next Initialize.
        GetAssetHelper().SetSharedPreferences(CONTROLLER_ARRANGEMENT, p1 +","+ p2);
    }

    /// for recent game played
    private ArrayList<String> internalGetRecentPlayList(){
        ArrayList<String> resultList = new ArrayList<String>();
        // An empty preference is checked first because splitting "" would yield one empty id.
        String persistent = mAssetHelper.GetSharedPreference(CATEGORY_RECENT_PLAY_KEY,"");
        if(!persistent.isEmpty()) {
            String[] strArr = persistent.split(",");
            for (int i = 0; i < strArr.length; i++) {
                resultList.add(strArr[i]);
            }
        }
        return resultList;
    }

    /**
     * Joins ids with commas and no trailing comma, e.g. ids a, b, c become "a,b,c".
     */
    private void internalSaveRecentPlayList()  {
        try {
            String content = "";
            for (int i = 0; i < listRecentPlay.size(); i++) {
                content += listRecentPlay.get(i).getId();
                if (i != listRecentPlay.size() - 1) {
                    content += ",";
                }
            }
            mAssetHelper.SetSharedPreferences(CATEGORY_RECENT_PLAY_KEY, content);
        }
        catch (NullPointerException npde){
            return;
        }
    }

    public boolean haveRecentPlay(){
        // Reports true whenever any text is stored, even if none of the ids still match a game.
        return !mAssetHelper.GetSharedPreference(CATEGORY_RECENT_PLAY_KEY,"").isEmpty();
    }

    /**
     * On the first call the list is rebuilt in stored-id order, each id matched against gameList
     * by getId; ids with no match are dropped. Later calls ignore gameList and return the same
     * list object.
     */
    public List<Content> LoadRecentPlayList(List<Content> gameList) {
        if(!m_have_load_recently_play) {
            listRecentPlay.clear();
            ArrayList<String> arrI = internalGetRecentPlayList();

            for (int i = 0; i < arrI.size(); i++) {
                for (int j = 0; j < gameList.size(); j++) {
                    if (arrI.get(i).equals(gameList.get(j).getId())) {
                        listRecentPlay.add(gameList.get(j));
                    }
                }
            }
        }
        m_have_load_recently_play = true;
        return listRecentPlay;
    }

    /**
     * Example: with [A, B, C] in memory, adding B gives [B, A, C], which is then saved.
     */
    public void AddRecentPlayGame(Content item){
        List<Content> tempList = new ArrayList<Content>();
        tempList.addAll(listRecentPlay);
        listRecentPlay.clear();
        listRecentPlay.add(item);

        for(int i = 0; i < tempList.size(); i++){
            if(!tempList.get(i).getId().equals(item.getId())){
                // The new item goes first, its older copy is dropped, and the list keeps at most
                // 10 entries.
                if(listRecentPlay.size() < 10) {
                    listRecentPlay.add(tempList.get(i));
                }
            }
        }
        internalSaveRecentPlayList();

    }

    /// for favorite Game
    private ArrayList<String> internalGetFavoritePlayList(){
        ArrayList<String> resultList = new ArrayList<String>();
        String persistent = mAssetHelper.GetSharedPreference(CATEGORY_FAVORITE_KEY,"");
        if(!persistent.equals("")) {
            String[] strArr = persistent.split(",");
            for (int i = 0; i < strArr.length; i++) {
                resultList.add(strArr[i]);
            }
        }
        return resultList;
    }

    private void internalSaveFavoriteList(){
        String content = "";
        for(int i = 0; i< listFavorite.size(); i++){
            content += listFavorite.get(i).getId();
            if(i != listFavorite.size()-1){
                content +=",";
            }
        }
        mAssetHelper.SetSharedPreferences(CATEGORY_FAVORITE_KEY,content);
    }

    public boolean haveFavorite(){
        return !mAssetHelper.GetSharedPreference(CATEGORY_FAVORITE_KEY,"").equals("");
    }

    public void AddToFavorite(Content content) {
        // Toggles membership using Content.equals; a new favorite goes to the front and the
        // favorited flag on the object is kept in step.
        if (listFavorite.contains(content)) {
            listFavorite.remove(content);
            content.setIsFavorited(false);
        } else {
            listFavorite.add(0, content);
            content.setIsFavorited(true);
        }
        internalSaveFavoriteList();
    }

    /**
     * Loads only on the first call, appending games whose ids match in stored order; later calls
     * return the same list and ignore gameList.
     */
    public List<Content> LoadFavoriteList(List<Content> gameList){
        if(!m_have_load_favorite) {
            ArrayList<String> arrI = internalGetFavoritePlayList();
            for (int i = 0; i < arrI.size(); i++) {
                for (int j = 0; j < gameList.size(); j++) {
                    if (arrI.get(i).equals(gameList.get(j).getId())) {
                        listFavorite.add(gameList.get(j));
                    }
                }
            }
        }
        m_have_load_favorite = true;
        return listFavorite;
    }

    /**
     * Reads the stored ids directly, so it works before LoadFavoriteList; it only ever sets the
     * flag true and never clears it.
     */
    public void QuickCheckFavorite(Content target_game){
        ArrayList<String> arrI = internalGetFavoritePlayList();
        for(int i = 0; i < arrI.size(); i++){
            if(arrI.get(i).equals(target_game.getId())){
                target_game.setIsFavorited(true);
            }
        }
    }

    /**
     * Uses the singleton's application context; if anything throws, the key itself is returned as
     * the text.
     */
    public static String GetStringLocalized(String key) {
        String result = key;
        try {
            result = GetStringLocalized(Instance().applicationContext, key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String GetStringLocalized(Context context, String key) {
        String result = key;
        try {
            /// resolve the string resource id by its field name
            int r = R.string.class.getField(key).getInt(null);
            // On API 25 and later the context prepared by LanguageLoader is preferred; without it
            // the chosen language's locale code is compared with the first configured locale, and
            // when they differ the text is read from a context built with the chosen locale, which
            // also becomes the JVM default.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                Context ctx = LanguageLoader.getContextConfig();
                if (ctx == null) {
                    Log.v("PlayerProfile", "GetStringLocalized wrong");
                    Configuration config = context.getResources().getConfiguration();
                    LanguageLoader.LanguageSupport lang = PlayerProfile.Instance().getCurrentLanguage();
                    if (!LanguageLoader.getLocaleCode(lang).equals(config.getLocales().get(0).toString())) {
                        /// need upadte configuration
                        Locale locale = LanguageLoader.createLocale(lang);
                        Locale.setDefault(locale);
                        config.setLocale(locale);
                        result = context.createConfigurationContext(config).getText(r).toString();

                    } else {
                        /// update by default
                        result = context.getResources().getString(r);
                    }
                } else {
                    result = ctx.getText(r).toString();
                }
            } else {
                result = context.getResources().getString(r);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Persists the cached value under key + "_" + conditional_key, e.g. "g1_SOUND_FX_PREF";
     * returns false and writes nothing when the key is not cached.
     */
    private boolean onSaveHashMap(String key, Map<String, Float> map, String conditional_key) {
        if (map.size() > 0 && map.containsKey(key)) {
            Float in_value = map.get(key);
            String game_sound_key_preference = key+ "_" +conditional_key;
            mAssetHelper.SetSharedPreferences(game_sound_key_preference, in_value.toString());
            return true;
        }
        return false;
    }

    /**
     * Returns the cached level, else loads it from preferences into the cache; if nothing is
     * stored it seeds and persists 0.5. Example: no cache for "g1" and stored "0.8" gives 0.8.
     * Only a null map yields -1.
     */
    private float onApplyHashMap(String key, Map<String, Float> map, String conditional_key) {

        if (map == null) {
            return -1;
        }


        if (map.size() == 0 || (map.size() > 0 && !map.containsKey(key))) {

            String game_sound_key_preference = key+ "_" +conditional_key;
            String game_sound_level = mAssetHelper.GetSharedPreference(game_sound_key_preference, "");

            if (game_sound_level.length() > 0) {

                // Float.valueOf throws NumberFormatException on non-numeric stored text; it is not
                // caught here.
                Float fresult = Float.valueOf(game_sound_level);
                map.put(key,fresult);

                return fresult;
            } else {
                /// no stored value yet, use the default level and persist it
                map.put(key, 0.5f);
                onSaveHashMap(key, map, conditional_key);
                return 0.5f;
            }
        } else if (map.size() > 0 && map.containsKey(key)) {
            return map.get(key).floatValue();
        }
        return -1;
    }

    public void SetSoundFXLevel(String key, float value) {
        if (key.length() <= 0) {
            return;
        }
        // Reading first loads or seeds the cache, so the comparison is made against the stored
        // level and an unchanged value causes no write.
        float current = onApplyHashMap(key, m_list_sound_fxs, SOUND_LEVEL_KEY);
        if (current < 0) {
            return;
        }
        if (current != value) {
            m_list_sound_fxs.remove(key);
            m_list_sound_fxs.put(key, value);
            onSaveHashMap(key, m_list_sound_fxs, SOUND_LEVEL_KEY);
        }
    }

    /**
     * Clamps into [0, 1]; an empty key gives 0 without touching the cache.
     */
    public float GetSoundFXLevel(String key) {
        if (key.length() <= 0) {
            return 0.0f;
        }
        float value = onApplyHashMap(key, m_list_sound_fxs, SOUND_LEVEL_KEY);
        if (value < 0) {
            value = 0.0f;
        }

        if (value > 1) {
            value = 1.0f;
        }
        return value;
    }

    public void SetGameMusicLevel(String key, float value) {
        if (key.length() <= 0) {
            return;
        }
        // Same flow as SetSoundFXLevel, but against the music cache and preference suffix.
        float current = onApplyHashMap(key, m_list_music_fxs, MUSIC_LEVEL_KEY);
        if (current < 0) {
            return;
        }
        if (current != value) {
            m_list_music_fxs.remove(key);
            m_list_music_fxs.put(key, value);
            onSaveHashMap(key, m_list_music_fxs, MUSIC_LEVEL_KEY);
        }
    }

    public float GetGameMusicLevel(String key) {
        if (key.length() <= 0) {
            return 0.0f;
        }
        // Clamped into [0, 1] like GetSoundFXLevel, e.g. a stored 1.5 is returned as 1.0.
        float value = onApplyHashMap(key, m_list_music_fxs, MUSIC_LEVEL_KEY);
        if (value < 0) {
            value = 0.0f;
        }

        if (value > 1) {
            value = 1.0f;
        }
        return value;
    }

    /**
     * Sets the single global music level, separate from the per-key music map.
     */
    public void SetGameMusicLevelAllGames(float value) {
        mGameMusicLevel = value;
        GetAssetHelper().SetSharedPreferences(MUSIC_LEVEL_KEY, String.valueOf(mGameMusicLevel));
    }

    public float GetGameMusicLevelAllGames() {
        return mGameMusicLevel;
    }

    public void setAchievement(String key, String achievement_id, int level) {
        // Stored as an int under key + "_" + achievement id; getAchievement returns -1 when it was
        // never set.
        String key_achievement_id = key+ "_" +achievement_id;
        mAssetHelper.SetSharedPreferencesInt(key_achievement_id, level);
    }

    public int getAchievement(String key, String achievement_id) {
        String key_achievement_id = key+ "_" +achievement_id;
        return mAssetHelper.GetSharedPreferenceInt(key_achievement_id, -1);
    }

    private void onApplyLeaderboard(String key, String leaderboard_id) {
        // The cache is keyed by key and leaderboard_id, as the preference name is, so each
        // leaderboard of a key keeps its own list.
        if (list_item_leaderboard.size() > 0 && list_item_leaderboard.containsKey(key+ "_" +leaderboard_id)) {
            /// already loaded
            return;
        }
        String key_leaderboard_id = key+ "_" +leaderboard_id;

        ArrayList<LeaderboardItem> list = new ArrayList<LeaderboardItem>();

        String persistent_leaderboard = mAssetHelper.GetSharedPreference(key_leaderboard_id, "");
        if (persistent_leaderboard.length() > 0) {

            // Stored format is "name@score" entries joined by "#", e.g. "Ann@900#Bob@700" gives
            // [Ann 900, Bob 700].
            String[] temp_lb = persistent_leaderboard.split("#");
            for (int i = 0; i < temp_lb.length; i++) {
                String[] temp = temp_lb[i].split("@");
                LeaderboardItem item = new LeaderboardItem(temp[0], Integer.parseInt(temp[1]));
                list.add(item);
            }
        }

        list_item_leaderboard.put(key_leaderboard_id, list);
    }

    /**
     * Returns the index that keeps the list in descending order, or -1. Example: not full [900,
     * 700] with 800 gives 1, and with 700 gives 2, just after the first equal score; a full board
     * of 10 rejects a score that only ties the lowest.
     */
    private int canScorePushIntoBoard(String key, String leaderboard_id, int score) {
        if (list_item_leaderboard.size() == 0 || !list_item_leaderboard.containsKey(key+ "_" +leaderboard_id)) {
            onApplyLeaderboard(key,leaderboard_id);
        }

        ArrayList<LeaderboardItem> list = list_item_leaderboard.get(key+ "_" +leaderboard_id);

        int sz = list.size();
        if (sz < PlayerProfile.MAX_LEADERBOARD) {
            for (int i = 0; i < sz; i++) {
                if (score > list.get(i).getScore()) {
                    return i;
                } else if (score == list.get(i).getScore()) {
                    return i + 1;
                }
            }
            return sz;
        }
        /// the leaderboard alread have full 10 rows
        for (int i = 0; i < sz; i++) {
            if (score > list.get(i).getScore()) {
                return i;
            }
        }
        return -1;
    }

    private void saveLeaderboard(String key, String leaderboard_id) {

        // Writes the whole cached list back in the same "name@score#..." form, with no trailing
        // "#".
        ArrayList<LeaderboardItem> list = list_item_leaderboard.get(key+ "_" +leaderboard_id);
        int sz = list.size();

        String str_content = "";
        for (int i = 0; i < sz; i++) {
            LeaderboardItem item = list.get(i);
            str_content += item.getName();
            str_content += "@";
            str_content += String.valueOf(item.getScore());
            if (i != sz - 1) {
                str_content += "#";
            }
        }

        String key_leaderboard_id = key+ "_" +leaderboard_id;
        mAssetHelper.SetSharedPreferences(key_leaderboard_id, str_content);
    }

    public boolean setLeaderboard(String key, String leaderboard_id, String name, int score) {
        // Empty key, board id or name is rejected before the cache is touched.
        if (key.length() == 0 || leaderboard_id.length() == 0 || name.length() == 0) {
            return false;
        }

        int pos = canScorePushIntoBoard(key, leaderboard_id, score);
        if(pos >= 0) {

            ArrayList<LeaderboardItem> list = list_item_leaderboard.get(key+ "_" +leaderboard_id);
            list.add(pos,new LeaderboardItem(name, score));

            // Inserting into a full board leaves 11 entries, so the lowest, now last, is dropped
            // to restore the cap of 10.
            if(list.size() > MAX_LEADERBOARD) {
                list.remove(list.size() -1);
            }

            saveLeaderboard(key, leaderboard_id);
            return true;

        }
        return false;
    }

    /**
     * Returns null for an empty key or board id; otherwise the cached list itself is returned, so
     * changes a caller makes to it also change the cache.
     */
    public ArrayList<LeaderboardItem> getLeaderboard(String key, String leaderboard_id) {
        if (key.length() == 0 || leaderboard_id.length() == 0) {
            return null;
        }

        if (list_item_leaderboard.size() == 0 || !list_item_leaderboard.containsKey(key+ "_" +leaderboard_id)) {
            onApplyLeaderboard(key,leaderboard_id);
        }

        return list_item_leaderboard.get(key+ "_" +leaderboard_id);
    }

    /**
     * Plain name and score pair, as parsed from and written back to the stored leaderboard text.
     */
    public static class LeaderboardItem {
        public LeaderboardItem(String _name, int _score) {
            mName = _name;
            mScore = _score;
        }

        public String getName() {
            return mName;
        }

        public int getScore() {
            return mScore;
        }

        String mName;
        int mScore;

    }
}
