/*
 * A sub-view that pairs a line image with a focusable text label placed at one of four corners of
 * that image. The text, text size and image can be changed after inflation through the Custom and
 * Set methods. The chosen corner is only stored, and is applied when RelocateLayout runs. Focus
 * and clicks are routed to the inner text view, which swaps its colors on focus, while focus
 * listeners set on the component itself are ignored.
 */
package com.calvotor.tv.ui.screen;

import android.content.Context;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amazon.android.model.content.Content;
import com.calvotor.f2fextension.R;
import com.calvotor.tv.ui.base.SubViewBase;

import org.greenrobot.eventbus.Subscribe;

public class ControllerTextLineComponent extends SubViewBase {
    private static final String TAG = ControllerTextLineComponent.class.getSimpleName();

    ImageView mImageLine;
    TextView mTextView;
    RelativeLayout viewText;
    /**
     * ID of the image view that RelocateLayout aligns the text box against.
     */
    int mIdLineImage;

    int imgResourceID = 0;
    /**
     * Label shown from inflation until CustomSetText replaces it.
     */
    String mDesc = "TEMP";
    /**
     * Corner used by RelocateLayout until CustomTextViewPosition changes it.
     */
    CONTROLLER_TEXT_LINE_POSITION mPosition = CONTROLLER_TEXT_LINE_POSITION.TOP_RIGHT;
    boolean isRelocateLayout = false;

    public ControllerTextLineComponent(Context context) {
        super(context);
        initView(context);
    }

    public ControllerTextLineComponent(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ControllerTextLineComponent(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);
        inflateView(R.layout.controler_text_with_line);

        mIdLineImage = R.id.controller_component_line;
        viewText = (RelativeLayout) findViewById(R.id.controller_view_tv);
        mImageLine = (ImageView) findViewById(R.id.controller_component_line);
        mTextView = (TextView) findViewById(R.id.controller_component_text);
        // initView runs inside each constructor, so the label starts with the field defaults;
        // later setters update the view directly.
        mTextView.setText(mDesc);
        setUpUIEvent();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is the widest visible child, not their sum. Height adds a child's height each time
        // the running width crosses another multiple of deviceWidth, and otherwise takes the
        // larger height. deviceWidth must be non-zero for the integer division. Example:
        // deviceWidth 1920, children 1200x50 and 1000x60 give height 50 and then 110, since
        // 2200/1920 is 1.
        int count = getChildCount();
        int maxWidth = 0;
        int childState = 0;
        int totalWidth = 0;
        int totalHeight = 0;
        int nextRowCount = 0;

        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                maxWidth = Math.max(maxWidth, child.getMeasuredWidth());
                totalWidth += child.getMeasuredWidth();
                if (totalWidth / deviceWidth > nextRowCount) {
                    totalHeight += child.getMeasuredHeight();
                    nextRowCount++;
                } else {
                    totalHeight = Math.max(totalHeight, child.getMeasuredHeight());
                }
                childState = combineMeasuredStates(childState, child.getMeasuredState());
            }
        }

        totalHeight = Math.max(totalHeight, getSuggestedMinimumHeight());

        // Check against our minimum width
        maxWidth = Math.max(maxWidth, getSuggestedMinimumWidth());

        // The children's measured states are merged, with the height state shifted into the height
        // bits as resolveSizeAndState expects.
        setMeasuredDimension(resolveSizeAndState(maxWidth, widthMeasureSpec,
                childState), resolveSizeAndState(totalHeight, heightMeasureSpec,
                childState << MEASURED_HEIGHT_STATE_SHIFT));
    }

    @Override
    @Subscribe
    public boolean onEvent(SubViewBase.MessageEvent event) {
        // Only the base handler's result is passed through; this view reacts to no keys itself.
        if (!super.onEvent(event))
            return false;
        return true;
    }

    @Override
    public void InitSubViewWithContent(Content content) {
        super.InitSubViewWithContent(content);
    }

    private void setUpUIEvent() {
        mTextView.setFocusable(true);
        // Blue background with white text while focused; transparent background with black text
        // otherwise.
        mTextView.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focus) {
                if (focus) {
                    mTextView.setBackgroundColor(getResources().getColor(R.color.text_blue));
                    mTextView.setTextColor(getResources().getColor(R.color.text_white));
                } else {
                    mTextView.setBackgroundColor(getResources().getColor(R.color.transparent));
                    mTextView.setTextColor(getResources().getColor(R.color.text_black));
                }
            }
        });
    }

    @Override
    public void EnableSubViewFocus(boolean enabled, View focusedView) {
        // Enabling moves focus to the label. Disabling does nothing here and does not call the
        // base method.
        if (enabled) {
            mTextView.requestFocus();
        }
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Clicks are attached to the label, the view that actually takes focus.
        mTextView.setOnClickListener(l);
    }

    @Override
    protected void RelocateLayout() {
        super.RelocateLayout();
        // Fresh params are built on each call, so only the current corner's two alignment rules
        // apply to the text box.
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);

        switch (mPosition) {
        case TOP_LEFT:
            param.addRule(RelativeLayout.ALIGN_LEFT, mIdLineImage);
            param.addRule(RelativeLayout.ALIGN_TOP, mIdLineImage);
            break;
        case TOP_RIGHT:
            param.addRule(RelativeLayout.ALIGN_RIGHT, mIdLineImage);
            param.addRule(RelativeLayout.ALIGN_TOP, mIdLineImage);
            break;
        case BOTTOM_LEFT:
            param.addRule(RelativeLayout.ALIGN_LEFT, mIdLineImage);
            param.addRule(RelativeLayout.ALIGN_BOTTOM, mIdLineImage);
            break;
        case BOTTOM_RIGHT:
            param.addRule(RelativeLayout.ALIGN_RIGHT, mIdLineImage);
            param.addRule(RelativeLayout.ALIGN_BOTTOM, mIdLineImage);
            break;
        }
        viewText.setLayoutParams(param);
    }

    /**
     * Only stores the corner; the layout changes on the next RelocateLayout.
     */
    public void CustomTextViewPosition(CONTROLLER_TEXT_LINE_POSITION pos) {
        mPosition = pos;
    }

    public void CustomSetText(String text) {
        mDesc = text;
        if (mTextView != null) {
            mTextView.setText(mDesc);
        }
    }

    public void CustomSetTextSize(int size) {
        if (mTextView != null) {
            mTextView.setTextSize(size);
        }
    }

    /**
     * The resource is stored even when the image view is absent.
     */
    public void SetImageDrawable(int idResource) {
        imgResourceID = idResource;
        if (mImageLine != null) {
            mImageLine.setImageDrawable(getResources().getDrawable(imgResourceID));
        }
    }

    /**
     * Returns the current drawable's intrinsic size, or 0 without an image view. A drawable must
     * be set, since its result is used without a check.
     */
    public int getImageWidth() {
        if (mImageLine != null) {
            return mImageLine.getDrawable().getIntrinsicWidth();
        }
        return 0;
    }

    public int getImageHeight() {
        if (mImageLine != null) {
            return mImageLine.getDrawable().getIntrinsicHeight();
        }
        return 0;
    }

    // focus handling is done by the inner text view
    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener l) {
    }
}
