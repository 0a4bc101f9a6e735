/*
 * Lets the user rebind a game's actions, with one row per action holding a remote cell in the
 * second column and a gamepad cell in the third. InitSubViewWithContent builds the rows from the
 * controller profile and stores them in mList by action. ShowGameInfoView loads the remote and
 * gamepad key maps and repaints every cell. Clicking a cell starts an edit recorded in
 * currentEdit, and the next matching key from onEvent is written into the right map through
 * updateLogicKeyMap. closeScreen refuses to leave until the back action has a key in both columns,
 * then saves the profile.
 */
package com.calvotor.tv.ui.screen;

import android.content.Context;
import android.content.res.Resources;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amazon.android.model.content.Content;
import com.amazon.android.model.content.Content.ControllerButtonType;
import com.amazon.android.model.content.Content.KeyAction;
import com.amazon.android.model.content.ControllerProfiler;
import com.calvotor.f2fextension.R;
import com.calvotor.f2fextension.f2fextensionWrapper;
import com.calvotor.tv.ui.base.SubViewBase;
import com.calvotor.tv.ui.utils.PlayerProfile;
import com.calvotor.tv.ui.widget.CustomImageButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

/**
 * ShowGameInfoView, onEvent and InitSubViewWithContent each run the base version first, and
 * onEvent stops at once when the base rejects the event.
 */
public class ControllerMappingScreen extends SubViewBase
{
    private static final String TAG = "ControllerMappingScreen";

    /**
     * Ties one action to its header label and its two key cells, so updateAllButtons and
     * updateLogicKeyMap can find the right cell to repaint from the action alone.
     */
    class ControlRow
    {
        Content.KeyAction action;
        TextView header;
        SingleButton key2ndColButton;
        SingleButton key3rdColButton;

        public ControlRow(Content.KeyAction action, TextView header, SingleButton key2ndColButton, SingleButton key3rdColButton)
        {
            this.action = action;
            this.header = header;
            this.key2ndColButton = key2ndColButton;
            this.key3rdColButton = key3rdColButton;
        }
    }

    /**
     * Groups a clickable frame with its label and icon; updateButton and toggleEditMode leave at
     * most one of the label or the icon visible at a time.
     */
    class SingleButton
    {
        public FrameLayout keyButton;
        public TextView keyText;
        public ImageView keyImage;

        public SingleButton(FrameLayout button, TextView text, ImageView imageView)
        {
            keyButton = button;
            keyText = text;
            keyImage = imageView;
        }

        /**
         * Turning focus off also dims the label and icon to half opacity, so a column for a
         * missing device looks inactive and cannot be reached with the D-pad.
         */
        public void SetFocusable(boolean status) {
            keyButton.setFocusable(status);
            keyText.setAlpha(status ? 1f : 0.5f);
            keyImage.setAlpha(status ? 1f : 0.5f);
        }
    }

    private CustomImageButton backBtn;
    private Button resetBtn = null;
    /**
     * Action list from the controller profile; the NONE entry in it never gets a row.
     */
    private ArrayList<Content.KeyAction> actions;
    /**
     * Filled by onDrawItem, one row per mappable action; a second row for the same action would
     * replace the first. HashMap order is unspecified, so repaint loops visit rows in no fixed
     * order.
     */
    private Map<Content.KeyAction, ControlRow> mList = new HashMap<>();
    /**
     * Key code to action maps loaded in ShowGameInfoView; updateLogicKeyMap edits whichever one
     * matches the column being edited, so both must be loaded before a key is accepted.
     */
    private Map<Integer, Content.KeyAction> mGamePadkeys = null;
    private Map<Integer, Content.KeyAction> mRemoteKeys = null;
    /**
     * Empty when no cell is being edited, otherwise the action name, a colon, then "1" for the
     * remote column or "0" for the gamepad column; isRemoteEditor, isCurrentEdit and
     * setNewKeyCodeIntoAction all split it on the colon.
     */
    private String currentEdit = "";

    private TextView remoteTextHeader;
    private TextView gamepadTextHeader;
    private TextView gamepadTextType;
    private ImageView remoteHeader;
    private ImageView gamepadHeader;

    /**
     * Refreshed from the multiplayer controller on every show and used only to dim and lock
     * columns.
     */
    private boolean hasRemoteConnected = true;
    private boolean hasGamepadConnected = false;

