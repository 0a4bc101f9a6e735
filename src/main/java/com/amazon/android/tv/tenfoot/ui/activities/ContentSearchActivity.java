/*
 * Runs the search screen: onCreate wires the layout's search bar into the list fragment, styles
 * the bar, result text and footer hints, and starts the top and bottom layers hidden. The fade
 * fields mIsFading, mTargetFade and mListenerFade allow only one fade at a time, and onResume
 * either restarts a fade that was interrupted or fades in. Back fades out and then finishes;
 * choosing an item fades out and then opens the details screen with a shared-element transition.
 * The request code of the last activity to return decides whether fade-in also flies the list up.
 */
package com.amazon.android.tv.tenfoot.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.VisibleForTesting;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.f2fSearchBar;
import androidx.leanback.widget.f2fSpeechOrb;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amazon.android.contentbrowser.ContentBrowser;
import com.amazon.android.model.content.Content;
import com.amazon.android.navigator.Navigator;
import com.amazon.android.tv.tenfoot.R;
import com.amazon.android.tv.tenfoot.base.BaseActivity;
import com.amazon.android.tv.tenfoot.ui.entity.itemDetailRowViewEntity;
import com.amazon.android.tv.tenfoot.ui.f2fFragments.searchListFragment;
import com.amazon.android.tv.tenfoot.utils.f2fUtils;
import com.calvotor.tv.ui.utils.PlayerProfile;

public class ContentSearchActivity extends BaseActivity {

    private static final String TAG = "ContentSearchActivity";

    @VisibleForTesting
    public searchListFragment mFragment;
    private TextView m_text_search_result;
    /**
     * Used as the shared background element when an item is opened.
     */
    private ImageView bg_background;

    View m_footer_img = null;
    View m_top_layer = null;
    View m_bottom_layer = null;
    View m_center_layer = null;
    /**
     * Lets the anonymous listeners and runnables below pass the activity where their own this
     * would be the listener.
     */
    Activity activity_ref = null;

