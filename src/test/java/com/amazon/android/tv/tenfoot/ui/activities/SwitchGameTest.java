/*
 * Drives the app through AppRun to check switching games. It starts Columns with
 * PlayGameTest.startColumns and asks GamePlayActivity to switch to the golden_axe_1 content. The
 * first game activity must be destroyed, and a new PhoenixMainActivity must carry that content in
 * its intent. A broadcast sent explicitly to MyBroadcastReceiver must then show a toast naming its
 * action.
 */
package com.amazon.android.tv.tenfoot.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.amazon.android.contentbrowser.ContentBrowser;
import com.amazon.android.model.content.Content;
import com.amazon.android.tv.tenfoot.AppRun;
import com.calvotor.phoenix.PhoenixMainActivity;
import com.calvotor.tv.alexa.MyBroadcastReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SwitchGameTest {

    @Test
    public void switchingGameEndsTheRunningOneAndStartsTheOther() throws Exception {
        AppRun app = PlayGameTest.startColumns();
        Activity first = app.top();
        // The key must be in the catalogue that startColumns' app loaded, or the lookup finds
        // nothing to switch to.
        Content goldenAxe = ContentBrowser.getInstance(first).getContentLoader().getRootContentContainer().findContentByGameKey("golden_axe_1");

        GamePlayActivity.onFinishActivityFromAlexa(goldenAxe);
        // The asserts below read the new top activity, so the switch has to settle before them.
        app.press("WAIT");
        assertTrue(app.top() instanceof PhoenixMainActivity);
        // The new game must be a separate activity instance, not the first one reused.
        assertNotSame(first, app.top());
        assertTrue(first.isDestroyed());
        assertEquals("golden_axe_1", ((Content) app.top().getIntent().getSerializableExtra(Content.class.getSimpleName())).getGameKey());

        // A broadcast sent to the app's receiver shows what it got.
        app.top().sendBroadcast(new Intent("com.example.SWITCH").setClass(app.top(), MyBroadcastReceiver.class));
        app.press("WAIT");
        assertTrue(ShadowToast.getTextOfLatestToast().contains("com.example.SWITCH"));
    }
}
