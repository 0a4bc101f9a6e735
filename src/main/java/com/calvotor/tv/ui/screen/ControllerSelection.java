/*
 * A dialog sub-view that lets two players each claim an input device. Opening it clears the shared
 * mapping and focuses the player-one slot. Any key other than a D-pad, Back or B key then maps the
 * pressing device to whichever slot holds focus. That slot shows a controller or remote icon, and
 * focus moves to the next unmapped slot, or to Start once none is missing. Start saves the
 * arrangement when it passes the controller's recheck and otherwise reverts it; Back always
 * reverts. The MultiplayerController from PlayerProfile holds the mapping, while
 * currentSelectedControllerIdx and isDoneSetup track progress in the view.
 */
package com.calvotor.tv.ui.screen;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazon.android.model.content.Content;
import com.calvotor.f2fextension.R;
import com.calvotor.tv.ui.base.SubViewBase;
import com.calvotor.tv.ui.utils.MultiplayerController;
import com.calvotor.tv.ui.utils.PlayerProfile;
import com.calvotor.tv.ui.widget.CustomImageButton;

import org.greenrobot.eventbus.Subscribe;

public class ControllerSelection extends SubViewBase {
    private static final String TAG = ControllerSelection.class.getSimpleName();
    /**
     * Localization keys rather than display text; they are resolved through
     * PlayerProfile.GetStringLocalized when a slot opens or setup completes.
     */
    final String titleForPlayer1 = "key_dialog_tilte_control_select_player_one";
    final String titleForPlayer2 = "key_dialog_tilte_control_select_player_two";
    final String titleForComplete = "key_dialog_title_control_select_players_full";

    CustomImageButton backBtn;
    CustomImageButton startBtn;

    ImageView p1Layout;
    ImageView p2Layout;

    ImageView imagePlayer1;
    ImageView imagePlayer2;

    TextView textView_Title;
    TextView tvPlayerIndex_1;

    TextView tvPlayerIndex_2;

    /**
     * Slot being filled: 0 or 1, or -1 when neither slot background has focus. It is re-derived
     * from focus before each mapping.
     */
    int currentSelectedControllerIdx = -1;
    /**
     * Set true only by complete2PlayerSetup and cleared whenever a slot is reopened; read through
     * IsDoneSetupController.
     */
    boolean isDoneSetup = false;

    /**
     * Fetched in every constructor before initView runs.
     */
    final MultiplayerController mController;
    int currentFocusSelection = -1;

    public ControllerSelection(Context context) {
        super(context);
        mController = PlayerProfile.Instance().GetMultiplayerController();
        initView(context);
    }

    public ControllerSelection(Context context, AttributeSet attrs) {
        super(context, attrs);
        mController = PlayerProfile.Instance().GetMultiplayerController();
        initView(context);
    }

    public ControllerSelection(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mController = PlayerProfile.Instance().GetMultiplayerController();
        initView(context);
    }

    public ControllerSelection(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mController = PlayerProfile.Instance().GetMultiplayerController();
        initView(context);
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);
        // The views below are looked up inside the inflated infoView. Only the buttons are
        // null-checked; the slot images and labels are used later without checks.
        inflateView(R.layout.dialog_control_selection);

