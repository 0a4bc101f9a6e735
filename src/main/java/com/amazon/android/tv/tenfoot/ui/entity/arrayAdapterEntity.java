/*
 * Generic ArrayAdapter base that keeps its own reference to the backing list and tracks a selected
 * view, a current selection index and the index selected before it. Subclasses record a new index
 * with onSelectItemAtIdx and then call setPreviousSelectIdx, so the previous index stays one
 * selection behind. getCount, getItem and getItemId all read the shared list directly, with the
 * position itself used as the item ID.
 */
package com.amazon.android.tv.tenfoot.ui.entity;

import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

public class arrayAdapterEntity<T> extends ArrayAdapter{
    private int m_view_id;
    protected final ArrayList<T> values;
    private int current_idx_view_selected;
    private int previous_idx_view_selected;
    private View current_view_selected;
    private viewEntity entity_view;

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return values.size();
    }

    @Override
    public Object getItem(int position) {
        return values.get(position);
    }

    protected T getValueAtIdx(int pos){return values.get(pos);}

    public void onSelectItemAtIdx(int idx){
        current_idx_view_selected = idx;
    }

    public void onSelectItem(View v){
        current_view_selected = v;
    }

    public View getCurrentViewFocus(){return current_view_selected;}

    /**
     * Copies the current index into the previous one. Call this after a selection is handled so
     * that the next selection can compare against it.
     */
    public void setPreviousSelectIdx(){previous_idx_view_selected = current_idx_view_selected;}

    public int getPreviousIdxViewFocus(){return previous_idx_view_selected;};

    public int getCurrentIdxViewFocus(){return current_idx_view_selected;};

    public viewEntity getViewEntity(){return entity_view;}

    public void setViewEntity(viewEntity view){entity_view = view;}

    protected arrayAdapterEntity(Context context, int view_id, ArrayList<T> values) {
        super(context, view_id, values);
        // ArrayAdapter keeps this same list object, so its insert and remove also change values.
        this.values = values;
        m_view_id = view_id;
        current_view_selected = null;
        current_idx_view_selected = 0;
        previous_idx_view_selected = 0;
    }
}
