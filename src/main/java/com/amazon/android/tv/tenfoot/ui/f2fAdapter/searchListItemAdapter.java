/*
 * Leanback object adapter for search results, with a linear membership check by content ID.
 */
package com.amazon.android.tv.tenfoot.ui.f2fAdapter;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.Presenter;

import com.amazon.android.model.content.Content;

public class searchListItemAdapter extends ArrayObjectAdapter {
    public searchListItemAdapter(Presenter mPresenter) {
        super(mPresenter);
    }

    @Override
    public int size(){
        return super.size();
    }

    @Override
    public Object get(int pos){
        return super.get(pos);
    }

    /**
     * Compares IDs with equals across every item, so each item and data must be a Content or the
     * cast fails. Returns false when the adapter is empty.
     */
    public boolean haveObject(Object data){
        for (int i=0;i< size();i++){
            if (((Content)get(i)).getId().equals(((Content) data).getId())) return true;
        }
        return false;
    }
}
