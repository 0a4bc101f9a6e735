/*
 * A composite button that inflates a layout holding an ImageButton, an icon, a text view and a
 * progress bar, then styles those children from XML attributes and recolors them as focus and
 * selection change. init reads every attribute and resolves the colors, inflates the layout, and
 * lets InitLayout apply them. InitLayout also registers a one-time global layout listener that
 * repositions the content row through RelocateLayout. SetupUIEvent then wires focus changes on the
 * inner button to onDefaultFocusState, where the isSelected flag set by HandleSetSelectedState
 * takes precedence over focus. Click, focus and navigation calls are redirected to the inner
 * ImageButton, and an optional progress effect keeps it disabled until a progress animation
 * reaches 100.
 */
package com.calvotor.tv.ui.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvotor.f2fextension.R;

public class CustomImageButton extends ViewGroup {
    //region Global objects
    private static final String TAG = "CustomImageButton";

    /**
     * Resource id of the background drawable, or 0 when the attribute is absent. Besides setting
     * the background, a non-zero value makes RelocateLayout stretch imgButton over the whole
     * container.
     */
    private int mIdBackground;
	private int mIconDrawable;
    /**
     * When non-zero, the button image is tinted by color filters for each state. When 0, the state
     * is shown through imgButton.setSelected, so a state-list background can react instead.
     */
    private int mSrcDrawable;
    /**
     * Color resource ids are read only in init, to resolve the int colors below.
     */
    private int mIdColorBtnNormal;
    private int mIdColorBtnHover;
    private int mIdColorBtnSelected;

    private int mIdColorIconNormal;
    private int mIdColorIconHover;
    private int mIdColorIconSelected;

    private int mIdColorTextViewNormal;
    private int mIdColorTextViewHover;
    private int mIdColorTextViewSelected;

    /**
     * ARGB colors resolved once in init. Later resource or theme changes are not picked up.
     */
    private int colorBtnNormal;
    private int colorBtnHover;
    private int colorBtnSelected;

    private int colorIconNormal;
    private int colorIconHover;
    private int colorIconSelected;

    private int colorTextViewNormal;
    private int colorTextViewHover;
    private int colorTextViewSelected;

    private String mText;
    private int mTextAppearance;
    /**
     * Start as the XML dimensions in pixels, then onLayout overwrites them with the real size of
     * this view.
     */
    private  int mButtonWidth;
    private  int mButtonHeight;
    private int mTextSize;
    /**
     * Non-zero means the content row is vertically centered and start-aligned with this margin.
     * Zero means it is centered both ways.
     */
    private int mPaddingLeft;
    /**
     * Applied as the start margin of the text view.
     */
    private int mPaddingMiddle;
	private ImageButton imgButton;
    private ImageView icon;
    private TextView textView;
    /**
     * Gates every progress-bar method. When false, the bar is hidden and the progress calls return
     * at once.
     */
    private boolean enableProgressEffect;
    private ProgressBar mProgressBar;

    LinearLayout mLinearLayout;

    View rootView;
    /**
     * Makes RelocateLayout run its body only once per instance.
     */
    boolean isRelocatedLayout = false;

    /**
     * Width in pixels of the default display, captured at construction.
     */
    int deviceWidth;

    /**
     * Copied onto imgButton as its tag in InitLayout and returned by getCustomTag.
     */
    String  customTag;
    //endregion

    public CustomImageButton(Context context) {
        super(context);
        // With null attributes, every styled value falls back to the defaults given in init.
        init(context, null);
    }

