/*
 * Shows the available language names in a ListView and tracks the highlighted row as
 * currentSelect. Each selection scrolls the list by a row offset from getVisualPosition. Select, A
 * or play-pause (play-pause only from the TV remote) opens a dialog. If the highlighted language
 * is already current, it is an information dialog. Otherwise it is a yes/no dialog whose first
 * callback hides the view, asks the listener, and then stores and applies the new locale. Back or
 * B closes any open dialog, and when none is open it hides the view. The dialogs are created in
 * InitSubViewWithContent, so onEvent and IsSubViewShown need that call to have run first.
 */
package com.calvotor.tv.ui.screen;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.amazon.android.model.content.Content;
import com.calvotor.f2fextension.R;
import com.calvotor.tv.ui.adapter.EndlessScrollListener;
import com.calvotor.tv.ui.base.SubViewBase;
import com.calvotor.tv.ui.utils.LanguageLoader;
import com.calvotor.tv.ui.utils.PlayerProfile;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class LanguageView extends SubViewBase {

    private static final String TAG = LanguageView.class.getSimpleName();

    /**
     * Display names from LanguageLoader. The adapter gets its own copy of this list.
     */
    private List<String> languagesInSystem;
    private ArrayAdapter listData;
    private EndlessScrollListener scrollListener;
    private ListView listView;
    /**
     * heightItem is the row height in pixels, recorded on each selection. It stays 0 until the
     * first onItemSelected, so any scroll offset computed before then is 0.
     */
    private int visible = 7, heightItem; // default is 7
    /**
     * Set when a selection is confirmed and differs from the current language. The yes/no callback
     * reads it and always clears it.
     */
    private boolean isChanged = false;
    private onLanguageChangeListener mListener;
    /**
     * Language of the highlighted row, found by mapping its text back through LanguageLoader.
     */
    private LanguageLoader.LanguageSupport currentSelect;
    private CustomAlertDialog dialogYesNo, dialogConfirm;

    public LanguageView(Context context) {
        super(context);
        initView(context);
    }

    public LanguageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LanguageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public LanguageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);
        inflateView(R.layout.language_view_layout);
        listView = (ListView) infoView.findViewById(R.id.list_language);

        // This is the array adapter, it takes the context of the activity as a
        // first parameter, the type of list view as a second parameter and your
        // array as a third parameter.
        languagesInSystem = LanguageLoader.getListStrLanguageName();

        // Copies the names so the adapter's list is separate from languagesInSystem.
        List<String> tempList = new ArrayList<>(languagesInSystem);
        // Each row is inflated from item_in_list_language, with the name shown in its main_tv text
        // view.
        listData = new ArrayAdapter<String>(mContext, R.layout.item_in_list_language,
                R.id.main_tv, tempList);

        listView.setAdapter(listData);
        // Hide divider
        listView.setDivider(null);
        listView.setDividerHeight(0);
        listView.setClickable(false);
        listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Example: position 5 and 60-pixel rows give setSelectionFromTop(5, 300), then
                // scrollTo(0, 120), because getVisualPosition(5) is 2.
                heightItem = view.getHeight();
                listView.setSelectionFromTop(position, view.getHeight() * position);
                listView.scrollTo(0, heightItem * getVisualPosition(position));
                // The selected row is drawn bold and blue, the others grey. Children are counted
                // from the first visible position. currentSelect is taken from the text of the
                // selected row, so it changes only when that row is a TextView child.
                for (int i = 0; i < parent.getCount(); i++) {
                    // getCount counts every item, but only on-screen rows are children. getChildAt
                    // returns null past the last child, which fails the instanceof test and is
                    // skipped.
                    View v = parent.getChildAt(i);

                    if (v instanceof TextView) {
                        // Maps a child index to an adapter position. With the first visible row at
                        // 4, child 1 is position 5.
                        if (parent.getFirstVisiblePosition() + i != position) {
                            TextView item = (TextView) v;
                            item.setTypeface(Typeface.DEFAULT);
                            item.setTextColor(getResources().getColor(R.color.text_grey));
                        } else {
                            TextView item = (TextView) v;
                            item.setTypeface(Typeface.DEFAULT_BOLD);
                            item.setTextColor(getResources().getColor(R.color.text_blue));
                            currentSelect = LanguageLoader.fromStrToLangCode(item.getText().toString());
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Starts in the middle. With 9 names, position 4 is selected and the offset uses
        // getVisualPosition(4) = 1.
        listView.setSelectionFromTop(tempList.size() / 2, 0);
        listView.scrollTo(0, heightItem * getVisualPosition(tempList.size() / 2));
    }

    /**
     * Searches the adapter's names in order for the display name of lang and returns the first
     * match. Returns 0 when there is no adapter or no match, so an unknown language selects the
     * first row.
     */
    int getPositionFromName(LanguageLoader.LanguageSupport lang) {
        String target = LanguageLoader.fromLangCodeToStr(lang);
        if (listData != null) {
            for (int i = 0; i < listData.getCount(); i++) {
                String itemLang = (String) listData.getItem(i);
                if (itemLang.equals(target))
                    return i;
            }
        }
        return 0;
    }

    @Override
    public void InitSubViewWithContent(Content content) {
        super.InitSubViewWithContent(content);
        if (infoView != null) {
            ((ViewGroup) rootView).addView(infoView);
            infoView.setVisibility(INVISIBLE);
            dialogYesNo = new CustomAlertDialog(mContext, CustomAlertDialog.CustomDialogContext.YES_NO_DIALOG);
            if (dialogYesNo != null) {
                dialogYesNo.SetActivity(mActivity);
                dialogYesNo.InitSubViewWithContent(mContent);
                dialogYesNo.SetTitleDialog(PlayerProfile.GetStringLocalized(mContext, "key_dialog_title_confirm_app_change_language"));
                // Acts only if isChanged was set on confirm. It hides the view and releases focus
                // first, then lets the listener veto. With no listener, check stays true and the
                // change goes ahead.
                dialogYesNo.RegisterEventCallBackYesNo(new CloseViewEvent() {
                    @Override
                    public void methodToCallBack(int iResult) {
                        if (isChanged) {
                            Log.v(TAG, "Save current language " + currentSelect);
                            ShowGameInfoView(false);
                            EnableSubViewFocus(false, null);
                            boolean check = true;
                            if (mListener != null)
                                check = mListener.callChangeLanguage();
                            if (check) {
                                // Stores the choice in the profile before applying it through
                                // LanguageLoader.
                                PlayerProfile.Instance().SetCurrentLanguage(currentSelect);
                                LanguageLoader.SetLocale(currentSelect, true);
                            }
                        }
                        isChanged = false;
                    }

                    @Override
                    public void methodToCallBackWithString(String strResult) {
                        // Nothing to do
                    }
                }, new CloseViewEvent() {
                    @Override
                    public void methodToCallBack(int iResult) {
                        // Nothing to do
                    }

                    @Override
                    public void methodToCallBackWithString(String strResult) {
                        // Nothing to do
                    }
                });
            }

            // Shown when the highlighted language is already current. It gets null callbacks
            // because closing it needs no follow-up.
            dialogConfirm = new CustomAlertDialog(mContext, CustomAlertDialog.CustomDialogContext.CONFIRM_DIALOG);
            if (dialogConfirm != null) {
                dialogConfirm.SetActivity(mActivity);
                dialogConfirm.InitSubViewWithContent(mContent);
                dialogConfirm.SetTitleDialog(PlayerProfile.GetStringLocalized(mContext, "key_language_same_lang"));
                dialogConfirm.RegisterEventCallBackYesNo(null, null);
            }
        }
    }

    @Override
    @Subscribe
    public boolean onEvent(MessageEvent event) {
        if (!super.onEvent(event)) return false;
        if (IsShown()) {
            int key = event.getKeyCode();
            switch (key) {
                case KeyEvent.KEYCODE_BUTTON_B:
                case KeyEvent.KEYCODE_BACK:
                    // Back first closes whichever dialogs are open. Only when none is open does it
                    // leave the language view.
                    if (dialogYesNo.isShown() || dialogConfirm.isShown()) {
                        if (dialogYesNo.isShown()) {
                            dialogYesNo.closeDialog();
                        }

                        if (dialogConfirm.isShown()) {
                            dialogConfirm.closeDialog();
                        }
                    } else {
                        ShowGameInfoView(false);
                        EnableSubViewFocus(false, null);
                    }
                    break;
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                case KeyEvent.KEYCODE_BUTTON_SELECT:
                case KeyEvent.KEYCODE_BUTTON_A: {
                    // Check dialogue
                    if (dialogYesNo.isShown() || dialogConfirm.isShown()) {

                    } else {
                        // get Status of remote
                        boolean isRemote = PlayerProfile.Instance().GetMultiplayerController().IsRemoteTV(event.getEvent());
                        // Play-pause counts only from the TV remote. From other controllers it is
                        // consumed and ignored.
                        if (key == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE && !isRemote)
                            return true;
                        // Update change language
                        isChanged = (currentSelect != PlayerProfile.Instance().getCurrentLanguage());
                        // Show dialog
                        if (!isChanged) {
                            dialogConfirm.ShowGameInfoView(true);
                            // The view that has focus right now is handed to the dialog along with
                            // enabling its focus.
                            dialogConfirm.EnableSubViewFocus(true, mActivity.getCurrentFocus());

                        } else {
                            dialogYesNo.ShowGameInfoView(true);
                            dialogYesNo.EnableSubViewFocus(true, mActivity.getCurrentFocus());
                        }
                    }
                }
                break;
            }
        }
        return true;
    }

    @Override
    public void ShowGameInfoView(boolean bShow) {
        // Each time the view is shown, the list moves back to the saved language rather than the
        // last highlighted row.
        super.ShowGameInfoView(bShow);
        if (bShow) {
            LanguageLoader.LanguageSupport currentLang = PlayerProfile.Instance().getCurrentLanguage();
            int pos = getPositionFromName(currentLang);
            listView.setSelectionFromTop(pos, 0);
            listView.scrollTo(0, heightItem * getVisualPosition(pos));
        }
    }

    @Override
    public boolean IsSubViewShown() {
        // True while either dialog is up.
        return (dialogYesNo.IsShown() || dialogConfirm.IsShown());
    }

    public void setChangeLanguageListener(onLanguageChangeListener listener) {
        // Optional. Without a listener, a confirmed change is always applied.
        mListener = listener;
    }

    /**
     * Shifts a row index back by 3 and is multiplied by heightItem to get the scroll offset.
     * Examples: 3 gives 0, 5 gives 2, 0 gives -3.
     */
    int getVisualPosition(int pos) {
        return pos - 3;
    }

    /**
     * Lets the owner approve or block a language change after the user says yes.
     */
    public interface onLanguageChangeListener {


        /**
         * Returning false leaves the stored language and locale unchanged, though the view has
         * already been hidden.
         */
        public boolean callChangeLanguage();
    }
}
