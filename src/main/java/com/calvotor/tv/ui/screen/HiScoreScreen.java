/*
 * Runs a sub-view where the player enters a three-character name for a high score. The three
 * character buttons and the confirm button form a focus ring: left and right move around it, a
 * click on a character moves on to the next slot, and the ring wraps through confirm. A name is
 * confirmed from the confirm button or from select and play-pause events on the event bus. A blank
 * name shows an alert; any other name goes to the event callback, and the view then hides and
 * gives up focus. Constructors call initView to inflate and wire the layout, and
 * InitSubViewWithContent then attaches it to rootView, hidden.
 */
package com.calvotor.tv.ui.screen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amazon.android.model.content.Content;
import com.calvotor.f2fextension.R;
import com.calvotor.tv.ui.base.SubViewBase;
import com.calvotor.tv.ui.utils.PlayerProfile;
import com.calvotor.tv.ui.widget.CharacterButton;
import com.calvotor.tv.ui.widget.CustomImageButton;

import org.greenrobot.eventbus.Subscribe;

public class HiScoreScreen extends SubViewBase {

    private static final String TAG = HiScoreScreen.class.getSimpleName();
    /**
     * The three character slots; their contents, joined in this order, form the entered name.
     */
    private CharacterButton button1, button2, button3;
    /**
     * Hidden until a name made only of blanks is confirmed.
     */
    private TextView alertText;
    /**
     * Sits between button3 and button1 in the focus ring; its keys are handled in
     * dispatchKeyEvent, not by a listener.
     */
    private CustomImageButton mBtnConfirm;

    public HiScoreScreen(Context context) {
        super(context);
        initView(context);
    }

    public HiScoreScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HiScoreScreen(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public HiScoreScreen(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);
        inflateView(R.layout.dialog_high_score);

        // Everything below needs the inflated layout, so nothing is wired if inflation left
        // infoView null.
        if (infoView != null) {
            button1 = (CharacterButton) infoView.findViewById(R.id.character_button_1);
            button2 = (CharacterButton) infoView.findViewById(R.id.character_button_2);
            button3 = (CharacterButton) infoView.findViewById(R.id.character_button_3);

            // mBtnConfirm is assigned further down, but these listeners read it only when they
            // fire, after initView has finished. Ring order: confirm, button1, button2, button3,
            // then back to confirm.
            button1.setClickListener(new CharacterButton.onClickListener() {
                @Override
                public boolean onNavigateLeft() {
                    mBtnConfirm.HandleCustomRequestFocus();
                    return true;
                }

                @Override
                public boolean onNavigateRight() {
                    button2.requestFocusViewGroup();
                    return true;
                }

                @Override
                public void onClickBtn() {
                    button2.requestFocusViewGroup();
                }
            });
            button2.setClickListener(new CharacterButton.onClickListener() {
                @Override
                public boolean onNavigateLeft() {
                    button1.requestFocusViewGroup();
                    return true;
                }

                @Override
                public boolean onNavigateRight() {
                    button3.requestFocusViewGroup();
                    return true;
                }

                @Override
                public void onClickBtn() {
                    button3.requestFocusViewGroup();
                }
            });
            // Right and click both send focus to confirm, so the last slot hands over to
            // confirming.
            button3.setClickListener(new CharacterButton.onClickListener() {
                @Override
                public boolean onNavigateLeft() {
                    button2.requestFocusViewGroup();
                    return true;
                }

                @Override
                public boolean onNavigateRight() {
                    mBtnConfirm.HandleCustomRequestFocus();
                    return true;
                }

                @Override
                public void onClickBtn() {
                    mBtnConfirm.HandleCustomRequestFocus();
                }
            });
            // Both titles and the alert take their text from PlayerProfile's localized strings,
            // looked up by key.
            TextView title = (TextView) infoView.findViewById(R.id.title_hiscore);
            title.setText(PlayerProfile.Instance().GetStringLocalized("key_input_user_name"));
            TextView titlesub = (TextView) infoView.findViewById(R.id.title_sub_hiscore);
            titlesub.setText(PlayerProfile.Instance().GetStringLocalized("key_title_user_name"));
            alertText = (TextView) infoView.findViewById(R.id.alert_hiscore);
            alertText.setText(PlayerProfile.Instance().GetStringLocalized("key_alert_score"));
            // INVISIBLE rather than GONE keeps the alert's space in the layout.
            alertText.setVisibility(INVISIBLE);

            mBtnConfirm = (CustomImageButton) infoView.findViewById(R.id.confirm_hiscore_button);
            // Lets confirm take focus when the ring moves onto it.
            mBtnConfirm.setFocusable(true);
        }
    }

