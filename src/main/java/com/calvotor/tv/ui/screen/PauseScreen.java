/*
 * Hosts the pause menu by inflating a screen that holds a PauseDialog and a MappingDataView,
 * giving both the activity and content, and passing show, hide and focus on to them. PauseDialog
 * reports a close with an int that this screen hands to its own hide, and reports reloads that
 * refresh the mapping view. Most public methods forward to the dialog and return a default when it
 * is absent. The static PauseScrType picks the dialog's layout and whether rewind guidance runs.
 * It must be set before this view is created, because the dialog reads it while being constructed
 * during inflation.
 */
package com.calvotor.tv.ui.screen;

import android.content.Context;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.android.model.content.Content;
import com.calvotor.f2fextension.R;
import com.calvotor.tv.ftue.ftueLoader;
import com.calvotor.tv.ui.base.SubViewBase;

import org.greenrobot.eventbus.Subscribe;

public class PauseScreen extends SubViewBase{
    private static final String TAG = PauseScreen.class.getSimpleName();
    /**
     * These are the values for PauseScrType. A static int starts at 0, so the type is
     * PAUSE_SCREEN_SONIC until it is set to 1 for PHX.
     */
    public final static int PAUSE_SCREEN_PHX = 1;
    public final static int PAUSE_SCREEN_SONIC = 0;
    public static int PauseScrType;

    /**
     * Both come from the inflated layout and stay null if the layout lacks their ids.
     */
    PauseDialog pauseDialog;
    MappingDataView mappingView;

    public PauseScreen(Context context) {
        super(context);
        initView(context);
    }

