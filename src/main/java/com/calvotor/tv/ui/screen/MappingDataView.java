/*
 * Shows, over a picture of the first player's controller, which game action each button triggers.
 * UpdateData drives everything: it picks the remote or gamepad drawable from the player profile,
 * computes one screen position per button label from that drawable's size, and moves the five
 * labels there with RelativeLayout margins. It then fills each label from the content's controller
 * mapping and sets bold text on labels reading A, B or C. isImgRemote is chosen in the first step
 * and read by the later ones, so the steps must run in that order. Content must be set through
 * InitSubViewWithContent before UpdateData can fill any label.
 */
package com.calvotor.tv.ui.screen;

import android.content.Context;
import android.graphics.Typeface;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amazon.android.model.content.Content;
import com.calvotor.f2fextension.R;
import com.calvotor.tv.ui.base.SubViewBase;
import com.calvotor.tv.ui.utils.PlayerProfile;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

public class MappingDataView extends SubViewBase {
    private static final String TAG = MappingDataView.class.getSimpleName();
    /**
     * Shows the controller picture; its drawable's intrinsic size and the view's left and top
     * position drive every label position.
     */
    ImageView imageController;
    /**
     * Intrinsic drawable width and height, refreshed by calculateLayoutParam on each update.
     */
    int imageControllerW;
    int imageControllerH;
    /**
     * True when the first player's controller is a remote; set in UpdateData and used to pick both
     * the position table and the key mapping.
     */
    boolean isImgRemote = true;

    TextView tvButtonForward;
    TextView tvButtonPause;
    TextView tvButtonPlayPause;
    TextView tvButtonRewind;
    TextView tvButtonStart;


    /**
     * Each list holds five [x, y] pairs in the fixed order START, BACK, forward, play/pause,
     * rewind; visualControlOption reads them by index 0 to 4, so any added or reordered entry here
     * must be matched there.
     */
    ArrayList<ArrayList<Integer>> MappingPosRemote = new ArrayList<>();
    ArrayList<ArrayList<Integer>> MappingPosGamePad = new ArrayList<>();

    /**
     * Each constructor inflates and binds the layout at once, so the picture and labels exist
     * before any content is set.
     */
    public MappingDataView(Context context) {
        super(context);
        initView(context);
    }

    public MappingDataView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MappingDataView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    @Override
    protected void initView(Context context) {
        super.initView(context);

        // Binding happens only when inflateView produced infoView; otherwise the picture and all
        // five labels stay null.
        inflateView(R.layout.mapping_data);
        if (infoView != null) {
            imageController = (ImageView) infoView.findViewById(R.id.pause_screen_display);
            tvButtonForward = (TextView) infoView.findViewById(R.id.pause_screen_btn_forward);
            tvButtonPlayPause = (TextView)infoView.findViewById(R.id.pause_screen_btn_play_pause);
            tvButtonRewind = (TextView)infoView.findViewById(R.id.pause_screen_btn_rewind);
            // The menu-button label is held in tvButtonStart and the back-button label in
            // tvButtonPause; every later step uses these field names.
            tvButtonStart = (TextView)infoView.findViewById(R.id.pause_screen_btn_menu);
            tvButtonPause = (TextView)infoView.findViewById(R.id.pause_screen_btn_back);


        }
    }

    @Subscribe
    public boolean onEvent(MessageEvent aEvent) {
        // The base class handles the event first; this returns false when the base rejects it and
        // true otherwise, adding no handling of its own.
        if (super.onEvent(aEvent) == false) return false;

        return true;
    }

    /*=============================================
     * SUB VIEW INTERFACE
     *============================================*/
    @Override
    public void InitSubViewWithContent(Content aContent) {
        // Stores the content through the base class; mappingData reads it again on every show.
        super.InitSubViewWithContent(aContent);

        setUpUIEvent();
    }

    @Override
    public void ShowGameInfoView(boolean aIsShow) {
        super.ShowGameInfoView(aIsShow);
        // Picture, positions and labels are refreshed only on show, so a controller change between
        // shows is picked up; hiding leaves the labels as they were.
        if (aIsShow) {
            UpdateData();
        }

    }


    @Override
    public void EnableSubViewFocus(boolean aEnable, View aFocusedView) {
        // Adds nothing to the base focus handling.
        super.EnableSubViewFocus(aEnable, aFocusedView);
    }


    /*=============================================
     * NON INTERFACE IMPLEMENTATION
     *============================================*/



