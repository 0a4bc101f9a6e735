/*
 * Builds a screen with new-game buttons, one per player count the content allows, and exactly
 * three save-slot buttons, then starts the game from whichever one is picked. Each button's click
 * listener sets mContent.PHXSavePath (empty for a new game, the save file path for a loaded one)
 * and then calls showInstruction. showInstruction either shows the instruction overlay, whose
 * timeout callback calls startNewGame, or calls startNewGame itself. startNewGame opens the
 * renderer screen, possibly only after a first-run tutorial closes. initView runs from every
 * constructor; InitSubViewWithContent must then run before the buttons, overlay and dialog are
 * usable.
 */
package com.amazon.android.tv.tenfoot.ui.custom;

import android.content.Context;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.android.contentbrowser.ContentBrowser;
import com.amazon.android.model.content.Content;
import com.amazon.android.tv.tenfoot.R;
import com.calvotor.ftue.ftueActivity;
import com.calvotor.tv.ftue.ftueLoader;
import com.calvotor.tv.ui.base.SubViewBase;
import com.calvotor.tv.ui.screen.CustomAlertDialog;
import com.calvotor.tv.ui.screen.OverlayInstruction;
import com.calvotor.tv.ui.screen.SquareGameSelectionView;
import com.calvotor.tv.ui.utils.ItemSaveModel;
import com.calvotor.tv.ui.utils.PlayerProfile;
import com.calvotor.tv.ui.utils.UIHelper;
import com.calvotor.tv.ui.widget.CustomImageButton;
import com.calvotor.tv.ui.widget.CustomSquareButton;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class LoadGameView extends SubViewBase {

    private static final String TAG = "LoadGameView";
    private CustomImageButton backBtn;
    private CustomAlertDialog dialogConfirm;
    private OverlayInstruction instruction;
    SquareGameSelectionView loadGameView;
    SquareGameSelectionView newGameView;

    /**
     * View ids for the save slots, in order; slot i takes entry i, so the list must hold at least
     * maxSupportSlot ids.
     */
    ArrayList<Integer> listIdReserved = new ArrayList<Integer>(){{add(R.id.square_load1_button);
        add(R.id.square_load2_button);add(R.id.square_load3_button);}};

    ArrayList<CustomSquareButton> listNewGameBtn;
    ArrayList<CustomSquareButton> listLoadGameBtn;

    /**
     * Number of save-slot buttons built, whether or not a save fills them.
     */
    int maxSupportSlot = 3;

    public LoadGameView(Context context) {
        super(context);
        initView(context);
    }

    public LoadGameView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LoadGameView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Creates the overlay and the confirm dialog here, so that InitSubViewWithContent can
     * configure them.
     */
    protected void initView(Context context) {
        super.initView(context);
        inflateView(R.layout.load_game_layout);
        backBtn = infoView.findViewById(R.id.load_back_button);
        enableFadingBackground(true);
        listNewGameBtn = new ArrayList<>();
        listLoadGameBtn = new ArrayList<>();
        instruction = new OverlayInstruction(mContext);
        dialogConfirm = new CustomAlertDialog(mContext, CustomAlertDialog.CustomDialogContext.CONFIRM_DIALOG);
    }

    @Subscribe
    public boolean onEvent(SubViewBase.MessageEvent event) {
        // An event the base class rejects returns false; every other event is consumed and returns
        // true.
        if (!super.onEvent(event)) return false;

        // Any key closes a running instruction overlay first
        if (instruction != null && instruction.IsShown() && !instruction.IsTimeout()) {
            instruction.TimeOutDialog();
            return true;
        }

        int keyCode = event.getKeyCode();
        // Back or gamepad B hides the screen only when no overlay or dialog is open, so the key
        // never closes the screen underneath them.
        if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_BUTTON_B) && IsShown() && !IsSubViewShown()) {
            ShowGameInfoView(false);
            EnableSubViewFocus(false, null);
        }

        return true;
    }

    @Override
    public boolean IsSubViewShown() {
        // True while either the instruction overlay or the confirm dialog is visible; the back
        // key, the back button and startNewGame all check this.
        if(instruction != null && instruction.IsShown()) return true;
        else if(dialogConfirm != null && dialogConfirm.IsShown()) return true;
        else return false;
    }

    @Override
    public void InitSubViewWithContent(Content content) {
        super.InitSubViewWithContent(content);
        if (rootView != null) {
            ((ViewGroup) rootView).addView(infoView);
            // The layout is attached hidden and stays so until ShowGameInfoView is called.
            infoView.setVisibility(INVISIBLE);
        }
        // The new-game buttons must exist before setUpUIEvent, which gives the first of them
        // focus.
        addNewGameUI();
        // Saves fill the slots in list order; with more than three saves, only the first three get
        // slots.
        addLoadGameUI(PlayerProfile.Instance().GetAssetHelper().GetPHXSaveFiles(content));
        if(instruction != null){
            instruction.SetActivity(mActivity);
            instruction.InitSubViewWithContent(mContent);
            // When the overlay times out, the game starts with whatever save path the last click
            // set.
            instruction.RegisterTimeoutEvent(new SubViewBase.CloseViewEvent() {
                @Override
                public void methodToCallBack(int result) {
                    startNewGame();
                }

                @Override
                public void methodToCallBackWithString(String realPath) {

                }
            });
        }

        if(dialogConfirm != null){
            dialogConfirm.SetActivity(mActivity);
            dialogConfirm.InitSubViewWithContent(mContent);
            dialogConfirm.SetTitleDialog(PlayerProfile.GetStringLocalized(mContext, "key_dialog_alert_multiplayer"));
            dialogConfirm.RegisterEventCallBackYesNo(new CloseViewEvent() {
                @Override
                public void methodToCallBack(int result) {
                    // The dialog is opened only from buttons at index 1 or higher, so index 1
                    // exists and focus returns to the two-player button.
                    if(listNewGameBtn != null) listNewGameBtn.get(1).RequestFocus();
                }

                @Override
                public void methodToCallBackWithString(String realPath) {

                }
            }, null);
        }

        setUpUIEvent();
    }

    @Override
    protected void RelocateLayout() {
        super.RelocateLayout();
    }

    private void setUpUIEvent(){
        if(listLoadGameBtn.size() > 0){
            listLoadGameBtn.get(0).GetIdButton();
        }
        if(listNewGameBtn.size() > 0){
            listNewGameBtn.get(0).GetIdButton();
        }
        // The first new-game button gets the initial focus.
        enableFirstFocusItem(listNewGameBtn.get( 0));
        if(backBtn != null){
            // The back button does the same as the back key, with the same check that nothing is
            // open on top.
            backBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (IsShown() && !IsSubViewShown()) {
                        ShowGameInfoView(false);
                        EnableSubViewFocus(false, null);
                    }
                }
            });
        }
    }

    private CustomSquareButton addCustomSquareButton(CustomSquareButton.SquareButtonType squareButtonType, OnClickListener onClickListener){
        CustomSquareButton csButton = new CustomSquareButton(mContext);
        csButton.SetButtonType(squareButtonType, onClickListener);
        return csButton;
    }

    /**
     * Maps button index to player count: 0 gives ONE_PLAYER and 3 gives FOUR_PLAYER; any other
     * index falls back to ONE_PLAYER.
     */
    private CustomSquareButton.SquareButtonType getTypeBasedIdx(int idx){
        switch (idx){
            case 0: return CustomSquareButton.SquareButtonType.ONE_PLAYER;
            case 1: return CustomSquareButton.SquareButtonType.TWO_PLAYER;
            case 2: return CustomSquareButton.SquareButtonType.THREE_PLAYER;
            case 3: return CustomSquareButton.SquareButtonType.FOUR_PLAYER;
            default:
                return CustomSquareButton.SquareButtonType.ONE_PLAYER;
        }
    }

    /**
     * The same mapping for view ids; any index outside 0 to 3 gets the 1P id.
     */
    private int getResIDBasedSquare(int idx){
        switch (idx){
            case 0: return R.id.square_1P_button;
            case 1: return R.id.square_2P_button;
            case 2: return R.id.square_3P_button;
            case 3: return R.id.square_4P_button;
            default: return R.id.square_1P_button;
        }
    }

    private void addNewGameUI(){
        newGameView = infoView.findViewById(R.id.new_game_section);
        // One button per supported player count; for example, 2 builds the 1P and 2P buttons.
        int numberPlayer = mContent.getNoOfPlayers();
        CustomSquareButton btnSquare;
        for(int i = 0; i < numberPlayer; i++){
            btnSquare = new CustomSquareButton(mContext);
            // The single-player button clears the save path and goes straight on.
            OnClickListener onClickListener = i == 0 ? new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mContent.PHXSavePath = "";
                    showInstruction();
                }
            } : new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Multiplayer buttons need at least two connected devices; with fewer, the
                    // confirm dialog opens instead, unless it is already showing.
                    if(PlayerProfile.Instance().GetMultiplayerController().GetNumberOfConnectedDevices() >= 2){// Multi player
                        mContent.PHXSavePath = "";
                        showInstruction();
                    } else if(!dialogConfirm.IsShown()){
                        dialogConfirm.ShowGameInfoView(true);
                        dialogConfirm.EnableSubViewFocus(true, null);
                    }
                }
            };

            btnSquare.SetButtonType(getTypeBasedIdx(i), onClickListener);
            btnSquare.SetIdButton(getResIDBasedSquare(i));

            listNewGameBtn.add(btnSquare);
        }
        newGameView.InitContent(PlayerProfile.GetStringLocalized(mContext, "key_dialog_title_new_game"), "", listNewGameBtn);
        newGameView.SetTitleColor(getResources().getColor(R.color.text_blue));
    }

    private void addLoadGameUI(List<ItemSaveModel> listItemSave){
        loadGameView = infoView.findViewById(R.id.load_game_section);
        CustomSquareButton btnSquare;
        int sizeArray = listItemSave.size();
        // Always builds maxSupportSlot buttons; for example, two saves give two load buttons and
        // one disabled empty slot.
        for(int i = 0; i < maxSupportSlot; i++){
            btnSquare = new CustomSquareButton(mContext);
            if(i < sizeArray){
                btnSquare.SetDateTime(listItemSave.get(i).GetDateTime());
                btnSquare.SetSlotID(listItemSave.get(i).GetSlotID());
                // The file path is stored with the button and read back from the clicked view's
                // tag in the listener below.
                btnSquare.SetButtonTag(listItemSave.get(i).GetFilePath());
                OnClickListener onClickListener = new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mContent.PHXSavePath = (String) v.getTag();
                        showInstruction();
                    }
                };
                btnSquare.SetButtonType(CustomSquareButton.SquareButtonType.LOAD_GAME, onClickListener);
            } else {
                // Empty slots have no listener and are disabled, and they block focus from moving
                // into their children.
                btnSquare.SetButtonType(CustomSquareButton.SquareButtonType.NONE, null);
                btnSquare.setEnabled(false);
                if (btnSquare instanceof ViewGroup)
                    btnSquare.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            }
            btnSquare.SetIdButton(listIdReserved.get(i));

            listLoadGameBtn.add(btnSquare);
        }
        loadGameView.InitContent(PlayerProfile.GetStringLocalized(mContext, "key_dialog_title_load_game"), "", listLoadGameBtn);
        loadGameView.SetTitleColor(getResources().getColor(R.color.text_white));
    }

    private void showInstruction(){
        // When the overlay can be shown, the multiplayer controller is notified, and the currently
        // focused view is handed to the overlay along with focus.
        if(instruction != null && instruction.IsValidToShown()){
            PlayerProfile.Instance().GetMultiplayerController().OnChecked();
            instruction.ShowGameInfoView(true);
            instruction.EnableSubViewFocus(true, mActivity.getCurrentFocus());
        } else {
            startNewGame();
        }
    }

    private void startNewGame(){
        // The screen hides itself only if no overlay or dialog is still open.
        if(IsShown() && !IsSubViewShown()){
            ShowGameInfoView(false);
            EnableSubViewFocus(false, null);
        }
        ftueLoader.setActivity(mActivity, ftueLoader.FTUE_CONTROLLER_BTN);
        // When onRunFTUE returns false, the renderer opens at once; otherwise the switch waits
        // until the tutorial's onHide.
        if(!ftueLoader.onRunFTUE(ftueLoader.FTUE_CONTROLLER_BTN, false)){
            ContentBrowser.getInstance(mActivity).setLastSelectedContent(mContent).
                    switchToRendererScreen(mContent, UIHelper.REQUEST_CODE_GAME);
        } else{// run ftue
            ftueLoader.setListenerFTUE(new ftueActivity.ftueStateListener() {
                @Override
                public void onShow() {

                }

                @Override
                public void onHide() {
                    ContentBrowser.getInstance(mActivity).setLastSelectedContent(mContent).
                            switchToRendererScreen(mContent, UIHelper.REQUEST_CODE_GAME);
                }
            });
        }
    }
}
