/*
 * List-row presenter with medium zoom on focused items, the default selection dimming and outline
 * clipping turned off, and a hardware layer on each row view.
 */
package com.amazon.android.tv.tenfoot.f2fPresenter;

import android.content.Context;
import androidx.leanback.widget.FocusHighlight;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.RowPresenter;
import android.view.View;
import android.view.ViewGroup;

public class itemRowPresenter extends ListRowPresenter {

    int count = 0;

    public itemRowPresenter() {
        super(FocusHighlight.ZOOM_FACTOR_MEDIUM);
    }

    @Override
    public boolean isUsingDefaultListSelectEffect() {
        return false;
    }

    @Override
    public boolean isUsingOutlineClipping(Context context) {
        return false;
    }

    @Override
    protected RowPresenter.ViewHolder createRowViewHolder(ViewGroup parent) {
        ListRowPresenter.ViewHolder holder = (ListRowPresenter.ViewHolder) super.createRowViewHolder(parent);
        // A hardware layer draws the row into an offscreen buffer, which can make redraws during
        // zoom animations cheaper at the cost of extra memory.
        holder.view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        return holder;
    }


}
