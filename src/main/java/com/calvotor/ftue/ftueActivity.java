/*
 * Hosts a Cocos2d-x screen with a full-screen background image and passes launch settings from the
 * intent on to native code. onCreate stores the instance in the static activity_ref, which every
 * static helper here dereferences, so those helpers depend on onCreate having run. onCreate also
 * sets the default locale from the LANG extra, and getStringFTUELoc then resolves string resources
 * in that locale through a cached localized context. A single static listener receives show and
 * hide events through callListener.
 */
package com.calvotor.ftue;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxActivity;

public class ftueActivity extends Cocos2dxActivity {
    Locale currentLocale = null;
    Context mContextLoc = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.setEnableVirtualButton(false);
        super.onCreate(savedInstanceState);

        activity_ref = this;

        ImageView img = new ImageView(this);
        img.setImageResource(R.drawable.fire_home_bg);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        mFrameLayout.addView(img, params);

        // -1 means no FTUE style was passed
        int styleFTUE = getIntent().getIntExtra("STYLE_FTUE", -1);
        // The native FTUE type is set only when the intent carried one; otherwise it is left
        // untouched.
        if(styleFTUE != -1)
        {
            setTypeRunFTUE(styleFTUE);
        }

        String lang = getIntent().getStringExtra("LANG");
        currentLocale =  new Locale(lang);
        // Portuguese is narrowed to the Brazil region, so "pt" becomes pt_BR while every other
        // code keeps no region.
        if(lang.equals("pt")) {
            currentLocale = new Locale(lang, "BR");
        }

        Locale.setDefault(currentLocale);
        // Cleared so the next getStringFTUELoc call builds a fresh context for this locale.
        mContextLoc = null;
    }

    public static void sendToBack() {
        // Runs finish on the UI thread, so callers on any thread can use it.
        activity_ref.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity_ref.finish();
            }
        });
    }

    /**
     * Looks up a string resource by its name: for key "title" it resolves the id, then reads the
     * text through the cached localized context on API 23 and above, or through the plain
     * resources below that. If any step throws, the stack trace is printed and the key itself is
     * returned.
     */
    public static String getStringFTUELoc(String loc )
    {
        String strTmp = loc;
        try {
            int id = activity_ref.getResources().getIdentifier(loc, "string", activity_ref.getPackageName());

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Built once and reused until onCreate clears it again.
                if( activity_ref.mContextLoc == null) {
                    Locale.setDefault(activity_ref.currentLocale);
                    Configuration config = activity_ref.getResources().getConfiguration();
                    config.setLocale(activity_ref.currentLocale);
                    activity_ref.mContextLoc = activity_ref.createConfigurationContext(config);
                }
                strTmp = activity_ref.mContextLoc.getText(id).toString();
            } else {
                strTmp = activity_ref.getResources().getString(id);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return strTmp;
    }
    native static void setTypeRunFTUE(int type);
    native static int getTypeRunFTUE();

    public static int getCurrentTypeFTUE(){
        return getTypeRunFTUE();
    }

    public static ftueStateListener m_listener = null;

    public interface ftueStateListener{
        void onHide();
        void onShow();
    }

    public static void setListener(ftueStateListener listener){
        m_listener = listener;
    }

    public static void callListener(int type){
        if(m_listener != null){
            // Type 0 means show and any other value means hide; nothing happens while no listener
            // is set.
            if(type == 0){
                m_listener.onShow();
            }else{
                m_listener.onHide();
            }
        }
    }

    static ftueActivity activity_ref;
}
