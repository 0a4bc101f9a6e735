/*
 * Shows the achievements of one content item in a two-column grid and draws a border around the
 * cell that is selected or focused. InitSubViewWithContent turns the content's achievement key
 * into resource ids for three string arrays (ids, names, descriptions) named after that key, and
 * stores the id list on the content if it holds none yet. RelocateLayout then builds one item per
 * non-empty id, with its progress read from PlayerProfile, fills the grid and attaches the
 * selection and focus listeners. Without a resolved id array in the first step, the second builds
 * nothing. The bordered cell and its position are kept in fields, so the border can be restored
 * when focus comes back to the grid.
 */
package com.amazon.android.tv.tenfoot.ui.custom;

import android.content.Context;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.amazon.android.model.content.Content;
import com.amazon.android.tv.tenfoot.R;
import com.amazon.android.tv.tenfoot.ui.customui.ItemAchievement;
import com.amazon.android.tv.tenfoot.ui.customui.ItemAchievementAdapter;
import com.calvotor.tv.ui.base.SubViewBase;
import com.calvotor.tv.ui.utils.PlayerProfile;

import java.util.ArrayList;

public class AchievementView extends SubViewBase
{
    private static final String TAG = AchievementView.class.getSimpleName();

    /**
     * Backing list for the grid adapter; RelocateLayout appends to it and does not clear it first.
     */
    ArrayList<ItemAchievement> listData;
    GridView gridView;

    /**
     * Cell view that currently carries the border; its background is cleared when another cell is
     * selected or when the grid loses focus.
     */
    View m_previous_achievement_view_selected;

    /**
     * Resource ids of the id, name and description string arrays; -1 until InitSubViewWithContent
     * looks them up, and 0 if getIdentifier finds no array of that name.
     */
    int m_achievement_id_load;
    int m_achievement_name_id_load;
    int m_achievement_desc_id_load;

    /**
     * Grid position of the last selected cell. It starts at 0, so the first cell is bordered when
     * focus arrives before any selection.
     */
    int m_previous_position;

    public AchievementView(Context context) {
        super(context);
        m_achievement_id_load = -1;
        m_achievement_name_id_load = -1;
        m_achievement_desc_id_load = -1;
        m_previous_position = 0;
        listData = new ArrayList<>();

        initView(context);
    }
    public AchievementView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        m_achievement_id_load = -1;
        m_achievement_name_id_load = -1;
        m_achievement_desc_id_load = -1;
        m_previous_position = 0;
        listData = new ArrayList<>();
        initView(context);
    }

    public AchievementView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        m_achievement_id_load = -1;
        m_achievement_name_id_load = -1;
        m_achievement_desc_id_load = -1;
        m_previous_position = 0;
        listData = new ArrayList<>();
        initView(context);
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);

        inflateView(R.layout.achievement_layout);

        setUpUIEvent();
    }

    @Override
    public void InitSubViewWithContent(Content content)
    {
        super.InitSubViewWithContent(content);

        // The three array names come from the key: for key "ach_x" the lookups are ach_x,
        // ach_x_name and ach_x_desc. An empty key leaves all ids at -1.
        String achievement_key_id_string = content.getAchievementID();
        if (achievement_key_id_string.length() > 0)
        {
            m_achievement_id_load = mContext.getResources().getIdentifier(achievement_key_id_string, "array", mContext.getPackageName());
            m_achievement_name_id_load = mContext.getResources().getIdentifier(achievement_key_id_string + "_name", "array", mContext.getPackageName());
            m_achievement_desc_id_load = mContext.getResources().getIdentifier(achievement_key_id_string + "_desc", "array", mContext.getPackageName());
            // The id list is copied onto the content only when the id array exists and the content
            // holds no ids yet, so a list already present is kept.
            if (m_achievement_id_load > 0 && mContent.getSizeListAchievementIDs() <= 0)
            {
                String[] array_achieve_id = mContext.getResources().getStringArray(m_achievement_id_load);
                mContent.setListAchievementIDs(array_achieve_id);
            }
        }

    }
    private void setUpUIEvent()
    {

    }

    @Override
    protected void RelocateLayout()
    {
        super.RelocateLayout();
        // Runs only after a successful lookup; with ids of -1 or 0 the grid field stays null, and
        // EnableSubViewFocus then does nothing.
        if (m_achievement_id_load > 0)
        {
            String[] array_achieve_id = mContext.getResources().getStringArray(m_achievement_id_load);
            String[] array_achieve_name = mContext.getResources().getStringArray(m_achievement_name_id_load);
            String[] array_achieve_desc = mContext.getResources().getStringArray(m_achievement_desc_id_load);

            // The name and description arrays are read at the same index i, so each needs at least
            // as many entries as the id array; empty ids produce no cell.
            for (int i = 0; i < array_achieve_id.length; ++i) {

                if (array_achieve_id[i].length() > 0)
                {
                    // Progress comes from the player profile for this content and achievement; a
                    // negative value such as -1 is stored as 0.
                    int process_val = PlayerProfile.Instance().getAchievement(mContent.getId(),array_achieve_id[i]);
                    if (process_val < 0)
                        process_val = 0;

                    ItemAchievement item = new ItemAchievement(array_achieve_id[i], array_achieve_name[i], process_val, array_achieve_desc[i]);
                    listData.add(item);
                }



            }


            gridView = (GridView) findViewById(R.id.achiev_gridview);
            gridView.setNumColumns(2);
            gridView.setVerticalSpacing(40);
            gridView.setHorizontalSpacing(30);
            gridView.setColumnWidth(GridView.AUTO_FIT);
            gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            gridView.setAdapter(new ItemAchievementAdapter(mContext, 360, 120, listData));

            gridView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // Moves the border: the cell bordered before is cleared, the newly selected
                    // cell gets the border, and that cell and its position are remembered.
                    if (m_previous_achievement_view_selected != null) {
                        m_previous_achievement_view_selected.setBackgroundResource(0);
                    }

                    view.setBackgroundResource(R.drawable.home_shape_border);




                    m_previous_achievement_view_selected = view;
                    m_previous_position = i;
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            gridView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    // On gaining focus the remembered cell gets the border back, or, if none was
                    // selected yet, the child at m_previous_position is bordered and remembered;
                    // on losing focus only the border is removed.
                    if (b)
                    {
                        if (m_previous_achievement_view_selected != null) {
                            m_previous_achievement_view_selected.setBackgroundResource(R.drawable.home_shape_border);
                        } else {

                            View firstChild = gridView.getChildAt(m_previous_position);
                            firstChild.setBackgroundResource(R.drawable.home_shape_border);
                            m_previous_achievement_view_selected = gridView.getChildAt(m_previous_position);
                        }
                    }
                    else
                    {
                        m_previous_achievement_view_selected.setBackgroundResource(0);
                    }

                }
            });
        }
    }

    @Override
    public void EnableSubViewFocus(boolean focusing, View nextFocusView)
    {
        // Only a true flag is handled, and nextFocusView is not used.
        if (focusing)
        {
            if (gridView != null)
            {
                gridView.requestFocus();
            }
        }
    }
}
