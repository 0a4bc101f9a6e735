/*
 * A ViewGroup base for overlay panels that inflates a layout into itself, lays out children in
 * wrapping rows and switches visibility together with EventBus registration. initView must run
 * before inflateView, since inflation uses the stored context. EnableSubViewFocus keeps focus
 * inside the open panel by blocking focus in the other children of the window's root view. It
 * records panels and previously focused views on two stacks in UIHelper, which every panel shares,
 * so enable and disable calls must pair in last-in, first-out order. getMessage hands out one
 * reused MessageEvent per panel.
 */
package com.calvotor.tv.ui.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import com.amazon.android.model.content.Content;
import com.calvotor.f2fextension.R;
import com.calvotor.tv.ui.utils.UIHelper;
import com.calvotor.tv.ui.widget.CustomImageButton;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SubViewBase extends ViewGroup {

    /**
     * Listener told when a panel is hidden; ShowGameInfoView passes the view id that should get
     * focus next, or 0 from the one-argument form.
     */
    public interface CloseViewEvent {
        void methodToCallBack(int nextFocusID);
        void methodToCallBackWithString(String nextFocusID);
    }

    /**
     * Set by RegisterEventCallBack; while null, hiding a panel notifies nobody.
     */
    protected CloseViewEvent mEventCallBack = null;

    /**
     * Compile-time switch; while false, the Log.v calls in the focus code are skipped.
     */
    static final boolean ENABLE_DEBUG_LOG = false;
    private static final String TAG = "SubViewBase";

    protected View rootView;
    protected View infoView;
    protected Content mContent;
    protected Activity mActivity;
    protected Context mContext;
    protected int mViewWidth;
    protected int mViewHeight;
    protected int deviceWidth;
    /**
     * Tracks the shown state so that ShowGameInfoView acts only on a real change, keeping EventBus
     * register and unregister calls paired.
     */
    protected boolean isShowing =false;
    /**
     * Set by RelocateLayout; an override that neither calls super nor sets this flag would run on
     * every global layout pass.
     */
    protected boolean isRelocated = false;
    private MessageEvent mEvt;

    public SubViewBase(Context context) {
        super(context);

    }

    public SubViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SubViewBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SubViewBase(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    /**
     * After this, ShowGameInfoView and enableFadingBackground would throw, since they use infoView
     * without a null check.
     */
    public void clear() {
        mContent = null;
        mActivity = null;
        mContext = null;

        infoView = null;
        rootView = null;
    }

    protected void initView(Context context){
        mContext = context;
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        deviceWidth = size.x;
        // The listener stays registered, so the flag alone keeps RelocateLayout to a single run.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if(!isRelocated) {
                    RelocateLayout();
                }
            }
        });
    }

    protected void RelocateLayout() {
        isRelocated = true;
    }

    protected void inflateView(int resourceId) {
        // Because root is this view, inflate attaches the layout as a child and returns the root,
        // so infoView refers to this SubViewBase itself.
        infoView = LayoutInflater.from(mContext).inflate(resourceId,this);
        if (infoView != null) {
            infoView.setVisibility(View.INVISIBLE);
            infoView.clearFocus();
        }
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Places children left to right and starts a new row when one would pass the right padding
        // edge. Example: width 200 with padding 10 gives content from 10 to 190; children 100 wide
        // go to 10..110, then the next would end at 210, so it wraps to left 10 below the tallest
        // child of the first row.
        final int childCount = getChildCount();
        mViewWidth = getMeasuredWidth();
        mViewHeight = getMeasuredHeight();

        int childLeft = this.getPaddingLeft();
        int childTop = this.getPaddingTop();
        int childRight = this.getMeasuredWidth() - this.getPaddingRight();
        int childBottom = this.getMeasuredHeight() - this.getPaddingBottom();
        int childWidth = childRight - childLeft;
        int childHeight = childBottom - childTop;

        int maxHeight = 0;

        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);

            if (child.getVisibility() == GONE) {
                continue;
            }
            // AT_MOST lets each child size itself up to the whole content area.
            child.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.AT_MOST));

            final int childw = child.getMeasuredWidth();
            final int childh = child.getMeasuredHeight();

            // Wrap to the next row when the child does not fit
            if (childLeft + childw > childRight) {
                childLeft = this.getPaddingLeft();
                childTop += maxHeight;
                maxHeight = 0;
            }

            child.layout(childLeft, childTop, childLeft + childw, childTop + childh);

            if (maxHeight < childh) {
                maxHeight = childh;
            }
            childLeft += childw;
        }
    }

    public void SetActivity(Activity activity) {
        mActivity = activity;
        if(mActivity != null) {
            // The window's root view is what EnableSubViewFocus walks; a null activity leaves an
            // earlier rootView in place.
            rootView = mActivity.getWindow().getDecorView().getRootView();
        }
    }

    /**
     * A repeated call with the same status does nothing, so the panel never registers with
     * EventBus twice or unregisters while not registered.
     */
    public void ShowGameInfoView(boolean showStatus) {
        if(isShowing != showStatus) {
            isShowing = showStatus;

            if (isShowing) {
                EventBus.getDefault().register(this);
                infoView.setVisibility(View.VISIBLE);
            } else {
                EventBus.getDefault().unregister(this);
                infoView.setVisibility(View.INVISIBLE);
                if(mEventCallBack != null) {
                    mEventCallBack.methodToCallBack(0);
                }

            }
        }
    }

    /**
     * Same as the one-argument form, but the close callback receives callBackFocusID so the caller
     * decides where focus goes.
     */
    public void ShowGameInfoView(boolean showStatus, int callBackFocusID) {
        if(isShowing != showStatus) {
            isShowing = showStatus;

            if (isShowing) {
                EventBus.getDefault().register(this);
                infoView.setVisibility(View.VISIBLE);
            } else {
                EventBus.getDefault().unregister(this);
                infoView.setVisibility(View.INVISIBLE);
                if(mEventCallBack != null) {
                    mEventCallBack.methodToCallBack(callBackFocusID);
                }

            }
        }
    }

    /**
     * Needs SetActivity first: without rootView, enabling pushes nothing. Example: panel A opens,
     * then B; disabling B pops B, blocks focus again everywhere except A and refocuses the view
     * saved when B opened.
     */
    public void EnableSubViewFocus(boolean enabled, View view) {
        if (enabled) {
            if(rootView != null) {
                setBlockFocusChildView((ViewGroup) rootView, (ViewGroup) infoView);
                requestFocusCustom(infoView);
                UIHelper.subViewFocusStack.push((ViewGroup) infoView);
                UIHelper.savedFocusView.push(view);
                // The name found is not kept; an id with no resource entry makes this throw, and
                // the exception is only logged.
                try {
                    getResources().getResourceEntryName(view.getId());
                } catch (Exception e) {
                    Log.v(TAG, e.getMessage());
                }
            }
        } else {
            if (!UIHelper.subViewFocusStack.empty()) {
                UIHelper.subViewFocusStack.pop();

                if (!UIHelper.subViewFocusStack.empty() && rootView != null) {
                    ViewGroup stackView = UIHelper.subViewFocusStack.peek();

                    setBlockFocusChildView((ViewGroup) rootView, stackView);
                }

            }

            // Once no panel is left on the stack, every direct ViewGroup child of the root may
            // take focus again.
            if (UIHelper.subViewFocusStack.empty() && rootView != null) {
                setFocusChildView((ViewGroup) rootView);
            }

            if (!UIHelper.savedFocusView.empty()) {
                View rootFocusView = UIHelper.savedFocusView.pop();
                requestFocusCustom(rootFocusView);
            }
        }
    }

    /**
     * Always returns false; IsShown reports the tracked state.
     */
    public boolean IsSubViewShown() {
        return false;
    }

    public void InitSubViewWithContent(Content content) {
        mContent = content;
    }

    /**
     * The same instance is returned every time, with its key code and event overwritten, so an
     * earlier result changes after a later call.
     */
    public MessageEvent getMessage(int keyCode, KeyEvent event) {
        if(mEvt == null) {
            mEvt = new MessageEvent(keyCode, event, this);
        } else {
            mEvt.setEvent(keyCode, event);
        }
        return mEvt;
    }

    protected void enableFadingBackground(boolean enable) {
        if (enable) {
            // infoView must already be inflated; the colours come from the app's resources.
            infoView.setBackgroundColor(getResources().getColor(R.color.black_half));
        } else {
            infoView.setBackgroundColor(getResources().getColor(R.color.transparent));
        }
    }

    protected void enableFirstFocusItem(final View firstFocusView) {
        // When infoView gains focus, the listener hands it on to firstFocusView.
        if (firstFocusView != null && infoView != null) {
            ((ViewGroup) infoView).setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
            // FOCUS_BEFORE_DESCENDANTS, set just above, lets infoView take focus itself first, so
            // this listener fires and passes focus on.
            infoView.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus){
                        requestFocusCustom(firstFocusView);
                        if(ENABLE_DEBUG_LOG) {
                            Log.v(TAG, "Child View: " + v.getId() + " request focus");
                        }
                    }
                }
            });
        }
    }

    public boolean IsShown() {
        return isShowing;
    }

    /**
     * CustomImageButton gets its own focus handling; a null view is ignored.
     */
    protected void requestFocusCustom(View focusToView) {

        if(focusToView instanceof CustomImageButton) {
            CustomImageButton focusView = (CustomImageButton)focusToView;
            focusView.HandleCustomRequestFocus();
        } else if (focusToView != null) {
            focusToView.requestFocus();
        }

    }

    /**
     * Only direct children of the root are changed, and only ViewGroups; the parameter infoView
     * hides the field of the same name.
     */
    private void setBlockFocusChildView(ViewGroup rootView, ViewGroup infoView) {
        if(ENABLE_DEBUG_LOG) {
            Log.v(TAG, "setBlockFocusChildView");
        }
        for (int i = 0; i < rootView.getChildCount(); i++) {
            View subView = rootView.getChildAt(i);

            if(subView instanceof  ViewGroup) {
                if (subView != infoView) {
                    if(ENABLE_DEBUG_LOG) {
                        Log.v(TAG, "Child View: " + subView.getId() + " SET FOCUS_BLOCK DESCENDANTS");
                    }
                    ((ViewGroup)subView).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                }
            }
        }

        if (infoView != null) {
            if(ENABLE_DEBUG_LOG) {
                Log.v(TAG, "Child View: " + infoView.getId() + " SET FOCUS_BEFORE_DESCENDANTS ");
            }
            ((ViewGroup) infoView).setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        }
    }

    /**
     * Sets FOCUS_BEFORE_DESCENDANTS on every direct ViewGroup child, without restoring whatever
     * setting a child had before it was blocked.
     */
    private void setFocusChildView(ViewGroup rootView) {
        for (int i = 0; i < rootView.getChildCount(); i++) {
            View subView = rootView.getChildAt(i);
            if(subView instanceof  ViewGroup) {
                if(ENABLE_DEBUG_LOG) {
                    Log.v(TAG, "Child View: " + subView.getId() + " SET FOCUS_BEFORE_DESCENDANTS");
                }
                ((ViewGroup)subView).setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
            }
        }
    }

    public void SetCustomFocusNavigation(int left, int right, int top, int bottom) {

    }

    public void RegisterEventCallBack(CloseViewEvent callBack) {
        mEventCallBack = callBack;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    //EventBus
    public class MessageEvent {
        private int keyCode;
        private KeyEvent event;
        private Object mTarget;

        /**
         * The target is the panel that built the event; getMessage passes this.
         */
        public MessageEvent(int keyCode, KeyEvent event, Object target) {
            this.keyCode = KeyEvent.KEYCODE_BACK;
            setEvent(keyCode, event);
            mTarget = target;
        }
        /**
         * Protected, so that getMessage can refill the cached event.
         */
        protected void setEvent(int keyCode, KeyEvent event) {
            this.keyCode = keyCode;
            this.event = event;
        }
        public int getKeyCode() {
            return this.keyCode;
        }

        public KeyEvent getEvent() {
            return this.event;
        }

        public Object getTarget() {return this.mTarget; }
    }

    @Subscribe
    public boolean onEvent(MessageEvent event){
        return true;
    }
}
