/*
 * Leanback presenter that shows each item as an itemDetailRowViewEntity: a new view per holder,
 * bound from a Content item, and given setNull(true) when unbound.
 */
package com.amazon.android.tv.tenfoot.f2fPresenter;

import androidx.leanback.widget.Presenter;
import android.view.ViewGroup;

import com.amazon.android.model.content.Content;
import com.amazon.android.tv.tenfoot.ui.entity.itemDetailRowViewEntity;

public class itemDetailRowPresenter extends Presenter {
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        return new Presenter.ViewHolder(new itemDetailRowViewEntity(viewGroup.getContext()));
    }

    /**
     * The item must be Content; any other type throws ClassCastException.
     */
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object o) {
        ((itemDetailRowViewEntity) viewHolder.view).bind((Content) o);
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
        ((itemDetailRowViewEntity) viewHolder.view).setNull(true);
    }
}
