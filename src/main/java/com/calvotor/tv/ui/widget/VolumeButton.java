/*
 * A volume bar made of maxLength image views in a horizontal list, filled in blue from the left up
 * to currentSelectedIndex and white after that. SetContent creates the bars and sets the starting
 * level. onLayout sizes them once, after the list has been measured, and paints them. The increase
 * and decrease buttons, or D-pad left/right, move the level by one bar. Each step reports the new
 * level to the registered callback as a fraction from 0 to 1, then repaints.
 */
package com.calvotor.tv.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calvotor.f2fextension.R;
import com.calvotor.tv.ui.base.SubViewBase;
import com.calvotor.tv.ui.utils.UIHelper;

public class VolumeButton extends SubViewBase {
    private static final String TAG = SlideSelectionButton.class.getSimpleName();
    public VolumeButton(Context context) {
        super(context);
        initView(context);
    }

    public VolumeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VolumeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public VolumeButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    ImageButton increaseButton, decreaseButton;
    LinearLayout middleTextList;
    /**
     * currentSelectedIndex counts filled bars, from 0 up to and including maxLength. maxLength
     * stays -1 until SetContent runs, which keeps onLayout from sizing anything before then.
     */
    int currentSelectedIndex, maxLength = -1;
    UIHelper.CustomButtonCallbackEvent callBackEvent;
    /**
     * Set on the first sizing pass, so later layouts keep the bar sizes already set.
     */
    boolean isFirstArrangeLayout = false;

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Size the volume bars once, after the container has been measured
        if(middleTextList != null && (!isFirstArrangeLayout && maxLength > 0)){
            isFirstArrangeLayout = true;

            int maxW = middleTextList.getMeasuredWidth();
            int maxH= middleTextList.getMeasuredHeight();
            // Each bar gets half the width per bar, used as both its width and its start margin,
            // so bars and gaps alternate. For example, a 400 px list with 10 bars gives itemWidth
            // 20: ten 20 px bars, each after a 20 px gap. Integer division can leave a few pixels
            // unused.
            int itemWidth = maxW / (maxLength * 2);
            int distance = itemWidth;

            Log.v(TAG, "maxW - maxH - itemW - distance "+ maxW + " " + maxH + " " + itemWidth + " " + distance);

            for(int i = 0; i < maxLength; i++){
                ImageView childAt = (ImageView) middleTextList.getChildAt(i);
                if(childAt != null){
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    param.setMarginStart(itemWidth);
                    param.width = itemWidth;
                    param.height = maxH;
                    childAt.setLayoutParams(param);
                }
            }

            // The bars get their colors only here, on the first layout, because SetContent adds
            // them unpainted.
            updateContent();
        }
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);
        LayoutInflater inflate = LayoutInflater.from(mContext);
        infoView = inflate.inflate(R.layout.custom_volume_button, this);

        middleTextList = (LinearLayout) infoView.findViewById(R.id.midlle_list_widget);
        increaseButton = (ImageButton) infoView.findViewById(R.id.increase_btn);
        decreaseButton = (ImageButton) infoView.findViewById(R.id.decrease_button);

        if (decreaseButton != null) {
            decreaseButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    decreaseVolume();
                }
            });
        }

        if (increaseButton != null) {
            increaseButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    increaseVolume();
                }
            });
        }
    }

    /**
     * The starting level is the clamped fraction times maxLength, truncated: maxLength 10 and
     * percent 0.45 give 4 filled bars. Each call appends maxLength new bars to the list.
     */
    public void SetContent(int maxLength, float percent) {
        this.maxLength = maxLength;
        currentSelectedIndex = (int) (clamp01(percent) * maxLength);

        if(middleTextList != null){
            for(int i = 0; i < maxLength; i++){
                ImageView childView = new ImageView(mContext);
                childView.setBackground(getResources().getDrawable(R.drawable.rectangle_fill_button));

                middleTextList.addView(childView);
            }
        }
    }

    public void RegisterEventOnChange(UIHelper.CustomButtonCallbackEvent event) {
        callBackEvent = event;
    }

    /**
     * At either end the step is clamped, but the click sound and the callback still run; for
     * example, decreasing at 0 reports 0 again.
     */
    public void decreaseVolume() {
        decreaseButton.playSoundEffect(SoundEffectConstants.CLICK);
        currentSelectedIndex--;
        currentSelectedIndex = clampIndex(currentSelectedIndex);
        saveData();
        updateContent();
    }

    public void increaseVolume() {
        increaseButton.playSoundEffect(SoundEffectConstants.CLICK);
        currentSelectedIndex++;
        currentSelectedIndex= clampIndex(currentSelectedIndex);

        saveData();
        updateContent();
    }

    private void saveData() {
        if (callBackEvent != null) {
            // Turns the bar count back into a fraction: 4 of 10 reports 0.4, so a starting 0.45
            // becomes 0.5 after one increase.
            callBackEvent.methodToCallFloat(clamp01(currentSelectedIndex * 1.0f / maxLength));
        }
    }

    private void updateContent() {
        for(int i = 0; i < maxLength; i++){
            ImageView childAt = (ImageView)middleTextList.getChildAt(i);
            if(childAt != null){
                // Bars whose index is below the count are filled, so a count of 0 leaves all of
                // them white and maxLength fills all of them.
                if(i < currentSelectedIndex){
                    childAt.setBackgroundColor(getResources().getColor(R.color.text_blue));
                }
                else{
                    childAt.setBackgroundColor(getResources().getColor(R.color.text_white));
                }
            }
        }

    }

    /**
     * maxLength itself is allowed, since it means every bar is filled.
     */
    private int clampIndex(int idx) {
        if (idx < 0) {
            idx = 0;
        }
        else if (idx > maxLength) {
            idx = maxLength;
        }
        return idx;
    }

    /**
     * For example, -0.2 becomes 0 and 1.5 becomes 1.
     */
    private float clamp01(float percent){
        if(percent < 0.0f){
            percent = 0.f;
        }
        else if(percent > 1.0f){
            percent = 1.f;
        }
        return percent;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Same key handling as the slide selector: left/right are consumed on both down and up,
        // and act only on up, after moving focus to the matching button. So they never trigger the
        // default sideways focus movement.
        if ((KeyEvent.KEYCODE_DPAD_LEFT == event.getKeyCode()) || (KeyEvent.KEYCODE_DPAD_RIGHT == event.getKeyCode())) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                    requestFocusCustom(decreaseButton);
                    decreaseVolume();
                }
                else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    requestFocusCustom(increaseButton);
                    increaseVolume();
                }
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
