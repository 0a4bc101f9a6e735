/*
 * Wraps a GameOptionsView in a full-screen sub view with a back button and forwards show, focus
 * and query calls to that inner view. InitSubViewWithContent attaches the panel hidden and hands
 * the activity and content to the inner view. It then wires the back button and, one second later,
 * a language listener. The back key, the B button, the back button and a language change all close
 * the panel by hiding it and dropping focus; the key and button paths do this only when no nested
 * sub view is open.
 */
package com.calvotor.tv.ui.screen;

import android.content.Context;
import android.os.Handler;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.android.model.content.Content;
import com.calvotor.f2fextension.R;
import com.calvotor.tv.ui.base.SubViewBase;
import com.calvotor.tv.ui.widget.CustomImageButton;

import org.greenrobot.eventbus.Subscribe;

public class FullOptionsView extends SubViewBase {

    private static final String TAG = FullOptionsView.class.getSimpleName ();
    private GameOptionsView optionsView;
    private CustomImageButton backBtn;

    public FullOptionsView (Context context) {
        super (context);
        initView (context);
    }

    public FullOptionsView(Context context, @Nullable AttributeSet attrs) {
        super (context, attrs);
        initView (context);
    }

    public FullOptionsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super (context, attrs, defStyleAttr);
        initView (context);
    }

    protected void initView (Context context) {
        super.initView (context);

        inflateView(R.layout.full_game_options_layout);
        // Children are looked up only when inflation produced a view; otherwise both stay null,
        // and the null checks below make the forwarding methods return their defaults.
        if (infoView != null) {
            optionsView = (GameOptionsView) infoView.findViewById(R.id.options_game_section);
            backBtn = (CustomImageButton) infoView.findViewById(R.id.option_back_button);
        }
    }

    // ============================ Event Handlers ============================ //

    @Subscribe
    public boolean onEvent (MessageEvent event) {
        boolean handled = super.onEvent (event);
        // Only events the base accepted are handled here, and once accepted, true is returned
        // whether or not the key was back.
        if (handled == false) {
            return false;
        }
        final int key_code = event.getKeyCode ();
        // Back and gamepad B close the panel only when it is shown and the inner options have no
        // sub view of their own open, so a nested screen stays up while one is open.
        if (key_code == KeyEvent.KEYCODE_BACK || key_code == KeyEvent.KEYCODE_BUTTON_B) {
            if(IsShown ()){
                if(!IsSubViewShown ()){
                    ShowGameInfoView (false);
                    EnableSubViewFocus (false, null);
                }
            }
        }
        return true;
    }

    public boolean IsControlOptionShownInEdit(){
        if (optionsView != null) return optionsView.IsControlOptionShownInEdit();
        return false;
    }

    public boolean IsLanguageShown(){
        if (optionsView != null) return optionsView.IsLanguageShown();
        return false;
    }

    public int GetGamepadIDControlOption(){
        if (optionsView != null) return optionsView.GetGamePadIDInControlOption();
        // Returns -1 when there is no inner view.
        return -1;
    }

    public boolean IsControlOptionShown(){
        if (optionsView != null) return optionsView.IsControlOptionShown();
        return false;
    }

    @Override
    public void InitSubViewWithContent(Content content) {
        super.InitSubViewWithContent (content);

        if (rootView !=null) {
            ((ViewGroup) rootView).addView (infoView);
            infoView.setVisibility (INVISIBLE);
        }

        if (optionsView != null){
            // The activity is handed over before the inner view's own InitSubViewWithContent runs.
            optionsView.SetActivity (mActivity);
            optionsView.InitSubViewWithContent (this.mContent);
        }
        setUpUIEvent();
    }

    private void setUpUIEvent(){
        // Gives initial focus to the first item inside the options view.
        enableFirstFocusItem (optionsView);

        if (backBtn != null){
            backBtn.setOnClickListener (new View.OnClickListener() {
                @Override
                public void onClick (View v) {
                    if (IsShown()) {
                        if (!IsSubViewShown()) {
                            ShowGameInfoView (false);
                            EnableSubViewFocus (false, null);
                        }
                    }
                }
            });
        }

        // The language listener is registered one second later on a Handler bound to the calling
        // thread's Looper, and returning true from it closes this panel.
        new Handler ().postDelayed (new Runnable() {
            @Override
            public void run () {
                optionsView.setLanguageListener (new LanguageView.onLanguageChangeListener() {
                    @Override
                    public boolean callChangeLanguage () {
                        ShowGameInfoView (false);
                        EnableSubViewFocus (false, null);
                        return true;
                    }
                });
            }
        }, 1000);
    }

    @Override
    public void ShowGameInfoView (boolean isShow) {
        super.ShowGameInfoView (isShow);
        if (optionsView != null) optionsView.ShowGameInfoView (true);
    }

    @Override
    public void EnableSubViewFocus (boolean enable, View view) {
        super.EnableSubViewFocus (enable, view);
        if (optionsView != null) {
            // Focus changes reach the inner view with the same arguments, so both views gain or
            // lose focus together.
            optionsView.EnableSubViewFocus (enable, view);
        }
    }

    @Override
    public boolean IsSubViewShown () {
        // Defers to the inner view when present, so the close checks above test the nested options
        // screens rather than this panel.
        if (optionsView != null) return optionsView.IsSubViewShown ();
        return super.IsSubViewShown ();
    }

    public void EnableGameSpecific(boolean isEnable){
        if (optionsView != null){
            optionsView.EnableGameSpecific(isEnable);
        }
    }

    public void EnablePHXOptionSpecific(boolean isPHXOption){
        if(optionsView != null) optionsView.EnablePHXOptionSpecific(isPHXOption);
    }

    public void EnableGameName(String nameGame){
        if(optionsView != null) optionsView.showGameName(nameGame);
    }
}
