/*
 * Serializable list entry holding a name, which toString returns and adapters use for matching and
 * display, plus an optional View attached after construction.
 */
package com.amazon.android.tv.tenfoot.ui.entity;

import android.view.View;

import java.io.Serializable;

public class itemViewEntity implements Serializable{
    private String m_name;
    private Boolean m_selected;
    private View m_view;

    @Override
    public String toString(){
        return m_name;
    }

    public void setView(View view){
        m_view = view;
    }

    public View getView(){
        return m_view;
    }

    public itemViewEntity(String t){
        m_name = t;
        m_selected = false;
        m_view = null;
    }
}
