/*
 * Shows an instruction overlay once per content item, embedding a MappingDataView, and reports a
 * timeout to a registered callback. InitSubViewWithContent binds the embedded view and title, adds
 * the inflated view hidden to the root, and asks PlayerProfile whether this content's overlay was
 * already shown. Each show forwards to the embedded view, marks the overlay as shown in the
 * profile and schedules a timeout five seconds later; hiding sets isTimeout so that pending
 * timeout does nothing.
 */
package com.calvotor.tv.ui.screen;

import android.content.Context;
import android.os.Handler;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amazon.android.model.content.Content;
import com.calvotor.f2fextension.R;
import com.calvotor.tv.ui.base.SubViewBase;
import com.calvotor.tv.ui.utils.PlayerProfile;

import org.greenrobot.eventbus.Subscribe;

public class OverlayInstruction extends SubViewBase {
    private static final String TAG = OverlayInstruction.class.getSimpleName();
    /**
     * Whether the overlay may still be shown for this content; cleared on the first show.
     */
    private boolean isValidToShow = true;
    private boolean isTimeout = false;
    CloseViewEvent mTimeoutEvent;

    MappingDataView mappingDataView;
    public OverlayInstruction(Context context) {
        super(context);
        initView(context);
    }

    public OverlayInstruction(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public OverlayInstruction(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    @Override
    protected void initView(Context context) {
        super.initView(context);
        inflateView(R.layout.overlay_screen);
    }

    @Subscribe
    public boolean onEvent(MessageEvent aEvent) {
        if (super.onEvent(aEvent) == false) return false;

        return true;
    }


    /*=============================================
	 * UI EVENTS
	 *============================================*/
    private void setUpUIEvent() {

    }

    /*=============================================
	 * SUB VIEW CLASS
	 ============================================*/
    @Override
    public void InitSubViewWithContent(Content content) {
        super.InitSubViewWithContent(content);

        if (infoView != null) {
            // The activity must be passed before the embedded view gets content, because its
            // UpdateData loads drawables through mActivity.
            mappingDataView = (MappingDataView)infoView.findViewById(R.id.overlay_screen_display);
            if(mappingDataView!= null){
                mappingDataView.SetActivity(mActivity);
                mappingDataView.InitSubViewWithContent(content);
            }
            TextView tvTitle = (TextView)infoView.findViewById(R.id.overlay_screen_title);
            tvTitle.setText(mContent.getTitle());
        }
        if (rootView != null) {
            ((ViewGroup) rootView).addView(infoView);
            infoView.setVisibility(View.INVISIBLE);
        }

        // Content already marked in the profile is not offered again.
        isValidToShow = !PlayerProfile.Instance().IsOverlayInstruction(mContent);
        setUpUIEvent();
    }

    @Override
    public void ShowGameInfoView(boolean aIsShow) {
        super.ShowGameInfoView(aIsShow);
        if(mappingDataView!= null){
            mappingDataView.ShowGameInfoView(aIsShow);
        }
        if(aIsShow){
            isTimeout = false;
            // The handler posts to the calling thread's looper; after 5000 ms the timeout fires
            // only if the view is still shown and no hide has set isTimeout.
            final Handler handler = new Handler();
            final Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    if(isShown()){
                        TimeOutDialog();
                    }

                }
            };
            handler.postDelayed(runnable, 5000);
            PlayerProfile.Instance().SetOverlayInstruction(mContent, true);
            isValidToShow = false;

        }else {
            isTimeout = true;

        }
    }

    public boolean IsValidToShown() {
        return isValidToShow;
    }

    public void RegisterTimeoutEvent(CloseViewEvent aTimeoutCallback) {
        mTimeoutEvent = aTimeoutCallback;

    }

    public void TimeOutDialog() {
        // Calls the timeout callback with 0 at most once per show; isTimeout blocks a second call
        // after a hide or an earlier timeout.
        if(!isTimeout){
            isTimeout = true;
            if (mTimeoutEvent != null) {
                mTimeoutEvent.methodToCallBack(0);
            }
        }
    }

    public boolean IsTimeout() {
        return isTimeout;
    }
}