    @Override
    public void InitSubViewWithContent(Content content) {
        super.InitSubViewWithContent(content);
        if (infoView != null) {
            ((ViewGroup) rootView).addView(infoView);
            infoView.setVisibility(INVISIBLE);
        }
    }

    private void onConfirmName() {
        // Example: slots "A", " ", "B" give "A B". Slots " ", " ", " " trim to "", which only
        // reveals the alert and leaves the screen open.
        String name = button1.getContent()
                + button2.getContent()
                + button3.getContent();
        name = name.trim();
        if (name.equals("")) {
            alertText.setVisibility(VISIBLE);
        } else {
            // With no callback set, the name is dropped, but the screen still closes.
            if (mEventCallBack != null)
                mEventCallBack.methodToCallBackWithString(name);
            ShowGameInfoView(false);
            EnableSubViewFocus(false, null);
        }
    }

    @Subscribe
    @Override
    public boolean onEvent(MessageEvent event) {
        // A false from the base handler is passed on unchanged. Every other path returns true,
        // even for keys that do nothing here.
        if (!super.onEvent(event)) return false;
        if (IsShown() && !IsSubViewShown()) {
            // IsShown is SubViewBase's own state, while View.isShown also needs every ancestor to
            // be visible, so both must hold.
            if (isShown()) {
                // Confirm name
                int key = event.getKeyCode();
                switch (key) {
                    case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    case KeyEvent.KEYCODE_BUTTON_SELECT:
                        onConfirmName();
                        break;
                }

            }
        }
        return true;
    }

    @Override
    public void EnableSubViewFocus(boolean bEnable, View view) {
        // When focus is enabled, it starts on the first slot. Disabling only does the base work.
        super.EnableSubViewFocus(bEnable, view);
        if (bEnable) {
            if (button1 != null)
                button1.requestFocusViewGroup();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // While confirm has focus, every key event is consumed here, so super never sees it. Right
        // goes to button1, which continues the ring, and left back to button3.
        if (mBtnConfirm != null && mBtnConfirm.IsFocused()) {
            // Only ACTION_UP acts, so the matching key-down is swallowed and one press triggers
            // one action.
            if ((event.getAction() == KeyEvent.ACTION_UP)
                    && (KeyEvent.KEYCODE_DPAD_LEFT == event.getKeyCode())) {
                button3.requestFocusViewGroup();
            } else if ((event.getAction() == KeyEvent.ACTION_UP)
                    && (KeyEvent.KEYCODE_DPAD_RIGHT == event.getKeyCode())) {
                button1.requestFocusViewGroup();
            } else if (event.getAction() == KeyEvent.ACTION_UP && (KeyEvent.KEYCODE_DPAD_CENTER == event.getKeyCode()
                    || KeyEvent.KEYCODE_BUTTON_A == event.getKeyCode()
                    || KeyEvent.KEYCODE_BUTTON_SELECT == event.getKeyCode()
                    || KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE == event.getKeyCode())) {
                onConfirmName();
            }
            return true;
        }
        // With focus on a character button, keys pass through normally and reach that button's
        // listener.
        return super.dispatchKeyEvent(event);
    }

}
