/*
 * Holds one achievement's id, name, score and description, set once by the constructor and read by
 * ItemAchievementAdapter, which localizes the name and description.
 */
package com.amazon.android.tv.tenfoot.ui.customui;

public class ItemAchievement {
    private String mId;
    private String mName;
    private int mScore;
    private String mDesc;
    public ItemAchievement(String id, String name, int score, String desc) {
        mId = id;
        mName = name;
        mScore = score;
        mDesc = desc;
    }

    public String getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public int getScore() {
        return mScore;
    }

    public String getDesc() {
        return mDesc;
    }
}
