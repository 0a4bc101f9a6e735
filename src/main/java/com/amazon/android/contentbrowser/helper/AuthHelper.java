package com.amazon.android.contentbrowser.helper;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

/**
 * Sign-in with a TV provider. No provider sign-in is offered by this app, so there is no provider
 * logo to show.
 */
public class AuthHelper {

    public void loadPoweredByLogo(Context context, ImageView logoView) {
        if (logoView != null) {
            logoView.setVisibility(View.GONE);
        }
    }
}
