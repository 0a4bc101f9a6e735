/*
 * Builds an overlay panel from a layout resource id by relying on SubViewBase for inflation and
 * layout. The id must be stored before initView runs, because initView inflates it.
 */
package com.calvotor.tv.ui.base;

import android.content.Context;

import com.amazon.android.model.content.Content;

public class CustomTextView extends SubViewBase {
    private static final String TAG = "CustomTextView";
    private int mResourceID;

    public CustomTextView(Context context, int resourceId) {
        super(context);

        mResourceID = resourceId;
        initView(context);
    }

    protected void initView(Context context) {
        super.initView(context);
        // Inflation adds the layout hidden, so the panel stays invisible until
        // ShowGameInfoView(true).
        inflateView(mResourceID);
        setUpUIEvent();
    }

    @Override
    public void InitSubViewWithContent(Content content) {
        super.InitSubViewWithContent(content);
    }

    private void setUpUIEvent() {
        

    }
}
