/*
 * Shows the detail screen for the content item last selected in ContentBrowser, with a title, an
 * image and text fields filled synchronously in onCreate, plus a tabbed area of sub views that is
 * inflated asynchronously. When inflation finishes, initComponentView fills mListSubGameView,
 * keyed by the *_VIEW constants, and wires the group button, the Play button and focus navigation.
 * onShowSubViewBaseByType switches tabs by showing, hiding or EventBus-registering each entry.
 * onKeyDown routes remote and gamepad keys to whichever sub view is open. A shared fade state
 * machine (mIsFading, mTargetFade, mListenerFade) drives the center layer's fade in and out,
 * blocks keys while it runs, and is replayed by onResume.
 */
package com.amazon.android.tv.tenfoot.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.asynclayoutinflater.view.AsyncLayoutInflater;
import android.transition.Transition;
import android.util.Log;
import android.util.TypedValue;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.amazon.android.contentbrowser.ContentBrowser;
import com.amazon.android.model.content.Content;
import com.amazon.android.tv.tenfoot.R;
import com.amazon.android.tv.tenfoot.base.BaseActivity;
import com.amazon.android.tv.tenfoot.ui.custom.AchievementView;
import com.amazon.android.tv.tenfoot.ui.custom.GameInfoGroupButton;
import com.amazon.android.tv.tenfoot.ui.custom.GameInfoView;
import com.amazon.android.tv.tenfoot.ui.custom.LeaderboardView;
import com.amazon.android.tv.tenfoot.ui.custom.LoadGameView;
import com.amazon.android.tv.tenfoot.utils.BrowseHelper;
import com.amazon.android.tv.tenfoot.utils.f2fUtils;
import com.amazon.android.utils.Preferences;
import com.amazon.utils.DateAndTimeHelper;
import com.calvotor.ftue.ftueActivity;
import com.calvotor.tv.ftue.ftueLoader;
import com.calvotor.tv.ui.base.SubViewBase;
import com.calvotor.tv.ui.screen.GameOptionsView;
import com.calvotor.tv.ui.utils.LanguageLoader;
import com.calvotor.tv.ui.utils.PlayerProfile;
import com.calvotor.tv.ui.utils.UIHelper;
import com.calvotor.tv.ui.widget.CustomImageButton;

import java.util.Map;
import java.util.WeakHashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * Renders the content detail page.
 */
public class ContentDetailsActivity extends BaseActivity {

    private final static String TAG = ContentDetailsActivity.class.getSimpleName();

    /**
     * Public transition name for this screen's shared element; nothing in this class reads it.
     */
    public static final String SHARED_ELEMENT_NAME = "hero";

    private Content mContent;

    // Game info default view
    private ImageView mImgGameView;
    private TextView mTVGameName;
    private RelativeLayout subView;
    /**
     * The five constants below are the keys of mListSubGameView, the values held in
     * mCurrentSelectedSubView and mPreSelectedSubView, and the type passed from the group button
     * to onOpenGameView.
     */
    public static final int GAME_INFO_VIEW = 0;
    public static final int GAME_OPTIONS_VIEW = 1;
    public static final int ACHIEVEMENT_VIEW = 2;
    public static final int LEADERBOARD_VIEW = 3;
    public static final int LOAD_GAME_VIEW = 4;
    /**
     * Null until the asynchronous inflation finishes, so every reader null-checks it.
     * ACHIEVEMENT_VIEW and LEADERBOARD_VIEW are present only when the content has the matching ID.
     */
    private Map<Integer, SubViewBase> mListSubGameView;
    private int mCurrentSelectedSubView = 0;
    /**
     * The last tab shown other than LOAD_GAME_VIEW; the load view's close callback returns to it.
     */
    private int mPreSelectedSubView = 0;
    private GameInfoGroupButton mGameInfoGroupButton;
    CustomImageButton btnPlay;
    ToggleButton btnFavorite;
    /**
     * Set only by resizeFavoriteButton.
     */
    boolean isResizedFavButton = false;
    /**
     * Set when a key press starts the tutorial overlay, so that the next onResume skips its
     * default fade in.
     */
    private boolean isStartFTUE = false;
    private Activity m_activity_ref;
    private View m_parentview_container;
    private View m_subview_container;
    /**
     * Becomes true only after the inflated container is attached; onResume uses it to retry
     * inflation when it has not happened yet.
     */
    private boolean m_is_init_view = false;
    /**
     * Lets onResume run the default fade in only on the first resume after creation.
     */
    private boolean isCreated = true;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        Log.v(TAG, "onCreate called.");