    private CustomAlertDialog dialogConfirm;

    /**
     * Set by closeScreen when the back action lacks a key: true means the remote column is missing
     * it, and the dialog callback uses it to pick which cell gets focus.
     */
    private boolean isMissingRemote = true;

    ControllerMappingStatus mSelectionStatus;
    private String mGamePadName = "";
    /**
     * Stays -1 until SetGamePadName supplies an id; while it is not above zero, onEvent accepts
     * only keys from the remote TV.
     */
    private int mIdDevice = -1;

    public enum ControllerMappingStatus
    {
        REMOTE,
        GAMEPAD,
        NONE
    }

    /**
     * Each constructor runs initView right after the base constructor, so the layout, buttons and
     * confirm dialog exist before content is attached.
     */
    public ControllerMappingScreen(Context context)
    {
        super(context);
        initView(context);
    }

    public ControllerMappingScreen(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        initView(context);
    }

    public ControllerMappingScreen(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private LinearLayout listView;
    private SingleButton currentButton;
    private String buttonName;

    @Override
    protected void initView(Context context)
    {
        super.initView(context);

        inflateView(R.layout.controller_mapping_screen);

        backBtn = (CustomImageButton) infoView.findViewById(R.id.controller_back_button);
        resetBtn= (Button) infoView.findViewById(R.id.controller_reset_button);

        dialogConfirm = new CustomAlertDialog(mContext,CustomAlertDialog.CustomDialogContext.CONFIRM_DIALOG);

        mSelectionStatus = ControllerMappingStatus.NONE;
        listView = (LinearLayout) infoView.findViewById(R.id.control_mapping_canvas);

        // Starting with an empty edit string keeps the screen out of edit mode, so Back closes it
        // instead of being captured as a binding.
        currentEdit = "";
    }

    @Override
    @Subscribe
    public boolean onEvent(MessageEvent messageEvent)
    {
        if (!super.onEvent(messageEvent))
            return false;

        int keyCode = messageEvent.getKeyCode();

        if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_BUTTON_B) && !IsCurrentEditorMode() && IsShown() && !IsSubViewShown())
        {
            closeScreen();
        }
        else
        {
            if(IsCurrentEditorMode())
            {
                // Which device sent the event decides how the raw key code is turned into the
                // button-type code stored in the maps.
                boolean isRemoteTV = PlayerProfile.Instance().GetMultiplayerController().IsRemoteTV(messageEvent.getEvent());
                Integer keyActionCode = Content.FromKeyCodeToBtnType(keyCode, isRemoteTV);
                Log.v(TAG, "convertedKeyCode " + keyActionCode);

                if(isRemoteEditor() == Content.IsRemoteKey(keyActionCode)) // only accept keys of the column being edited
                {
                    if (mContent != null && (isRemoteTV || mIdDevice > 0)) // the key must come from the remote or a known gamepad
                    {
                        // Without a gamepad id the type stays Others; with one, the pad's profile
                        // type is used even for a remote key, and it decides which icon or label
                        // the repaint picks.
                        ControllerProfiler.ControllerType typeDevice = ControllerProfiler.ControllerType.Others;
                        if(mIdDevice > 0)
                            typeDevice = mContent.GetControllerProfile().GetControllerType(mIdDevice);

                        // The edit ends only if the key was stored; if currentEdit cannot be
                        // parsed, the edit state is left in place.
                        if (setNewKeyCodeIntoAction(keyActionCode, typeDevice))
                            clearCurrentEdit();
                    }
                }
            }
        }

