/*
 * Wraps a ListView as a viewEntity: it removes the dividers, forwards the adapter and the
 * selection listener, and scrolls by animating the whole list. Row height comes from measuring one
 * sample row and scaling it by 5/4 into height_item. moveByIdx multiplies that height by indices
 * to slide the list from the previous index to the new one.
 */
package com.amazon.android.tv.tenfoot.ui.entity;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.amazon.android.tv.tenfoot.ui.f2fAdapter.homeListHeaderAdapter;

public class listViewEntity extends viewEntity {
    int height_item = 0;
    int previous_idx_move = 0;

    public listViewEntity(Activity activity, ListView view){
        super(activity, view);
        view.setDivider(null);
        view.setDividerHeight(0);
    }

    public void onSelectHandler(AdapterView.OnItemSelectedListener selectHandler) {
        ((ListView) getView()).setOnItemSelectedListener(selectHandler);
    }

    /**
     * The list's adapter must be a homeListHeaderAdapter. Its cached basic view is measured once
     * and that height is multiplied by the count, so every row is assumed to be the same height.
     * The method also sets height_item to 5/4 of the row height plus the divider. Example: a 40px
     * row, 6 items and a divider of 0 give a total of 240 and a height_item of 50.
     */
    @Override
    public int getHeightSize(){
        ListView list = (ListView) getView();
        homeListHeaderAdapter mAdapter = (homeListHeaderAdapter) list.getAdapter();
        int count = mAdapter.getCount();
        int winWidth = list.getWidth();
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(winWidth, View.MeasureSpec.UNSPECIFIED);
        int totalHeight = 0;
        int height = 0;
        if (count > 0) {
            View child = mAdapter.getBasicView(list);
            child.setLayoutParams(new ViewGroup.LayoutParams(widthMeasureSpec,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            child.measure(widthMeasureSpec, 0);
            height = child.getMeasuredHeight();
            height_item = (int) (height * 5.0F / 4.0F);
        }
        for (int i = 0; i < count; i++) {
            totalHeight += height;
        }
        totalHeight += (count) * list.getDividerHeight();
        height_item += list.getDividerHeight();
        return totalHeight;
    }

    /**
     * Returns the cached value once it is nonzero. Otherwise it measures row 0 from the adapter,
     * which must not be empty, and scales it by 5/4; for example, a 32px row gives 40.
     */
    public int getHeightItem(){
        if (height_item != 0) return height_item;
        ListView list = (ListView) getView() ;
        arrayAdapterEntity adapter = (arrayAdapterEntity) list.getAdapter();
        int winWidth = list.getWidth();
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(winWidth, View.MeasureSpec.UNSPECIFIED);
        View child = adapter.getView(0, null, list);
        child.setLayoutParams(new ViewGroup.LayoutParams(widthMeasureSpec,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        child.measure(widthMeasureSpec, 0);
        height_item += child.getMeasuredHeight() * 5.0F / 4.0F;
        height_item += list.getDividerHeight();
        return height_item;
    }

    /**
     * Slides from the previous offset to the new one. Example: with an item height of 50, a
     * previous index of 2 and idx 4, Y goes from -100 to -200 over 500 ms. Fill-after keeps the
     * list drawn at the final offset, but this view animation moves only the drawing, not the
     * layout position.
     */
    public void moveByIdx(int idx) {
        TranslateAnimation animation = new TranslateAnimation(0, 0,
                -previous_idx_move*getHeightItem(),-idx*getHeightItem());
        animation.setDuration(500);
        animation.setFillAfter(true);
        animation.setFillEnabled(true);
        getView().startAnimation(animation);

        // Remembered as the start offset for the next call.
        previous_idx_move = idx;
    }


    @Override
    public BaseAdapter getAdapter() {
        return (BaseAdapter) ((ListView) getView()).getAdapter();
    }

    @Override
    public void setAdapter(BaseAdapter adapter) {
        ((ListView) getView()).setAdapter(adapter);
    }
}