    public CustomImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CustomImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * The order is required: attributes and colors must be read before inflation, because
     * InitLayout immediately applies them to the inflated children. The TypedArray is recycled
     * only after everything is read.
     */
    private void init(Context context, AttributeSet attrs)
    {
        // Get all styles from xml
        TypedArray myStyles = getContext().obtainStyledAttributes(attrs, R.styleable.CustomImageButton);

        // A resource id of 0 is the "not set" marker that InitLayout and the state handlers test
        // for.
        mIdBackground = myStyles.getResourceId(R.styleable.CustomImageButton_background,0);
        // getDimension returns pixels as a float, and the cast truncates it, so 40.7px becomes 40.
        mButtonWidth = (int)myStyles.getDimension(R.styleable.CustomImageButton_buttonWidth,0);
        mButtonHeight = (int)myStyles.getDimension(R.styleable.CustomImageButton_buttonHeight,0);
        mSrcDrawable = myStyles.getResourceId(R.styleable.CustomImageButton_src,0);
		mIconDrawable = myStyles.getResourceId(R.styleable.CustomImageButton_iconDrawable,0);
        mTextSize = (int)myStyles.getDimension(R.styleable.CustomImageButton_textSize,0);
        mTextAppearance = myStyles.getResourceId(R.styleable.CustomImageButton_textAppearance,0);
        mText = myStyles.getString(R.styleable.CustomImageButton_text);
        mPaddingLeft = (int)myStyles.getDimension(R.styleable.CustomImageButton_paddingLeft,0);
        mPaddingMiddle = (int)myStyles.getDimension(R.styleable.CustomImageButton_paddingMiddle,0);
        customTag = myStyles.getString(R.styleable.CustomImageButton_customTag);

        mIdColorBtnNormal = myStyles.getResourceId(R.styleable.CustomImageButton_btnNormalColor,R.color.gi_default_btn_normal);
        // Hover colors default to the normal colors, so without hover attributes focusing the
        // button causes no visible change.
        mIdColorBtnHover = myStyles.getResourceId(R.styleable.CustomImageButton_btnHoverColor,R.color.gi_default_btn_normal);
        mIdColorBtnSelected = myStyles.getResourceId(R.styleable.CustomImageButton_btnSelectColor,R.color.gi_default_btn_select);

        mIdColorIconNormal = myStyles.getResourceId(R.styleable.CustomImageButton_iconNormalColor,R.color.gi_default_icon_normal);
        mIdColorIconHover = myStyles.getResourceId(R.styleable.CustomImageButton_iconHoverColor,R.color.gi_default_icon_normal);
        mIdColorIconSelected = myStyles.getResourceId(R.styleable.CustomImageButton_iconSelectColor,R.color.gi_default_icon_select);

        mIdColorTextViewNormal = myStyles.getResourceId(R.styleable.CustomImageButton_tvNormalColor,R.color.gi_default_tv_normal);
        mIdColorTextViewHover = myStyles.getResourceId(R.styleable.CustomImageButton_tvHoverColor,R.color.gi_default_tv_normal);
        mIdColorTextViewSelected = myStyles.getResourceId(R.styleable.CustomImageButton_tvSelectColor,R.color.gi_default_tv_select);

        colorBtnNormal = getResources().getColor(mIdColorBtnNormal);
        colorBtnHover = getResources().getColor(mIdColorBtnHover);
        colorBtnSelected = getResources().getColor(mIdColorBtnSelected);

        colorIconNormal = getResources().getColor(mIdColorIconNormal);
        colorIconHover = getResources().getColor(mIdColorIconHover);
        colorIconSelected = getResources().getColor(mIdColorIconSelected);

        colorTextViewNormal = getResources().getColor(mIdColorTextViewNormal);
        colorTextViewHover = getResources().getColor(mIdColorTextViewHover);
        colorTextViewSelected = getResources().getColor(mIdColorTextViewSelected);
        
        enableProgressEffect  = myStyles.getBoolean(R.styleable.CustomImageButton_enableProgressEffect,false);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        deviceWidth = size.x;

        // With this view as the root, the inflated views are attached as children of this
        // ViewGroup, and the returned view is this same instance.
        rootView = LayoutInflater.from(context)
                .inflate(R.layout.custom_image_button, this);

        // InitLayout needs the inflated children, and SetupUIEvent needs imgButton, which
        // InitLayout looks up.
        InitLayout();

        SetupUIEvent();

        // Mandatory
        myStyles.recycle();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Children are not measured here. onLayout measures each child against the available space
        // just before placing it.
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Lays children out in rows: left to right, wrapping to a new row when the next child
        // would reach the right edge. Each row is as tall as its tallest child.
        final int count = getChildCount();
        final int parentLeft = getPaddingLeft();
        final int parentTop = getPaddingTop();
        // Keeps the actual size in the fields that getButtonWidth falls back on.
        mButtonWidth = getWidth();
        mButtonHeight = getHeight();

        //找出parent的右和下的邊界, getMeasuredWidth已經與padding計算過了,所以要先要去除padding部份
        final int parentRight = this.getMeasuredWidth() - getPaddingRight();
        final int parentBottom = this.getMeasuredHeight() - getPaddingBottom();
        final int parentWidth = parentRight - parentLeft;
        final int parentHeight = parentBottom - parentTop;

        // childH is the tallest child in the current row, and it is added to yPos when the row
        // wraps.
        int childH = 0, yPos;
        int xPos = parentLeft;
        yPos = parentTop;
        int dIndex = 0;

        View c = null;

        //流式布局, 判斷一行裡所能容下的最大高度. 以及更換
        while (dIndex < count) {
            c = getChildAt(dIndex);
            if (c.getVisibility() == View.GONE) {
                //如果child是GONE,就結束循環,不佈局了
                return;
            }

            //下面這一句,把child測繪出來的大小讀取出來
            c.measure(MeasureSpec.makeMeasureSpec(parentWidth, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(parentHeight, MeasureSpec.AT_MOST));

            //子View的寬,高
            int cWidth = c.getMeasuredWidth();
            int cHeight = c.getMeasuredHeight();

            //當前的left+childWidth超出制高的範圍,要進行換行
            if (xPos + cWidth >= parentRight) {
                xPos = parentLeft;
                yPos += childH;
                childH = 0;
            }
            //android以左上角爲座標原點,向右爲x正半軸,向下爲y正半軸
            c.layout(xPos, yPos, xPos + cWidth, yPos + cHeight);
            xPos += cWidth;
            if (childH < cHeight) {
                childH = cHeight;
            }
            dIndex++;
        }
    }

    /**
     * Looks up the inflated children and applies the styled attributes to them. It must run after
     * inflation.
     */
    void InitLayout()
    {

        mLinearLayout = (LinearLayout) findViewById(R.id.custom_image_button_contentview);
        imgButton = (ImageButton) findViewById(R.id.custom_image_button);
        icon = (ImageView) findViewById(R.id.custom_image_button_icon);
        textView = (TextView) findViewById(R.id.custom_image_button_textview);

        if (mIdBackground != 0)
            imgButton.setBackground(getResources().getDrawable(mIdBackground));

        //FIXME - Only support setup image source for button, other will not be supported.
        if (mSrcDrawable != 0)
        {
            // A src drawable replaces any background set just above, and the image is tinted with
            // the normal button color.
            imgButton.setBackground(null);
            imgButton.setImageResource(mSrcDrawable);
            imgButton.clearColorFilter();
            imgButton.setColorFilter(colorBtnNormal);
        }

        if (mIconDrawable != 0)
        {
            icon.setImageResource(mIconDrawable);
            icon.clearColorFilter();
            icon.setColorFilter(colorIconNormal);
        }

        // Text is shown only when textSize or textAppearance is given. With neither, the text
        // attribute is ignored. A missing text attribute sets null text.
        if (mTextSize != 0)
        {
            textView.setText(mText);

            if (imgButton != null)
                imgButton.setContentDescription(mText);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
            textView.setTextColor(colorTextViewNormal);
        }



        // This block runs after the textSize block, so any text color or size defined in the
        // appearance replaces the values set before it.
        if (mTextAppearance != 0)
        {
            textView.setText(mText);

            if (imgButton != null)
                imgButton.setContentDescription(mText);
            textView.setTextColor(colorTextViewNormal);

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
                textView.setTextAppearance(getContext(),mTextAppearance);
            else
                textView.setTextAppearance(mTextAppearance);

        }

        if (mPaddingMiddle != 0)
        {

            // The cast requires the text view's parent in the inflated layout to be a
            // LinearLayout.
            LinearLayout.LayoutParams params =
                    (LinearLayout.LayoutParams)textView.getLayoutParams();
            params.setMarginStart(mPaddingMiddle);
            textView.setLayoutParams(params);

        }

        mProgressBar = (ProgressBar) findViewById(R.id.custom_image_button_progress_bar);
        if (enableProgressEffect)
        {
            // Target 0 is not 100, so a button with the progress effect starts disabled and
            // unfocusable until an animation reaches 100.
            setProgressAnimate(0, 0);
        }
        else
            mProgressBar.setVisibility(GONE);

        imgButton.setTag(customTag);
        // Runs RelocateLayout after the first layout pass, then unregisters itself so it does not
        // fire on later passes.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                RelocateLayout();
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    void SetupAnimation(View v)
    {
    }

    void SetupUIEvent()
    {
        // The color handling depends on this listener. Calling this class's
        // setOnFocusChangeListener later replaces it on imgButton.
        imgButton.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                onDefaultFocusState(hasFocus);
            }
        });

