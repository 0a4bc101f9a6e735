/*
 * A left/right selector that steps through a list of strings and shows the current entry,
 * localized, in a middle text view between two arrow buttons. Arrow clicks and D-pad left/right
 * both go through moveLeft or moveRight. These step the index with wrap-around, redraw the text
 * and then fire the registered change callback. The callback carries no value, so listeners read
 * the choice back through GetCurrentSelect. Setting the content or a selection from code redraws
 * the text but does not fire the callback.
 */
package com.calvotor.tv.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.calvotor.f2fextension.R;
import com.calvotor.tv.ui.base.SubViewBase;
import com.calvotor.tv.ui.utils.PlayerProfile;
import com.calvotor.tv.ui.utils.UIHelper;

import java.util.ArrayList;

public class SlideSelectionButton extends SubViewBase {
    private static final String TAG = SlideSelectionButton.class.getSimpleName();
    public SlideSelectionButton(Context context) {
        super(context);
        initView(context);
    }

    public SlideSelectionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SlideSelectionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public SlideSelectionButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    ImageButton leftArrowButton, rightArrowButton;
    TextView middleText;

    ArrayList<String> listContents;
    /**
     * Index into listContents; wrapIndex keeps it in range after every arrow step.
     */
    int currentSelectedIndex;
    boolean isKeyContent = false;
    UIHelper.CustomButtonCallbackEvent callBackEvent;

    @Override
    protected void initView(Context context) {

        super.initView(context);
        LayoutInflater inflate = LayoutInflater.from(mContext);
        infoView = inflate.inflate(R.layout.custom_slide_selection_button, this);
        middleText = (TextView) infoView.findViewById(R.id.middle_text);
        leftArrowButton = (ImageButton) infoView.findViewById(R.id.left_arrow_btn);
        rightArrowButton = (ImageButton) infoView.findViewById(R.id.right_arrow_btn);

        if (leftArrowButton != null) {
            leftArrowButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    moveLeft();
                }
            });
        }

        if (rightArrowButton != null) {
            rightArrowButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    moveRight();
                }
            });
        }
        enableFirstFocusItem(leftArrowButton);
    }


    /**
     * The list must not be empty, because updateContent reads index 0 at once. SetContentWithKey
     * differs only in setting isKeyContent.
     */
    public void SetContent(ArrayList<String> list) {
        isKeyContent = false;
        listContents = list;
        currentSelectedIndex = 0; // default
        updateContent();
    }

    public void SetContentWithKey(ArrayList<String> list) {
        isKeyContent = true;
        listContents = list;
        currentSelectedIndex = 0; // default
        updateContent();
    }

    public String GetCurrentSelect() {
        return listContents.get(currentSelectedIndex);
    }

    /**
     * Selects the first entry equal to content. If nothing matches, or no content has been set,
     * the selection stays as it was. No callback is fired.
     */
    public void SetCurrentSelect(String content) {
        if (listContents != null) {
            for (int idx = 0; idx < listContents.size(); idx++) {
                if (listContents.get(idx).equals(content)) {
                    currentSelectedIndex = idx;
                    updateContent();
                    break;
                }
            }
        }
    }

    public void RegisterEventOnChange(UIHelper.CustomButtonCallbackEvent event) {
        callBackEvent = event;
    }

    /**
     * The order is step, wrap, redraw, then notify, so the callback already sees the new entry
     * through GetCurrentSelect.
     */
    public void moveLeft() {
        leftArrowButton.playSoundEffect(SoundEffectConstants.CLICK);
        currentSelectedIndex--;
        currentSelectedIndex = wrapIndex(currentSelectedIndex);
        updateContent();
        saveData();
    }

    public void moveRight() {
        rightArrowButton.playSoundEffect(SoundEffectConstants.CLICK);
        currentSelectedIndex++;
        currentSelectedIndex = wrapIndex(currentSelectedIndex);
        updateContent();
        saveData();
    }

    private void updateContent() {
        // Entries are passed through PlayerProfile.GetStringLocalized only for display, so the
        // list holds the raw values that SetCurrentSelect compares and GetCurrentSelect returns,
        // not the text shown.
        String content = listContents.get(currentSelectedIndex);
        if (middleText != null) {
            PlayerProfile.Instance();
            String contentVal = PlayerProfile.GetStringLocalized(content);
            middleText.setText(contentVal);
        }
    }

    private void saveData() {
        if (callBackEvent != null) {
            callBackEvent.methodToCall();
        }
    }

    // Wraps the index around the ends of the list
    private int wrapIndex(int idx) {
        // Handles one step past either end: with 3 entries, -1 becomes 2 and 3 becomes 0.
        if (idx < 0) {
            idx = listContents.size() - 1;
        }
        else if (idx > listContents.size() - 1) {
            idx = 0;
        }
        return idx;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Left/right are consumed on both key-down and key-up, but only key-up acts, so one press
        // moves one step and the default focus search never moves focus sideways out of the
        // widget. Focus goes to the matching arrow first. Other keys take the normal dispatch.
        if ((KeyEvent.KEYCODE_DPAD_LEFT == event.getKeyCode()) || (KeyEvent.KEYCODE_DPAD_RIGHT == event.getKeyCode())) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                    requestFocusCustom(leftArrowButton);
                    moveLeft();
                }
                else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    requestFocusCustom(rightArrowButton);
                    moveRight();
                }
            }
            return true;
        }

        return super.dispatchKeyEvent(event);
    }
}
