/*
 * Shows the page whose address arrives in the intent's "URL" extra, with JavaScript and zoom
 * controls enabled, and keeps link navigation inside the same WebView. Back, 2, K and gamepad B
 * close the activity when the key is released, while D-pad up and down scroll the page.
 */
package com.calvotor.f2fextension;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebViewActivity extends Activity {
    private WebView webView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview);

        Intent intent = getIntent();
        String message = intent.getStringExtra("URL");
        webView = (WebView) findViewById(R.id.webView1);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webView.loadUrl(message);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        // Matched on key up, so the key-down half of these keys still goes to the default
        // handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                || (keyCode == KeyEvent.KEYCODE_2)
                || (keyCode == KeyEvent.KEYCODE_K)
                || (keyCode == KeyEvent.KEYCODE_BUTTON_B))
        {
            finish();
            return true;
        }

        return super.onKeyUp(keyCode, event);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_DPAD_UP:
            {
                // Each press moves the page 20 pixels and keeps the horizontal position.
                webView.scrollTo(webView.getScrollX(), (webView.getScrollY()-20) );
                return true;
            }
            case KeyEvent.KEYCODE_DPAD_DOWN:
            {
                webView.scrollTo(webView.getScrollX(), (webView.getScrollY()+20) );
                return true;
            }
        }
        // Other keys, including D-pad left and right, fall through to the default handling.
        return super.onKeyDown(keyCode, event);
    }
}
