/*
 * Wraps one private SharedPreferences file with typed getters and setters, and maps a Content's
 * game key to files. Per-game files sit in files/games/<key>/, which gameDir creates each time a
 * path is asked for: save_<slot>.state per slot, bram.sav, and scores.txt with one "name,score"
 * line per entry. Screenshots are read from the app's assets and sorted by name, so an index means
 * the same file between calls. Hi-score methods read the whole file and sort it; SubmitScore
 * rewrites it cut to the leaderboard size.
 */
package com.calvotor.tv.ui.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.util.Log;
import android.util.Pair;

import com.amazon.android.model.content.Content;
import com.calvotor.f2fextension.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * The player's preferences, and each game's files: the emulator's save states, battery RAM and
 * hi-scores under files/games/<game key>/, and its screenshots under assets/screenshots/<game key>/.
 */
public class AssetHelper {

    private static final String TAG = AssetHelper.class.getSimpleName();
    private static final String SCREENSHOTS = "screenshots/";
    private static final String SCORES = "scores.txt";

    private final Context mContext;
    private final SharedPreferences mPreferences;

    public AssetHelper(Context context) {
        mContext = context;
        // The file name comes from a string resource; every setter below uses apply, which writes
        // in the background and reports no failure.
        mPreferences = context.getSharedPreferences(context.getString(R.string.share_preference_file), Context.MODE_PRIVATE);
    }

    public String GetSharedPreference(String key, String defaultValue) {
        return mPreferences.getString(key, defaultValue);
    }

    public void SetSharedPreferences(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }

    public int GetSharedPreferenceInt(String key, int defaultValue) {
        return mPreferences.getInt(key, defaultValue);
    }

    public void SetSharedPreferencesInt(String key, int value) {
        mPreferences.edit().putInt(key, value).apply();
    }

    public long GetSharedPreferenceLong(String key, long defaultValue) {
        return mPreferences.getLong(key, defaultValue);
    }

    public void SetSharedPreferencesLong(String key, long value) {
        mPreferences.edit().putLong(key, value).apply();
    }

    public boolean GetSharedPreferenceBoolean(String key, boolean defaultValue) {
        return mPreferences.getBoolean(key, defaultValue);
    }

    public void SetSharedPreferencesBoolean(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }

    private File gameDir(Content content) {
        // The mkdirs result is not checked; a directory that already exists is left as it is.
        File dir = new File(new File(mContext.getFilesDir(), "games"), content.getGameKey());
        dir.mkdirs();
        return dir;
    }

    /**
     * Where the save state of a slot (0 to MaxSupportSaveSlot - 1) is written and read.
     */
    public String GetPHXSavePath(Content content, int slot) {
        // For slot 2 of game key "columns" this is <files dir>/games/columns/save_2.state.
        return new File(gameDir(content), "save_" + slot + ".state").getAbsolutePath();
    }

    /**
     * The slots that hold a save, in slot order.
     */
    public List<ItemSaveModel> GetPHXSaveFiles(Content content) {
        List<ItemSaveModel> saves = new ArrayList<>();
        for (int slot = 0; slot < PlayerProfile.MaxSupportSaveSlot; slot++) {
            // The slot number comes from the loop, not from a file name, so only files at exactly
            // these paths count; the date is Date.toString of the file's last-modified time.
            File file = new File(GetPHXSavePath(content, slot));
            if (file.exists()) {
                saves.add(new ItemSaveModel(slot, file.getAbsolutePath(), new Date(file.lastModified()).toString()));
            }
        }
        return saves;
    }

    public String GetBramSavePath(Content content) {
        return new File(gameDir(content), "bram.sav").getAbsolutePath();
    }

