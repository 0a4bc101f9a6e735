/*
 * Builds the save panel for one game. InitSubViewWithContent makes one button per save slot, tags
 * each with its save path from AssetHelper, turns slots whose file exists into saved ones, and
 * lays them out in the load_game_section row. Every slot click passes through mClick to whatever
 * SetPHXSaveAction set, so the action can be set after the buttons exist. After a save,
 * RefreshSavedSlot finds the slot by that path; BACK, B and the back button close the panel.
 */
package com.calvotor.tv.ui.screen;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.android.model.content.Content;
import com.amazon.android.tv.tenfoot.R;
import com.calvotor.tv.ui.base.SubViewBase;
import com.calvotor.tv.ui.utils.ItemSaveModel;
import com.calvotor.tv.ui.utils.PlayerProfile;
import com.calvotor.tv.ui.widget.CustomSquareButton;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;

/**
 * The pause menu's save panel: one button per save slot, a saved slot with its date and an empty
 * one to fill. Each button carries its slot's save path as its tag; BACK and the Back button
 * close the panel.
 */
public class SaveGameView extends SubViewBase {

    private final ArrayList<CustomSquareButton> mSlots = new ArrayList<>();
    /**
     * Ids for the slot buttons, which SquareGameSelectionView uses as left and right targets;
     * there must be at least MaxSupportSaveSlot of them or the slot loop indexes past the end.
     */
    private final int[] mSlotIds = {R.id.square_load1_button, R.id.square_load2_button, R.id.square_load3_button};
    private OnClickListener mSaveAction;

    public SaveGameView(Context context) {
        super(context);
        initView(context);
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);
        inflateView(R.layout.load_game_layout);
        // The load layout is reused, so its new-game section is hidden and only the slot row
        // shows.
        infoView.findViewById(R.id.new_game_section).setVisibility(GONE);
        enableFadingBackground(true);
    }

    @Override
    public void InitSubViewWithContent(Content content) {
        super.InitSubViewWithContent(content);
        if (rootView != null) {
            ((ViewGroup) rootView).addView(infoView);
            infoView.setVisibility(INVISIBLE);
        }
        // Every slot starts as an empty PLUS button, and the list index equals the slot number,
        // which the next loop relies on through mSlots.get(GetSlotID()).
        for (int slot = 0; slot < PlayerProfile.MaxSupportSaveSlot; slot++) {
            CustomSquareButton button = new CustomSquareButton(mContext);
            button.SetSlotID(slot);
            button.SetButtonTag(PlayerProfile.Instance().GetAssetHelper().GetPHXSavePath(content, slot));
            button.SetIdButton(mSlotIds[slot]);
            button.SetButtonType(CustomSquareButton.SquareButtonType.PLUS, mClick);
            mSlots.add(button);
        }
        // Only slots with an existing file come back; for example a file for slot 1 turns the
        // second button into LOAD_GAME showing that file's date.
        for (ItemSaveModel save : PlayerProfile.Instance().GetAssetHelper().GetPHXSaveFiles(content)) {
            CustomSquareButton button = mSlots.get(save.GetSlotID());
            button.SetDateTime(save.GetDateTime());
            button.SetButtonType(CustomSquareButton.SquareButtonType.LOAD_GAME, mClick);
        }
        SquareGameSelectionView slots = infoView.findViewById(R.id.load_game_section);
        slots.InitContent(PlayerProfile.GetStringLocalized(mContext, "key_dialog_title_save_game"), "", mSlots);
        slots.SetTitleColor(getResources().getColor(R.color.text_white));
        enableFirstFocusItem(mSlots.get(0));
        infoView.findViewById(R.id.load_back_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    /**
     * Hides the panel and hands focus back to what opened it.
     */
    private void close() {
        // When the panel is already hidden this does nothing, so repeated BACK presses don't hand
        // focus back twice.
        if (IsShown()) {
            ShowGameInfoView(false);
            EnableSubViewFocus(false, null);
        }
    }

    /**
     * One shared listener for all slots that reads mSaveAction at click time; with no action set,
     * a click does nothing.
     */
    private final OnClickListener mClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mSaveAction != null) {
                mSaveAction.onClick(v);
            }
        }
    };

    /**
     * What a slot's click does; the clicked view's tag is the slot's save path.
     */
    public void SetPHXSaveAction(OnClickListener action) {
        mSaveAction = action;
    }

    /**
     * Shows the slot with this save path as saved now.
     */
    public void RefreshSavedSlot(String savePath) {
        for (CustomSquareButton button : mSlots) {
            // Matches by the path set as the tag in InitSubViewWithContent; a path no slot holds
            // changes nothing, and savePath must not be null.
            if (savePath.equals(button.GetButtonTag())) {
                button.RefreshSaveState(mClick);
            }
        }
    }

    @Subscribe
    public boolean onEvent(SubViewBase.MessageEvent event) {
        // When the base class declines the event this view declines it too; otherwise every key
        // counts as handled, and only BACK or gamepad B closes the panel.
        if (!super.onEvent(event)) return false;
        int keyCode = event.getKeyCode();
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_BUTTON_B) {
            close();
        }
        return true;
    }
}