        SetupAnimation(textView);
        SetupAnimation(icon);
    }

    /**
     * The new params are RelativeLayout params, so imgButton and mLinearLayout must sit in a
     * RelativeLayout in the inflated layout. After the first call, the flag turns later calls,
     * such as from SetContentButton, into no-ops.
     */
    void RelocateLayout()
    {
        if (isRelocatedLayout == true)
            return;

        if ((mIdBackground != 0) &&
                (imgButton != null))
        {
           RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
           imgButton.setLayoutParams(params);
        }

        if (mLinearLayout != null){
            RelativeLayout.LayoutParams params;
            params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            // For example, with paddingLeft 16px the row sits 16px from the start edge, vertically
            // centered. With 0 it is centered in both directions.
            if (mPaddingLeft != 0)
            {
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                params.setMarginStart(mPaddingLeft);
                mLinearLayout.setLayoutParams(params);
            }
            else
            {
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                mLinearLayout.setLayoutParams(params);
            }
        }


        // The flag is set even when neither view was changed.
        isRelocatedLayout = true;
    }

    /**
     * Returns the inner ImageButton, which is the view that actually takes focus.
     */
    public View GetFocusableItem()
    {
        return imgButton;
    }

    /**
     * Set only through HandleSetSelectedState, and read by onDefaultFocusState.
     */
    boolean isSelected = false;
    public void onDefaultFocusState(boolean hasFocus)
    {

        // The selected state takes precedence over focus, so focus changes keep the selected
        // colors until HandleSetSelectedState(false).
        if (isSelected){
            textView.setTextColor(colorTextViewSelected);
            if (mSrcDrawable != 0) {
                imgButton.clearColorFilter();
                imgButton.setColorFilter(colorBtnSelected);
            }
            else
                imgButton.setSelected(true);


            if (mIconDrawable != 0){
                icon.clearColorFilter();
                icon.setColorFilter(colorIconSelected);
            }

            return;
        }


        // Without a src drawable, gaining focus leaves imgButton's selected flag as it is, while
        // losing focus clears it.
        if (hasFocus){
            //Current focus is set
            textView.setTextColor(colorTextViewHover);
            if (mSrcDrawable != 0)
            {
                imgButton.clearColorFilter();
                imgButton.setColorFilter(colorBtnHover);
            }


            if (mIconDrawable != 0){
                icon.clearColorFilter();
                icon.setColorFilter(colorIconHover);

            }
        }else
        {
            //Current focus is removed
            textView.setTextColor(colorTextViewNormal);
            if (mSrcDrawable != 0) {
                imgButton.clearColorFilter();
                imgButton.setColorFilter(colorBtnNormal);
            }
            else
                imgButton.setSelected(false);

            if (mIconDrawable != 0){
                icon.clearColorFilter();
                icon.setColorFilter(colorIconNormal);

            }
        }


    }

    /**
     * Changes focusability of the inner button only, not of this view.
     */
    public void SetCustomFocus(boolean isCustomFocus)
    {
        if (imgButton != null)
            imgButton.setFocusable(isCustomFocus);
    }


    /**
     * Example: a 48px-wide bitmap returns 48. A drawable without an intrinsic size returns -1 here
     * rather than falling back to the stored width.
     */
    public int getButtonWidth()
    {
        // If can, return button width from drawable of image button
        if (imgButton != null && imgButton.getDrawable() != null)
            return imgButton.getDrawable().getIntrinsicWidth();

        // Otherwise, returns attribute from XML
        return mButtonWidth;
    }

    /**
     * The listener goes onto the inner button, not this view. event is called on every click, so
     * it must be non-null.
     */
    @Override
    public void setOnClickListener(final View.OnClickListener event)
    {
        if (imgButton != null)
            imgButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    event.onClick(v);//Call the real event
                    // After the caller's handler runs, the progress restarts from 0 and the button
                    // is disabled, until a later setProgressAnimate(100, ...) animation reaches
                    // 100.
                    if (enableProgressEffect && mProgressBar != null) {
                        // Set animation for progress bar
                        setProgressAnimate(0, 30000);
                    }
                }
            });
    }

    /**
     * The parameter order is left, right, bottom, top. bottom becomes the down target and top the
     * up target.
     */
    public void SetCustomFocusNavigation(int left,int right,int bottom,int top)
    {
        if (imgButton != null)
        {
            imgButton.setNextFocusLeftId(left);
            imgButton.setNextFocusRightId(right);
            imgButton.setNextFocusUpId(top);
            imgButton.setNextFocusDownId(bottom);
        }
    }

    /**
     * Registers on this ViewGroup itself, unlike the override below, which targets imgButton.
     */
    public void setOnFocusChangeListenerCustom(OnFocusChangeListener l)
    {
        super.setOnFocusChangeListener(l);
    }

    /**
     * Replaces the listener from SetupUIEvent, so onDefaultFocusState is no longer called
     * automatically.
     */
    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener l) {
        if (imgButton != null)
            imgButton.setOnFocusChangeListener(l);
    }

    public void HandleCustomRequestFocus()
    {
        if (imgButton != null)
            imgButton.requestFocus();
    }

    public String getCustomTag()
    {
        return customTag;
    }

    /**
     * Applies the selected or normal colors immediately, whatever the focus state is. Deselecting
     * while focused shows the normal colors until the next focus change.
     */
    public void HandleSetSelectedState(boolean isSelected)
    {

        this.isSelected = isSelected;

        if (isSelected){
            textView.setTextColor(colorTextViewSelected);
            if (mSrcDrawable != 0) {
                imgButton.clearColorFilter();
                imgButton.setColorFilter(colorBtnSelected);
            }
            else
                imgButton.setSelected(true);


            if (mIconDrawable != 0){
                icon.clearColorFilter();
                icon.setColorFilter(colorIconSelected);
            }
        }else
            {
            //Current focus is removed
            textView.setTextColor(colorTextViewNormal);
            if (mSrcDrawable != 0) {
                imgButton.clearColorFilter();
                imgButton.setColorFilter(colorBtnNormal);
            }
            else
                imgButton.setSelected(false);

            if (mIconDrawable != 0){
                icon.clearColorFilter();
                icon.setColorFilter(colorIconNormal);

            }
        }


    }

    /**
     * Returns an empty string when there is no text view.
     */
    public String GetTextButton()
    {
        if (textView != null)
        return (String) textView.getText();

        return "";
    }

    /**
     * INVISIBLE keeps the text's space in the row, so hiding it does not shift the icon.
     */
    public void setTextVisible(boolean isVisible)
    {
        if (textView != null)
        {
            if (isVisible)
                textView.setVisibility(VISIBLE);
            else

                textView.setVisibility(INVISIBLE);
        }
    }

    /**
     * An iconResId of 0 keeps the current icon. Text is set even when null. RelocateLayout does
     * nothing after its first run.
     */
    public void SetContentButton(String text, int iconResId)
    {

        if (textView != null)
            textView.setText(text);

        if (icon != null &&
                (iconResId != 0))
            icon.setImageResource(iconResId);

        RelocateLayout();

    }

    /**
     * Holds the latest progress animator so it can be cancelled before a new one starts.
     */
    ObjectAnimator progressBarAnimator;
    /**
     * imgButton is used without a null check, so this needs InitLayout to have found it.
     * Unavailable means disabled, unfocusable, and text and icon at half opacity.
     */
    public void setAvailable(boolean isAvailable)
    {

        if (isAvailable)
        {
            imgButton.setEnabled(true);
            imgButton.setFocusable(true);

            if (textView != null)
                textView.setAlpha(1.0f);

            if (icon != null)
                icon.setAlpha(1.0f);
        }
        else
        {
            imgButton.setEnabled(false);
            imgButton.setFocusable(false);

            if (textView != null)
                textView.setAlpha(0.5f);

            if (icon!= null)
                icon.setAlpha(0.5f);

        }


    }

    /**
     * Cancels any running animation, then disables the button unless the target is 100. It then
     * animates progress from 0 to the target over 500 ms. With target 100, the frame whose value
     * is 100 calls setAvailable(true).
     */
    public void setProgressAnimate(int targetProgress, long timeAnimate)
    {
        if (!enableProgressEffect)
            return;

        ForceStopObjectAnimation();

        if (targetProgress != 100)
            setAvailable(false);

        // The bar jumps to the target first, then the animator drives it from 0 back up to the
        // target.
        mProgressBar.setProgress(targetProgress);

        progressBarAnimator = ObjectAnimator.ofInt(mProgressBar, "progress",0,targetProgress);
        progressBarAnimator.setDuration(500);
        progressBarAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int progress = (Integer) animation.getAnimatedValue();
                // Values below 100 leave availability unchanged, so a cancelled or lower-target
                // animation leaves the button disabled.
                if (progress == 100) {
                    setAvailable(true);

                }

                mProgressBar.setProgress(progress);
            }
        });
        progressBarAnimator.start();
    }

    public void ForceStopObjectAnimation(){

        if (!enableProgressEffect)
            return;

        if (progressBarAnimator != null)
        {
            // cancel stops the animator at its current value without jumping to the end, so it
            // never triggers the re-enable at 100.
            if(progressBarAnimator.isStarted()|| progressBarAnimator.isRunning())
                progressBarAnimator.cancel();
        }
    }

    /**
     * Reports focus of the inner button, which is where focus goes for this widget.
     */
    public boolean IsFocused() {
        if (imgButton != null)
            return  imgButton.isFocused();
        return false;
    }


}