    public PauseScreen(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PauseScreen(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflating pause_screen constructs the embedded PauseDialog, and its constructor reads
     * PauseScrType to pick its layout.
     */
    @Override
    protected void initView(Context context) {
        super.initView(context);
        
        inflateView(R.layout.pause_screen);

        if(infoView != null){
            pauseDialog = (PauseDialog)findViewById(R.id.pausedialog);
            mappingView = (MappingDataView)findViewById(R.id.mappingView);
        }

    }
    /**
     * Adds nothing to super.onEvent; the result is the same.
     */
    @Subscribe
    public boolean onEvent(SubViewBase.MessageEvent event) {
        boolean event_handle = super.onEvent(event);
        if(!event_handle){
            return false;
        }

        return true;
    }
    /**
     * infoView is attached to rootView but made INVISIBLE, so it keeps its layout space until
     * ShowGameInfoView shows it.
     */
    @Override
    public void InitSubViewWithContent(Content user_data){
        super.InitSubViewWithContent(user_data);

        if(rootView != null){
            ((ViewGroup) rootView).addView(infoView);
            infoView.setVisibility(View.INVISIBLE);
        }

        if(pauseDialog != null){
            pauseDialog.SetActivity(mActivity);
            pauseDialog.InitSubViewWithContent(mContent);
            // A close from the dialog hides this screen, passing along the dialog's metadata, and
            // gives up focus.
            pauseDialog.RegisterEventCallBack(new SubViewBase.CloseViewEvent() {
                @Override
                public void methodToCallBack(int metadata) {
                    PauseScreen.this.ShowGameInfoView(false,metadata);
                    PauseScreen.this.EnableSubViewFocus(false,null);
                }

                @Override
                public void methodToCallBackWithString(String meta) {

                }
            });
            // Changes reported by the dialog's options or controller screens reload the mapping
            // view's data.
            pauseDialog.RegisterEventReloadPauseScreen(new SubViewBase.CloseViewEvent() {
                @Override
                public void methodToCallBack(int metaData) {
                    if(mappingView != null){
                        mappingView.UpdateData();
                    }
                }

                @Override
                public void methodToCallBackWithString(String meta) {

                }
            });

            enableFirstFocusItem(pauseDialog);
        }

        if(mappingView != null){
            mappingView.SetActivity(mActivity);
            mappingView.InitSubViewWithContent(mContent);
        }

        // Requires pauseDialog, because setUpUIEvent uses it without a null check.
        setUpUIEvent();
    }

    /**
     * Whenever the dialog itself gains focus, focus is passed on to its Resume button.
     */
    private void setUpUIEvent(){
        pauseDialog.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    pauseDialog.HandleViewFocus();
                }
            }
        });
    }

    public boolean IsLanguageShown(){
        if(pauseDialog != null){
            return pauseDialog.IsLanguageShown();
        }
        return false;
    }


    /**
     * Showing or hiding cascades to both children. The PHX layout also runs the rewind first-time
     * guidance on every show.
     */
    @Override
    public void ShowGameInfoView(boolean isShow){
        super.ShowGameInfoView(isShow);
        if(pauseDialog != null){
            pauseDialog.ShowGameInfoView(isShow);
        }

        if(mappingView != null){
            mappingView.ShowGameInfoView(isShow);
        }

        if(isShow && PauseScrType == PAUSE_SCREEN_PHX)
        {
            ftueLoader.setActivity(mActivity,ftueLoader.FTUE_REWIND);
            ftueLoader.onRunFTUE(ftueLoader.FTUE_REWIND,false);
        }
    }
    /**
     * Enabling sends focus to the dialog's Resume button, and disabling clears focus held inside
     * the dialog.
     */
    @Override
    public void EnableSubViewFocus(boolean is_enabled,View v){
        super.EnableSubViewFocus(is_enabled,v);
        if(pauseDialog != null){

            if(is_enabled){
                pauseDialog.HandleViewFocus();
            }   else{
                pauseDialog.clearFocus();
            }
        }
    }

    /**
     * When a dialog is present, only its child screens count; the base check is used only when no
     * dialog was found.
     */
    @Override
    public boolean IsSubViewShown(){
        if(pauseDialog != null){
            return pauseDialog.IsSubViewShown();
        }
        return super.IsSubViewShown();
    }

    public boolean IsHandleAnyKeys(){
        if(pauseDialog != null){
            return pauseDialog.IsHandleAnyKeys();
        }
        return false;
    }

    public boolean IsHandleAnyKeyInController(){
        if(pauseDialog != null){
            return pauseDialog.IsHandleAnyKeyInController();
        }
        return false;
    }

    public void RegisterEventBtn(int id,PauseDialog.BtnViewEvent event){
        if(pauseDialog != null){
            pauseDialog.RegisterEventBtn(id,event);
        }
    }

    /**
     * These four forwarders have no null check, so the layout must contain the pause dialog, and
     * the first two also need InitSubViewWithContent to have run.
     */
    public void SetPHXSaveAction(OnClickListener action){
        pauseDialog.SetPHXSaveAction(action);
    }

    public void RefreshSavedSlot(String name){
        pauseDialog.RefreshSavedSlot(name);
    }

    public void UpdateRewindProgress(int max, long limitTime){
        pauseDialog.UpdateRewindProgress(max, limitTime);
    }

    public void setBtnAvailable(int id,boolean available){
        pauseDialog.setBtnAvailable(id, available);
    }

    /**
     * Returns an empty string only when there is no dialog. Otherwise it returns the dialog's
     * value, which is null before any name entry.
     */
    public String GetUserNameCallBack(){
        if(pauseDialog != null)
            return pauseDialog.GetUserNameCallBack();
        return "";
    }

    public void SetHighscoreValid(boolean valid){
        if(pauseDialog != null)
            pauseDialog.SetHighscoreValid(valid);
    }

    /**
     * Returns -1 when there is no dialog, the same value the dialog returns when it has no options
     * view.
     */
    public int GetGamepadIDControlOption(){
        if(pauseDialog != null){
            return pauseDialog.GetGamepadIDControlOption();
        }
        return -1;
    }

    public boolean IsControlOptionShown(){
        if(pauseDialog != null)
            return pauseDialog.IsControlOptionShown();
        return false;
    }
}