        super.onCreate(savedInstanceState);

        // Replaces the system window animation with this screen's fade pair.
        overridePendingTransition(R.anim.activity_transition_fadein, R.anim.activity_transition_fadeout);
        m_activity_ref = this;

        // The language configuration must be applied before setContentView so the inflated layout
        // picks up localized resources.
        LanguageLoader.updateConfig(this);
        setContentView(R.layout.content_details_activity_layout);

        m_center_layout = findViewById(R.id.center_layer);
        m_parentview_container = findViewById(R.id.parentview_container);
        m_subview_container = null;
        // initFirst loads mContent, so it has to run before InitTextInfo and the favorite check
        // below, both of which dereference mContent.
        initFirst();

        InitTextInfo();
        // Without a shared-element enter transition, the sub view container is not inflated here,
        // and onResume's fade-in path retries it.
        Transition _enterTransition = getWindow().getSharedElementEnterTransition();
        if (_enterTransition != null) {
            // When the screen was not opened from a transition, the container is inflated at once.
            // Otherwise inflation waits for the transition to start, and keys stay blocked until
            // it ends.
            if (f2fUtils.isStartFromTransition(this) == false) {

                addContainerXMLtoView();

            } else {

                _enterTransition.addListener(new Transition.TransitionListener() {
                    @Override
                    public void onTransitionStart(Transition transition) {

                        addContainerXMLtoView();
                        setKeyBlockState(2);

                    }

                    @Override
                    public void onTransitionEnd(Transition transition) {

                        setKeyBlockState(0);

                    }

                    @Override
                    public void onTransitionCancel(Transition transition) {

                    }

                    @Override
                    public void onTransitionPause(Transition transition) {

                    }

                    @Override
                    public void onTransitionResume(Transition transition) {

                    }
                });
            }
        }

