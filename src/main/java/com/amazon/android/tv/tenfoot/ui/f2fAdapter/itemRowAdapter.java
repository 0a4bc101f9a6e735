/*
 * Leanback object adapter for one row of items drawn by itemDetailRowPresenter. It is filled from
 * an array and tagged with a string ID and a center index, both fixed at construction. UpdateList
 * replaces every item in array order and leaves the ID and index unchanged.
 */
package com.amazon.android.tv.tenfoot.ui.f2fAdapter;

import androidx.leanback.widget.ArrayObjectAdapter;

import com.amazon.android.tv.tenfoot.f2fPresenter.itemDetailRowPresenter;

public class itemRowAdapter extends ArrayObjectAdapter {
    String str_id = "";
    int idx;

    public itemRowAdapter(itemDetailRowPresenter mPresenter, Object[] data, int center, String id) {
        super(mPresenter);
        for (int i=0;i< data.length;i++) {
            add(data[i]);
        }
        idx = center;
        str_id = id;
    }

    public int getIdx(){return idx;}

    @Override
    public int size(){
        return super.size();
    }

    @Override
    public Object get(int pos){
        return super.get(pos);
    }

    /**
     * Clears the row and then adds the new items in order; an empty array leaves the row empty.
     */
    public void UpdateList(Object[] array) {
        clear();
        for (int i=0;i< array.length;i++) {
            add(array[i]);
        }
    }

    public String getStringID(){
        return str_id;
    }
}