        textView_Title = (TextView) infoView.findViewById(R.id.textView_titleControlSelection);
        tvPlayerIndex_1 = (TextView) infoView.findViewById(R.id.tvPlayerIndex_1);
        tvPlayerIndex_2 = (TextView) infoView.findViewById(R.id.tvPlayerIndex_2);
        backBtn = (CustomImageButton) infoView.findViewById(R.id.control_multiplayer_back_button);
        if (backBtn != null) {
            backBtn.SetContentButton(PlayerProfile.GetStringLocalized("key_back"), 0);
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OnCancelKeysChange();
                }
            });
        }
        startBtn = (CustomImageButton) infoView.findViewById(R.id.control_multiplayer_play_button);
        if (startBtn != null) {
            startBtn.SetContentButton(PlayerProfile.GetStringLocalized("key_btn_title_start"), 0);
            startBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OnAcceptKeysChange();
                }
            });
        }
        imagePlayer1 = (ImageView) infoView.findViewById(R.id.imgControlPlayer1);
        imagePlayer2 = (ImageView) infoView.findViewById(R.id.imgControlPlayer2);

        p1Layout = (ImageView) infoView.findViewById(R.id.bg_multiplayer_controller_1p);
        p2Layout = (ImageView) infoView.findViewById(R.id.bg_multiplayer_controller_2p);
    }

    @Override
    public void ShowGameInfoView(boolean isShow) {
        super.ShowGameInfoView(isShow);
        // Every opening resets both slots, reopens slot one and clears the controller's mapping.
        if(isShow) {
            resetLayout();
            p1Layout.requestFocus();
        }
    }


    @Override
    public void InitSubViewWithContent(Content content) {
        super.InitSubViewWithContent(content);
        if (rootView != null) {
            ((ViewGroup) rootView).addView(infoView);
            infoView.setVisibility(INVISIBLE);
        }
    }

    @Override
    @Subscribe
    public boolean onEvent(SubViewBase.MessageEvent event) {
        // A false result from the base handler is passed on. Otherwise the event is reported as
        // handled, even while the dialog is hidden.
        if(!super.onEvent(event))
            return false;
        if(IsShown()) {
            switch (event.getKeyCode()) {
                // D-pad keys are left to normal focus movement, so the user can move between the
                // slots and buttons.
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_DPAD_UP:
                    break;
                case KeyEvent.KEYCODE_BACK:
                case KeyEvent.KEYCODE_BUTTON_B:
                    OnCancelKeysChange();
                    break;
                default:
                    // any other key assigns the pressing device to the focused player slot
                    OnPlayerConnect(event.getEvent().getDeviceId());
                    Log.v(TAG, mActivity.getCurrentFocus().toString());
                    break;
            }
        }

        return true;
    }

    /*
     * Save the controller arrangement, or revert it if it is not valid.
     */
    public void OnAcceptKeysChange() {
        // Only an arrangement that passes the recheck is saved. An invalid one is reverted; if it
        // still fails, device status is checked again; reserved keys are cleared in both cases.
        if (mController != null && !mController.RecheckController()) {
            mController.RevertController();
            if (!mController.RecheckController()) {
                mController.OnCheckDeviceStatus();
            }
            mController.ClearReservedKey();
        } else {
            mController.SaveControllerArrangement();
        }

        // Both outcomes close the dialog and release focus.
        ShowGameInfoView(false);
        EnableSubViewFocus(false,null);
    }

    /*
     * Revert to the previous arrangement without saving anything.
     */
    public void OnCancelKeysChange() {
        // The recheck result is not used; the dialog closes regardless.
        if (mController != null) {
            mController.RevertController();
            mController.RecheckController();
        }

        ShowGameInfoView(false);
        EnableSubViewFocus(false,null);
    }

    /*
     * Update Controller Mapping on view
     */
    public void OnPlayerConnect(int deviceId) {
        // Key presses map devices only while the dialog is shown.
        if (!IsShown()) return;

        // The focused slot decides which player the device becomes. With focus elsewhere the index
        // is -1, so neither branch runs and nothing is remapped.
        updateSelectionIdx();
        final boolean isRemoteTVFinal = mController.IsRemoteTV(deviceId);
        mController.GetPlayerIdx(deviceId);

        if (currentSelectedControllerIdx == 0) {
            mController.RemappingPlayer(deviceId, currentSelectedControllerIdx);

            // View and focus changes are posted to the UI thread, and the next slot index is
            // stored there too. Example: a press on slot 0 makes IsMissingPlayerIdx return 1, so
            // slot two opens with focus; a later press there gets -1, so Start takes focus.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    completeUIInputPlayerIdx(0, isRemoteTVFinal);
                    int playerIndex = mController.IsMissingPlayerIdx();
                    if (playerIndex != -1) {
                        openUIInputPlayerIdx(playerIndex);
                        currentSelectedControllerIdx = playerIndex;
                    } else {
                        complete2PlayerSetup();
                    }
                }
            });
        } else if (currentSelectedControllerIdx == 1) {
            // Same flow as slot 0, with the device assigned to player two.
            mController.RemappingPlayer(deviceId, currentSelectedControllerIdx);

            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    completeUIInputPlayerIdx(1, isRemoteTVFinal);
                    int playerIndex = mController.IsMissingPlayerIdx();
                    if (playerIndex != -1) {
                        openUIInputPlayerIdx(playerIndex);
                        currentSelectedControllerIdx = playerIndex;
                    } else {
                        complete2PlayerSetup();
                    }
                }
            });
        }
    }

    public boolean IsDoneSetupController() {
        return isDoneSetup;
    }

    private void updateSelectionIdx() {
        if (p1Layout.isFocused()) {
            currentSelectedControllerIdx = 0;
        } else if (p2Layout.isFocused()) {
            currentSelectedControllerIdx = 1;
        } else {
            currentSelectedControllerIdx = -1;
        }
    }

    /**
     * Deselecting both backgrounds also requests focus on each in turn, leaving focus on p2Layout
     * until the caller moves it on.
     */
    private void completeUIInputPlayerIdx(int playerIdx, boolean isRemoteTV) {
        // reset old position
        updateButtonLayout(p1Layout, false);
        updateButtonLayout(p2Layout, false);

        if (playerIdx == 0) {
            // change status
            if (!isRemoteTV) {
                imagePlayer1.setImageResource(R.drawable.img_controller);
            } else {

                imagePlayer1.setImageResource(R.drawable.img_remote);
            }
            imagePlayer1.setVisibility(View.VISIBLE);
            tvPlayerIndex_1.setVisibility(View.INVISIBLE);
        } else if (playerIdx == 1) {
            if (!isRemoteTV) {
                imagePlayer2.setImageResource(R.drawable.img_controller);
            } else {
                imagePlayer2.setImageResource(R.drawable.img_remote);
            }
            imagePlayer2.setVisibility(View.VISIBLE);
            tvPlayerIndex_2.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Reopening a slot clears the done flag, swaps its icon for its index label and focuses its
     * background, so the next key press maps there. Any other index only clears the flag.
     */
    private void openUIInputPlayerIdx(int playerIdx) {
        isDoneSetup = false;
        if (playerIdx == 0) {
            textView_Title.setText(PlayerProfile.GetStringLocalized(mContext, titleForPlayer1));
            imagePlayer1.setVisibility(View.GONE);
            tvPlayerIndex_1.setVisibility(View.VISIBLE);

            p1Layout.requestFocus();
        } else if (playerIdx == 1) {
            textView_Title.setText(PlayerProfile.GetStringLocalized(mContext, titleForPlayer2));
            imagePlayer2.setVisibility(View.GONE);
            tvPlayerIndex_2.setVisibility(View.VISIBLE);

            p2Layout.requestFocus();
        }
    }

    /**
     * Focus moves to Start so a single confirm press accepts the mapping.
     */
    private void complete2PlayerSetup() {
        isDoneSetup = true;
        textView_Title.setText(PlayerProfile.GetStringLocalized(mContext, titleForComplete));
        if(startBtn != null) {
            startBtn.HandleCustomRequestFocus();
        }
    }

    /**
     * Slot zero is chosen first, so openUIInputPlayerIdx titles and focuses player one. The
     * mapping is cleared last.
     */
    private void resetLayout() {
        currentSelectedControllerIdx = 0;
        imagePlayer1.setVisibility(View.GONE);
        imagePlayer2.setVisibility(View.GONE);
        tvPlayerIndex_1.setVisibility(View.VISIBLE);
        tvPlayerIndex_2.setVisibility(View.VISIBLE);

        updateButtonLayout(p2Layout, false);
        updateButtonLayout(p1Layout, false);

        openUIInputPlayerIdx(currentSelectedControllerIdx);

        mController.ClearMappingController();
    }

    /**
     * Besides setting the selected state, this always requests focus on the layout, so the order
     * of calls decides which view ends up focused.
     */
    private void updateButtonLayout(ImageView layout, boolean currentState) {
        if (layout != null) {
            layout.setSelected(currentState);
            layout.requestFocus();
        }
    }
}