    /**
     * Holds the request code of the last activity that returned; -1 until one returns. onFadeIn
     * flies the list up when it is FADE_TO_HOME_ACTIVITY.
     */
    private  int m_result_code = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_search_layout);

        activity_ref = this;

        m_top_layer = findViewById(R.id.top_layer);
        m_bottom_layer = findViewById(R.id.bottom_layer);
        m_center_layer = findViewById(R.id.center_layer);

        m_footer_img = findViewById(R.id.line_footer);

        bg_background = (ImageView) findViewById(R.id.home_background);

        mFragment = (searchListFragment)getFragmentManager().findFragmentById(R.id.f2f_content_search_fragment);
        f2fSearchBar searchBar = (f2fSearchBar)findViewById(R.id.search_bar_img);

        // Hands the layout's search bar to the fragment, which drives search through it.
        mFragment.setSearchBar(searchBar);

        RelativeLayout relativeLayout = (RelativeLayout)searchBar.findViewById(R.id.lb_search_bar_items);
        // If the bar's inner layout is not found, neither its background nor the speech orb icon
        // is replaced.
        if( relativeLayout != null ) {
            Drawable background = ContextCompat.getDrawable(this, R.drawable.search_bar_shape);
            relativeLayout.setBackground( background );

            f2fSpeechOrb search_orb = (f2fSpeechOrb)searchBar.findViewById(R.id.lb_search_bar_speech_orb);

            if( search_orb != null ) {
                Drawable drawable = ContextCompat.getDrawable(this, R.drawable.fire_home_search_voice);
                search_orb.setOrbIcon( drawable );
            }
        }

        m_text_search_result = (TextView) findViewById(R.id.result_text);

        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Montserrat/Montserrat-Regular.ttf");
        m_text_search_result.setTypeface(typeface);

        // Alpha 200 of 255 on a mid grey.
        m_text_search_result.setTextColor(Color.argb(200,100,100,100));

        // Starts hidden; setTextSearchResult changes only the text, not the visibility.
        m_text_search_result.setVisibility(View.GONE);

        TextView back_text = (TextView)findViewById( R.id.text_back );
        if( back_text != null )
        {
            back_text.setText( PlayerProfile.GetStringLocalized(this,"key_btn_back") );
        }

        TextView navigate_text = (TextView)findViewById( R.id.text_navigate );
        if( navigate_text != null )
        {
            navigate_text.setText( PlayerProfile.GetStringLocalized(this,"key_btn_title_navigate") );
        }

        TextView select_text = (TextView)findViewById( R.id.text_select );
        if( select_text != null )
        {
            select_text.setText(  PlayerProfile.GetStringLocalized(this,"key_btn_title_select") );
        }

        // Needs the layer and footer views found above.
        initFirst();
    }

    @Override
    public void onResume() {
        super.onResume();

        // 0: no fade, 1: fading in, 2: fading out
        if(mIsFading != 0)
        {
            // The state is copied and cleared first because onFadeIn and onFadeOut return at once
            // while mIsFading is not 0; a fade-out with a detail target that was cut off by a
            // pause restarts with the same target and listener.
            int fading_temp = mIsFading;
            mIsFading = 0;
            if( fading_temp == 1 ) {
                onFadeIn(mListenerFade);
            }
            else if( fading_temp == 2 )
            {
                // mTargetFade goes back to -1 after a fade-out ends, so a negative target means
                // there is nothing to restart.
                if( mTargetFade >= 0 )
                    onFadeOut(mTargetFade, mListenerFade);
            }
        }
        else
            onFadeIn(null);
    }

    @Override
    public void onBackPressed()
    {
        // Target FADE_TO_HOME_ACTIVITY also drops the list in onFadeOut; finish waits until the
        // fade-out ends.
        onFadeOut( f2fUtils.FADE_TO_HOME_ACTIVITY , new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ContentSearchActivity.this.finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data )
    {
        super.onActivityResult( requestCode, resultCode, data );
        // Stores the request code, not the result code; onFadeIn compares it with
        // FADE_TO_HOME_ACTIVITY, and it is never reset, so it holds until another activity
        // returns.
        m_result_code = requestCode;
    }

    public void setTextSearchResult(String str)
    {
        m_text_search_result.setText(str);
    }

    private void initFirst()
    {
        // The footer and centre layer are hidden by alpha, and the top and bottom layers run their
        // fade-out with zero duration, so the first fade-in starts from a hidden screen.
        m_footer_img.setAlpha(0);
        m_center_layer.setAlpha(0);

        f2fUtils.runLayoutAnim( m_top_layer, f2fUtils.EFF_FADE_OUT, f2fUtils.EFF_MOVE_UP, 0 );
        f2fUtils.runLayoutAnim( m_bottom_layer, f2fUtils.EFF_FADE_OUT, f2fUtils.EFF_MOVE_DOWN, 0 );
    }

    public void onFadeIn(final Animation.AnimationListener listener)
    {
        if( mIsFading != 0 )
            return;
        // Key blocking goes from 1 when the fade is requested, to 2 when the animation starts, to
        // 0 when it ends.
        setKeyBlockState(1);
        mIsFading = 1;
        mListenerFade = listener;
        Handler h = new Handler();
        // The animation starts after TIME_DELAY_FADE, on the thread that created this Handler.
        h.postDelayed( new Runnable() {
            @Override
            public void run() {

                m_footer_img.setAlpha(1.0f);

                m_center_layer.setAlpha(1.0f);

                f2fUtils.runLayoutAnim(m_top_layer, f2fUtils.EFF_FADE_IN, f2fUtils.EFF_MOVE_DOWN, f2fUtils.TIME_EFFECT);
                // Only the bottom layer's animation carries the listener, so its end marks the
                // whole fade as done and clears the state.
                f2fUtils.runLayoutAnim(m_bottom_layer, f2fUtils.EFF_FADE_IN, f2fUtils.EFF_MOVE_UP, f2fUtils.TIME_EFFECT, new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        setKeyBlockState(2);
                        if (listener == null) return;
                        listener.onAnimationStart(animation);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        setKeyBlockState(0);
                        mIsFading = 0;
                        if (listener != null)
                            listener.onAnimationEnd(animation);
                        // Cleared after use so a later onResume cannot hand the same listener to a
                        // new fade.
                        mListenerFade = null;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                        if (listener == null) return;
                        listener.onAnimationRepeat(animation);
                    }
                });

                // True only when the last activity to return was started with
                // FADE_TO_HOME_ACTIVITY as its request code.
                if( m_result_code == f2fUtils.FADE_TO_HOME_ACTIVITY )
                {
                            f2fUtils.runLayoutAnim( activity_ref, mFragment.getView(), R.anim.f2f_anim_layout_fly_up, null );
                }
            }
        }, f2fUtils.TIME_DELAY_FADE);
    }

    public void onFadeOut(final int targetFadeOut, final Animation.AnimationListener listener)
    {
        if( mIsFading != 0 )
            return;
        setKeyBlockState(1);
        mIsFading = 2;
        // Kept so onResume can restart this fade-out with the same target if the activity is
        // paused before it ends.
        mTargetFade = targetFadeOut;
        mListenerFade = listener;
        Handler h = new Handler();
        h.postDelayed( new Runnable() {
            @Override
            public void run() {

                // The footer is hidden at once, while the centre layer keeps its alpha during the
                // fade-out.
                m_footer_img.setAlpha(0.0f);

                f2fUtils.runLayoutAnim( m_top_layer, f2fUtils.EFF_FADE_OUT, f2fUtils.EFF_MOVE_UP, f2fUtils.TIME_EFFECT );
                f2fUtils.runLayoutAnim(m_bottom_layer, f2fUtils.EFF_FADE_OUT, f2fUtils.EFF_MOVE_DOWN, f2fUtils.TIME_EFFECT, new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        setKeyBlockState(2);
                        if (listener == null) return;
                        listener.onAnimationStart(animation);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        setKeyBlockState(0);
                        mIsFading = 0;
                        // Back to -1 so a later onResume does not restart a finished fade-out.
                        mTargetFade = -1;
                        if (listener != null)
                            listener.onAnimationEnd(animation);
                        mListenerFade = null;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                        if (listener == null) return;
                        listener.onAnimationRepeat(animation);
                    }
                });

                // Only FADE_TO_HOME_ACTIVITY, from onBackPressed, drops the list;
                // FADE_TO_DETAIL_ACTIVITY, from onClickItem, does not.
                if( targetFadeOut == f2fUtils.FADE_TO_HOME_ACTIVITY ) {

                            f2fUtils.runLayoutAnim( activity_ref, mFragment.getView(), R.anim.f2f_anim_layout_fall_down, null );

                }
            }
        }, f2fUtils.TIME_DELAY_FADE);
    }

    public void onClickItem(final Object item, Presenter.ViewHolder vh) {
        // The item must be a Content and vh.view an itemDetailRowViewEntity, or these casts throw.
        final Content content = (Content) item;
        Log.v("ContentDEBUG", "Content: " + content.toString());
        // Taken before the fade so the transition can use it as the hero element once the fade
        // ends.
        final View image_view = ((itemDetailRowViewEntity)vh.view).getImg();

        onFadeOut(f2fUtils.FADE_TO_DETAIL_ACTIVITY, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The shared-element pairs use the transition names hero and background.
                Pair hero = Pair.create(image_view, "hero");
                Pair background = Pair.create(bg_background, "background");

                Bundle transitionBundle = ActivityOptionsCompat.makeSceneTransitionAnimation(activity_ref, hero, background).toBundle();

                // The details screen is opened only after the fade-out ends, with the chosen
                // content stored in ContentBrowser first.
                ContentBrowser.getInstance(activity_ref).setLastSelectedContent(content).switchToScreen("CONTENT_DETAILS_SCREEN", transitionBundle, new Navigator.ActivitySwitchListener() {
                    @Override
                    public void onPreActivitySwitch(Intent intent) {
                        f2fUtils.setTransitionEnable( intent );
                        // Uses the same code as the fade-out and the switchToScreen call.
                        f2fUtils.setFadeFrom( intent, f2fUtils.FADE_TO_DETAIL_ACTIVITY );
                    }
                }, f2fUtils.FADE_TO_DETAIL_ACTIVITY);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    public void setRestoreActivityValues() {
    }

}
