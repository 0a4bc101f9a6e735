/*
 * A square TV-menu tile whose real target is an inner image button: the container passes focus,
 * click listeners, enabled state, ids, tags and next-focus targets on to that button. Callers pick
 * a SquareButtonType, and setValueButtonType shows the matching front layout, sets a background
 * drawable and fills the date and slot-name labels. Slot id and date are plain fields that are
 * read only when a type is applied, so SetSlotID and SetDateTime must come before SetButtonType or
 * SetButtonTypeKey for the labels to show them. RefreshSaveState stamps the current time and turns
 * the tile into a load-game tile.
 */
package com.calvotor.tv.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.calvotor.f2fextension.R;
import com.calvotor.tv.ui.base.SubViewBase;

import java.text.MessageFormat;
import java.util.Calendar;

public class CustomSquareButton extends SubViewBase {

    private static final String TAG = "CustomSquareButton";

    public CustomSquareButton(Context context) {
        super(context);
        initView(context);
    }

    public CustomSquareButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CustomSquareButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public CustomSquareButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Each player-count type and LOAD_GAME shows its own front layout, and PLUS shows the plus
     * layout; NONE shows no front layout and gets the grey empty background.
     */
    public enum SquareButtonType {
        ONE_PLAYER,
        TWO_PLAYER,
        THREE_PLAYER,
        FOUR_PLAYER,
        LOAD_GAME,
        PLUS,
        NONE
    }

    SquareButtonType currentType;
    ImageButton mainBtn;
    FrameLayout front1PBtnLayout, front2PBtnLayout, front3PBtnLayout, front4PBtnLayout, frontLoadBtnLayout, frontSaveBtnLayout;
    TextView mTVDate, mTVSlotName;
    /**
     * Fallback only: initView replaces it with the template_save_load_slot_name resource, whose
     * {0} receives the one-based slot number.
     */
    String slotNameTemplate = "GAME {0}";
    /**
     * Zero-based slot index; the default -1 is shown as slot 0 because the label adds one.
     */
    int mSlotID = -1;
    String mDateTime = "";


