/*
 * Base wrapper that pairs an Activity with a ViewGroup and offers margin-based alignment and size
 * queries. The adapter accessors here do nothing and return null; subclasses such as
 * listViewEntity override them to reach a real adapter.
 */
package com.amazon.android.tv.tenfoot.ui.entity;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class viewEntity{
    private ViewGroup m_view;
    private Activity m_activity;

    public static final int ALIGN_TOP = 0;
    public static final int ALIGN_BOT = 1;
    public static final int ALIGN_LEFT = 2;
    public static final int ALIGN_RIGHT = 3;

    protected Activity getActivity() { return m_activity;}
    public ViewGroup getView(){
        return m_view;
    }
    /**
     * Sets one side's margin to position pixels, and the view's layout params must be
     * MarginLayoutParams. An unknown type changes no margin but still requests a layout.
     */
    public void AlignPosition(int position, int type){
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) m_view.getLayoutParams();
        switch(type) {
            case ALIGN_BOT:
                marginLayoutParams.bottomMargin = position;
                break;
            case ALIGN_LEFT:
                marginLayoutParams.leftMargin = position;
                break;
            case ALIGN_RIGHT:
                marginLayoutParams.rightMargin = position;
                break;
            case ALIGN_TOP:
                marginLayoutParams.topMargin = position;
        }
        m_view.requestLayout();
    }

    public int getWidthSize(){return m_view.getWidth();}
    public int getHeightSize(){ return m_view.getHeight();}

    public BaseAdapter getAdapter(){
        return null;
    }
    public void setAdapter(BaseAdapter adapter){}

    /**
     * Protected, so only subclasses create instances.
     */
    protected viewEntity(Activity activity, ViewGroup viewGroup){
        m_activity = activity;
        m_view = viewGroup;
    }
}