        return true;
    }

    @Override
    public void InitSubViewWithContent(Content content)
    {
        super.InitSubViewWithContent(content);

        if(null != infoView)
        {
            remoteHeader = (ImageView) infoView.findViewById(R.id.remote_header);
            gamepadHeader = (ImageView) infoView.findViewById(R.id.gamepad_header);

            remoteTextHeader = (TextView) infoView.findViewById(R.id.remote_text_header);
            gamepadTextHeader = (TextView) infoView.findViewById(R.id.gamepad_text_header);
            gamepadTextType = (TextView) infoView.findViewById(R.id.gamepad_text_type);
        }

        if(null != rootView) {
            ((ViewGroup) rootView).addView(infoView);
            infoView.setVisibility(View.INVISIBLE);
        }

        if(content!= null)
        {
            actions = mContent.GetControllerProfile().GetListGameAction();
            LayoutInflater inflater = LayoutInflater.from(mActivity);

            for(KeyAction action: actions)
            {
                if(!action.equals(KeyAction.MAPPING_KEY_ACTION_NONE)) // do not allow mapping none action
                {
                    View item = inflater.inflate(R.layout.controller_mapping_element, null, false);

                    item = onDrawItem(item, action);

                    // The row height of 65 is in raw pixels, because LayoutParams takes pixel
                    // values.
                    item.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 65));
                    listView.addView(item);
                }
            }

            // Sets up the confirm dialog that closeScreen shows when the back action is unbound.
            // Its yes/no callback moves focus to the back row's remote or gamepad cell, as chosen
            // by isMissingRemote, so the user can bind the missing key at once.
            if(dialogConfirm != null)
            {
                dialogConfirm.SetActivity(mActivity);
                dialogConfirm.InitSubViewWithContent(mContent);
                dialogConfirm.SetTitleDialog(PlayerProfile.GetStringLocalized(mContext, "key_dialog_alert_missing_back_key"));
                dialogConfirm.RegisterEventCallBackYesNo(new CloseViewEvent()
                {
                    @Override
                    public void methodToCallBack(int id)
                    {
                        if( mList != null)
                        {
                            if(mList.containsKey(KeyAction.MAPPING_KEY_ACTION_BACK))
                            {
                                ControlRow controlRow = mList.get(KeyAction.MAPPING_KEY_ACTION_BACK);
                                Log.v(TAG, "isMissingRemote " + isMissingRemote);
                                if(isMissingRemote)
                                    controlRow.key2ndColButton.keyButton.requestFocus();
                                else controlRow.key3rdColButton.keyButton.requestFocus();
                            }
                        }
                    }

                    @Override
                    public void methodToCallBackWithString(String content)
                    {

                    }
                }, null);
            }

            // Click listeners for back and reset are attached only when content is present.
            setUpUIEvent();
        }
    }

    @Override
    public void ShowGameInfoView(boolean show)
    {
        super.ShowGameInfoView(show);

        if(show)
        {
            if(mContent != null)
            {
                mGamePadkeys = mContent.GetControllerProfile().getControllerMapping(false, mIdDevice);
                mRemoteKeys = mContent.GetControllerProfile().getControllerMapping(true, 0);

                ControllerProfiler.ControllerType typeDevice = mContent.GetControllerProfile().GetControllerType(mIdDevice);
                updateAllButtons(typeDevice);
            }

            // Runs even without content, and it uses header views that only InitSubViewWithContent
            // fetches.
            updateAlphaColumn();
        }
    }

    @Override
    public boolean IsSubViewShown()
    {
        if(dialogConfirm != null)
            return dialogConfirm.IsShown();

        return false;
    }

    @Override
    public void EnableSubViewFocus(boolean status, View currentView)
    {
        super.EnableSubViewFocus(status, currentView);
    }

    public boolean IsCurrentEditorMode()
    {
        // An edit is active whenever currentEdit is non-empty; clearCurrentEdit and a second click
        // on the edited cell set it back to "".
        return !currentEdit.isEmpty();
    }

    /**
     * The id is used by every later mapping lookup and by onEvent's gamepad check. The name label
     * changes only if the header was already found, which means after InitSubViewWithContent.
     */
    public void SetGamePadName(String gamepadName, int id)
    {
        mGamePadName = gamepadName;
        mIdDevice = id;
        if(gamepadTextType != null)
        {
            gamepadTextType.setVisibility(View.VISIBLE);
            gamepadTextType.setText(mGamePadName);
        }
    }

    public int getDeviceGamePadId() {return mIdDevice;}

    private void setUpUIEvent()
    {
        if(backBtn != null)
        {
            backBtn.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // Applies the same conditions as the Back key except the edit check, so
                    // clicking back can close the screen during an edit.
                    if(IsShown() && !IsSubViewShown())
                        closeScreen();
                }
            });
        }

        if(resetBtn != null)
        {
            resetBtn.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    if(mContent != null)
                    {
                        // Resets the profile's mapping, then repaints every cell from the profile
                        // with the current pad type.
                        mContent.GetControllerProfile().resetCurrentMapping();
                        ControllerProfiler.ControllerType typeDevice = mContent.GetControllerProfile().GetControllerType(mIdDevice);
                        updateAllButtons(typeDevice);
                    }
                }
            });
        }
    }

    private void closeScreen()
    {
        // Asks the profile for the back action's key on each column. A BTN_NONE code in either one
        // blocks closing. For example, if the remote has back bound but the gamepad returns
        // BTN_NONE, isMissingRemote becomes false, the dialog opens, and its callback focuses the
        // gamepad cell. The dialog is not reopened if it is already up.
        if(mContent != null)
        {
            Integer remoteKey = mContent.GetControllerProfile().findKeyBasedAction(KeyAction.MAPPING_KEY_ACTION_BACK, true, mIdDevice);
            Integer gamepadKey = mContent.GetControllerProfile().findKeyBasedAction(KeyAction.MAPPING_KEY_ACTION_BACK, false, mIdDevice);

            // Validate Key back that user must be defined
            if(remoteKey.equals(ControllerButtonType.toInteger(ControllerButtonType.BTN_NONE)) || gamepadKey.equals(ControllerButtonType.toInteger(ControllerButtonType.BTN_NONE)))
            {
                isMissingRemote = (remoteKey.equals(ControllerButtonType.toInteger(ControllerButtonType.BTN_NONE)));
                if (!dialogConfirm.IsShown())
                {
                    dialogConfirm.ShowGameInfoView(true);
                    dialogConfirm.EnableSubViewFocus(true, mActivity.getCurrentFocus());
                }
                return;
            }

            if(mActivity != null && mActivity instanceof f2fextensionWrapper)
            {
                // Mark the controller must be reloaded when the application return to the game
                int needsReloadController = 1;
                // Saves 1 under "NEED_TO_RELOAD_CONTROLLER_GAMEID:" plus the game key, only when
                // the activity is the f2fextensionWrapper.
                PlayerProfile.Instance().GetAssetHelper().SetSharedPreferencesInt("NEED_TO_RELOAD_CONTROLLER_GAMEID:" + mContent.getGameKey(), needsReloadController);
            }

            // update the profile controller to local storage
            mContent.GetControllerProfile().WriteControllerProfiler(getContext());
            ShowGameInfoView(false);
            EnableSubViewFocus(false, null);
        }
    }

    private void updateAllButtons(ControllerProfiler.ControllerType typeDevice)
    {
        // Repaints both cells of each row from the profile's current bindings; it is also used to
        // restore a cell's key text after an edit, since toggleEditMode does not redraw it.
        for(Map.Entry<KeyAction, ControlRow> elem: mList.entrySet())
        {
            ControlRow controlRow = elem.getValue();
            updateButton(controlRow.key2ndColButton, elem.getKey(), true, typeDevice);
            updateButton(controlRow.key3rdColButton, elem.getKey(), false, typeDevice); // for gamepad

            checkActionKeys(elem.getKey(), controlRow);
        }
    }

    private void checkActionKeys(Content.KeyAction action, ControlRow row)
    {
        int numOfKeys = mContent.getMappingKey().length;
    }

    private View onDrawItem(View view,final KeyAction action)
    {

        TextView headerView = (TextView) view.findViewById(R.id.header_action_controller);
        String infoTitle = PlayerProfile.Instance().GetStringLocalized(mContext, KeyAction.toLocalizedKeyString(action));

        if(Content.IsActionKey(action))
        {
            infoTitle += " / " + PlayerProfile.Instance().GetStringLocalized(mContext, mContent.GetActionNameBasedGame(action));
        }

        headerView.setText(infoTitle);

        // The type is read with the current mIdDevice and is captured by both cells' click
        // listeners, which use it for later repaints.
        ControllerProfiler.ControllerType typeDevice = mContent.GetControllerProfile().GetControllerType(mIdDevice);
        FrameLayout remoteButton = (FrameLayout) view.findViewById(R.id.button_2nd_selection_controller);
        TextView remoteText = (TextView) view.findViewById(R.id.text_2nd_selection_controller);
        ImageView remoteImage = (ImageView) view.findViewById(R.id.icon_2nd_selection_controller);
        final SingleButton button = new SingleButton(remoteButton, remoteText,remoteImage);
        initButton(button, action, true, typeDevice);

        FrameLayout gamepadButton = (FrameLayout) view.findViewById(R.id.button_3rd_selection_controller);
        TextView gamepadText = (TextView) view.findViewById(R.id.text_3rd_selection_controller);
        ImageView gamepadImage = (ImageView) view.findViewById(R.id.icon_3rd_selection_controller);
        final SingleButton button3rdCol = new SingleButton(gamepadButton, gamepadText,gamepadImage);
        initButton(button3rdCol, action, false, typeDevice);

        final ControlRow controlRow = new ControlRow(action, headerView, button, button3rdCol);

        checkActionKeys(action, controlRow);

        mList.put(action, controlRow);

        return view;
    }

    private SingleButton initButton(final SingleButton button, final Content.KeyAction action, final boolean isRemote, final ControllerProfiler.ControllerType profile)
    {
        // Paints the cell's current key first, then attaches the click handler that starts or
        // cancels edit mode for this action and column.
        updateButton(button, action, isRemote, profile);

        button.keyButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Log.v(TAG, "keyButton onClick");
                // Clicking the button that is being edited again cancels the edit and redraws its
                // current key. Any other button starts a new edit, and a button left in edit is
                // redrawn with its key.
                if(!isCurrentEdit(isRemote, action))
                {
                    // toggleEditMode(false) only resets colors, so updateAllButtons is needed to
                    // put the old cell's key text or icon back.
                    if(currentButton != null)
                    {
                        toggleEditMode(false, currentButton);
                        updateAllButtons(profile);
                    }
                    currentButton = button;
                    setCurrentEdit(isRemote, action);
                    toggleEditMode(true, button);
                }
                else
                {
                    // Cancelling clears both the edit string and the saved cell, so a later key
                    // event is no longer captured.
                    currentButton = null;
                    currentEdit = "";
                    toggleEditMode(false, button);
                    updateButton(button, action, isRemote, profile);
                }
            }
        });

        button.keyButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });


        return button;
    }

    private void updateButton(SingleButton button, Content.KeyAction action, boolean isRemote, final ControllerProfiler.ControllerType type)
    {
        // Passing the NONE action shows "-" whatever the map holds; updateLogicKeyMap relies on
        // this to blank cells whose key was taken away.
        if(action.equals(KeyAction.MAPPING_KEY_ACTION_NONE))
        {
            button.keyText.setText("-");
            button.keyText.setVisibility(View.VISIBLE);
            button.keyImage.setVisibility(View.INVISIBLE);
        }
        else
        {
            // Otherwise the bound key is looked up for this column. If the profile names a
            // drawable for that key and device type, the icon is loaded by name from the app's
            // drawable resources. If not, a label is shown: "-" for BTN_NONE, the known button
            // name, or "BUTTON_" plus the code for unnamed non-zero codes. For example, an unnamed
            // code 300 shows "BUTTON_300" and an unnamed 0 shows "-".
            Integer key = mContent.GetControllerProfile().findKeyBasedAction(action, isRemote, mIdDevice);

            ControllerProfiler controllerProfile = mContent.GetControllerProfile();
            String resKey = controllerProfile.GetResIDBasedKey(key, type);
            if (!resKey.equals(""))
            {
                Resources resources = mContext.getResources();
                int resourceId = resources.getIdentifier(resKey, "drawable", mContext.getPackageName());
                button.keyImage.setImageDrawable(resources.getDrawable(resourceId));

                button.keyText.setVisibility(View.INVISIBLE);
                button.keyImage.setVisibility(View.VISIBLE);
            }
            else
            {
                if (key.equals(ControllerButtonType.toInteger(ControllerButtonType.BTN_NONE)))
                    button.keyText.setText("-");
                else
                {
                    String t = ControllerButtonType.toName(key);
                    if(!t.equals(""))
                    {
                        // On RetroBit pads the RS and LS button names are shown as C and Z.
                        if(type == ControllerProfiler.ControllerType.RetroBit && t.equals("BUTTON RS") )
                            t = "BUTTON C";
                        if(type == ControllerProfiler.ControllerType.RetroBit && t.equals("BUTTON LS") )
                            t = "BUTTON Z";
                        button.keyText.setText(t);
                    }
                    else
                    {
                        if(key.intValue() != 0)
                            button.keyText.setText("BUTTON_" + key);
                        else button.keyText.setText("-");
                    }
                }

                button.keyText.setVisibility(View.VISIBLE);
                button.keyImage.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void toggleEditMode(boolean status, SingleButton button)
    {
        // Entering edit mode gives the cell a blue background, white prompt text and a hidden
        // icon. Leaving it restores only the background and text color, so the caller must repaint
        // the key with updateButton or updateAllButtons.
        if(status)
        {
            button.keyButton.setBackgroundColor(getResources().getColor(R.color.text_blue));
            button.keyText.setVisibility(View.VISIBLE);
            button.keyText.setTextColor(getResources().getColor(R.color.text_white));
            button.keyText.setText(PlayerProfile.GetStringLocalized(mContext, "key_edit_button"));
            button.keyImage.setVisibility(View.GONE);
        }
        else
        {
            button.keyButton.setBackground(getResources().getDrawable(R.drawable.rectangle_fullfill_button));
            button.keyText.setTextColor(getResources().getColor(R.color.text_grey));
        }
    }

    private void setCurrentEdit(boolean isRemote, Content.KeyAction action )
    {
        // For example, the back action on the remote column gives "MAPPING_KEY_ACTION_BACK:1".
        // KeyAction.valueOf later parses the first part, so this needs toString to return the
        // constant's name.
        String currentEditMode = isRemote ? "1":"0";
        currentEdit = action.toString() + ":" + currentEditMode;
    }

    private boolean isRemoteEditor()
    {
        // Returns true only while an edit is active and its suffix is "1"; it returns false when
        // idle or when the string does not split into exactly two parts.
        if(IsCurrentEditorMode())
        {
            String[] res = currentEdit.split(":");
            if(res != null && res.length == 2)
            {
                KeyAction action = KeyAction.valueOf(res[0]);
                return res[1].equals("1");
            }
        }

        return false;
    }

    // set new KeyCode into action was selected
    private boolean setNewKeyCodeIntoAction(Integer keyCode, ControllerProfiler.ControllerType typeDevice)
    {
        // Returns false only when no edit is active or currentEdit does not split into two parts.
        // Otherwise it rewrites the column's map, then repaints the edited cell and takes it out
        // of edit mode. The type from the event picks the cell's icon or label.
        if(IsCurrentEditorMode())
        {
            String[] res = currentEdit.split(":");
            if(res != null && res.length == 2)
            {
                KeyAction action = KeyAction.valueOf(res[0]);
                boolean isRemote = res[1].equals("1");

                updateLogicKeyMap(keyCode, action, isRemote, typeDevice);

                if(currentButton != null)
                {
                    Log.v(TAG, "updateButton " + action.toString()  + " | " + isRemote  + " | to ButtonType = " + keyCode);
                    updateButton(currentButton, action, isRemote, typeDevice);
                    toggleEditMode(false, currentButton);
                }

                return true;
            }
        }

        Log.v(TAG, "Cannot find current edit location to set key");
        return false;

    }

    private void clearCurrentEdit()
    {
        // The cell's highlight was already removed by setNewKeyCodeIntoAction, so this only resets
        // the edit state.
        currentEdit = "";
        currentButton = null;
        buttonName = null;
    }

    private boolean isCurrentEdit(boolean isRemote, Content.KeyAction action)
    {
        // Matches both the action name and the column. For example, "X:1" matches (true, X) but
        // not (false, X), and an empty string matches nothing.
        boolean isEdit = false;
        if(currentEdit != null && !currentEdit.equals(""))
        {
            String[] res = currentEdit.split(":");
            if(res != null && res.length == 2)
            {
                if(res[0].equals(action.toString()) && ((res[1].equals("1")) == isRemote))
                {
                    isEdit = true;
                }
            }
        }

        return isEdit;
    }

    private void updateLogicKeyMap(Integer newKeyCode, KeyAction action, boolean isRemote, ControllerProfiler.ControllerType typeDevice)
    {
        // Rebinds newKeyCode to the action in the edited column's map. Displaced keys stay in the
        // map mapped to NONE and are not removed. Only entries whose key IsRemoteKey classes like
        // the column are touched.
        Map<Integer, KeyAction> keyMap =  (isRemote)?mRemoteKeys:mGamePadkeys;

        // key Code already exists on map
        if(keyMap.containsKey(newKeyCode))
        {
            // For example, with remote entries K1 to BACK and K2 to MENU, binding MENU to K1 sets
            // K2 to NONE because it was MENU's old key, and sets K1 to NONE because BACK owned it;
            // then K1 maps to MENU and BACK's cell shows "-".
            KeyAction oldAction = keyMap.get(newKeyCode);

            for (Map.Entry<Integer, KeyAction> elem : keyMap.entrySet())
            {
                // Frees the edited action's previous key in this column and blanks its cell until
                // setNewKeyCodeIntoAction repaints it.
                if(elem.getValue().equals(action) && (Content.IsRemoteKey(elem.getKey()) == isRemote) && mList.containsKey(action))
                {
                    keyMap.put(elem.getKey(), KeyAction.MAPPING_KEY_ACTION_NONE);
                    SingleButton needButtonRemap = (isRemote)?mList.get(action).key2ndColButton:mList.get(action).key3rdColButton;
                    updateButton(needButtonRemap, KeyAction.MAPPING_KEY_ACTION_NONE, isRemote, typeDevice);
                }

                // Also strips every key from the action that owned the new key in this column, so
                // that action ends up unbound and its cell shows "-".
                if(elem.getValue().equals(oldAction) && (Content.IsRemoteKey(elem.getKey()) == isRemote) && mList.containsKey(oldAction))
                {
                    keyMap.put(elem.getKey(), KeyAction.MAPPING_KEY_ACTION_NONE);
                    SingleButton needButtonRemap = (isRemote)?mList.get(oldAction).key2ndColButton:mList.get(oldAction).key3rdColButton;
                    updateButton(needButtonRemap, KeyAction.MAPPING_KEY_ACTION_NONE, isRemote, typeDevice);
                }
            }

            // finally we set new keycode for action
            keyMap.put(newKeyCode, action);
        }
        else
        {
            for (Map.Entry<Integer, KeyAction> elem : keyMap.entrySet())
            {
                // The new key is not bound yet, so only the edited action's old key in this column
                // needs clearing.
                if(elem.getValue().equals(action) && Content.IsRemoteKey(elem.getKey()) == isRemote  && mList.containsKey(action))
                {
                    keyMap.put(elem.getKey(), KeyAction.MAPPING_KEY_ACTION_NONE);
                    SingleButton needButtonRemap = (isRemote)?mList.get(action).key2ndColButton:mList.get(action).key3rdColButton;
                    updateButton(needButtonRemap, KeyAction.MAPPING_KEY_ACTION_NONE, isRemote, typeDevice);
                }
            }

            // finally we set new keycode for action
            keyMap.put(newKeyCode, action);
        }
    }

    // dim and disable the columns of devices that are not connected
    private void updateAlphaColumn() {
        // Connection state is read fresh on each show. For example, with no gamepad every
        // third-column cell loses focus and drops to half opacity, along with the gamepad header
        // icon, its title and the pad-name label.
        this.hasRemoteConnected = PlayerProfile.Instance().GetMultiplayerController().HasControlRemoteConnected();
        this.hasGamepadConnected = PlayerProfile.Instance().GetMultiplayerController().HasGamepadConnected();

        for (ControlRow row : mList.values())
        {
            row.key2ndColButton.SetFocusable(hasRemoteConnected);
            row.key3rdColButton.SetFocusable(hasGamepadConnected);
        }

        remoteHeader.setAlpha((hasRemoteConnected)? 1f: 0.5f);
        gamepadHeader.setAlpha((hasGamepadConnected)? 1f: 0.5f);

        remoteTextHeader.setAlpha((hasRemoteConnected)? 1f: 0.5f);
        gamepadTextHeader.setAlpha((hasGamepadConnected)? 1f: 0.5f);
        gamepadTextType.setAlpha((hasGamepadConnected)? 1f: 0.5f);

        Log.v(TAG, "ShowGameInfoView " + hasRemoteConnected + " | " + hasGamepadConnected);
    }

}
