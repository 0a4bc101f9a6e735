/*
 * Builds and starts animations for the children of a view group, either from a fade code and a
 * slide code or from a layout-animation resource. It also writes intent extras so a started screen
 * can tell how it was reached, and asks the PlayerProfile singleton whether a home row has
 * content. The public runLayoutAnim overloads all end in the three-argument form, which installs a
 * LayoutAnimationController and requests layout. getAnimationLayer merges the two effects into one
 * AnimationSet. isStartFromTransition reads the flag that setTransitionEnable writes into the
 * intent.
 */
package com.amazon.android.tv.tenfoot.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.calvotor.tv.ui.utils.PlayerProfile;

/**
 * f2fUtils is something to help having some effects
 *
 */
public class f2fUtils {
    /**
     * Index values for haveCategory; any other index makes it return false.
     */
    public static final int RECENT_PLAY                     = 0;
    public static final int FAVORITE                        = 1;

    public static final int TIME_DELAY_FADE = 50;
    public static final int TIME_EFFECT = 500;

    /**
     * Slide codes for getAnimationLayer; each sets the start and end offsets of the slide, and
     * EFF_MOVE_NONE adds no slide.
     */
    public static final int EFF_MOVE_UP      = 0;
    public static final int EFF_MOVE_DOWN    = 1;
    public static final int EFF_MOVE_LEFT    = 2;
    public static final int EFF_MOVE_RIGHT   = 3;
    public static final int EFF_MOVE_NONE    = -1;

    /**
     * Fade codes for getAnimationLayer; EFF_FADE_NONE adds no alpha change.
     */
    public static final int EFF_FADE_IN      = 0;
    public static final int EFF_FADE_OUT     = 1;
    public static final int EFF_FADE_NONE    = -1;

    public static final int FADE_TO_HOME_ACTIVITY    = 1001;
    public static final int FADE_TO_SEARCH_ACTIVITY  = 1002;
    public static final int FADE_TO_DETAIL_ACTIVITY  = 1003;


    public static final String RECENT_GAME = "key_home_category_recent_play";
    public static final String FAVO_GAME = "key_home_category_favorite";
    public static final String SEGA_GAME = "key_home_category_phoenix_title";
    public static final String ALL_GAME = "key_home_category_all";

    public static final String FIGHTING_GAME = "key_home_category_fighting";
    public static final String MULTIPLAYER_GAME = "key_home_category_multiplayer";
    public static final String PUZZLE_GAME = "key_home_category_puzzle";
    public static final String FAMILY_FRIENDLY_GAME = "key_home_category_family_friendly";
    public static final String PLATFORMING_GAME = "key_home_category_platforming";
    public static final String ACTION_GAME = "key_home_category_action";
    public static final String SONIC_GAME = "key_home_category_sonic_title";



    /**
     * Intent extra keys: TRANSITION_ENABLE holds the boolean that setTransitionEnable writes and
     * isStartFromTransition reads, and FADE_FROM holds the int given to setFadeFrom.
     */
    public static final String TRANSITION_ENABLE    = "TRANSISTION_ENABLE";
    public static final String FADE_FROM            = "FADE_FROM_ACT";

