/*
 * Shows a game's description and up to four screenshot thumbnails, and manages two full-screen
 * overlays, one for the whole description and one for a scrolling screenshot grid, which are added
 * to rootView. InitSubViewWithContent builds both overlays and then loads screenshots one at a
 * time through the recursive onLoadAssetStep. Each loaded screenshot goes into
 * listAssetScreenshot, a list shared with the grid adapter, and the first four also fill the
 * thumbnails. Once the last screenshot is in, mInitComplete is set and the view-more button is
 * unlocked. currentDialogStt records the open overlay, Back or B closes it, and clear() recycles
 * the loaded bitmaps.
 */
package com.amazon.android.tv.tenfoot.ui.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import androidx.annotation.Nullable;
import androidx.leanback.widget.HorizontalGridView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazon.android.model.content.Content;
import com.amazon.android.tv.tenfoot.R;
import com.amazon.android.tv.tenfoot.adapter.CustomImageListAdapter;
import com.amazon.android.tv.tenfoot.ui.activities.ContentDetailsActivity;
import com.amazon.android.ui.widget.EllipsizedTextView;
import com.calvotor.tv.ui.base.CustomTextView;
import com.calvotor.tv.ui.base.SubViewBase;
import com.calvotor.tv.ui.utils.AssetHelper;
import com.calvotor.tv.ui.utils.PlayerProfile;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

public class GameInfoView extends SubViewBase {
    /**
     * Which overlay is open. Only one can be open at a time, because each toggle opens its overlay
     * only from CLOSE.
     */
    enum DialogStatus {
        CLOSE, OPEN_DESCRIPTION, OPEN_SCREENSHOT
    }
    DialogStatus currentDialogStt = DialogStatus.CLOSE;
    private static final String TAG = GameInfoView.class.getSimpleName();

    public GameInfoView(Context context) {
        super(context);
        initView(context);
    }