    /**
     * The game's hi-scores as name and score, highest first.
     */
    public List<Pair<String, Integer>> GetPHXScoreFiles(Content content) {
        List<Pair<String, Integer>> scores = new ArrayList<>();
        File file = new File(gameDir(content), SCORES);
        if (!file.exists()) {
            return scores;
        }
        try (BufferedReader in = new BufferedReader(new FileReader(file))) {
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                // The last comma splits, so a name may hold commas: "A,B,300" gives name "A,B" and
                // score 300. comma > 0 skips lines with no comma or an empty name.
                int comma = line.lastIndexOf(',');
                if (comma > 0) {
                    scores.add(new Pair<>(line.substring(0, comma), Integer.parseInt(line.substring(comma + 1))));
                }
            }
        } catch (IOException | NumberFormatException e) {
            Log.e(TAG, "Couldn't read the scores of " + content.getGameKey(), e);
        }
        // Highest score first; Collections.sort is stable, so equal scores keep their file order.
        Collections.sort(scores, (a, b) -> Integer.compare(b.second, a.second));
        return scores;
    }

    /**
     * Adds the score and keeps the best MAX_LEADERBOARD.
     */
    public void SubmitScore(Content content, String name, int score) {
        List<Pair<String, Integer>> scores = GetPHXScoreFiles(content);
        // The new entry is added after the existing ones, so on a tie the stable sort puts it
        // below older equal scores, and when the table is full a tie with the last entry is the
        // one dropped.
        scores.add(new Pair<>(name, score));
        Collections.sort(scores, (a, b) -> Integer.compare(b.second, a.second));
        // Opening the FileWriter empties the file before the kept entries are written back.
        try (FileWriter out = new FileWriter(new File(gameDir(content), SCORES))) {
            for (Pair<String, Integer> entry : scores.subList(0, Math.min(scores.size(), PlayerProfile.MAX_LEADERBOARD))) {
                out.write(entry.first + "," + entry.second + "\n");
            }
        } catch (IOException e) {
            Log.e(TAG, "Couldn't write the scores of " + content.getGameKey(), e);
        }
    }

    /**
     * True when the score would enter the game's hi-score table.
     */
    public boolean IsValidInputHighscore(Content content, int score) {
        List<Pair<String, Integer>> scores = GetPHXScoreFiles(content);
        // Zero or less never qualifies; with room in the table any positive score does, and
        // otherwise it must be strictly above the lowest entry, as a tie would be dropped by
        // SubmitScore.
        return score > 0 && (scores.size() < PlayerProfile.MAX_LEADERBOARD || score > scores.get(scores.size() - 1).second);
    }

    private String[] screenShots(Content content) {
        try {
            String[] names = mContext.getAssets().list(SCREENSHOTS + content.getGameKey());
            Arrays.sort(names);
            return names;
        } catch (IOException e) {
            // A folder that can't be listed counts as no screenshots, so the count is 0 and every
            // index returns null.
            return new String[0];
        }
    }

    public int GetNumberScreenShot(Content content) {
        return screenShots(content).length;
    }

    /**
     * A picture as a Bitmap, or a video as its asset path (a String); null past the end.
     */
    public Object GetScreenShotAtIdx(Content content, int index) {
        String[] names = screenShots(content);
        if (index < 0 || index >= names.length) {
            return null;
        }
        String path = SCREENSHOTS + content.getGameKey() + "/" + names[index];
        // Videos are not decoded; the caller tells the cases apart by the returned object's type.
        if (path.endsWith(".mp4")) {
            return path;
        }
        try (InputStream in = mContext.getAssets().open(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            Log.e(TAG, "Couldn't open " + path, e);
            return null;
        }
    }

    /**
     * The first frame of a video asset, or null when it can't be read.
     */
    public Bitmap createThumbnailAtTime(String assetPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        // openFd gives a descriptor into the APK, so the start offset and length are needed to
        // point the retriever at this asset alone; openFd fails for an asset stored compressed.
        try (AssetFileDescriptor afd = mContext.getAssets().openFd(assetPath)) {
            retriever.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            return retriever.getFrameAtTime(0);
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "Couldn't read a frame of " + assetPath, e);
            return null;
        } finally {
            try {
                // Runs on success and on failure alike, so the retriever is released before the
                // method returns.
                retriever.release();
            } catch (IOException e) {
                Log.e(TAG, "Couldn't release the retriever", e);
            }
        }
    }
}
