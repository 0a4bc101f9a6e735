/*
 * Builds a dialog as a sub view whose controls depend on a CustomDialogContext chosen at
 * construction. Confirm shows only the yes button, edit-text adds a text field that raises the
 * soft keyboard on focus, rating adds a not-now button with localized labels, and yes/no keeps the
 * plain layout. Callers set the title and register CloseViewEvent callbacks. Each button click
 * first hides the dialog through closeDialog and then fires the matching callback. The context
 * must be fixed before initView runs, because both initView and RelocateLayout switch on it.
 */
package com.calvotor.tv.ui.screen;

import android.content.Context;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amazon.android.model.content.Content;
import com.calvotor.f2fextension.R;
import com.calvotor.tv.ui.base.SubViewBase;
import com.calvotor.tv.ui.utils.PlayerProfile;
import com.calvotor.tv.ui.widget.CustomImageButton;

import org.greenrobot.eventbus.Subscribe;

public class CustomAlertDialog extends SubViewBase {

    private static final String TAG = CustomAlertDialog.class.getSimpleName();

    CustomImageButton yesBtn;
    CustomImageButton noBtn;
    CustomImageButton notNowBtn;
    EditText editText;
    TextView titleView;
    RelativeLayout editTextRegion;
    RelativeLayout btnYesView;
    RelativeLayout btnNotNowView;
    RelativeLayout paddingNotNowView;
    /**
     * Callbacks fired after the matching button closes the dialog; each stays null until a
     * Register method sets it, and a null one is skipped.
     */
    CloseViewEvent noEvent;
    CloseViewEvent yesEvent;
    CloseViewEvent notNowEvent;
    /**
     * Selects which controls initView shows; it stays YES_NO_DIALOG unless the two-argument
     * constructor sets it, and YES_NO_DIALOG has no switch branch, so it keeps the base layout
     * with the not-now controls hidden.
     */
    private CustomDialogContext currentContext = CustomDialogContext.YES_NO_DIALOG;

    public CustomAlertDialog(Context context) {
        super(context);
        initView(context);
    }

    public CustomAlertDialog(Context context, CustomDialogContext context_use) {
        super(context);
        // Assigned before initView so its switch sees the requested context rather than the
        // default.
        currentContext = context_use;
        initView(context);
    }
    public CustomAlertDialog(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
    public CustomAlertDialog(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    protected void initView (Context context) {
        super.initView(context);

        inflateView(R.layout.custom_alert_dialog_layout);
        yesBtn = (CustomImageButton) infoView.findViewById (R.id.yes_button);
        noBtn = (CustomImageButton) infoView.findViewById (R.id.no_button);
        titleView = (TextView) infoView.findViewById (R.id.tv_title_dialog);
        editText = (EditText) infoView.findViewById (R.id.edit_text_dialog);
        editTextRegion = (RelativeLayout) infoView.findViewById (R.id.edit_text_region);
        btnYesView = (RelativeLayout) infoView.findViewById (R.id.dialog_btn_yes_view);
        notNowBtn = (CustomImageButton) infoView.findViewById (R.id.not_now_button);
        btnNotNowView = (RelativeLayout) infoView.findViewById(R.id.dialog_btn_not_now_view);
        paddingNotNowView = (RelativeLayout) infoView.findViewById (R.id.not_now_view_padding);
        // The not-now controls and the edit region start hidden for every context, and only
        // RATING_DIALOG and EDIT_TEXT_DIALOG bring them back; the edit region uses INVISIBLE, so
        // it keeps its space in the layout while hidden.
        paddingNotNowView.setVisibility(View.GONE);
        btnNotNowView.setVisibility(View.GONE);
        if (editTextRegion != null) editTextRegion.setVisibility(View.INVISIBLE);

        switch (currentContext) {
            case CONFIRM_DIALOG:
                if (noBtn != null){
                    noBtn.setVisibility(View.GONE);
                }
                break;
            case EDIT_TEXT_DIALOG:
                if (editText != null) {
                    editTextRegion.setVisibility(View.VISIBLE);
                    // Ties the soft keyboard to focus: gaining focus forces it up, and losing
                    // focus toggles it again.
                    editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            showKeyboard(hasFocus);
                        }
                    });
                }
                break;
            case RATING_DIALOG:
                if (btnNotNowView != null){
                    btnNotNowView.setVisibility(View.VISIBLE);
                }
                if (paddingNotNowView != null){
                    paddingNotNowView.setVisibility(View.VISIBLE);
                }
                if (notNowBtn != null){
                    // Labels come from localized string keys, and every button gets the same
                    // second argument, 0.
                    notNowBtn.SetContentButton(PlayerProfile.GetStringLocalized(mContext, "key_dialog_rate_not_now"), 0);
                }
                if (yesBtn != null){
                    yesBtn.SetContentButton(PlayerProfile.GetStringLocalized(mContext, "key_dialog_rate_now"), 0);
                }
                if(noBtn != null){
                    noBtn.SetContentButton(PlayerProfile.GetStringLocalized(mContext, "key_dialog_rate_no_thanks"), 0);
                }
                break;
        }

