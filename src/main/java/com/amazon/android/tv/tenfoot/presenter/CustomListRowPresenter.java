/*
 * List-row presenter whose row view holder creation defers entirely to ListRowPresenter, so row
 * views look and behave as the stock ones do.
 */
package com.amazon.android.tv.tenfoot.presenter;

import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.RowPresenter;
import android.view.ViewGroup;

/**
 * ListRowPresenter subclass used to customize the ListRowView implementation
 */
public class CustomListRowPresenter extends ListRowPresenter {

    @Override
    protected RowPresenter.ViewHolder createRowViewHolder(ViewGroup parent) {
        return super.createRowViewHolder(parent);
    }
}
