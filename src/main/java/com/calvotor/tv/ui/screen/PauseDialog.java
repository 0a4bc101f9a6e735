/*
 * Builds the pause menu. It inflates one of two layouts and wraps each button it finds in a
 * ButtonInPause, keyed by the BTN_ constants. Once InitSubViewWithContent supplies the activity
 * and content, it creates the save, options, controller, high-score and quit-confirmation child
 * views and wires each button either to open one of them or to close the menu. A click runs the
 * button's BtnViewEvent only while the button is available, and RegisterEventBtn lets callers
 * replace the default events. A confirmed quit may first pass through high-score name entry, whose
 * result is kept in userNameCallBack. Callbacks from the options and controller views are
 * forwarded to the listener set by RegisterEventReloadPauseScreen.
 */
package com.calvotor.tv.ui.screen;

import android.content.Context;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.amazon.android.model.content.Content;
import com.calvotor.f2fextension.R;
import com.calvotor.tv.ui.base.SubViewBase;
import com.calvotor.tv.ui.utils.PlayerProfile;
import com.calvotor.tv.ui.widget.CustomImageButton;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

//For Pause screen
public class PauseDialog extends SubViewBase {
    /**
     * These are the keys into list_btn and the ids accepted by RegisterEventBtn and
     * setBtnAvailable.
     */
    public static final int BTN_RESUME = 0;
    public static final int BTN_RESTART = 1;
    public static final int BTN_REWIND = 1;
    public static final int BTN_SAVE = 2;
    public static final int BTN_OPTIONS = 3;
    public static final int BTN_BACK_HOME = 4;
    public static final int BTN_CONTROLLER = 5;

    private static final String TAG = PauseDialog.class.getSimpleName();

    /**
     * Holds the layout to inflate; 0 means none has been chosen yet, and getIdResourceLayout fills
     * it in on first use.
     */
    private int id_resource_layout = 0;

    private SaveGameView saveGameView;

    private CustomAlertDialog dialog;

    private FullOptionsView optionsView;

    private ControllerSelection controllerView;

    /**
     * Holds the buttons found in the inflated layout, keyed by BTN_ constant. A button missing
     * from the layout gets no entry, so lookups for it return null.
     */
    private Map<Integer,ButtonInPause> list_btn;

    private  HiScoreScreen highScoreView;

    /**
     * Set by RegisterEventReloadPauseScreen. The options and controller callbacks forward their
     * int metadata to it when it is non-null.
     */
    private SubViewBase.CloseViewEvent mBackEvent;

    /**
     * Holds the name entered in the high-score screen. It is null until the first entry and is
     * reset to an empty string each time a confirmed quit opens the high-score screen.
     */
    private String userNameCallBack;

    /**
     * Changed only through SetHighscoreValid. When the content has a leaderboard, true sends a
     * confirmed quit through name entry before the menu closes.
     */
    private boolean isValidHighscore = false;

    /**
     * Each constructor runs initView right after super, so the buttons exist as soon as the view
     * does. The child screens are only created later, in InitSubViewWithContent.
     */
    public PauseDialog(Context context) {
        super(context);
        initView(context);
    }

