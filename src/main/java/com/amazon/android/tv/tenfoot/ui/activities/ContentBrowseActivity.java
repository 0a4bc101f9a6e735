/*
 * Runs the home browse screen. It builds a left-hand category header list beside a row fragment,
 * starts them hidden, and plays timed fade-in and fade-out layout animations over them. Remote and
 * gamepad keys are routed to an exit dialog, a rate-app dialog, an options view and a first-run
 * tutorial. When the window has a shared-element enter transition and the intent marks a
 * transition start, view setup waits for that transition to begin and the first fade-in waits for
 * it to end; calls to fadeInAtFinish and onNavigateHeader that arrive before then are recorded and
 * replayed. Clicking an item fades the screen out and opens the details screen once the fade ends,
 * or in onResume if the activity was paused first; mIsFading, mTargetFade, mListenerFade and
 * setKeyBlockState carry the fade and input-blocking state these paths share.
 */
package com.amazon.android.tv.tenfoot.ui.activities;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.leanback.widget.Presenter;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;
import android.transition.Transition;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.ListView;

import com.amazon.android.contentbrowser.ContentBrowser;
import com.amazon.android.model.content.Content;
import com.amazon.android.navigator.Navigator;
import com.amazon.android.tv.tenfoot.R;
import com.amazon.android.tv.tenfoot.base.BaseActivity;
import com.amazon.android.tv.tenfoot.ui.entity.itemDetailRowViewEntity;
import com.amazon.android.tv.tenfoot.ui.entity.viewEntity;
import com.amazon.android.tv.tenfoot.ui.f2fAdapter.homeListHeaderAdapter;
import com.amazon.android.tv.tenfoot.ui.f2fFragments.homeListRowFragment;
import com.amazon.android.tv.tenfoot.ui.fragments.ContentBrowseFragment;
import com.amazon.android.tv.tenfoot.utils.BrowseHelper;
import com.amazon.android.tv.tenfoot.utils.f2fUtils;
import com.calvotor.f2fextension.AnalyticManager;
import com.calvotor.tv.ftue.ftueLoader;
import com.calvotor.tv.ui.base.SubViewBase;
import com.calvotor.tv.ui.screen.CustomAlertDialog;
import com.calvotor.tv.ui.screen.FullOptionsView;
import com.calvotor.tv.ui.utils.LanguageLoader;
import com.calvotor.tv.ui.utils.PlayerProfile;
import com.calvotor.tv.ui.utils.UIHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ContentBrowseActivity extends BaseActivity
        implements ContentBrowseFragment.OnBrowseRowListener {
    final boolean isSkippedSearchBar = true;
    private final String TAG = ContentBrowseActivity.class.getSimpleName();
    private static final int REQUEST_CODE = 1234;
    private static final int ACTIVITY_ENTER_TRANSITION_FADE_DURATION = 1500;
    private ImageView bg_genesis;
    private ImageView bg_background;
    Activity activity_ref;

    ListView mListHeader;
    /**
     * Built in setParam. Its adapter is cast to homeListHeaderAdapter at every use, so createList
     * has to return a view backed by that adapter.
     */
    viewEntity m_list_headers;
    int prevCategoryPos = -1;
    View m_hl_center_img = null;
    View m_sep_img = null;
    View m_footer_img = null;
    View m_top_layer = null;
    View m_bottom_layer = null;
    View m_center_layer = null;
    /**
     * Looked up in setParam from the layout. fadeInAtFinish and currentIdxFragmentSelected cast it
     * to homeListRowFragment, so the fragment placed at vertical_grid_fragment has to be of that
     * type.
     */
    Fragment m_fragment_list_row;

    ImageView m_search_bar;
    /**
     * Holds the request code, not the result code, of the last onActivityResult, or -1 before any
     * result arrives.
     */
    int m_result_code = -1;
    Handler internalHandler;
    /**
     * Set only as the last step of setParam. Until then fadeInAtFinish and onNavigateHeader defer
     * their work, because the views and adapter they use are still null.
     */
    boolean m_set_param_complete = false;
    /**
     * Counts fadeInAtFinish calls made before setParam finished. Any count above zero, 1 or 5
     * alike, is replayed as a single call at transition end.
     */
    int m_state_fade_at_first = 0;
    /**
     * Last header index requested before setParam finished, or -1 for none. Only the latest
     * request survives.
     */
    int m_state_fade1_at_first = -1;
    /**
     * Refreshed in onStart. While true, onResume skips the fade-in, and the transition end selects
     * header 0 instead of fading in.
     */
    boolean have_ftue_at_first = false;
    /**
     * Set when the tutorial is started by key. It keeps the following onResume from fading in and
     * is cleared at the end of that onResume.
     */
    boolean play_ftue_by_click = false;

    /**
     * Loaded once in onCreate and reused by the fades. If loading yields null, onFadeIn and
     * onFadeOut load the same resources by id on each call.
     */
    LayoutAnimationController animHeaderFlyUp;
    LayoutAnimationController animHeaderFallDown;

    CustomAlertDialog dialog_exit_app;
    CustomAlertDialog dialog_rate_app;
    private FullOptionsView optionsView;

    /**
     * Looks up the views, builds the header list, and creates both dialogs and the options view.
     * The flag turns repeat calls from onCreate or transition start into no-ops. It is set last,
     * so the deferral in fadeInAtFinish and onNavigateHeader stays on until everything here
     * exists.
     */
    private void setParam() {
        if (m_set_param_complete) return;
        m_hl_center_img = findViewById(R.id.hl_center_img);
        m_sep_img = findViewById(R.id.fire_home_sep);
        m_bottom_layer = findViewById(R.id.bottom_layer);
        m_center_layer = findViewById(R.id.center_layer);
        m_footer_img = findViewById(R.id.line_footer);
        bg_genesis = (ImageView) findViewById(R.id.bg_genesis);
        bg_background = (ImageView) findViewById(R.id.home_background);
        //Category
        final ImageView img_hl = (ImageView) findViewById(R.id.hl_center_img);
        // The recent and favourite headers, when present, come first and in that order, ahead of
        // the sorted genre headers. fadeInAtFinish keeps the same order when it inserts them at
        // index 0 and 1.
        ArrayList<String> items = new ArrayList<>();

        if(f2fUtils.haveCategory(f2fUtils.RECENT_PLAY))
            items.add(f2fUtils.RECENT_GAME);
        if(f2fUtils.haveCategory(f2fUtils.FAVORITE))
            items.add(f2fUtils.FAVO_GAME);

        // Orders by localized display text using String.compareTo. That compares UTF-16 code
        // units, so it is case-sensitive and not locale-aware: any upper-case title sorts before
        // any lower-case one.
        Comparator<String> comparator = new Comparator<String>() {
            @Override
            public int compare(String s1, String s2) {
                return PlayerProfile.GetStringLocalized(s1).compareTo(PlayerProfile.GetStringLocalized(s2));
            }
        };
        List<String> unsorted = new ArrayList<>();

        unsorted.add(f2fUtils.SONIC_GAME);
        unsorted.add(f2fUtils.SEGA_GAME);
        unsorted.add(f2fUtils.ALL_GAME);
        unsorted.add(f2fUtils.MULTIPLAYER_GAME);
        unsorted.add(f2fUtils.ACTION_GAME);
        unsorted.add(f2fUtils.FIGHTING_GAME);
        unsorted.add(f2fUtils.PLATFORMING_GAME);
        unsorted.add(f2fUtils.FAMILY_FRIENDLY_GAME);
        unsorted.add(f2fUtils.PUZZLE_GAME);

        Collections.sort(unsorted,comparator);

        // Sorted names are appended after the optional ones. For example, with only favourites
        // present the list is the favourite header followed by the nine sorted categories, ten
        // entries in all.
        for (int i = 0;i<unsorted.size(); i++)
        {
            items.add(unsorted.get(i));
        }
        unsorted.clear();

        m_list_headers = homeListHeaderAdapter.createList(this, R.id.home_list_left_item, items);

        // The listener does nothing except unregister itself on the first layout pass.
        ViewTreeObserver vto = img_hl.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                img_hl.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        // Keeps the header list out of both key and touch focus, so D-pad focus cannot land on it.
        m_list_headers.getView().setFocusable(false);
        m_list_headers.getView().setFocusableInTouchMode(false);
        m_fragment_list_row = getFragmentManager().findFragmentById(R.id.vertical_grid_fragment);
        //Search bar
        m_search_bar = (ImageView) findViewById(R.id.search_bar_img);
        // Hides the search bar's parent container rather than the image, so with GONE the whole
        // slot takes no layout space.
        if(m_search_bar != null)
            ((View)m_search_bar.getParent()).setVisibility(View.GONE);
        // The dialog is built with the application context and then bound to this activity through
        // SetActivity before its content is initialised.
        dialog_exit_app = new CustomAlertDialog(getApplicationContext());
        dialog_exit_app.SetActivity(this);
        dialog_exit_app.InitSubViewWithContent(null);
        // The first callback ends the whole process through System.exit(0), bypassing the normal
        // activity finish path. The second only hides the dialog and releases its focus.
        dialog_exit_app.RegisterEventCallBackYesNo(new SubViewBase.CloseViewEvent() {
            @Override
            public void methodToCallBack(int subView) {
                System.exit(0);
            }

            @Override
            public void methodToCallBackWithString(String c) {

            }
        },new SubViewBase.CloseViewEvent() {
            @Override
            public void methodToCallBack(int subView) {
                dialog_exit_app.ShowGameInfoView(false);
                dialog_exit_app.EnableSubViewFocus(false,null);

            }

            @Override
            public void methodToCallBackWithString(String c) {

            }
        });

        dialog_exit_app.SetTitleDialog(PlayerProfile.GetStringLocalized(this, "key_dialog_title_exit_app"));

        dialog_rate_app = new CustomAlertDialog(getApplicationContext(), CustomAlertDialog.CustomDialogContext.RATING_DIALOG);
        dialog_rate_app.SetActivity(this);
        dialog_rate_app.InitSubViewWithContent(null);
        // Three outcomes are registered. The first opens the store page and the second dismisses;
        // both record the prompt as shown, so onResume never schedules it again. The third
        // dismisses but clears that record, so a later resume can show the prompt again when
        // NeedToShowRateApp allows.
        dialog_rate_app.RegisterEventCallBackYesNoNotNow(new SubViewBase.CloseViewEvent() {
            @Override
            public void methodToCallBack(int subView) {
                activity_ref.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Appstore ASIN of this app
                        final String appPackageName = "B07GT31W8M";
                        // Opens the app's store page through an ACTION_VIEW intent on the store
                        // URI scheme. The launch runs on the UI thread of the activity held in
                        // activity_ref.
                        Intent rateIntent = new Intent(Intent.ACTION_VIEW);
                        rateIntent.setData(Uri.parse("amzn://apps/android?asin=" + appPackageName));
                        activity_ref.startActivity(rateIntent);
                        UIHelper.SetHaveDisplayRateApp(true);
                    }
                });
            }
            @Override
            public void methodToCallBackWithString(String c) {

            }
        },new SubViewBase.CloseViewEvent() {
            @Override
            public void methodToCallBack(int subView) {
                // Hides the dialog, drops its focus, and marks the prompt as displayed so it is
                // not scheduled again.
                dialog_rate_app.ShowGameInfoView(false);
                dialog_rate_app.EnableSubViewFocus(false,null);
                UIHelper.SetHaveDisplayRateApp(true);
            }

            @Override
            public void methodToCallBackWithString(String c) {

            }
        },new SubViewBase.CloseViewEvent() {
            @Override
            public void methodToCallBack(int subView) {
                // Same dismissal as the second outcome, but it clears the displayed mark so the
                // prompt can return on a later resume.
                dialog_rate_app.ShowGameInfoView(false);
                dialog_rate_app.EnableSubViewFocus(false,null);
                UIHelper.SetHaveDisplayRateApp(false);
            }

            @Override
            public void methodToCallBackWithString(String c) {

            }
        });
        dialog_rate_app.SetTitleDialog(PlayerProfile.GetStringLocalized(this, "key_dialog_title_rate"));

        // The options view is opened by the Menu/Y keys and receives forwarded keys through
        // EventBus while it is shown.
        optionsView = new FullOptionsView(this);
        if (optionsView != null) {
            optionsView.SetActivity(this);
            optionsView.InitSubViewWithContent(null);
        }

        m_set_param_complete = true;

    }


    /**
     * Brings the optional recent and favourite headers in line with current data, reloads those
     * rows, then fades the screen in. Before setParam has run, it only counts the call for replay
     * at transition end.
     */
    private void fadeInAtFinish() {
        if(!m_set_param_complete) {
            ++m_state_fade_at_first;
            return;
        }
        boolean need_to_refresh_list = false;
        // index_start keeps the fixed order: recent goes to 0 and favourite directly after it. So
        // favourite lands at 1 when recent exists and at 0 when it does not.
        int index_start = 0;
        Log.e("ContentDetailsActivity", "ContentBrowseActivity :: fadeInAtFinish ");

        if(f2fUtils.haveCategory(f2fUtils.RECENT_PLAY))
        {
            // addItem's boolean is taken to mean the header list changed. Any true result makes
            // the fade-in refocus the current header when its animation starts.
            need_to_refresh_list = ((homeListHeaderAdapter)m_list_headers.getAdapter()).addItem(index_start,f2fUtils.RECENT_GAME);
            ((homeListRowFragment) m_fragment_list_row).ReloadRecentPlayCategory();
            ++index_start;
        }
        boolean have_favorite = f2fUtils.haveCategory(f2fUtils.FAVORITE);
        if(have_favorite)
        {
            need_to_refresh_list |= ((homeListHeaderAdapter)m_list_headers.getAdapter()).addItem(index_start,f2fUtils.FAVO_GAME);
            ((homeListRowFragment) m_fragment_list_row).ReloadFavoriteCategory();
        }
        else if(!have_favorite && previous_have_favorite)
        {
            // The favourite header is removed only if favourites were present on the previous
            // call. It therefore disappears once after the last favourite goes, not on every
            // resume.
            need_to_refresh_list |= ((homeListHeaderAdapter)m_list_headers.getAdapter()).removeItem(f2fUtils.FAVO_GAME);
            ((homeListRowFragment) m_fragment_list_row).ReloadFavoriteCategory();
        }
        previous_have_favorite = have_favorite;
        // When nothing changed, null is passed and onFadeIn runs with no caller listener. onFadeIn
        // drops the whole call if a fade is already running.
        onFadeIn(need_to_refresh_list ? new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                ((homeListHeaderAdapter)m_list_headers.getAdapter()).refocusCurrent();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        } : null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        // Order matters here. The layout animations and handler exist before any fade,
        // setContentView precedes setParam's findViewById calls, and the tutorial loader is bound
        // to this activity before onRunFTUE is used.
        super.onCreate(savedInstanceState);
        activity_ref = this;
        animHeaderFlyUp = AnimationUtils.loadLayoutAnimation(activity_ref, R.anim.f2f_anim_list_fly_up);
        animHeaderFallDown = AnimationUtils.loadLayoutAnimation(activity_ref, R.anim.f2f_anim_list_fall_down);

        internalHandler = new Handler();

        LanguageLoader.updateConfig(this);
        // String.matches requires the whole model string to match the pattern, so only that exact
        // model gets the _low fade-in resource.
        if (Build.MODEL.matches("AFTM")){
            overridePendingTransition(R.anim.activity_transition_fadein_low, R.anim.activity_transition_fadeout);
        } else {
            overridePendingTransition(R.anim.activity_transition_fadein, R.anim.activity_transition_fadeout);
        }


        setContentView(R.layout.content_browse_activity_layout);
        ftueLoader.setActivity(activity_ref, ftueLoader.FTUE_HOME_SCREEN);
        boolean hasSharedTransition = false;
        Transition sharedElementEnterTransition = getWindow().getSharedElementEnterTransition();
        // Setup waits for the shared-element transition only when a transition exists and the
        // intent reports a transition start. Otherwise everything runs at once in the branch
        // below.
        if (sharedElementEnterTransition != null && f2fUtils.isStartFromTransition(this)) {
            sharedElementEnterTransition.addListener(new Transition.TransitionListener() {
                @Override
                public void onTransitionStart(Transition transition) {
                    // Keys are set to block state 2 for the transition. setParam runs at
                    // transition start, so the views exist by the time the transition ends.
                    setKeyBlockState(2);
                    setParam();
                }

                @Override
                public void onTransitionEnd(Transition transition) {
                    setKeyBlockState(0);
                    ftueLoader.onRunFTUE(ftueLoader.FTUE_HOME_SCREEN, false);
                    // With a tutorial pending, header 0 is selected and no fade-in runs here.
                    // Otherwise the hidden start state is applied first, then deferred work is
                    // replayed: the fade before the stored header index.
                    if(have_ftue_at_first) {
                        onNavigateHeader(0);
                    }
                    else {
                        startBackgroundAnim();
                        initFirst();
                        // However many deferred calls were counted, they collapse into one
                        // fadeInAtFinish. It runs after initFirst, so the fade starts from the
                        // hidden state.
                        if (m_state_fade_at_first > 0) {
                            fadeInAtFinish();
                            m_state_fade_at_first = 0;
                        }
                        if (m_state_fade1_at_first >= 0) {
                            onNavigateHeader(m_state_fade1_at_first);
                            m_state_fade1_at_first = -1;
                        }
                    }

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
            hasSharedTransition = true;
        }
        if(!hasSharedTransition) {
            setParam();
            startBackgroundAnim();
            initFirst();
        }
        // Called here and again at transition end with false. The X/rewind key handler calls it
        // with true.
        ftueLoader.onRunFTUE(ftueLoader.FTUE_HOME_SCREEN, false);

        AnalyticManager.trackEvent(AnalyticManager.TRACK_SESSION_END_LEGAL,null, null);
        // Records the creation time as wall-clock milliseconds.
        mTimePointStartApp = System.currentTimeMillis();
    }
    boolean previous_have_favorite = false;
    @Override
    public void onStart(){
        super.onStart();
        // Refreshed on every start, so the value is current before onResume decides whether to
        // fade in.
        have_ftue_at_first = ftueLoader.haveFTUE(0);
        Log.e(TAG, "DEBUG_FTUE :: onStart :: have_ftue_at_first ="+have_ftue_at_first);
    }

    boolean isApplicationPaused =false;
    boolean isClickedItem = false;
    long mTimePointStartApp = 0;
    @Override
    protected void onPause() {
        super.onPause();
        // Checked by the delayed rate prompt and by the click animation's end handler, so neither
        // acts while the activity is paused.
        isApplicationPaused = true;
        Log.e("ContentDetailsActivity", "DEBUG_FTUE:: onPause");
    }


    @Override
    protected void onResume() {
        super.onResume();    // If we have an auth helper, there's a chance we need to show a "Powered By MVPD Logo"
        if (ContentBrowser.getInstance(this).getAuthHelper() != null) {
            ContentBrowser.getInstance(this).getAuthHelper().loadPoweredByLogo(this, (ImageView) findViewById(R.id.mvpd_logo));

        }
        reportFullyDrawn();
        isApplicationPaused = false;
        // A click whose fade-out ended while the activity was paused, or whose switch did not
        // happen, is completed here instead of fading back in.
        if(isClickedItem) {
            SwitchToDetailScreen();
            isClickedItem = false;
        } else
        {
            // Fades in on every resume except when a tutorial is pending or was just started by
            // key.
            if(!have_ftue_at_first && !play_ftue_by_click) {
                Log.e(TAG, "DEBUG_FTUE :: onResume :: have_ftue_at_first == false");
                fadeInAtFinish();
            }
            PlayerProfile.Instance().GetAssetHelper();
            if (!UIHelper.haveDisplayRateApp()) {
                if (internalHandler == null) internalHandler = new Handler();
                if (UIHelper.NeedToShowRateApp()) {
                    // The rate prompt appears 3000 ms after resume, and only if the screen is
                    // still resumed and neither the options view nor the rate dialog is showing
                    // by then; the next resume posts it again.
                    internalHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isApplicationPaused) return;
                            if (optionsView != null && optionsView.isShown()) return;
                            if (dialog_rate_app != null && dialog_rate_app.IsShown()) return;
                            if (dialog_rate_app != null) {
                                dialog_rate_app.ShowGameInfoView(true);
                                dialog_rate_app.EnableSubViewFocus(true,getCurrentFocus());
                                UIHelper.SetHaveDisplayRateApp(true);
                            }
                        }
                    }, 3000);
                }
            }
        }
        play_ftue_by_click = false;
    }

    /**
     * Selects a header through the adapter. Before setParam has run, only the index is stored and
     * later calls overwrite it; for example, 2 then 4 replays only 4.
     */
    public void onNavigateHeader(int index) {
        if(!m_set_param_complete) {
            m_state_fade1_at_first = index;
            return;
        }
        ((homeListHeaderAdapter)m_list_headers.getAdapter()).onSelectItemAtIdx(index);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(dialog_exit_app != null && dialog_exit_app.IsShown() && keyCode != KeyEvent.KEYCODE_BACK) {// keys other than back are not handled here while the exit dialog is shown
            return super.onKeyDown(keyCode, event);
        }
        if(dialog_rate_app != null && dialog_rate_app.IsShown() && keyCode != KeyEvent.KEYCODE_BACK) {// keys other than back are not handled here while the rate dialog is shown
            return super.onKeyDown(keyCode, event);
        }
        // Reaching the final return true consumes the key. Cases that return super instead leave
        // the key to the base class and the focused views.
        switch (keyCode) {
            case KeyEvent.KEYCODE_MEDIA_REWIND:
            case KeyEvent.KEYCODE_BUTTON_X:
                // Ignored while any fade is running (mIsFading is 1 during fade-in, 2 during
                // fade-out). Nothing starts either when the options view is already shown.
                if(mIsFading != 0) break;
                if(optionsView != null && !optionsView.isShown()) {
                    ftueLoader.onRunFTUE(ftueLoader.FTUE_HOME_SCREEN, true);
                    play_ftue_by_click = true;
                }
                break;
            case KeyEvent.KEYCODE_MENU:
            case KeyEvent.KEYCODE_BUTTON_Y:
                // Opens the options view with game-specific entries disabled and hands it the
                // currently focused view.
                if(optionsView != null && !optionsView.isShown()){
                    optionsView.ShowGameInfoView(true);
                    optionsView.EnableGameSpecific(false);
                    optionsView.EnableSubViewFocus(true,getCurrentFocus());
                }
                break;
            case KeyEvent.KEYCODE_BUTTON_B:
            case KeyEvent.KEYCODE_BACK:
                // Back/B goes to the options view when it is open, otherwise it opens the exit
                // dialog. Back while the exit dialog is already up matches neither branch and is
                // simply consumed here.
                if(optionsView != null && optionsView.isShown()){
                    EventBus.getDefault().post(optionsView.getMessage(keyCode, event));
                }
                else if(dialog_exit_app != null && !dialog_exit_app.IsShown()) {
                    dialog_exit_app.ShowGameInfoView(true);
                    dialog_exit_app.EnableSubViewFocus(true,getCurrentFocus());
                }
                break;
            case KeyEvent.KEYCODE_BUTTON_A:
                // A is forwarded to the options view only while its language list is shown. In
                // every other state the default handling runs.
                if (optionsView != null && optionsView.isShown() && optionsView.IsLanguageShown()){
                    EventBus.getDefault().post(optionsView.getMessage(keyCode, event));
                }
                else {
                    return super.onKeyDown(keyCode, event);
                }
                break;

            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            case KeyEvent.KEYCODE_BUTTON_SELECT:
                if (optionsView != null && optionsView.isShown()){
                    EventBus.getDefault().post(optionsView.getMessage(keyCode, event));
                }
                else {
                    return super.onKeyDown(keyCode, event);
                }
                break;

            default:
                return super.onKeyDown(keyCode, event);

        }
        return true;
    }

    @Override
    public void onItemSelected(Object item) {

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Stores requestCode, not resultCode. The value stays until the next result arrives, so it
        // affects every later onFadeIn.
        super.onActivityResult( requestCode, resultCode, data );
        m_result_code = requestCode;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Saves the browse activity state.
     */
    @Override
    public void setRestoreActivityValues() {
        BrowseHelper.saveBrowseActivityState(this);
    }

    /**
     * Attaches the background translate animation only once. A view that already has an animation
     * is left alone, so repeat calls do not restart it.
     */
    private void startBackgroundAnim() {
        if(bg_genesis != null && bg_genesis.getAnimation() == null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Animation bgGenesisAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translate_bg_anim);
                        bg_genesis.startAnimation(bgGenesisAnim);
                    }
                });
        }
    }
    /**
     * Puts the screen in its pre-fade state: the views become transparent and the top and bottom
     * layers move out with zero duration, so onFadeIn can bring them back. The header list and the
     * row fragment are not touched here.
     */
    private void initFirst()
    {
        if(m_hl_center_img != null) m_hl_center_img.setAlpha(0);
        if(m_sep_img != null) m_sep_img.setAlpha(0);
        if(m_footer_img != null) m_footer_img.setAlpha(0);
        if(m_center_layer != null) m_center_layer.setAlpha(0);
        if(bg_genesis != null) bg_genesis.setAlpha(0);
        if(m_top_layer != null) f2fUtils.runLayoutAnim(m_top_layer,  f2fUtils.EFF_FADE_OUT, f2fUtils.EFF_MOVE_UP ,0);
        if(m_bottom_layer != null) f2fUtils.runLayoutAnim(m_bottom_layer,  f2fUtils.EFF_FADE_OUT, f2fUtils.EFF_MOVE_DOWN ,0);

    }
    /**
     * Shows everything after TIME_DELAY_FADE ms. Only one fade, in or out, runs at a time, because
     * mIsFading stays non-zero from here until the row fragment's animation ends.
     */
    public void onFadeIn(final Animation.AnimationListener listener)
    {
        if(mIsFading != 0) return;
        // The key-block state is 1 during the delay, returns to 0 when the post runs, becomes 2
        // while the row animation plays, and goes back to 0 at its end.
        setKeyBlockState(1);
        mIsFading = 1;
        mListenerFade = listener;
        internalHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(m_hl_center_img != null) m_hl_center_img.setAlpha(1);
                if(m_sep_img != null) m_sep_img.setAlpha(1);
                if(m_footer_img != null) m_footer_img.setAlpha(1);
                if(bg_genesis != null) bg_genesis.setAlpha(1);
                if(m_center_layer != null) m_center_layer.setAlpha(1);
                if(m_top_layer != null) f2fUtils.runLayoutAnim(m_top_layer, f2fUtils.EFF_FADE_IN, f2fUtils.EFF_MOVE_DOWN, f2fUtils.TIME_EFFECT);
                if(m_bottom_layer != null) f2fUtils.runLayoutAnim(m_bottom_layer, f2fUtils.EFF_FADE_IN, f2fUtils.EFF_MOVE_UP, f2fUtils.TIME_EFFECT);
                setKeyBlockState(0);
                if (m_list_headers != null) {
                    if(animHeaderFlyUp != null) {
                        f2fUtils.runLayoutAnim(m_list_headers.getView(), animHeaderFlyUp, null);
                    }
                    else
                    {
                        f2fUtils.runLayoutAnim(activity_ref, m_list_headers.getView(), R.anim.f2f_anim_list_fly_up, null);
                    }
                }
                if(m_fragment_list_row != null)
                {
                    // Wraps the caller's listener so the fade state is cleared before the caller's
                    // onAnimationEnd runs. The caller can therefore start another fade from inside
                    // that callback.
                    Animation.AnimationListener temp  = new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            setKeyBlockState(2);
                            if(listener != null) listener.onAnimationStart(animation);
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            setKeyBlockState(0);
                            mIsFading = 0;
                            if(listener != null) listener.onAnimationEnd(animation);
                            mListenerFade = null;
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                            if(listener != null) listener.onAnimationRepeat(animation);
                        }
                    };
                    f2fUtils.runLayoutAnim(m_fragment_list_row.getView(), f2fUtils.EFF_FADE_IN, f2fUtils.EFF_MOVE_LEFT, f2fUtils.TIME_EFFECT, temp);
                }
                // An extra row animation runs when the last onActivityResult request code is
                // FADE_TO_SEARCH_ACTIVITY or FTUE_CODE.
                if(m_result_code == f2fUtils.FADE_TO_SEARCH_ACTIVITY || m_result_code == ftueLoader.FTUE_CODE ) {
                    f2fUtils.runLayoutAnim(m_fragment_list_row.getView(), f2fUtils.EFF_FADE_IN, f2fUtils.EFF_MOVE_NONE, f2fUtils.TIME_EFFECT);
                }
            }
        }, f2fUtils.TIME_DELAY_FADE);
    }

    /**
     * Mirror of onFadeIn: after TIME_DELAY_FADE ms it hides the views and plays the out and move
     * animations. m_center_layer keeps its alpha here, unlike in initFirst. The target id is held
     * in mTargetFade until the row animation ends, when it is reset to -1.
     */
    public void onFadeOut(final int id_next,final Animation.AnimationListener listener)
    {
        if(mIsFading != 0) return;
        setKeyBlockState(1);
        mIsFading = 2;
        mTargetFade = id_next;
        mListenerFade = listener;
        internalHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(m_hl_center_img != null) m_hl_center_img.setAlpha(0);
                if(m_sep_img != null) m_sep_img.setAlpha(0);
                if(m_footer_img != null) m_footer_img.setAlpha(0);
                if(bg_genesis != null) bg_genesis.setAlpha(0);
                if(m_top_layer != null) f2fUtils.runLayoutAnim(m_top_layer, f2fUtils.EFF_FADE_OUT, f2fUtils.EFF_MOVE_UP, f2fUtils.TIME_EFFECT);
                if(m_bottom_layer != null) f2fUtils.runLayoutAnim(m_bottom_layer, f2fUtils.EFF_FADE_OUT, f2fUtils.EFF_MOVE_DOWN, f2fUtils.TIME_EFFECT);
                setKeyBlockState(0);
                if (m_list_headers != null) {
                    if(animHeaderFallDown != null) {
                        f2fUtils.runLayoutAnim(m_list_headers.getView(), animHeaderFallDown , null);
                    }
                    else
                    {
                        f2fUtils.runLayoutAnim(activity_ref, m_list_headers.getView(), R.anim.f2f_anim_list_fall_down, null);
                    }
                }
                if(m_fragment_list_row != null)
                {
                    // Clears the fade state before forwarding onAnimationEnd, so
                    // onItemClickedAnimation switches screens with no fade marked as running.
                    Animation.AnimationListener temp  = new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            setKeyBlockState(2);
                            if(listener != null) listener.onAnimationStart(animation);
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            Log.e("ContentDetailsActivity", "FadeOut::AminationEnd was called");
                            setKeyBlockState(0);
                            mIsFading = 0;
                            mTargetFade = -1;
                            if(listener != null) listener.onAnimationEnd(animation);
                            mListenerFade = null;
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                            if(listener != null) listener.onAnimationRepeat(animation);
                        }
                    };
                    f2fUtils.runLayoutAnim(m_fragment_list_row.getView(), f2fUtils.EFF_FADE_OUT, f2fUtils.EFF_MOVE_RIGHT, f2fUtils.TIME_EFFECT, temp);
                }
                // Only a target id of FADE_TO_SEARCH_ACTIVITY adds the extra row animation.
                if(id_next == f2fUtils.FADE_TO_SEARCH_ACTIVITY) {
                    f2fUtils.runLayoutAnim(m_fragment_list_row.getView(), f2fUtils.EFF_FADE_OUT, f2fUtils.EFF_MOVE_NONE, f2fUtils.TIME_EFFECT, null);
                }
            }
        }, f2fUtils.TIME_DELAY_FADE);
    }
    Content mSelectedContent;
    itemDetailRowViewEntity item_view = null;
    /**
     * Switches to the details screen only if the activity is still resumed and the click is still
     * pending. When the activity is paused, onResume performs the switch instead.
     */
    private Animation.AnimationListener onItemClickedAnimation = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            Log.e("ContentDetailsActivity", "ContentBrowseActivity::onClickItem :: onAnimationStart");
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            Log.e("ContentDetailsActivity", "ContentBrowseActivity::onClickItem :: onAnimationEnd");
            if(isApplicationPaused == false && isClickedItem){
                SwitchToDetailScreen();
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };
    /**
     * Blocks keys, records the click, and casts the item to Content and the holder's view to
     * itemDetailRowViewEntity; other types throw ClassCastException. If a fade is already running,
     * onFadeOut ignores the call and the next onResume completes the pending click.
     */
    public void onClickItem(Object item, Presenter.ViewHolder viewHolder) {
        setKeyBlockState(2);
        isClickedItem = true;
        mSelectedContent = (Content)item;
        item_view = ((itemDetailRowViewEntity)viewHolder.view);
        onFadeOut(f2fUtils.FADE_TO_DETAIL_ACTIVITY, onItemClickedAnimation);
    }
    /**
     * Scales height only: X stays at 1 and the pivot sits at the left bottom edge, so the view
     * grows or shrinks upward from its base. For example, 0.5 to 1.0 doubles the drawn height from
     * the bottom. fillAfter keeps the end scale, but the layout bounds do not change.
     */
    private void scaleView(View v, float startScale, float endScale,int duration) {
        Animation anim = new ScaleAnimation(
                1f, 1f, // Start and end values for the X axis scaling
                startScale, endScale, // Start and end values for the Y axis scaling
                Animation.RELATIVE_TO_SELF, 0f, // Pivot point of X scaling
                Animation.RELATIVE_TO_SELF, 1f); // Pivot point of Y scaling
        anim.setFillAfter(true); // Needed to keep the result of the animation
        anim.setDuration(duration);
        v.startAnimation(anim);
    }
    /**
     * Scales both axes uniformly around the view's top-left corner, since ScaleAnimation without
     * pivot arguments pivots at 0,0. For example, 1.0 to 1.2 grows the view 20% to the right and
     * downward.
     */
    private void headerScaleView(View v, float startScale, float endScale,int duration) {
        Animation anim = new ScaleAnimation(
                startScale, endScale, // Start and end values for the X axis scaling
                startScale, endScale); // Start and end values for the Y axis scaling
        anim.setFillAfter(true); // Needed to keep the result of the animation
        anim.setDuration(duration);
        v.startAnimation(anim);
    }
    /**
     * With transitions on, shares the item image, its border and the home background under the
     * names hero, border_share and background. The details screen must use the same transition
     * names for these elements to animate across. Without an item view nothing happens and
     * isClickedItem stays true; with transitions off, it switches plainly.
     */
    private void SwitchToDetailScreen(){
        if(UIHelper.IsTransitionActivity) {
            if (item_view != null) {
                final ImageView mImageView = item_view.getImg();
                View selectorView = item_view.getBorder();
                Pair<View, String> pair = Pair.create(mImageView, "hero");
                Pair<View, String> pair2 = Pair.create(selectorView, "border_share");
                Pair<View, String> pair3 = Pair.create(bg_background, "background");
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                        activity_ref, pair, pair2, pair3);
                Bundle transitionBundle = options.toBundle();
                ContentBrowser.getInstance(activity_ref).setLastSelectedContent(mSelectedContent).switchToScreen("CONTENT_DETAILS_SCREEN", transitionBundle ,new Navigator.ActivitySwitchListener() {
                    @Override
                    public void onPreActivitySwitch(Intent intent) {
                        // Marks the outgoing intent as a transition start and records
                        // FADE_TO_DETAIL_ACTIVITY as the fade origin before the details activity
                        // launches.
                        f2fUtils.setTransitionEnable(intent);
                        f2fUtils.setFadeFrom(intent, f2fUtils.FADE_TO_DETAIL_ACTIVITY);
                    }
                }, f2fUtils.FADE_TO_DETAIL_ACTIVITY);
                isClickedItem = false;
            }
        }
        else
        {
            ContentBrowser.getInstance(activity_ref).setLastSelectedContent(mSelectedContent).switchToScreen("CONTENT_DETAILS_SCREEN");
            isClickedItem = false;
        }

    }
    /**
     * Requires setParam to have run and the fragment to be a homeListRowFragment. Otherwise the
     * call throws NullPointerException or ClassCastException.
     */
    public int currentIdxFragmentSelected()
    {
        return ((homeListRowFragment)m_fragment_list_row).getCurrentIdxSelected();
    }

}