        // Refreshes the content's favorite flag first, so the toggle's initial checked state
        // matches the profile.
        PlayerProfile.Instance().QuickCheckFavorite(mContent);
        btnFavorite = (ToggleButton) findViewById(R.id.btn_favorite);
        if (btnFavorite != null) {
            if (mContent.isFavorited() == true) {
                btnFavorite.setChecked(true);
            }

            btnFavorite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A click only forwards to the profile; the toggle's own checked state flips
                    // through ToggleButton's default behavior.
                    PlayerProfile.Instance().AddToFavorite(mContent);
                }
            });
        }

        isCreated = true;
    }

    /**
     * Inflates the tabbed area off the UI thread with AsyncLayoutInflater. The callback runs on
     * the UI thread, wires every sub view before attaching the root to m_parentview_container, and
     * only then marks the view as initialized.
     */
    private void addContainerXMLtoView() {

        // Stops a second inflation once a previous one has delivered its view.
        if (m_subview_container != null) {
            return;
        }

        AsyncLayoutInflater _inflater = new AsyncLayoutInflater(m_activity_ref);
        _inflater.inflate(R.layout.content_detail_inside_layout, (ViewGroup) m_parentview_container,
                new AsyncLayoutInflater.OnInflateFinishedListener() {
                    @Override
                    public void onInflateFinished(View view, int resid, ViewGroup parent) {
                        m_subview_container = view;
                        initComponentView();
                        parent.addView(m_subview_container);
                        m_is_init_view = true;
                    }
                });

    }

    /**
     * Builds the tab map and all interaction on the inflated container. The order matters: sub
     * views must be in the map before the first onShowSubViewBaseByType, and the group button must
     * exist before handleNavigation installs its focus listeners.
     */
    private void initComponentView() {

        if (m_subview_container == null) {
            return;
        }

        subView = (RelativeLayout) m_subview_container.findViewById(R.id.subview_container);
        // Each sub view receives the activity before InitSubViewWithContent, matching the order
        // used for every tab below.
        mListSubGameView = new WeakHashMap<>();

        SubViewBase _subView = (GameInfoView) m_subview_container.findViewById(R.id.subview_game_info);
        if (_subView != null) {
            _subView.SetActivity(m_activity_ref);
            _subView.InitSubViewWithContent(mContent);
            mListSubGameView.put(GAME_INFO_VIEW, _subView);
        }

        _subView = (GameOptionsView) m_subview_container.findViewById(R.id.subview_game_options);
        if (_subView != null) {
            _subView.SetActivity(m_activity_ref);
            _subView.InitSubViewWithContent(mContent);
            mListSubGameView.put(GAME_OPTIONS_VIEW, _subView);
        }

        // An empty achievement ID means no achievement tab. The view is inflated without
        // attaching, so it can be added to subView explicitly and registered at the same time.
        boolean is_add_achievement = (mContent.getAchievementID().length() > 0);
        if (is_add_achievement) {
            AchievementView _achievementView = (AchievementView) LayoutInflater.from(m_activity_ref)
                    .inflate(R.layout.content_detail_achievement_layout, subView, false);
            _subView = _achievementView;
            if (_subView != null) {
                subView.addView(_subView);
                _subView.SetActivity(m_activity_ref);
                _subView.InitSubViewWithContent(mContent);
                mListSubGameView.put(ACHIEVEMENT_VIEW, _subView);
            }
        }

        boolean is_add_leaderboard = (mContent.getLeaderboardID().length() > 0);
        if (is_add_leaderboard) {
            LeaderboardView _leaderboardView = (LeaderboardView) LayoutInflater.from(m_activity_ref)
                    .inflate(R.layout.content_detail_leaderboard_layout, subView, false);
            _subView = _leaderboardView;
            if (_subView != null) {
                subView.addView(_subView);
                _subView.SetActivity(m_activity_ref);
                _subView.InitSubViewWithContent(mContent);
                mListSubGameView.put(LEADERBOARD_VIEW, _subView);
            }
        }

        // The load view is created in code from the application context and never added to subView
        // here; it is only stored in the map so onShowSubViewBaseByType can show it or hide it.
        LoadGameView _loadGameView = new LoadGameView(getApplicationContext());
        _loadGameView.SetActivity(m_activity_ref);
        _loadGameView.InitSubViewWithContent(mContent);
        _loadGameView.RegisterEventCallBack(new SubViewBase.CloseViewEvent() {
            @Override
            public void methodToCallBack(int msg) {
                // Closing the load view returns to the tab that was shown before Play, because
                // LOAD_GAME_VIEW never overwrites mPreSelectedSubView.
                mCurrentSelectedSubView = mPreSelectedSubView;
                onShowSubViewBaseByType(mCurrentSelectedSubView, false, false);
            }

            @Override
            public void methodToCallBackWithString(String msg) {
            }
        });
        mListSubGameView.put(LOAD_GAME_VIEW, _loadGameView);

        // Opens the info tab without moving focus into it, hiding every other entry.
        onShowSubViewBaseByType(GAME_INFO_VIEW, false, false);

        // Group button display
        InitGroupButton();

        btnPlay = (CustomImageButton) m_activity_ref.findViewById(R.id.btn_play);
        if (btnPlay != null) {
            btnPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    playGame();
                }
            });
        }
        // set default request focus
        btnPlay.HandleCustomRequestFocus();

        // handle navigation
        handleNavigation();

        TextView _btnplayText = (TextView) findViewById(R.id.text_play);
        if (_btnplayText != null) {
            // Normalizes the label to sentence case: "PLAY" becomes "play" and then "Play". The
            // localized string must not be empty, since substring(0, 1) throws on an empty one.
            String playText = PlayerProfile.GetStringLocalized(ContentDetailsActivity.this, "key_btn_play").toLowerCase();
            playText = playText.substring(0, 1).toUpperCase() + playText.substring(1);
            _btnplayText.setText(playText);
        }
    }

    /**
     * Returns null while the map is not built yet, when it is empty, or when the tab was never
     * added, for example ACHIEVEMENT_VIEW for content without an achievement ID.
     */
    private SubViewBase getSubViewBaseByType(int type) {

        if (mListSubGameView == null) {
            return null;
        }
        if (mListSubGameView.size() <= 0) {
            return null;
        }
        if (mListSubGameView.containsKey(type) == false) {
            return null;
        }
        return mListSubGameView.get(type);
    }

    //Show the specify sub base view type
    private boolean onShowSubViewBaseByType(int type, boolean is_unregister_others, boolean enable_focus_in_subview) {
        if (mListSubGameView == null) {
            return false;
        }
        if (mListSubGameView.size() <= 0) {
            return false;
        }
        if (mListSubGameView.containsKey(type) == false) {
            return false;
        }

        mCurrentSelectedSubView = type;
        // Example: from GAME_OPTIONS_VIEW, Play opens LOAD_GAME_VIEW, so current becomes 4 while
        // previous stays 1. The close callback then reopens tab 1.
        if (type != LOAD_GAME_VIEW) {
            mPreSelectedSubView = type;
        }

        for (Map.Entry<Integer, SubViewBase> entry : mListSubGameView.entrySet()) {
            if (entry.getKey().intValue() == type) {
                if (entry.getValue().isShown() == false) {
                    entry.getValue().ShowGameInfoView(true);
                    if (enable_focus_in_subview == true) {
                        // Passes the view that currently holds focus so the sub view can take
                        // focus from it.
                        entry.getValue().EnableSubViewFocus(true, getCurrentFocus());
                    }

                } else {
                    // Sub view already shown: make sure it still receives events
                    if (EventBus.getDefault().isRegistered(entry.getValue()) == false) {
                        EventBus.getDefault().register(entry.getValue());
                        if (UIHelper.savedEventBus.contains(entry.getValue()) == false) {
                            UIHelper.savedEventBus.add(entry.getValue());
                        }
                    }
                }
            } else {
                // With is_unregister_others false, the other tabs are just hidden and keep their
                // EventBus registration.
                if (is_unregister_others == false) {
                    entry.getValue().ShowGameInfoView(false);
                } else {
                    // Unregistering keeps visible tabs from reacting to posted key messages while
                    // the load view owns input.
                    if (UIHelper.savedEventBus.contains(entry.getValue())) {
                        UIHelper.savedEventBus.remove(entry.getValue());
                    }
                    EventBus.getDefault().unregister(entry.getValue());
                }
            }
        }
        return true;
    }

    @Override
    public void setRestoreActivityValues() {
        // Records this screen and the current time, in milliseconds, under the preference keys
        // "last_activity" and "last_time_saved".
        Preferences.setString("last_activity", "CONTENT_DETAILS_SCREEN");
        Preferences.setLong("last_time_saved", DateAndTimeHelper.getCurrentDate().getTime());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Points ftueLoader at this activity first, so that onRunFTUE with false can show the
        // detail-screen step.
        ftueLoader.setActivity(this, ftueLoader.FTUE_DETAIL_SCREEN);
        ftueLoader.onRunFTUE(ftueLoader.FTUE_DETAIL_SCREEN, false);

    }

    @Override
    public void onResume() {
        super.onResume();
        // A non-zero mIsFading means a fade was still pending when the activity paused. It is
        // reset to 0 before replaying because onFadeIn and onFadeOut return immediately while it
        // is non-zero.
        if (mIsFading != 0) {
            int _fade = mIsFading;
            mIsFading = 0;

            // State 1 replays the fade in with the saved listener and retries inflation if it
            // never completed.
            if (_fade == 1) {
                onFadeIn(mListenerFade);
                if (m_is_init_view == false) {
                    addContainerXMLtoView();
                }
            } else if (_fade == 2){
                // State 2 replays the fade out only when a target was stored; a negative
                // mTargetFade means none.
                if (mTargetFade >= 0) {
                    onFadeOut(mTargetFade, mListenerFade);
                }
            }
        } else {
            // With no pending fade, the center layer fades in only on the first resume after
            // creation, and not when returning from a tutorial opened by a key press.
            if (!isStartFTUE && isCreated)
                onFadeIn(null);
        }

        // Both flags are cleared so that later resumes leave the layer as it is.
        isStartFTUE = false;
        isCreated = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();


        mGameInfoGroupButton = null;
        subView = null;

        // Each sub view releases its own resources before the map is emptied, then the activity
        // drops its view references and asks the runtime for a collection.
        if (mListSubGameView != null) {
            for (Map.Entry<Integer, SubViewBase> entry : mListSubGameView.entrySet()) {
                entry.getValue().clear();
            }
            mListSubGameView.clear();
        }

        mContent = null;
        mImgGameView = null;
        mTVGameName = null;
        btnFavorite = null;
        m_subview_container = null;

        Runtime.getRuntime().gc();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Checks run in priority order: the open options tab, then the load view, then the
        // leaderboard focus rule, then the switch on specific keys. The first match that returns
        // true consumes the key.
        if (mCurrentSelectedSubView == GAME_OPTIONS_VIEW) {
            GameOptionsView _gameOption = (GameOptionsView) getSubViewBaseByType(GAME_OPTIONS_VIEW);
            if (_gameOption != null && _gameOption.IsShown() == true
                    && _gameOption.IsSubViewShown() == true
                    && _gameOption.IsControlOptionShown() == true) {
                InputDevice _device = InputDevice.getDevice(event.getDeviceId());
                // While the control-option panel is open and bound to a gamepad, a controller key
                // from any other device is swallowed. For example, with the panel bound to device
                // 5, a key from device 7 is ignored, while -1 (no binding) lets every controller
                // through.
                if (mContent != null && _device != null && mContent.GetControllerProfile().isGameController(_device.getSources())) {
                    int gameid_control = _gameOption.GetGamePadIDInControlOption();
                    if (gameid_control != -1
                            && gameid_control != event.getDeviceId()) {
                        return true;
                    }
                }
            }

            if (_gameOption != null && _gameOption.IsShown() == true
                    && _gameOption.IsSubViewShown() == true) {

                // In edit mode or on the language panel, the options tab handles every key itself
                // through an EventBus message.
                if(_gameOption.IsControlOptionShownInEdit() || _gameOption.IsLanguageShown()) {
                    EventBus.getDefault().post(_gameOption.getMessage(keyCode, event));
                    return true;
                }
            }

        } else if (mCurrentSelectedSubView == LOAD_GAME_VIEW) {

            LoadGameView _loadgameView = (LoadGameView) getSubViewBaseByType(LOAD_GAME_VIEW);
            if (_loadgameView != null && _loadgameView.IsShown() == true
                    && _loadgameView.IsSubViewShown() == true) {
                // While the load view is open, it receives every key and the activity does nothing
                // else.
                EventBus.getDefault().post(_loadgameView.getMessage(keyCode, event));
                return true;
            }
        }

        // Swallows D-pad up on the leaderboard tab while the group button has focus, so focus
        // stays on the buttons.
        if (mCurrentSelectedSubView == LEADERBOARD_VIEW && keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            if (hasFocusGroupButton == true) {
                return true;
            }
        }

        switch (keyCode) {
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            case KeyEvent.KEYCODE_BUTTON_SELECT: {
                GameOptionsView _gameOption = (GameOptionsView) getSubViewBaseByType(GAME_OPTIONS_VIEW);
                GameInfoView _gameInfo = (GameInfoView) getSubViewBaseByType(GAME_INFO_VIEW);

                // Play/select is given to the open options tab first. If the info tab has a sub
                // view open, the key is consumed without effect. Only then does it start the game,
                // and the key still reaches the base class.
                if (_gameOption != null && _gameOption.IsSubViewShown() == true) {
                    EventBus.getDefault().post(_gameOption.getMessage(keyCode, event));
                    return true;
                }
                if (_gameInfo != null && _gameInfo.IsSubViewShown() == true) {
                    return true;
                }

                playGame();
                return super.onKeyDown(keyCode, event);
            }

            case KeyEvent.KEYCODE_MEDIA_REWIND:
            case KeyEvent.KEYCODE_BUTTON_X: {

                // The tutorial can be reopened only when no fade is running and no sub view is
                // open. The result is kept so that the following onResume does not fade in again.
                // The key is consumed in every case.
                if (mIsFading == 0) {
                    if (checkIfAnySubViewShown() == false) {
                        isStartFTUE = ftueLoader.onRunFTUE(ftueLoader.FTUE_DETAIL_SCREEN, true);
                    }
                }

                return true;
            }

            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_BUTTON_B: {
                // Back goes, in order, to an open load view, an info dialog, and then an open
                // options sub view. With none of these open, the case deliberately falls through
                // to default and the base class handles the key.
                LoadGameView _loadgameView = (LoadGameView) getSubViewBaseByType(LOAD_GAME_VIEW);
                if (_loadgameView != null && _loadgameView.isShown() == true) {
                    EventBus.getDefault().post(_loadgameView.getMessage(keyCode, event));
                    return true;
                }

                GameInfoView _gameInfo = (GameInfoView) getSubViewBaseByType(GAME_INFO_VIEW);
                if (_gameInfo != null && _gameInfo.IsShowDialog()) {
                        EventBus.getDefault().post(_gameInfo.getMessage(keyCode, event));
                        return true;
                }

                GameOptionsView _gameOption = (GameOptionsView) getSubViewBaseByType(GAME_OPTIONS_VIEW);
                if (_gameOption != null && _gameOption.IsShown() == true
                        && _gameOption.IsSubViewShown() == true) {
                    EventBus.getDefault().post(_gameOption.getMessage(keyCode, event));
                    return true;
                }
            }

            default:
                return super.onKeyDown(keyCode, event);


        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.v(TAG, "onActivityResult called with requestCode:" + requestCode + " resultCode:" + resultCode + " intent:" + data);
        super.onActivityResult(requestCode, resultCode, data);

        // Returning from the game launched by playGame closes this screen as well. Returning from
        // the tutorial releases the key block it left in place.
        if (requestCode == UIHelper.REQUEST_CODE_GAME) {
            finish();
        } else if (requestCode == ftueLoader.FTUE_CODE) {
            setKeyBlockState(0);
        }
    }


    //Init the game information
    private void InitTextInfo() {
        // The five detail indexes 0 to 4 fill developer, publisher, release, player and language
        // fields. Only the developer view is null-checked, so the layout must contain the other
        // four.
        TextView tvDeveloped = (TextView) findViewById(R.id.text_info_developed);
        if (tvDeveloped != null) {
            tvDeveloped.setText(mContent.GetGameInfoDetail(0));
            // After the first layout pass, the developer text drops to 10sp if it wraps past two
            // lines. The listener removes itself so this check runs once.
            tvDeveloped.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    tvDeveloped.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    if (tvDeveloped.getLineCount() > 2) {
                        tvDeveloped.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                    }
                }
            });
        }

        ((TextView) findViewById(R.id.text_info_published)).setText(mContent.GetGameInfoDetail(1));

        ((TextView) findViewById(R.id.text_info_released)).setText(mContent.GetGameInfoDetail(2));

        ((TextView) findViewById(R.id.text_info_players)).setText(mContent.GetGameInfoDetail(3));

        ((TextView) findViewById(R.id.text_info_language)).setText(mContent.GetGameInfoDetail(4));
    }

    //Init the group button view page
    private void InitGroupButton() {

        // Requires the inflated container, since the group button lives inside it. Each button
        // press is routed to onOpenGameView with its tab type.
        if (m_subview_container == null) {
            return;
        }

        GameInfoGroupButton.onClickListener listener = new GameInfoGroupButton.onClickListener() {
            @Override
            public void clickBtnType(int type) {
                onOpenGameView(type);
            }
        };

        mGameInfoGroupButton = (GameInfoGroupButton) m_subview_container.findViewById(R.id.gameinfo_group_button);
        mGameInfoGroupButton.initViewWithContent(mContent, listener);

    }

    //Show the sub screen view by type
    private void onOpenGameView(int type) {
        mGameInfoGroupButton.CustomHandleSelectedState();
        onShowSubViewBaseByType(type, false, true);
        if (type == GAME_OPTIONS_VIEW && mContent != null) {
            SubViewBase _sub = getSubViewBaseByType(GAME_OPTIONS_VIEW);
            if (mContent.IsSonicTitles()) {
                ((GameOptionsView) _sub).EnablePHXOptionSpecific(false);
            } else {
                ((GameOptionsView) _sub).EnablePHXOptionSpecific(true);
            }
        }
    }

    private void handleNavigation() {
        if (btnPlay != null) {
            // button Play
            btnPlay.SetCustomFocusNavigation(R.id.btn_favorite, R.id.subview_container, R.id.gameinfo_group_button, -1);
            btnPlay.setFocusable(true);
            btnPlay.setOnFocusChangeListenerCustom(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    Log.v(TAG, "Focus playBtn " + b + " | " + view);
                    // When Play gains focus, the group button keeps its activated look and Play
                    // reapplies its own focus handling.
                    if (b == true) {
                        mGameInfoGroupButton.RequestActivatedFocus();
                        btnPlay.HandleCustomRequestFocus();
                    }

                }
            });
        }


        // Group button
        if (mGameInfoGroupButton != null) {
            mGameInfoGroupButton.SetCustomFocusNavigation(R.id.btn_play);
            mGameInfoGroupButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    Log.v(TAG, "Focus mGameInfoGroupButton " + b + " | " + view);
                    mGameInfoGroupButton.HandleViewFocus(b);
                    // This flag is what onKeyDown reads to decide whether D-pad up is swallowed on
                    // the leaderboard tab.
                    hasFocusGroupButton = b;
                }
            });
        }

        // sub view navigation
        if (subView != null) {
            for (Map.Entry<Integer, SubViewBase> entry : mListSubGameView.entrySet()) {
                // Every tab except the leaderboard gets navigation toward Play and the group
                // button, passing 0 for the two other slots.
                if (entry.getKey().equals(LEADERBOARD_VIEW) == false) {
                    entry.getValue().SetCustomFocusNavigation(R.id.btn_play, 0, R.id.gameinfo_group_button, 0);
                }
            }
        }
        if (subView != null) {
            // When the container itself gains focus, focus is passed into the active tab. Only the
            // info, options and achievement tabs have a case; on the leaderboard or load view,
            // focus stays on the container.
            subView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    Log.v(TAG, "Focus subView " + b + " | currentSelectedSubView = " + mCurrentSelectedSubView);
                    if (b == true) {
                        mGameInfoGroupButton.RequestActivatedFocus();

                        switch (mCurrentSelectedSubView) {
                            case GAME_INFO_VIEW:
                                if (mListSubGameView.containsKey(GAME_INFO_VIEW) == true) {
                                    ((GameInfoView) mListSubGameView.get(GAME_INFO_VIEW)).EnableSubViewFocus(true, getCurrentFocus());
                                }
                                break;

                            case GAME_OPTIONS_VIEW:
                                if (mListSubGameView.containsKey(GAME_OPTIONS_VIEW) == true) {
                                    ((GameOptionsView) mListSubGameView.get(GAME_OPTIONS_VIEW)).EnableSubViewFocus(true, getCurrentFocus());
                                }
                                break;

                            case ACHIEVEMENT_VIEW:
                                if (mListSubGameView.containsKey(ACHIEVEMENT_VIEW) == true) {
                                    ((AchievementView) mListSubGameView.get(ACHIEVEMENT_VIEW)).EnableSubViewFocus(true, getCurrentFocus());
                                }
                                break;

                            default:
                                break;
                        }
                    }

                }
            });
        }


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private View m_center_layout;

    private void initFirst() {

        // mContent comes from ContentBrowser's last selection and is replaced by the result of
        // BrowseHelper.ParseDescription, so the rest of the activity uses the parsed object.
        mContent = ContentBrowser.getInstance(this).getLastSelectedContent();
        mContent = BrowseHelper.ParseDescription(getApplicationContext(), mContent);
        // A per-game flag of 1 under the key "NEED_TO_RELOAD_CONTROLLER_GAMEID:" plus the game key
        // forces the controller mapping to reload from disk. The flag is reset to 0 so the reload
        // happens only once.
        if (PlayerProfile.Instance().GetAssetHelper().GetSharedPreferenceInt("NEED_TO_RELOAD_CONTROLLER_GAMEID:" + mContent.getGameKey(), 0) == 1) {
            mContent.GetControllerProfile().ResetLoadMappingFromDisk();
            PlayerProfile.Instance().GetAssetHelper().SetSharedPreferencesInt("NEED_TO_RELOAD_CONTROLLER_GAMEID:" + mContent.getGameKey(), 0);
        }
        // Load custom keypad profiler
        mContent.GetControllerProfile().LoadControllerProfiler(this);

        // Info game detail
        mTVGameName = (TextView) findViewById(R.id.gameinfo_tv_gamename);
        if (mTVGameName != null) {
            String gamename = mContent.getTitle();
            mTVGameName.setText(gamename.toUpperCase());
        }

        mImgGameView = (ImageView) findViewById(R.id.img_game);
        if (mImgGameView != null) {
            // The card image URL is used as a drawable resource name. getIdentifier returns 0 when
            // no drawable matches, and then the image view keeps its layout default.
            int resId = this.getResources().getIdentifier(mContent.getCardImageUrl(), "drawable", this.getPackageName());
            if (resId != 0) {
                mImgGameView.setImageResource(resId);
            }
        }

        // The center layer starts fully transparent and becomes visible only through onFadeIn.
        m_center_layout.setAlpha(0);
    }

    /**
     * Ignored while any fade is running. Otherwise it marks state 1 and saves the listener, so
     * onResume can replay an interrupted fade. Keys are blocked with state 1, then 2 when the
     * animation starts, and released with 0 at the end, before the caller's listener runs.
     */
    public void onFadeIn(final Animation.AnimationListener listener) {

        if (mIsFading != 0) { return; }
        mIsFading = 1;
        mListenerFade = listener;

        setKeyBlockState(1);
        // The alpha is set back to 1 because initFirst zeroed it; the layout animation then
        // handles the visible fade from its own starting value.
        m_center_layout.setAlpha(1);

        m_parentview_container.setAlpha(1);

        f2fUtils.runLayoutAnim(m_center_layout, f2fUtils.EFF_FADE_IN, f2fUtils.EFF_MOVE_NONE, f2fUtils.TIME_EFFECT, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

                setKeyBlockState(2);
                if (listener == null) { return; }
                listener.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                setKeyBlockState(0);
                mIsFading = 0;
                if (listener != null) {
                    listener.onAnimationEnd(animation);
                }
                mListenerFade = null;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                if (listener == null) { return; }
                listener.onAnimationRepeat(animation);
            }
        });
    }

    /**
     * Ignored while another fade runs. _target is only stored in mTargetFade so onResume can
     * replay the fade; the animation itself starts after f2fUtils.TIME_DELAY_FADE on the Handler
     * of the calling thread.
     */
    public void onFadeOut(final int _target, final Animation.AnimationListener listener) {

        if (mIsFading != 0) { return; }
        setKeyBlockState(1);
        mIsFading = 2;
        mTargetFade = _target;
        mListenerFade = listener;

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The key block set immediately is lifted when the delay ends, set again as the
                // animation starts, and cleared at its end, along with the fade state and a target
                // reset to -1.
                setKeyBlockState(0);
                f2fUtils.runLayoutAnim(m_center_layout, f2fUtils.EFF_FADE_OUT, f2fUtils.EFF_MOVE_NONE, f2fUtils.TIME_EFFECT, new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        setKeyBlockState(2);

                        if (listener == null) { return; }
                        listener.onAnimationStart(animation);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        setKeyBlockState(0);
                        mIsFading = 0;
                        mTargetFade = -1;
                        if (listener != null) {
                            listener.onAnimationEnd(animation); }
                        mListenerFade = null;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                        if (listener == null) { return; }
                        listener.onAnimationRepeat(animation);
                    }
                });
            }
        }, f2fUtils.TIME_DELAY_FADE);
    }


    private void playGame() {
        // When IsSonicTitles is true, a game controller tutorial may appear first. If ftueLoader
        // reports nothing to show, the renderer opens at once with REQUEST_CODE_GAME. Otherwise it
        // opens when the tutorial is hidden. Either way, onActivityResult finishes this screen
        // when the game returns.
        if (mContent != null && mContent.IsSonicTitles()) {
            ftueLoader.setActivity(m_activity_ref, ftueLoader.FTUE_CONTROLLER_BTN);
            boolean _need_to_run = ftueLoader.onRunFTUE(ftueLoader.FTUE_CONTROLLER_BTN, false);
            if (_need_to_run == false) {
                ContentBrowser.getInstance(m_activity_ref).setLastSelectedContent(mContent).switchToRendererScreen(mContent, UIHelper.REQUEST_CODE_GAME);
                return;
            }

            ftueLoader.setListenerFTUE(new ftueActivity.ftueStateListener() {
                @Override
                public void onHide() {
                    ContentBrowser.getInstance(m_activity_ref).setLastSelectedContent(mContent).switchToRendererScreen(mContent, UIHelper.REQUEST_CODE_GAME);
                }

                @Override
                public void onShow() {
                }
            });

            return;
        }

        // Any other content opens the load view, detaching the other tabs from EventBus while
        // leaving them visible, and moves focus into it.
        onShowSubViewBaseByType(LOAD_GAME_VIEW, true, true);
    }

    private void resizeFavoriteButton(){
        isResizedFavButton = true;
        if (btnFavorite != null){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Makes the favorite toggle square using its current height; for example, a
                    // height of 48 gives 48 by 48. It runs on the UI thread, and a toggle not yet
                    // laid out has a height of 0.
                    int size = btnFavorite.getHeight();
                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(size,size);
                    btnFavorite.setLayoutParams(params);
                }
            });
        }
    }


    private View m_footer_view;

    /**
     * Does nothing while m_footer_view is null. Hiding uses INVISIBLE, so the footer keeps its
     * layout space.
     */
    public void visibleFooter(boolean value) {
        if (m_footer_view == null) {
            return;
        }
        if (value == true) {
            m_footer_view.setVisibility(View.VISIBLE);
        } else {
            m_footer_view.setVisibility(View.INVISIBLE);
        }
    }

    boolean hasFocusGroupButton = false;

    /**
     * True when any tab is both visible on screen and reports an open sub view; false before the
     * map exists.
     */
    boolean checkIfAnySubViewShown() {
        if (mListSubGameView == null) {
            return false;
        }

        for (Map.Entry<Integer, SubViewBase> entry : mListSubGameView.entrySet()) {
            if (entry.getValue().isShown() == true && entry.getValue().IsSubViewShown() == true) {
                return true;
            }
        }

        return false;
    }

    /**
     * Applies a View visibility constant such as View.GONE to the container of the help text
     * rather than to the text view itself.
     */
    public void showTheFooter(int visible) {
        View _texthelp = findViewById(R.id.text_help);
        if (_texthelp != null) {
            ((View) _texthelp.getParent()).setVisibility(visible);
        }
    }

    @Override
    public void onInputDeviceAdded(int deviceId) {
        super.onInputDeviceAdded(deviceId);
        // A newly connected device is handed to the content's controller profile, so its mapping
        // can be set up without leaving the screen.
        if (mContent != null) {
            mContent.GetControllerProfile().DeviceAdded(this, deviceId);
        }
    }

}