    public void UpdateData() {
        // The drawable follows whether the first player's control is a remote; with no picture
        // bound, isImgRemote keeps its previous value, which starts as true.
        if (imageController != null) {
            isImgRemote = PlayerProfile.Instance().GetMultiplayerController().IsFirstControlRemote();
            if (isImgRemote) {
                imageController.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.remote_pause_screen));
            }else {
                imageController.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.gamepad_pause_screen));
            }

        }
        // Positions must be computed after the drawable is swapped, because they scale with its
        // intrinsic size.
        calculateLayoutParam();
        visualControlOption(isImgRemote);
        // Label texts are set before polishData so the bold check sees the new text.
        mappingData();

        polishData();
    }

    /**
     * Converts fixed fractions of the drawable's intrinsic size into label margins, from an origin
     * at the picture's left and top minus half its width and height. Example: a 1000x600 drawable
     * with left 0 and top 0 gives origin (-500, -300); the remote START label then lands at x =
     * -500 + 720 = 220 and y = -300 + 252 = -48.
     */
    private void calculateLayoutParam() {
        // positions are recomputed for the current drawable on every update
        MappingPosRemote.clear();
        MappingPosGamePad.clear();
        imageControllerW = imageController.getDrawable().getIntrinsicWidth();
        imageControllerH = imageController.getDrawable().getIntrinsicHeight();
        // getLeft and getTop are 0 until the picture has been laid out, so the origin depends on
        // layout having run before the view is shown.
        int start_position_x = imageController.getLeft() -(int)(imageControllerW/2f);
        int start_position_y = imageController.getTop() - (int)(imageControllerH/2f);
        Log.v(TAG, "calculateLayoutParam " + start_position_x + " " + start_position_y );


        //for remote

        {
            // Remote labels all sit in one column at 72% of the width; top to bottom they are
            // START 0.42, forward 0.53, play/pause 0.59, rewind 0.66 and BACK 0.75 of the height,
            // though they are added in the list order START, BACK, forward, play/pause, rewind.
            int x = start_position_x+ (int) (imageControllerW * 0.72f);
            int y = start_position_y + (int) (imageControllerH * 0.42f);
            ArrayList<Integer> xy = new ArrayList<>();
            xy.add(x);
            xy.add(y);
            //START
            MappingPosRemote.add(xy);
        }

        //Pause
        {
            int x = start_position_x+(int) (imageControllerW * 0.72f);
            int y = start_position_y+(int) (imageControllerH * 0.75f);
            ArrayList<Integer> xy = new ArrayList<>();
            xy.add(x);
            xy.add(y);
            //BACK
            MappingPosRemote.add(xy);
        }
        //Forward
        {
            int x = start_position_x+(int) (imageControllerW * 0.72f);
            int y = start_position_y + (int) (imageControllerH * 0.53f);
            ArrayList<Integer> xy = new ArrayList<>();
            xy.add(x);
            xy.add(y);
            //Seek_forward
            MappingPosRemote.add(xy);
        }

        //PlayStop
        {
            int x = start_position_x+(int) (imageControllerW * 0.72f);
            int y = start_position_y+(int) (imageControllerH * 0.59f);
            ArrayList<Integer> xy = new ArrayList<>();
            xy.add(x);
            xy.add(y);
            //PlayStop
            MappingPosRemote.add(xy);
        }

        //Rewind
        {
            int x = start_position_x+(int) (imageControllerW * 0.72f);
            int y = start_position_y+(int) (imageControllerH * 0.66f);
            ArrayList<Integer> xy = new ArrayList<>();
            xy.add(x);
            xy.add(y);
            //SeekRewind
            MappingPosRemote.add(xy);
        }


        //for gamepad


        //START
        {
            // Gamepad labels spread out: START at 37% of the width, BACK at 15%, while forward,
            // play/pause and rewind share a column at 93% with heights 0.44, 0.53 and 0.68.
            int x = start_position_x+(int) (imageControllerW * 0.37f);
            int y = start_position_y + (int) (imageControllerH * 0.42f);
            ArrayList<Integer> xy = new ArrayList<>();
            xy.add(x);
            xy.add(y);
            //START
            MappingPosGamePad.add(xy);
        }
        //Pause
        {
            int x = start_position_x+(int) (imageControllerW * 0.15f);
            int y = start_position_y+(int) (imageControllerH * 0.45f);
            ArrayList<Integer> xy = new ArrayList<>();
            xy.add(x);
            xy.add(y);
            //BACK
            MappingPosGamePad.add(xy);
        }
        //Forward
        {
            int x = start_position_x+(int) (imageControllerW * 0.93f);
            int y = start_position_y+(int) (imageControllerH * 0.44f);
            ArrayList<Integer> xy = new ArrayList<>();
            xy.add(x);
            xy.add(y);
            //Forward
            MappingPosGamePad.add(xy);
        }
        //PlayStop
        {
            int x = start_position_x+(int) (imageControllerW * 0.93f);
            int y = start_position_y+(int) (imageControllerH * 0.53f);
            ArrayList<Integer> xy = new ArrayList<>();
            xy.add(x);
            xy.add(y);
            //PlayStop
            MappingPosGamePad.add(xy);
        }

        //Rewind
        {
            int x = start_position_x+(int) (imageControllerW * 0.93f);
            int y = start_position_y+(int) (imageControllerH * 0.68f);
            ArrayList<Integer> xy = new ArrayList<>();
            xy.add(x);
            xy.add(y);
            //Rewind
            MappingPosGamePad.add(xy);
        }

    }

    /**
     * Gives each label a fresh wrap-content RelativeLayout params whose left and top margins are
     * the computed x and y, read from the remote or gamepad table. Index 0 is START, 1 BACK
     * (tvButtonPause), 2 forward, 3 play/pause and 4 rewind, matching the add order in
     * calculateLayoutParam; a table with fewer than five entries makes get throw
     * IndexOutOfBoundsException.
     */
    private void visualControlOption(boolean typeRemote) {

        if (typeRemote){
            RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            List<Integer> xy = MappingPosRemote.get(0);
            lp1.setMargins(xy.get(0), xy.get(1), 0, 0);
            tvButtonStart.setLayoutParams(lp1);

            RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            xy = MappingPosRemote.get(1);
            lp2.setMargins(xy.get(0), xy.get(1), 0, 0);
            tvButtonPause.setLayoutParams(lp2);



            RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            xy = MappingPosRemote.get(2);
            lp3.setMargins(xy.get(0), xy.get(1), 0, 0);
            tvButtonForward.setLayoutParams(lp3);

            RelativeLayout.LayoutParams lp4 = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            xy = MappingPosRemote.get(3);
            lp4.setMargins(xy.get(0), xy.get(1), 0, 0);
            tvButtonPlayPause.setLayoutParams(lp4);

            RelativeLayout.LayoutParams lp5 = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            xy = MappingPosRemote.get(4);
            lp5.setMargins(xy.get(0), xy.get(1), 0, 0);
            tvButtonRewind.setLayoutParams(lp5);

        }else {
            RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Same label-to-index assignment as the remote branch, read from the gamepad table.
            List<Integer> xy = MappingPosGamePad.get(0);
            lp1.setMargins(xy.get(0), xy.get(1), 0, 0);
            tvButtonStart.setLayoutParams(lp1);

            RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            xy = MappingPosGamePad.get(1);
            lp2.setMargins(xy.get(0), xy.get(1), 0, 0);
            tvButtonPause.setLayoutParams(lp2);



            RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            xy = MappingPosGamePad.get(2);
            lp3.setMargins(xy.get(0), xy.get(1), 0, 0);
            tvButtonForward.setLayoutParams(lp3);

            RelativeLayout.LayoutParams lp4 = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            xy = MappingPosGamePad.get(3);
            lp4.setMargins(xy.get(0), xy.get(1), 0, 0);
            tvButtonPlayPause.setLayoutParams(lp4);

            RelativeLayout.LayoutParams lp5 = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            xy = MappingPosGamePad.get(4);
            lp5.setMargins(xy.get(0), xy.get(1), 0, 0);
            tvButtonRewind.setLayoutParams(lp5);

        }


    }

    private void polishData() {

        setBold(tvButtonForward);
        setBold(tvButtonPlayPause);
        setBold(tvButtonRewind);
        setBold(tvButtonStart);
        setBold(tvButtonPause);
    }

    private void setBold(TextView view) {
        // Only text exactly equal to A, B or C becomes bold; every other text, including "-", is
        // reset to normal so a label that was bold on an earlier show does not stay bold.
        if (view.getText().equals("A") || view.getText().equals("B") || view.getText().equals("C")){
            view.setTypeface(null, Typeface.BOLD);
        }else {
            view.setTypeface(null, Typeface.NORMAL);
        }
    }


    private String getTextForAction(Content.KeyAction aKey){
        // Turns an action into label text: when the action's localized-key string is "-" no lookup
        // is made and "-" is returned; otherwise the key is resolved through
        // PlayerProfile.GetStringLocalized with this view's context.
        String key = Content.KeyAction.toLocalizedKeyString(aKey);
        if(!key.equals("-")) {
            PlayerProfile.Instance();
            return PlayerProfile.GetStringLocalized(mContext, key);
        }
        return "-";
    }

    private void mappingData(){

        // Fills each label with the action bound to one key code in the content's controller
        // profile, reading the remote mapping (true, 0) or the gamepad mapping (false, -1) as
        // isImgRemote says. A key missing from the map shows "-"; without content, or when the
        // selected map is null, the labels keep their current text.
        if (mContent != null) {

            Map<Integer, Content.KeyAction> customMappingRemote = mContent.GetControllerProfile().getControllerMapping(true, 0);
            Map<Integer, Content.KeyAction> customMappingGamepad = mContent.GetControllerProfile().getControllerMapping(false, -1);
            if(isImgRemote && customMappingRemote!=null){
                // Remote keys fast-forward, play/pause, rewind, menu and back fill the forward,
                // play/pause, rewind, START and BACK labels.
                if(customMappingRemote.containsKey(KeyEvent.KEYCODE_MEDIA_FAST_FORWARD)){
                    Content.KeyAction key =  customMappingRemote.get(KeyEvent.KEYCODE_MEDIA_FAST_FORWARD);
                    tvButtonForward.setText(getTextForAction(key));
                }else {
                    tvButtonForward.setText("-");
                }

                if(customMappingRemote.containsKey(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)){
                    Content.KeyAction key =  customMappingRemote.get(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
                    tvButtonPlayPause.setText(getTextForAction(key));
                }else {
                    tvButtonPlayPause.setText("-");
                }

                if(customMappingRemote.containsKey(KeyEvent.KEYCODE_MEDIA_REWIND)){
                    Content.KeyAction key =  customMappingRemote.get(KeyEvent.KEYCODE_MEDIA_REWIND);
                    tvButtonRewind.setText(getTextForAction(key));
                }else {
                    tvButtonRewind.setText("-");
                }

                if(customMappingRemote.containsKey(KeyEvent.KEYCODE_MENU)){
                    Content.KeyAction key =  customMappingRemote.get(KeyEvent.KEYCODE_MENU);
                    tvButtonStart.setText(getTextForAction(key));

                }else {
                    tvButtonStart.setText("-");
                }

                if(customMappingRemote.containsKey(KeyEvent.KEYCODE_BACK)){
                    Content.KeyAction key =  customMappingRemote.get(KeyEvent.KEYCODE_BACK);
                    tvButtonPause.setText(getTextForAction(key));

                }else {
                    tvButtonPause.setText("-");
                }

            }else if(!isImgRemote && customMappingGamepad!=null){
                // Gamepad buttons do not match the label names: A fills the rewind label, B
                // play/pause and X forward, while START and BACK fill the START and BACK labels.
                if(customMappingGamepad.containsKey(KeyEvent.KEYCODE_BUTTON_A)){
                    Content.KeyAction key =  customMappingGamepad.get(KeyEvent.KEYCODE_BUTTON_A);
                    tvButtonRewind.setText(getTextForAction(key));
                }else {
                    tvButtonRewind.setText("-");
                }

                if(customMappingGamepad.containsKey(KeyEvent.KEYCODE_BUTTON_B)){
                    Content.KeyAction key =  customMappingGamepad.get(KeyEvent.KEYCODE_BUTTON_B);
                    tvButtonPlayPause.setText(getTextForAction(key));
                }else {
                    tvButtonPlayPause.setText("-");
                }

                if(customMappingGamepad.containsKey(KeyEvent.KEYCODE_BUTTON_X)){
                    Content.KeyAction key =  customMappingGamepad.get(KeyEvent.KEYCODE_BUTTON_X);
                    tvButtonForward.setText(getTextForAction(key));
                }else {
                    tvButtonForward.setText("-");
                }

                if(customMappingGamepad.containsKey(KeyEvent.KEYCODE_BUTTON_START)){
                    Content.KeyAction key =  customMappingGamepad.get(KeyEvent.KEYCODE_BUTTON_START);
                    tvButtonStart.setText(getTextForAction(key));
                }else {
                    tvButtonStart.setText("-");
                }

                if(customMappingGamepad.containsKey(KeyEvent.KEYCODE_BACK)){
                    Content.KeyAction key =  customMappingGamepad.get(KeyEvent.KEYCODE_BACK);
                    tvButtonPause.setText(getTextForAction(key));
                }else {
                    tvButtonPause.setText("-");
                }

            }
        }

    }


    /*=============================================
	 * UI EVENTS
	 *============================================*/
    private void setUpUIEvent() {

    }

}