    public GameInfoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public GameInfoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Recycles only the Bitmap entries, since String entries hold file names and have nothing to
     * release. After this call the list is null, and a later onLoadAssetStep would create a new
     * one.
     */
    @Override
    public void clear() {
        super.clear();
        mDescription = null;
        mScreenshot1 = null;
        mScreenshot2 = null;
        mScreenshot3 = null;
        mScreenshot4 = null;
        mViewMoreBtn = null;
        screenShotView = null;
        descriptionView = null;
        listImgThumbView = null;
        gridScreenShot = null;
        if (listAssetScreenshot != null) {
            int nSize = listAssetScreenshot.size();
            for(int i=0; i < nSize; i++) {
                Object obj = listAssetScreenshot.get(i);
                if (obj instanceof Bitmap)
                {
                    Bitmap bm = (Bitmap) obj;
                    bm.recycle();
                }
            }
            listAssetScreenshot.clear();
            listAssetScreenshot = null;
        }
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);
        // The layout must be inflated first, because setUpUIEvent looks up its child views in it.
        inflateView(R.layout.game_info_layout);
        setUpUIEvent();
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        Log.v(TAG, "onRequestFocusInDescendants ");
        // Focus that enters this view goes straight to the view-more button, whatever the
        // direction.
        return mViewMoreBtn.requestFocus();
    }

    @Override
    public void EnableSubViewFocus(boolean show, View nextFocus){
        // Only a show request acts, and nextFocus is ignored. A hide request leaves focus where it
        // is.
        if(show){
            if(mViewMoreBtn != null)
                mViewMoreBtn.requestFocus();
        }
    }

    @Override
    public void SetCustomFocusNavigation(int idLeft, int idRight, int idDown, int idUp){
        if(mViewMoreBtn != null){
            mViewMoreBtn.setNextFocusLeftId(idLeft);
            mViewMoreBtn.setNextFocusRightId(idRight);
            mViewMoreBtn.setNextFocusUpId(idUp);
            mViewMoreBtn.setNextFocusDownId(idDown);
        }
    }

    @Override
    @Subscribe
    public boolean onEvent(MessageEvent events) {
        // If the base class declines the event, it is not consumed here and no overlay is closed.
        if(!super.onEvent(events)){
            return false;
        }
        int kCode = events.getKeyCode();
        // Back or B closes whichever overlay is open. When none is open the key does nothing here,
        // but true is still returned.
        if(kCode == KeyEvent.KEYCODE_BACK || kCode == KeyEvent.KEYCODE_BUTTON_B) {
            if (currentDialogStt == DialogStatus.OPEN_DESCRIPTION) {
                toggleOpenDescription();
            } else if (currentDialogStt == DialogStatus.OPEN_SCREENSHOT) {
                toggleOpenScreenShotSubView();
            }
        }

        return true;
    }

    /**
     * Becomes true only when onLoadAssetStep steps past the last screenshot index. The view-more
     * click handler checks it before opening the grid.
     */
    boolean mInitComplete = false;
    public boolean isInitComplete()
    {
        return mInitComplete;
    }

    public boolean IsShowDialog() { return currentDialogStt != DialogStatus.CLOSE;}

    ///////////////////////////////////////////////
    // Game info detail handle
    //////////////////////////////////////////////
    EllipsizedTextView  mDescription;

    ImageButton mScreenshot1;
    ImageButton mScreenshot2;
    ImageButton mScreenshot3;
    ImageButton mScreenshot4;
    Button mViewMoreBtn;

    //extra view more screen shot use mContent information
    CustomTextView screenShotView;
    Handler m_load_asset_handler;
    CustomTextView descriptionView;
    View listImgThumbView;
    /**
     * Holds one entry per loaded screenshot, in index order: either a Bitmap or a String file
     * name. The grid adapter is given this same list, so items appended later appear once
     * notifyAddItem is called.
     */
    ArrayList<Object> listAssetScreenshot;
    HorizontalGridView gridScreenShot;

    /**
     * Loads the screenshot at stepIndex and then calls itself with stepIndex+1. For a count of 3,
     * the calls for indexes 0, 1 and 2 each add an entry, and the call for index 3 marks loading
     * complete. With a count of 0, the first call completes at once and no thumbnail is shown.
     */
    private void onLoadAssetStep(int stepIndex)
    {
        // With no content, mInitComplete never becomes true, so the view-more button stays at half
        // alpha and ignores clicks.
        if (mContent == null)
            return;
        AssetHelper assetHelper = PlayerProfile.Instance().GetAssetHelper();
        int nShotCount = assetHelper.GetNumberScreenShot(mContent);
        if (stepIndex >= nShotCount) {
            mInitComplete = true;

            if(mViewMoreBtn != null)
                mViewMoreBtn.setAlpha(1f);

            return;
        }
        if (listAssetScreenshot == null) {
            listAssetScreenshot = new ArrayList<>();
        }
        listAssetScreenshot.add(assetHelper.GetScreenShotAtIdx(mContent, stepIndex));

        // This branch runs on the first added entry: the adapter is created when the list holds
        // one item, and the four thumbnails are looked up and hidden until setUpSingleScreenshot
        // fills them. Later entries take the else branch. If there is no grid, the thumbnail
        // fields are never assigned here, and setUpSingleScreenshot skips the null buttons.
        if(gridScreenShot!=null && gridScreenShot.getAdapter() == null && listAssetScreenshot != null && listAssetScreenshot.size() > 0) {
            ImageView desImage = (ImageView) screenShotView.findViewById(R.id.screen_shot_main_image);
            SurfaceView desSurface = (SurfaceView) screenShotView.findViewById(R.id.screen_shot_main_video_frame);
            // The adapter gets the overlay's main image and video surface, so that it can show the
            // selected screenshot there.
            gridScreenShot.setAdapter(new CustomImageListAdapter(mContext, listAssetScreenshot, desImage, desSurface));
            gridScreenShot.setWindowAlignment(HorizontalGridView.WINDOW_ALIGN_BOTH_EDGE);
            // Keeps the focused grid item about 35% in from the left edge, while scrolling still
            // stops at both ends.
            gridScreenShot.setWindowAlignmentOffsetPercent(35);
            gridScreenShot.setHasOverlappingRendering(false);

            // set effect slider
            gridScreenShot.setFadingLeftEdge(true);
            gridScreenShot.setFadingRightEdge(true);
            gridScreenShot.setRowHeight(250);

            mScreenshot1 = (ImageButton) infoView.findViewById(R.id.info_im_1);
            mScreenshot1.setAlpha(0f);

            mScreenshot2 = (ImageButton) infoView.findViewById(R.id.info_im_2);
            mScreenshot2.setAlpha(0f);

            mScreenshot3 = (ImageButton) infoView.findViewById(R.id.info_im_3);
            mScreenshot3.setAlpha(0f);

            mScreenshot4 = (ImageButton) infoView.findViewById(R.id.info_im_4);
            mScreenshot4.setAlpha(0f);
        }
        else
        {
            if(gridScreenShot!=null && gridScreenShot.getAdapter() != null)
                ((CustomImageListAdapter)gridScreenShot.getAdapter()).notifyAddItem();
        }

        // Only indexes 0 to 3 get thumbnails, and later screenshots appear only in the grid. Index
        // 0 also reveals the thumbnail row.
        if(stepIndex == 0){
            setUpSingleScreenshot(0, mScreenshot1);
            listImgThumbView.setVisibility(View.VISIBLE);
        }
        else if(stepIndex == 1){
            setUpSingleScreenshot(1, mScreenshot2);
        }
        else if(stepIndex == 2){
            setUpSingleScreenshot(2, mScreenshot3);
        }
        else if(stepIndex == 3){
            setUpSingleScreenshot(3, mScreenshot4);
        }
        // The recursion depth is the screenshot count plus one, so every screenshot is loaded
        // before the first call returns.
        onLoadAssetStep(stepIndex+1);
    }
    /**
     * Builds both overlays, adds them to rootView and starts screenshot loading. gridScreenShot
     * must be assigned before onLoadAssetStep so the adapter can be attached during loading.
     */
    @Override
    public void InitSubViewWithContent(Content content) {
        super.InitSubViewWithContent(content);

        screenShotView = new CustomTextView(mContext, R.layout.screen_shot_layout);
        if (screenShotView != null) {
            screenShotView.setBackgroundColor(getResources().getColor(R.color.black_half));
            // The grid must be assigned before onLoadAssetStep runs, or no adapter would be
            // attached.
            gridScreenShot = (HorizontalGridView) screenShotView.findViewById(R.id.screen_shot_grid);
            screenShotView.SetActivity(mActivity);
            screenShotView.InitSubViewWithContent(mContent);
            ((ViewGroup) rootView).addView(screenShotView);

            // Runs synchronously, so all screenshots are in the list before the footer labels
            // below are set.
            onLoadAssetStep(0);

            TextView textBack = (TextView) screenShotView.findViewById(R.id.text_back);
            if (textBack != null) {
                String backText = PlayerProfile.GetStringLocalized(getContext(), "key_btn_back");
                textBack.setText(backText);
            }

            TextView textNavigate = (TextView) screenShotView.findViewById(R.id.text_navigate);
            if (textNavigate != null) {
                String navText = PlayerProfile.GetStringLocalized(getContext(), "key_btn_title_navigate");
                textNavigate.setText(navText);
            }

            // play button text is capitalized, then play text and icon are hidden
            TextView miniFooterPlayBtnText = (TextView) screenShotView.findViewById(R.id.text_play);
            if (miniFooterPlayBtnText != null) {
                // Lower-cases the localized text and then upper-cases its first character, for
                // example "PLAY" becomes "Play".
                String str = PlayerProfile.GetStringLocalized(getContext(), "key_btn_play").toLowerCase();
                String capitalizedStr = str.substring(0, 1).toUpperCase() + str.substring(1);
                miniFooterPlayBtnText.setText(capitalizedStr);
                // The text is set but then hidden, along with the play icon below, so the
                // screenshot overlay shows no play hint.
                miniFooterPlayBtnText.setVisibility(View.GONE);
            }
            View miniFooterPlayBtnIcon = screenShotView.findViewById(R.id.icon_play);
            if (miniFooterPlayBtnIcon != null) {
                miniFooterPlayBtnIcon.setVisibility(View.GONE);
            }
        }

        descriptionView = new CustomTextView(mContext, R.layout.description_layout);
        if (descriptionView != null) {
            descriptionView.setBackgroundColor(getResources().getColor(R.color.black_half));
            TextView descText = (TextView)descriptionView.findViewById(R.id.desc_detail);
            if(descText != null){
                // The overlay receives the full description. The same localized text also fills
                // the inline mDescription below.
                descText.setText(PlayerProfile.GetStringLocalized(mContent.getDescription()));
            }
            ((ViewGroup) rootView).addView(descriptionView);
            descriptionView.SetActivity(mActivity);
            descriptionView.InitSubViewWithContent(mContent);
        }

        if(mDescription != null) {
            String desc = PlayerProfile.GetStringLocalized(mContent.getDescription());
            mDescription.setText(desc);
        }
    }

    @Override
    public boolean IsSubViewShown() {
        // True when the inline description has focus or the screenshot overlay is visible. The
        // description overlay does not count unless that focus condition holds.
        return ((mDescription!=null && mDescription.isFocused()) || (screenShotView != null && screenShotView.isShown()));
    }

    private void setUpUIEvent() {

        ///////////////////////////////////////////////
        // Game info detail event
        //////////////////////////////////////////////

        // Initiate UI elements for game info
        mDescription = (EllipsizedTextView) infoView.findViewById(R.id.info_description_text);

        if(mDescription != null){
            mDescription.setClickable(true);
            mDescription.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                   // A click only opens the description from CLOSE, so clicks made while the
                   // screenshot overlay is open are ignored.
                   if(currentDialogStt == DialogStatus.CLOSE){
                       toggleOpenDescription();
                   }
                }
            });
        }

        mViewMoreBtn = (Button) infoView.findViewById(R.id.info_view_more);
        mViewMoreBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored until every screenshot has loaded.
                if(!mInitComplete)
                    return;
                if (currentDialogStt == DialogStatus.CLOSE) {
                    toggleOpenScreenShotSubView();
                    if(gridScreenShot != null)
                    {
                        // Opening from this button always starts the grid at the first screenshot,
                        // while a thumbnail scrolls to its own index.
                        gridScreenShot.scrollToPosition(0);
                    }
                }
            }
        });

        // Half alpha marks the button as not ready yet. onLoadAssetStep raises it to 1 when
        // loading completes.
        mViewMoreBtn.setAlpha(0.5f);
        enableFirstFocusItem(mViewMoreBtn);

        listImgThumbView = infoView.findViewById(R.id.list_img_thump_layout);

    }

    /**
     * Switches between CLOSE and OPEN_SCREENSHOT. When the description is open, the state stays
     * the same and neither branch below acts. Opening hides the activity footer and moves focus
     * into the grid; closing restores the footer and gives focus back to the view-more button. The
     * context must be a ContentDetailsActivity for the casts to work.
     */
    private void toggleOpenScreenShotSubView() {
        if (currentDialogStt == DialogStatus.CLOSE) {
            currentDialogStt = DialogStatus.OPEN_SCREENSHOT;
        } else if (currentDialogStt == DialogStatus.OPEN_SCREENSHOT) {
            currentDialogStt = DialogStatus.CLOSE;
        }
        if (screenShotView != null) {
            if (currentDialogStt == DialogStatus.OPEN_SCREENSHOT) {
                ((ContentDetailsActivity)getContext()).visibleFooter(false);
                screenShotView.ShowGameInfoView(true);
                screenShotView.EnableSubViewFocus(true, mActivity.getCurrentFocus());
                View scrollGrid =  screenShotView.findViewById(R.id.screen_shot_grid);
                if(scrollGrid != null)
                    scrollGrid.requestFocus();

                ((ContentDetailsActivity)mContext).showTheFooter(View.INVISIBLE);
            } else if (currentDialogStt == DialogStatus.CLOSE) {
                ((ContentDetailsActivity)getContext()).visibleFooter(true);
                screenShotView.ShowGameInfoView(false);
                screenShotView.EnableSubViewFocus(false, null);

                mViewMoreBtn.requestFocus();

                ((ContentDetailsActivity)mContext).showTheFooter(View.VISIBLE);
            }
        }
    }

    /**
     * Clickability is turned off while the overlay is open, so the inline text cannot trigger
     * another open. Closing the overlay returns focus to the inline text.
     */
    private void toggleOpenDescription() {
        if (currentDialogStt == DialogStatus.CLOSE) {
            currentDialogStt = DialogStatus.OPEN_DESCRIPTION;
            mDescription.setClickable(false);
        } else if (currentDialogStt == DialogStatus.OPEN_DESCRIPTION) {
            currentDialogStt = DialogStatus.CLOSE;
            mDescription.setClickable(true);
        }
        if (descriptionView != null) {
            if (currentDialogStt == DialogStatus.OPEN_DESCRIPTION) {
                descriptionView.ShowGameInfoView(true);
                descriptionView.EnableSubViewFocus(true, mActivity.getCurrentFocus());
            } else {
                descriptionView.ShowGameInfoView(false);
                descriptionView.EnableSubViewFocus(false, null);
                mDescription.requestFocus();
            }
        }
    }

    /**
     * A Bitmap entry is shown directly. A String entry is treated as a file name and turned into a
     * thumbnail through createThumbnailAtTime. Any exception is only logged, and the click
     * listener is still attached. When there is no entry at index, the button is made invisible.
     */
    private void setUpSingleScreenshot(final int index, ImageButton button){
        if(button != null) {
            if(listAssetScreenshot != null && listAssetScreenshot.size() > index) {
                // Display the screenshot at this index
                try {
                    Object obj = listAssetScreenshot.get(index);
                    if (obj instanceof Bitmap) {
                        Bitmap bitmap = (Bitmap) obj;
                        button.setImageBitmap(bitmap);
                    } else if (obj instanceof String) {
                        String fileName = (String) obj;
                        AssetHelper assetHelper = PlayerProfile.Instance().GetAssetHelper();
                        button.setImageBitmap(assetHelper.createThumbnailAtTime(fileName));
                    }

                    button.setAlpha(1f);
                } catch (Exception ex) {
                    Log.v(TAG, ex.toString());
                }
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (currentDialogStt == DialogStatus.CLOSE) {
                            toggleOpenScreenShotSubView();
                            if(gridScreenShot != null){
                                // Opens the grid at this thumbnail's own screenshot.
                                gridScreenShot.scrollToPosition(index);
                            }
                        }
                    }
                });
            }else{
                button.setVisibility(View.INVISIBLE);
            }
        }
    }

}