    @Override
    protected void initView(Context context) {

        super.initView(context);
        LayoutInflater inflate = LayoutInflater.from(mContext);
        infoView = inflate.inflate(R.layout.custom_square_button, this);
        mainBtn = (ImageButton) infoView.findViewById(R.id.square_multiple_button);

        front1PBtnLayout = (FrameLayout) infoView.findViewById(R.id.square_1p_button_front);
        front2PBtnLayout = (FrameLayout) infoView.findViewById(R.id.square_2p_button_front);
        front3PBtnLayout = (FrameLayout) infoView.findViewById(R.id.square_3p_button_front);
        front4PBtnLayout = (FrameLayout) infoView.findViewById(R.id.square_4p_button_front);
        frontLoadBtnLayout = (FrameLayout) infoView.findViewById(R.id.square_load_button_front);
        frontSaveBtnLayout = (FrameLayout) infoView.findViewById(R.id.square_plus_button_front);

        mTVDate = (TextView) infoView.findViewById(R.id.custom_square_date);
        mTVSlotName = (TextView) infoView.findViewById(R.id.custom_square_slot_name);

        slotNameTemplate = getResources().getString(R.string.template_save_load_slot_name);

        // Forward focus from this container to the inner button
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only gaining focus is handled, so the inner button's key, click and next-focus
                // settings apply whenever the tile itself is focused.
                if(hasFocus){
                    if(mainBtn != null){
                        mainBtn.requestFocus();
                    }
                }
            }
        });
    }

    /**
     * Overrides View.setOnClickListener without calling super, so the listener goes only to the
     * inner button and the container gets none.
     */
    public void setOnClickListener(OnClickListener click){
        if(mainBtn != null){
            mainBtn.setOnClickListener(click);
        }
    }

    /**
     * The enabled state is applied to the inner button only; the container's own enabled flag is
     * left unchanged.
     */
    public void setEnabled(boolean isEnable){
        if(mainBtn != null){
            mainBtn.setEnabled(isEnable);
        }
    }

    /**
     * Uses the views from initView with no null checks. INVISIBLE rather than GONE keeps each
     * layout's space, so the tile's size does not change between types. A null type matches
     * nothing: all six layouts are hidden and the background stays as it was.
     */
    private void setValueButtonType(SquareButtonType type){
        front1PBtnLayout.setVisibility(type == SquareButtonType.ONE_PLAYER ? View.VISIBLE : View.INVISIBLE);
        front2PBtnLayout.setVisibility(type == SquareButtonType.TWO_PLAYER ? View.VISIBLE : View.INVISIBLE);
        front3PBtnLayout.setVisibility(type == SquareButtonType.THREE_PLAYER ? View.VISIBLE : View.INVISIBLE);
        front4PBtnLayout.setVisibility(type == SquareButtonType.FOUR_PLAYER ? View.VISIBLE : View.INVISIBLE);
        frontLoadBtnLayout.setVisibility(type == SquareButtonType.LOAD_GAME ? View.VISIBLE : View.INVISIBLE);
        frontSaveBtnLayout.setVisibility(type == SquareButtonType.PLUS ? View.VISIBLE : View.INVISIBLE);

        if(type == SquareButtonType.ONE_PLAYER || type == SquareButtonType.TWO_PLAYER || type == SquareButtonType.THREE_PLAYER || type == SquareButtonType.FOUR_PLAYER){
            mainBtn.setBackground(getResources().getDrawable(R.drawable.square_button_without_border));
        }
        else if(type == SquareButtonType.LOAD_GAME){
            mainBtn.setBackground(getResources().getDrawable(R.drawable.square_button_without_border));
        }
        else if(type == SquareButtonType.PLUS){
            mainBtn.setBackground(getResources().getDrawable(R.drawable.square_button_empty));
        }
        else if(type == SquareButtonType.NONE){
            mainBtn.setBackground(getResources().getDrawable(R.drawable.square_button_empty_grey));
        }

        mTVDate.setText(mDateTime);
        // Labels are redrawn from the stored fields on every type change; for example, mSlotID 2
        // fills the template with 3.
        mTVSlotName.setText(MessageFormat.format(slotNameTemplate, (mSlotID + 1)));
    }

    public void SetButtonInfo(){

    }

    /**
     * Sets a key listener rather than a click listener; any click listener set earlier stays on
     * the inner button.
     */
    public void SetButtonTypeKey(SquareButtonType type, OnKeyListener keyListener){
        currentType = type;
        if(mainBtn != null){
            mainBtn.setOnKeyListener(keyListener);
        }

        setValueButtonType(type);
    }

    public void SetButtonType(SquareButtonType type, OnClickListener click){
        currentType = type;

        if(mainBtn != null){
            mainBtn.setOnClickListener(click);
        }
        setValueButtonType(type);
    }

    /**
     * Passing -1 for a direction leaves that direction's next-focus id unchanged, so callers can
     * set only some of the four.
     */
    public void SetNavigationButton(int next_up, int  next_down, int  next_left, int  next_right){
        if(mainBtn != null){
            if(next_up != -1){
                mainBtn.setNextFocusUpId(next_up);
            }

            if(next_down != -1){
                mainBtn.setNextFocusDownId(next_down);
            }

            if(next_left != -1){
                mainBtn.setNextFocusLeftId(next_left);
            }

            if(next_right != -1){
                mainBtn.setNextFocusRightId(next_right);
            }
        }
    }

    /**
     * The id is set on the inner button, so next-focus ids on other tiles point at the view that
     * actually takes focus.
     */
    public void SetIdButton(int id){
        if(id != -1 && mainBtn != null){
            mainBtn.setId(id);
        }
    }

    public int GetIdButton(){
        if(mainBtn != null){
            return mainBtn.getId();
        }

        return -1;
    }

    public void RequestFocus(){
        if(mainBtn != null){
            mainBtn.requestFocus();
        }
    }

    public int GetButtonWidth(){
        return mViewWidth;
    }

    public int GetSlotID(){
        return mSlotID;
    }

    public void SetSlotID(int id){
        mSlotID = id;
    }

    public void SetButtonTag(String tag){
        mainBtn.setTag(tag);
    }

    public String GetButtonTag(){
        return (String)mainBtn.getTag();
    }

    public void SetDateTime(String str){
        mDateTime = str;
    }

    /**
     * Date.toString gives the current time in the default time zone. SetButtonType then applies
     * LOAD_GAME, which writes that text into the date label and replaces the click listener.
     */
    public void RefreshSaveState(OnClickListener click) {
        Calendar cal = Calendar.getInstance();
        mDateTime = cal.getTime().toString();
        SetButtonType(SquareButtonType.LOAD_GAME, click);
    }
}