        if (rootView !=null) {
            ((ViewGroup) rootView).addView (infoView);
            // Attached hidden; it becomes visible only when ShowGameInfoView shows it.
            infoView.setVisibility (INVISIBLE);
        }

        // Listeners are set after the views are looked up, since setUpUIEvent skips any button
        // that is still null.
        setUpUIEvent();
    }

    /**
     * Re-centers the yes button in confirm mode; the other contexts keep the layout the base
     * produces.
     */
    protected void RelocateLayout() {
        super.RelocateLayout();
        switch (currentContext){
            case CONFIRM_DIALOG:
                if (yesBtn != null){
                    // The current pixel size is read and reused so the button keeps its size while
                    // it is re-anchored; before the first layout pass both values are 0.
                    int w = yesBtn.getWidth();
                    int h = yesBtn.getHeight();
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    params.gravity = Gravity.CENTER;
                    // With the no button gone, the yes container fills its LinearLayout parent and
                    // the button is centered in it both ways.
                    btnYesView.setLayoutParams (params);
                    RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams (w, h);
                    params1.addRule (RelativeLayout.CENTER_VERTICAL);
                    params1.addRule (RelativeLayout.CENTER_HORIZONTAL);
                    yesBtn.setLayoutParams (params1);
                }
                break;
        }
    }

    @Subscribe
    public boolean onEvent (MessageEvent event) {
        // Returns false when the base does not handle the event, and true when it does.
        boolean handled = super.onEvent (event);
        if (handled == false) {
            return false;
        }
        return handled;
    }

    @Override
    public void InitSubViewWithContent(Content content) {
        super.InitSubViewWithContent(content);
        if (rootView !=null) {
            ((ViewGroup) rootView).addView (infoView);
            infoView.setVisibility (INVISIBLE);
        }
    }

    private void setUpUIEvent(){
        if (yesBtn != null){
            yesBtn.setOnClickListener (new OnClickListener() {
                @Override
                public void onClick (View v) {
                    // Closing happens before the callback, so the callback runs with the dialog
                    // already hidden.
                    closeDialog();
                    if (yesEvent != null){
                        yesEvent.methodToCallBack(0);
                        // The yes callback gets two calls: first the code 0, then the field text
                        // in upper case, so "abc" arrives as "ABC".
                        yesEvent.methodToCallBackWithString(editText.getText ().toString ().toUpperCase ());
                    }
                }
            });
        }
        if (noBtn != null){
            noBtn.setOnClickListener (new OnClickListener() {
                @Override
                public void onClick (View v) {
                    closeDialog();
                    if (noEvent != null){
                        noEvent.methodToCallBack(0);
                    }
                }
            });
        }
        if (notNowBtn != null){
            notNowBtn.setOnClickListener (new OnClickListener() {
                @Override
                public void onClick (View v) {
                    closeDialog();
                    if (notNowEvent != null){
                        notNowEvent.methodToCallBack(0);
                    }
                }
            });
        }
    }

    public void SetTitleDialog(String titleDialog){
        if (titleView != null) titleView.setText(titleDialog);
    }

    /**
     * Sets the yes and no callbacks and leaves any not-now callback already registered in place.
     */
    public void RegisterEventCallBackYesNo(CloseViewEvent yesEvent, CloseViewEvent noEvent){
        this.yesEvent = yesEvent;
        this.noEvent = noEvent;
    }

    public void RegisterEventCallBackYesNoNotNow(CloseViewEvent yesEvent, CloseViewEvent noEvent, CloseViewEvent notNowEvent){
        this.yesEvent = yesEvent;
        this.noEvent = noEvent;
        this.notNowEvent = notNowEvent;
    }

    /**
     * Hides the dialog and drops its focus only while it is shown and no nested sub view is open;
     * otherwise the call does nothing.
     */
    public void closeDialog(){
        if (IsShown() && !IsSubViewShown()) {
            ShowGameInfoView (false);
            EnableSubViewFocus (false, null);
        }
    }

    private void showKeyboard(boolean isFocus){
        // Both branches toggle the keyboard with SHOW_FORCED, and only the hide flag differs:
        // HIDE_IMPLICIT_ONLY when focus arrives, 0 when it leaves.
        if (isFocus) ((InputMethodManager) mActivity.getSystemService (Context.INPUT_METHOD_SERVICE)).toggleSoftInput (InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        else  ((InputMethodManager) mActivity.getSystemService (Context.INPUT_METHOD_SERVICE)).toggleSoftInput (InputMethodManager.SHOW_FORCED, 0);
    }

    public enum CustomDialogContext{
        CONFIRM_DIALOG, YES_NO_DIALOG, EDIT_TEXT_DIALOG, RATING_DIALOG
    }
}