    /**
     * Here delay comes first, while the public overloads take it last. It is the duration in ms of
     * each part; TIME_EFFECT gives 500. Unknown fade or move values add nothing, and with both
     * unknown the set stays empty.
     */
    private static LayoutAnimationController getAnimationLayer(int delay, int typeFade, int moveType) {
        Animation fade = null;

        if (typeFade == EFF_FADE_IN) {
            fade = new AlphaAnimation(0.0f, 1.0f);
        } else if (typeFade == EFF_FADE_OUT) {
            fade = new AlphaAnimation(1.0f, 0.0f);
        }
        if (fade != null) {
            fade.setDuration(delay);
        }

        Animation moveUp = null;
        if (moveType == EFF_MOVE_UP) {
            // Starts 0.2 of the child's own height below its place and ends in place, with no
            // sideways shift; a 100 px tall child starts 20 px lower.
            moveUp = new TranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.2f, Animation.RELATIVE_TO_SELF, 0.0f);

        } else if (moveType == EFF_MOVE_DOWN) {
            // Moves from its place down by a full own height; with fill-after the child stays
            // there, one height lower.
            moveUp = new TranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);

        } else if (moveType == EFF_MOVE_LEFT) {
            // Starts 0.2 of its own width to the right and slides back into place.
            moveUp = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.2f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f);

        } else if (moveType == EFF_MOVE_RIGHT) {
            // Moves right from its place by 0.2 of its own width and, with fill-after, stays
            // shifted.
            moveUp = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.2f,
                    Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f);

        }
        if (moveUp != null) {
            moveUp.setDuration(delay);
        }

        // true shares the set's decelerate interpolator with both parts. Fill-before and
        // fill-after hold the start state before the run and the end state after it, so a fade-out
        // leaves the children invisible.
        AnimationSet aniSet = new AnimationSet(true);
        aniSet.setFillEnabled(true);
        aniSet.setFillAfter(true);
        aniSet.setFillBefore(true);
        aniSet.setInterpolator(new DecelerateInterpolator());
        if (fade != null)
            aniSet.addAnimation(fade);
        if (moveUp != null)
            aniSet.addAnimation(moveUp);

        // This constructor staggers the children by half the animation duration, so with 500 ms
        // each next child starts 250 ms later.
        return new LayoutAnimationController(aniSet);
    }

    /**
     * The view must be a ViewGroup, or the cast throws ClassCastException; a null view or
     * controller returns with no effect. The animation plays on the next layout pass, which
     * requestLayout asks for. A null listener leaves any listener set earlier in place.
     */
    public static void runLayoutAnim(View view, LayoutAnimationController control, Animation.AnimationListener listener) {
        if (view == null || control == null)
            return;

        ViewGroup vPanel = (ViewGroup) view;
        vPanel.setLayoutAnimation(control);
        if (listener != null)
            vPanel.setLayoutAnimationListener(listener);
        vPanel.requestLayout();
    }

    public static void runLayoutAnim(View view, int typeFade, int typeMove, int delay) {
        LayoutAnimationController control = getAnimationLayer(delay, typeFade, typeMove);
        runLayoutAnim(view, control, null);
    }

    public static void runLayoutAnim(View view, int typeFade, int typeMove, int delay, Animation.AnimationListener listener) {
        LayoutAnimationController control = getAnimationLayer(delay, typeFade, typeMove);
        runLayoutAnim(view, control, listener);
    }


    public static void runLayoutAnim(Activity act, View rootView, int resource, Animation.AnimationListener listener) {
        // A zero or negative id returns before loading; an id that names no resource makes
        // loadLayoutAnimation throw.
        if (resource <= 0) {
            return;
        }
        LayoutAnimationController control = AnimationUtils.loadLayoutAnimation(act, resource);
        runLayoutAnim(rootView, control, listener);
    }


    /**
     * fontId is a view id, and that view must exist and be a TextView. The font is loaded from
     * assets on every call, and the text colour is grey at alpha 200 of 255.
     */
    public static void setTextBottom(Activity act, int fontId, String msg) {
        Typeface GAME_FONT = Typeface.createFromAsset(act.getAssets(),
                "fonts/Montserrat/Montserrat-Regular.ttf");
        TextView view = (TextView) act.findViewById(fontId);
        view.setTypeface(GAME_FONT);
        view.setTextColor(Color.argb(200, 100, 100, 100));
        view.setText(msg);
    }


    public static boolean isStartFromTransition(Activity act) {
        if (act == null)
            return false;

        // True only when the starting intent carries TRANSITION_ENABLE set to true; a missing
        // extra counts as false.
        return (act.getIntent() != null) && (act.getIntent().getBooleanExtra(TRANSITION_ENABLE, false));
    }

    public static void setTransitionEnable(Intent intent) {
        if (intent == null)
            return;
        intent.putExtra(TRANSITION_ENABLE, true);
    }

    public static void setFadeFrom(Intent intent, int enableExtra) {
        if (intent == null)
            return;
        intent.putExtra(FADE_FROM, enableExtra);
    }


    /**
     * Only the recent-play and favorite rows are checked, through the PlayerProfile singleton.
     */
    public static boolean haveCategory(int index) {
        if (index == RECENT_PLAY)
            return PlayerProfile.Instance().haveRecentPlay();

        if (index == FAVORITE)
            return PlayerProfile.Instance().haveFavorite();

        return false;
    }

    public interface AnimListener {
        public abstract void onFinish();
    }
}
