/*
 * Shows one of three document pages (privacy policy, terms of use, customer service) in a WebView
 * that this sub-view inflates and attaches, hidden, to the root view. loadURLType picks the page's
 * address, hides the WebView behind a loading icon, and MyWebViewClient swaps them back once the
 * page finishes. Keys arrive from the event bus through onEvent: select or play moves focus into
 * the page, while back steps through browser history or clears the WebView and closes the screen.
 * previous_type is shared by loadURLType and the back-key history check, and setViewFocus stores
 * the button that takes focus back from the page.
 */
package com.calvotor.tv.ui.screen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.amazon.android.model.content.Content;
import com.calvotor.f2fextension.R;
import com.calvotor.tv.ui.base.SubViewBase;
import com.calvotor.tv.ui.utils.LanguageLoader;
import com.calvotor.tv.ui.utils.PlayerProfile;

import org.greenrobot.eventbus.Subscribe;

/**
 * display web view screen(such as PRIVACY POLICY, TERM OF USE, CUSTOMER SERVICE)
 */

public class AppWebView extends SubViewBase {
    private static final String TAG = AppWebView.class.getSimpleName();
    private WebView mWebView;
    private View mImgLoading;

    public AppWebView(Context context) {
        super(context);
        initView(context);
    }

    public AppWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AppWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public AppWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Every constructor calls this. It inflates the layout, then reads infoView for the WebView
     * and labels, with JavaScript on and the app cache off.
     */
    protected void initView(Context context) {
        super.initView(context);
        inflateView(R.layout.web_view_layout);
        mWebView = (WebView) infoView.findViewById(R.id.web_view);
        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.getSettings().setJavaScriptEnabled(true);
        mImgLoading = infoView.findViewById(R.id.icon_loading);
        mWebView.getSettings().setAppCacheEnabled(false);
        mWebView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // When the page loses focus, focus goes back to the button stored by setViewFocus;
                // if none was stored, Android moves focus as usual.
                if (!hasFocus && mCurrentBtnFocus != null) {
                    mCurrentBtnFocus.requestFocus();
                }
            }
        });
        TextView txt = (TextView) infoView.findViewById(R.id.text_play);
        txt.setText(PlayerProfile.GetStringLocalized("key_btn_title_select"));

        TextView txt1 = (TextView) infoView.findViewById(R.id.text_back);
        txt1.setText(PlayerProfile.GetStringLocalized("key_btn_back"));
    }

    /**
     * Stays null until setViewFocus is called.
     */
    private View mCurrentBtnFocus = null;

    public class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
            // Returning false lets the WebView handle every key itself.
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // loadURLType hid the WebView before loading, so the page appears only once it has
            // fully loaded.
            mImgLoading.setVisibility(View.INVISIBLE);
            mWebView.setVisibility(View.VISIBLE);
        }
    }

    public void InitSubViewWithContent(Content appData) {
        super.InitSubViewWithContent(appData);
        if (infoView != null) {
            ((ViewGroup) rootView).addView(infoView);
            infoView.setVisibility(INVISIBLE);
        }
    }

    @Subscribe
    public boolean onEvent(MessageEvent event) {
        // If the base class rejects the event, false is passed on and nothing else runs.
        if (!super.onEvent(event))
            return false;
        // Keys are handled only while this screen is shown and no nested sub-view is open.
        if (IsShown() && !IsSubViewShown()) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BUTTON_SELECT:
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    if (!mWebView.isFocused())
                        mWebView.requestFocus();
                    break;
                case KeyEvent.KEYCODE_BACK:
                case KeyEvent.KEYCODE_BUTTON_B:
                    // closeHistory keeps the current entry when the screen closes, so a later load
                    // of another type sits on top of it. For example, privacy policy is closed,
                    // then terms of use is loaded, giving history [privacy, terms]; back then
                    // closes the screen instead of returning to privacy.
                    if (mWebView.canGoBack() && !isPreviousURLisLocal()) {
                        mWebView.goBack();
                    } else {
                        // Closing clears the page's focus, history and cache, then hides the
                        // screen and releases sub-view focus.
                        mWebView.clearFocus();
                        mWebView.clearHistory();
                        mWebView.clearCache(true);
                        ShowGameInfoView(false);
                        EnableSubViewFocus(false, null);
                    }
                    break;
                default:
                    break;
            }
        }
        return true;
    }

    public void ShowGameInfoView(boolean show) {
        super.ShowGameInfoView(show);
    }

    // True when the previous history entry is one of the other start pages
    private boolean isPreviousURLisLocal() {
        if (mWebView == null)
            return false;
        WebBackForwardList currentList = mWebView.copyBackForwardList();
        boolean result = false;
        // At index 0 there is no earlier entry, so the result stays false.
        if (currentList.getCurrentIndex() > 0) {
            String historyUrl = currentList.getItemAtIndex(currentList.getCurrentIndex() - 1).getUrl();
            String historyOriginalUrl = currentList.getItemAtIndex(currentList.getCurrentIndex() - 1).getOriginalUrl();
            // && binds tighter than ||, so each current type is tested only against the other two
            // pages' addresses.
            if (previous_type == PRIVACY_POLICY &&
                    (historyUrl.equals(getLocalURL(TERM_OF_USE)) || historyOriginalUrl.equals(getLocalURL(CUSTOMER_SERVICE))) ||
                    previous_type == TERM_OF_USE &&
                            (historyUrl.equals(getLocalURL(PRIVACY_POLICY)) || historyOriginalUrl.equals(getLocalURL(CUSTOMER_SERVICE))) ||
                    previous_type == CUSTOMER_SERVICE &&
                            (historyUrl.equals(getLocalURL(PRIVACY_POLICY)) || historyUrl.equals(getLocalURL(TERM_OF_USE)))) {
                result = true;
            }
        }
        return result;
    }

    public void setViewFocus(View v) {
        mCurrentBtnFocus = v;
    }

    public static final int PRIVACY_POLICY = 0;
    public static final int TERM_OF_USE = 1;
    public static final int CUSTOMER_SERVICE = 2;

    /**
     * -1 matches no type, so the first load always runs.
     */
    private int previous_type = -1;

    public void loadURLType(int urlType) {
        // Asking for the same type again skips the reload. The user stays on whatever page they
        // navigated to, even after the screen was closed and reopened.
        if (previous_type == urlType)
            return;
        else
            previous_type = urlType;
        String url = getLocalURL(urlType);
        if (mWebView != null) {
            mImgLoading.setVisibility(View.VISIBLE);
            mWebView.setVisibility(View.INVISIBLE);
            mWebView.getSettings().setAppCacheEnabled(false);
            // The cache is cleared before every load so the page is not served from an earlier
            // copy.
            mWebView.clearCache(true);
            mWebView.loadUrl(url);
        }
    }

    private String getLocalURL(int urlType) {
        String webURLPrefix = "file:///android_asset/pp_tou/";
        String localUrl = "";
        if (urlType == PRIVACY_POLICY) {
            localUrl = "PRPOLICY";
        } else if (urlType == TERM_OF_USE) {
            localUrl = "TERMUSE";
        }
        // French gives the _FR file and any other language gives _US; for example, TERM_OF_USE in
        // French gives pp_tou/TERMUSE_FR.html.
        if (PlayerProfile.Instance().getCurrentLanguage() == LanguageLoader.LanguageSupport.FRENCH) {
            localUrl += "_FR.html";
        } else {
            localUrl += "_US.html";
        }
        String webURL = webURLPrefix + localUrl;
        // Customer service swaps the asset path for an external web address, so the language
        // suffix does not apply to it.
        if (urlType == CUSTOMER_SERVICE) {
            webURL = "https://support.example/";
        }
        return webURL;
    }

}
