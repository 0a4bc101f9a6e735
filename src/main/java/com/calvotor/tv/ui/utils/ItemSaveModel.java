package com.calvotor.tv.ui.utils;

/**
 * One saved state of a game: its slot, the file that holds it and when it was saved.
 */
public class ItemSaveModel {

    private final int mSlotID;
    private final String mFilePath;
    private final String mDateTime;

    public ItemSaveModel(int slotID, String filePath, String dateTime) {
        mSlotID = slotID;
        mFilePath = filePath;
        mDateTime = dateTime;
    }

    public int GetSlotID() {
        return mSlotID;
    }

    public String GetFilePath() {
        return mFilePath;
    }

    public String GetDateTime() {
        return mDateTime;
    }
}