    public PauseDialog(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PauseDialog(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public String GetUserNameCallBack(){
        return this.userNameCallBack;
    }

    /**
     * Returns null both before initView has built the map and for an id with no button in the
     * layout, so every caller null-checks the result.
     */
    protected ButtonInPause getButtonById(int id){
        if(list_btn == null)
            return null;
        if(!list_btn.containsKey(id))
            return null;

        return list_btn.get(id);
    }

    /**
     * Within this class the field is read only by getIdResourceLayout, and only while initView
     * runs from a constructor, so a value set afterwards does not change the view that was already
     * inflated.
     */
    public void setLayoutResource(int layout_id) {
        id_resource_layout = layout_id;
    }

    /**
     * The choice is made when initView runs from the constructor, so PauseScreen.PauseScrType must
     * be set before this view is created. PAUSE_SCREEN_PHX gives pause_dialog, PAUSE_SCREEN_SONIC
     * gives pause_dialog_sonic. Any other type leaves 0, and 0 is what gets inflated. Once cached,
     * later changes to PauseScrType have no effect.
     */
    protected int getIdResourceLayout(){
        if(id_resource_layout == 0){
            if(PauseScreen.PauseScrType == PauseScreen.PAUSE_SCREEN_PHX){
                id_resource_layout = R.layout.pause_dialog;
            }
            else if (PauseScreen.PauseScrType == PauseScreen.PAUSE_SCREEN_SONIC){
                id_resource_layout = R.layout.pause_dialog_sonic;
            }
        }

        return id_resource_layout;
    }


    /**
     * Each button lookup is optional, so a layout may leave out any of them, but every id that is
     * present must be a CustomImageButton because of the cast. Wrapping a view in ButtonInPause
     * installs its click listener at once, while no action is attached until setUpUIEvent runs.
     */
    @Override
    protected void initView(Context context) {
        super.initView(context);

        inflateView(getIdResourceLayout());
        list_btn = new HashMap<Integer, ButtonInPause>();
        if(infoView != null) {
            View v1 = infoView.findViewById(R.id.btn_resume); // Resume
            if(v1 != null){
                list_btn.put(BTN_RESUME,new ButtonInPause((CustomImageButton) v1));
            }

            View v2 = infoView.findViewById(R.id.btn_rewind); // Rewind
            if(v2 != null){
                list_btn.put(BTN_REWIND,new ButtonInPause((CustomImageButton) v2));
            }

            View v3 = infoView.findViewById(R.id.btn_restart); // Restart
            if(v3 != null){
                list_btn.put(BTN_RESTART,new ButtonInPause((CustomImageButton) v3));
            }

            View v4 = infoView.findViewById(R.id.btn_save); // btn_save
            if(v4 != null){
                list_btn.put(BTN_SAVE,new ButtonInPause((CustomImageButton) v4));
            }

            View v5 = infoView.findViewById(R.id.btn_option); // btn_option
            if(v5 != null){
                list_btn.put(BTN_OPTIONS,new ButtonInPause((CustomImageButton) v5));
            }

            View v7 = infoView.findViewById(R.id.btn_controller); // btn_controller
            if(v7 != null){
                list_btn.put(BTN_CONTROLLER,new ButtonInPause((CustomImageButton) v7));
            }

            View v6 = infoView.findViewById(R.id.btn_home_coming); // btn_home_coming
            if(v6 != null){
                list_btn.put(BTN_BACK_HOME,new ButtonInPause((CustomImageButton) v6));
            }
        }

    }

    /**
     * Adds no handling of its own; the result is always the same as super.onEvent's.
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
     * Must run after SetActivity, because every child and every button event captures mActivity.
     * Each child is created and given the activity and content, with a close callback where one is
     * needed. setUpUIEvent runs last, so any button events registered through RegisterEventBtn
     * before this call are overwritten.
     */
    @Override
    public void InitSubViewWithContent(Content user_data) {
        super.InitSubViewWithContent(user_data);
        saveGameView = new SaveGameView(mContext);
        if(saveGameView != null){
            saveGameView.SetActivity(mActivity);
            saveGameView.InitSubViewWithContent(mContent);
        }
        optionsView = new FullOptionsView(mContext);
        if(optionsView != null){
            optionsView.SetActivity(mActivity);
            optionsView.InitSubViewWithContent(mContent);
            // Any int the options view reports is passed straight on to mBackEvent, which lets the
            // owner refresh its own views.
            optionsView.RegisterEventCallBack(new SubViewBase.CloseViewEvent() {
                @Override
                public void methodToCallBack(int meta) {
                    if(PauseDialog.this.mBackEvent != null)
                        PauseDialog.this.mBackEvent.methodToCallBack(meta);
                }

                @Override
                public void methodToCallBackWithString(String meta) {

                }
            });
            optionsView.EnableGameName(mContent.getTitle());
        }

        controllerView = new ControllerSelection(mContext);
        if(controllerView!=null){
            controllerView.SetActivity(mActivity);
            controllerView.InitSubViewWithContent(mContent);
        }

        highScoreView = new HiScoreScreen(mContext);
        if(highScoreView != null){
            highScoreView.SetActivity(mActivity);
            highScoreView.InitSubViewWithContent(mContent);
            // The high-score screen reports the entered name as a string. The name is stored
            // before backToMainFromPauseDialog closes the menu, so GetUserNameCallBack already
            // returns it by the time the menu is hidden.
            highScoreView.RegisterEventCallBack(new SubViewBase.CloseViewEvent() {
                @Override
                public void methodToCallBack(int metadata) {

                }

                @Override
                public void methodToCallBackWithString(String input) {
                    Log.v(TAG,"Callback PauseDialog input user name"+input);
                    PauseDialog.this.userNameCallBack = input;
                    PauseDialog.this.backToMainFromPauseDialog();
                }
            });
        }

        dialog = new CustomAlertDialog(mContext, CustomAlertDialog.CustomDialogContext.YES_NO_DIALOG);
        if(dialog != null){
            dialog.SetActivity(mActivity);
            dialog.InitSubViewWithContent(mContent);
            dialog.SetTitleDialog(PlayerProfile.GetStringLocalized(mContext,"key_dialog_title_quit_game"));
            // The first callback handles Yes and the second handles No; No adds nothing here.
            dialog.RegisterEventCallBackYesNo(new SubViewBase.CloseViewEvent() {
                @Override
                public void methodToCallBack(int metadata) {
                    // For example, with a leaderboard and SetHighscoreValid(true), Yes clears the
                    // stored name, opens name entry and moves focus there. If either condition is
                    // false, Yes closes the menu at once.
                    if(highScoreView != null
                            && mContent.hasLeaderboard()
                            && isValidHighscore){
                        PauseDialog.this.userNameCallBack = "";
                        PauseDialog.this.highScoreView.ShowGameInfoView(true);
                        PauseDialog.this.highScoreView.EnableSubViewFocus(true,
                                            mActivity.getCurrentFocus());
                        dialog.clearFocus();
                    }   else    {
                            PauseDialog.this.backToMainFromPauseDialog();
                    }
                }

                @Override
                public void methodToCallBackWithString(String meta) {

                }
            }, new SubViewBase.CloseViewEvent() {
                @Override
                public void methodToCallBack(int metadata) {

                }

                @Override
                public void methodToCallBackWithString(String meta) {

                }
            });
        }



        setUpUIEvent();
    }



    /**
     * True while any of the save, options, controller or high-score screens is showing; the quit
     * confirmation is not checked here.
     */
    @Override
    public boolean IsSubViewShown() {
         if(saveGameView != null && saveGameView.isShown())
             return true;
         if(optionsView !=null && optionsView.isShown())
             return true;
        if(controllerView != null && controllerView.IsShown())
            return true;
        if(highScoreView != null && highScoreView.IsShown())
            return true;
         return false;
    }

    public boolean IsLanguageShown(){
        if(optionsView != null){
            return optionsView.IsLanguageShown();
        }
        return false;
    }

    /**
     * Sets the default events. Resume and Rewind return to the game, and Save, Options and
     * Controller open their child screens, taking focus from the current focus. Home opens the
     * quit confirmation instead of closing directly.
     */
    private void setUpUIEvent(){
        ButtonInPause btn = getButtonById(BTN_RESUME);  //Resume
        if(btn != null)
            btn.setEvent(new BtnViewEvent() {
                @Override
                public void methodToCall() {
                    PauseDialog.this.backToGameFromPauseDialog();
                }
            });

        btn = getButtonById(BTN_REWIND);  //Rewind
        if(btn != null)
            btn.setEvent(new BtnViewEvent() {
                @Override
                public void methodToCall() {
                    PauseDialog.this.backToGameFromPauseDialog();
                }
            });

        btn = getButtonById(BTN_SAVE);  //Save
        if(btn != null){
            btn.setEvent(new BtnViewEvent() {
                @Override
                public void methodToCall() {
                    if(saveGameView!=null){
                        saveGameView.ShowGameInfoView(true);
                        saveGameView.EnableSubViewFocus(true,mActivity.getCurrentFocus());
                    }
                }
            });
        }

        btn = getButtonById(BTN_OPTIONS);  //Options
        if(btn != null){
            btn.setEvent(new BtnViewEvent() {
                @Override
                public void methodToCall() {
                    if(optionsView != null){
                        if(mContent != null){
                            // Content ids up to 3 turn the PHX-specific options off: id "2" gives
                            // false and id "7" gives true. The id must parse as an int, otherwise
                            // parseInt throws NumberFormatException.
                            if(Integer.parseInt(mContent.getId()) <=3){
                                optionsView.EnablePHXOptionSpecific(false);
                            }
                            else {
                                optionsView.EnablePHXOptionSpecific(true);
                            }
                        }
                        optionsView.ShowGameInfoView(true);
                        optionsView.EnableSubViewFocus(true,mActivity.getCurrentFocus());
                    }
                }
            });
        }

        btn = getButtonById(BTN_CONTROLLER);  //Controller
        if(btn != null){
            btn.setEvent(new BtnViewEvent() {
                @Override
                public void methodToCall() {
                // Nothing is done while the controller screen is already open, so repeated clicks
                // do not register its callback again.
                if(!controllerView.IsShown()) {
                    controllerView.ShowGameInfoView(true);
                    controllerView.EnableSubViewFocus(true, mActivity.getCurrentFocus());
                    controllerView.RegisterEventCallBack(new SubViewBase.CloseViewEvent() {
                        @Override
                        public void methodToCallBack(int metadata) {
                            if(PauseDialog.this.mBackEvent != null)
                                PauseDialog.this.mBackEvent.methodToCallBack(metadata);
                        }

                        @Override
                        public void methodToCallBackWithString(String meta)
                        {


                        }
                    });
                }
                }
            });
        }

        btn = getButtonById(BTN_BACK_HOME);  //Home
        if(btn != null){
            btn.setEvent(new BtnViewEvent() {
                @Override
                public void methodToCall() {
                    PauseDialog.this.dialog.ShowGameInfoView(true);
                    PauseDialog.this.dialog.EnableSubViewFocus(true,mActivity.getCurrentFocus());
                }
            });
        }


        //Set Focus for pause dialog
       enableFirstFocusItem(getButtonById(BTN_RESUME).m_btn);
    }

    /**
     * Replaces whatever event the button had, including the defaults from setUpUIEvent; an id with
     * no button is ignored.
     */
    public void RegisterEventBtn(int id,BtnViewEvent event){
        ButtonInPause btn = getButtonById(id);
        if(btn != null){
            Log.v(TAG,"Call button order"+id);
            btn.setEvent(event);
        }
    }

    /**
     * Focus always returns to the Resume button, the same one that gets first focus.
     */
    public void HandleViewFocus(){
        ButtonInPause btn = getButtonById(BTN_RESUME);
        if(btn != null){
            btn.m_btn.HandleCustomRequestFocus();
        }
    }

    /**
     * True only while the options view exists, is showing and has its control option in edit mode;
     * false before InitSubViewWithContent creates the view.
     */
    public boolean IsHandleAnyKeys(){
        if(optionsView != null && optionsView.IsShown() && optionsView.IsControlOptionShownInEdit()){
            return true;
        }
        return false;
    }

    public boolean IsHandleAnyKeyInController(){
        if(controllerView != null && controllerView.IsShown()){
            return true;
        }
        return false;
    }

    /**
     * Returns -1 while the options view has not been created.
     */
    public int GetGamepadIDControlOption(){
        if(optionsView != null ){
            return optionsView.GetGamepadIDControlOption();
        }
        return -1;
    }

    public boolean IsControlOptionShown(){
        if(optionsView != null ){
            return optionsView.IsControlOptionShown();
        }
        return false;
    }


    /**
     * Hides the menu and drops its focus, using the one-argument hide with no metadata.
     */
    private void backToGameFromPauseDialog()
    {
        this.ShowGameInfoView(false);
        this.EnableSubViewFocus(false,null);
    }

    /**
     * Hides the menu with metadata 1 rather than the one-argument form used for resuming. It is
     * reached from a confirmed quit, either directly or after name entry.
     */
    private void backToMainFromPauseDialog() {

        this.ShowGameInfoView(false, 1);
        this.EnableSubViewFocus(false,null);
    }

    public void RegisterEventReloadPauseScreen(SubViewBase.CloseViewEvent callback){
        this.mBackEvent = callback;
    }

    /**
     * Both of these forward to saveGameView, which exists only after InitSubViewWithContent, so
     * neither may be called before that.
     */
    public void SetPHXSaveAction(OnClickListener action){
        saveGameView.SetPHXSaveAction(action);
    }

    public void RefreshSavedSlot(String name){
        saveGameView.RefreshSavedSlot(name);
    }

    /**
     * Drives the progress animation on the button stored under BTN_RESTART; nothing happens if
     * that key has no button.
     */
    public void UpdateRewindProgress(int max, long limitTime){
        ButtonInPause btnOne = getButtonById(BTN_RESTART);
        if(btnOne != null){
            btnOne.m_btn.setProgressAnimate(max,limitTime);
        }
    }

    /**
     * Returns false when the id has no button and true otherwise, even when the availability did
     * not change.
     */
    public boolean setBtnAvailable(int id,boolean available){
        ButtonInPause btn = getButtonById(id);
        if(btn == null)
            return false;
        else{
            btn.setAvailable(available);
            return true;
        }
    }

    public void SetHighscoreValid(boolean valid){
        this.isValidHighscore = valid;
    }


    /**
     * The action a menu button runs when clicked, supplied by setUpUIEvent or RegisterEventBtn.
     */
    public interface BtnViewEvent {
        void methodToCall();
    }

    /**
     * Pairs a menu button with its action and an availability flag. The click listener reads both
     * fields at click time, so setEvent and setAvailable take effect without reinstalling the
     * listener.
     */
    class ButtonInPause {
        CustomImageButton m_btn = null;
        BtnViewEvent m_event = null;
        boolean is_available;

        /**
         * Leaves m_btn null, so setListener does nothing here and setAvailable must not be called
         * on this instance.
         */
        ButtonInPause()
        {
            m_btn = null;
            m_event = null;
            is_available = true;
            setListener();
        }

        ButtonInPause(CustomImageButton btn)
        {
            m_btn = btn;
            m_event = null;
            is_available = true;
            setListener();
        }
        ButtonInPause(CustomImageButton btn,BtnViewEvent event)
        {
            m_btn = btn;
            m_event = event;
            is_available = true;
            setListener();
        }
        void setEvent(BtnViewEvent event){
            m_event = event;
        }

        /**
         * Clicks are ignored while the button is unavailable or has no event yet.
         */
        void setListener(){
            if(m_btn==null)
                return;
            m_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!is_available)
                        return;

                    if(m_event !=null)
                        m_event.methodToCall();
                }
            });
        }

        /**
         * Returns early when the flag is unchanged, so the button is only updated on a real
         * change. Requires a non-null m_btn.
         */
        void setAvailable(boolean available){
            if(is_available == available)
                return;
            is_available = available;
            m_btn.setAvailable(is_available);

        }
    }
}
