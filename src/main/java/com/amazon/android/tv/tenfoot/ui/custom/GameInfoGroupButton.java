/*
 * Lays out a row of image buttons for a content item's detail screen (game info, leaderboard,
 * achievements, settings), reports each click to onClickListener as a type code, and tracks key
 * focus across the buttons. initViewWithContent must be called first: it inflates the layout,
 * hides the leaderboard and achievement buttons when the content has no id for them, and fills
 * listCustomButton in the order info, leaderboard, achievement, settings, leaving out buttons that
 * are absent or hidden. After the first global layout, RelocateLayout sets each button's margins
 * once, placing the buttons from the right edge leftward. Three shared indices drive focus:
 * activatedIndex is the button last clicked, selectedIndex the highlighted one, and the focus
 * listener moves selectedIndex one step at a time toward the button that received focus.
 */
package com.amazon.android.tv.tenfoot.ui.custom;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Point;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.amazon.android.model.content.Content;
import com.amazon.android.tv.tenfoot.R;
import com.amazon.android.tv.tenfoot.ui.activities.ContentDetailsActivity;
import com.calvotor.tv.ui.widget.CustomImageButton;

import java.util.ArrayList;

public class GameInfoGroupButton  extends ViewGroup {
    private static final String TAG = GameInfoGroupButton.class.getSimpleName();

    Context mContext;

    /**
     * Margins written by RelocateLayout for each button in turn; top and bottom stay 0.
     */
    int left_margin = 0;
    int top_margin = 0;
    int right_margin = 0;
    int bottom_margin = 0;

    View groupView;
    /**
     * itemWidth is the first button's width and viewWidth the width measured in the latest
     * onLayout; RelocateLayout's margin math uses both.
     */
    int itemWidth=0;
    int viewWidth=0;
    int deviceWidth;
    /**
     * selectedIndex starts at -1 for no selection. preSelectedIndex holds its value from the
     * previous focus gain. activatedIndex starts on the first button.
     */
    int selectedIndex = -1;
    int preSelectedIndex = -1;
    int activatedIndex = 0;
    int offsetAnimation;
    int backupIndex = -1;


    /**
     * Visible buttons in the order they were added; every index field above indexes into this
     * list.
     */
    ArrayList<CustomImageButton> listCustomButton;

    /**
     * Type codes passed by the buttons: ContentDetailsActivity's GAME_INFO_VIEW,
     * GAME_OPTIONS_VIEW, ACHIEVEMENT_VIEW and LEADERBOARD_VIEW.
     */
    public interface onClickListener {
        void clickBtnType(int type);
    }

    public GameInfoGroupButton(Context context) {
        super(context);
        mContext = context;

    }

    public GameInfoGroupButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public GameInfoGroupButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    /**
     * Every other public method indexes into listCustomButton, so this must run before any of
     * them.
     */
    public void initViewWithContent(Content content,  final onClickListener listener)
    {
        initView(mContext, content, listener);
    }


    private void initView(Context context, Content content, final onClickListener listener) {
        groupView = LayoutInflater.from(context).inflate(R.layout.gameinfo_group_button, this);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        deviceWidth = size.x;



        listCustomButton = new ArrayList<CustomImageButton>();
        CustomImageButton play_button = (CustomImageButton) findViewById(R.id.btn_gameinfo);
        // The info and settings buttons are added only if the layout contains them. The
        // leaderboard and achievement buttons are dereferenced directly and shown only when the
        // content's matching id string is non-empty.
        if (play_button != null)
        {
            play_button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each click handler stores the clicked button's list index in activatedIndex,
                    // so focus can later return to it.
                    activatedIndex = 0;
                    // detail view
                    listener.clickBtnType(ContentDetailsActivity.GAME_INFO_VIEW);

                }
            });
            listCustomButton.add(play_button);
        }

        CustomImageButton leaderboard_button = (CustomImageButton) findViewById(R.id.btn_leaderboard);
        boolean enable_leader_board = (content.getLeaderboardID().length() > 0);
        if (enable_leader_board)
        {
            leaderboard_button.setVisibility(VISIBLE);
            leaderboard_button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    activatedIndex = 1;
                    // show leaderboard
                    listener.clickBtnType(ContentDetailsActivity.LEADERBOARD_VIEW);
                }
            });
            listCustomButton.add(leaderboard_button);
        }
        else
        {
            leaderboard_button.setVisibility(GONE);
        }

        CustomImageButton achievement_button = (CustomImageButton) findViewById(R.id.btn_achievement);
        boolean enable_achievement = (content.getAchievementID().length() > 0);
        if (enable_achievement )
        {
            achievement_button.setVisibility(VISIBLE);
            achievement_button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Computed at click time from the final list size, so the achievement button
                    // is taken to sit just before settings: with four buttons this gives 2.
                    activatedIndex = listCustomButton.size() - 2;

                    // launch achievements
                    listener.clickBtnType(ContentDetailsActivity.ACHIEVEMENT_VIEW);
                }
            });
            listCustomButton.add(achievement_button);
        }
        else
        {
            achievement_button.setVisibility(GONE);
        }

        CustomImageButton settings_button = (CustomImageButton) findViewById(R.id.btn_setting);
        if (settings_button != null)
        {
            settings_button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Settings is added last, so its index is the last one, for example 3 with
                    // four buttons.
                    activatedIndex = listCustomButton.size() - 1;
                    // show options
                    listener.clickBtnType(ContentDetailsActivity.GAME_OPTIONS_VIEW);
                }
            });
            listCustomButton.add(settings_button);
        }


        // Focus listeners are attached only once the list is complete.
        setUpUIEvent();
        // This listener fires on every layout pass. The isLayoutReady flag lets only the first
        // call take effect, by which time onLayout has set viewWidth.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                RelocateLayout();

            }
        });

    }

    void setUpUIEvent()
    {
        for (int i=0; i<listCustomButton.size(); ++i)
            listCustomButton.get(i).setOnFocusChangeListener(customFocusChangeListener);
    }




    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int parentLeft, int parentTop, int parentRight, int parentBottom)
    {
        // Places children left to right from the top-left padding corner, wrapping to a new row
        // when a child would reach the right padding edge, with each row as tall as its tallest
        // child. With paddingRight 1000 and children 400 wide, the third child wraps. The loop
        // returns at the first GONE child.
        int count = getChildCount();

        viewWidth = getMeasuredWidth();
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getMeasuredWidth() - getPaddingRight();
        int paddingBottom = getMeasuredHeight() - getPaddingBottom();
        int paddingWidth = paddingRight - paddingLeft;
        int paddingHeight = paddingBottom - paddingTop;



        int curWidth, curHeight, curLeft, curTop, maxHeight;
        curLeft = paddingLeft;
        curTop = paddingTop;
        maxHeight = 0;

        for (int i= 0; i<count; ++i)
        {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE)
                return;

             // Each child is measured with the padded area as an upper bound, so it reports no
             // size larger than that area.
             child.measure(MeasureSpec.makeMeasureSpec(paddingWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(paddingHeight, MeasureSpec.AT_MOST));

            curWidth = child.getMeasuredWidth();
            curHeight = child.getMeasuredHeight();

            if (curLeft + curWidth >= paddingRight)
            {
                curLeft = paddingLeft;
                curTop += maxHeight;
                maxHeight = 0;
            }

            child.layout(curLeft, curTop, curLeft+curWidth, curTop + curHeight);

            if (maxHeight < curHeight)
                maxHeight = curHeight;

            curLeft += curWidth;


        }
    }

    /**
     * Set after the first relocation so that later layout passes leave the margins unchanged.
     */
    boolean isLayoutReady = false;
    private void RelocateLayout()
    {

        if (isLayoutReady)
            return;



        // The first button's width is used for every button. For itemWidth 180, 180/1.8 is 100,
        // giving offsetAnimation 99.
        itemWidth = listCustomButton.get(0).getButtonWidth();
        offsetAnimation = ((int)(itemWidth/1.8f)) - 1;

        for (int i=0; i<listCustomButton.size(); ++i)
        {
            // Buttons are placed from the right edge leftward. For viewWidth 1000 and itemWidth
            // 180: i=0 gives left 820 and right 1000; i=1 gives left 605 and right 785.
            right_margin = viewWidth - itemWidth*i - 35*i;
            left_margin = viewWidth - itemWidth*(i+1) - 35*i;
            // The copied params keep the button's width and height; the new margins are then
            // carried into RelativeLayout params.
            ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(listCustomButton.get(i).getLayoutParams());

            layoutParams.setMargins(left_margin, top_margin, right_margin, bottom_margin);

            RelativeLayout.LayoutParams marginLayoutParams = new RelativeLayout.LayoutParams(layoutParams);
            listCustomButton.get(i).setLayoutParams(marginLayoutParams);

        }

        isLayoutReady = true;


    }

    /* listen the focus change in current custom view*/
    private View.OnFocusChangeListener customFocusChangeListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean b) {

            Log.v("TEST_FOCUS ", "btn_name=" + view.getTag() + " | " + b);



            // On focus loss, if no button's focusable item still holds focus, focus has left the
            // group, so selectedIndex falls back to the last clicked button.
            if (!b)
            {
                boolean hasFocus = false;
                for (CustomImageButton item : listCustomButton)
                    if (item.GetFocusableItem().isFocused())
                    {
                        hasFocus = true;
                        break;
                    }


                if (!hasFocus)
                {
                    Log.v(TAG, "Focus123 " + activatedIndex);
                    selectedIndex = activatedIndex;
                }


            }
            else {
                String button_name = (String)view.getTag();

                Log.v("TEST_FOCUS", "btn_name="+button_name);

                // Finds the list index of the button that received focus by matching its tag
                // against each button's custom tag; with no match, correctIdx stays at
                // selectedIndex.
                int correctIdx = selectedIndex;



                for (int i=0; i<listCustomButton.size(); ++i)
                {
                    String custom_tag = listCustomButton.get(i).getCustomTag();
                    if (custom_tag.equals(button_name))
                    {
                        correctIdx = i;
                    }
                }

                // A neighbouring target is accepted as is. Any other jump is cut to one step
                // toward the target, and that button is asked to take focus: with selectedIndex 0
                // and focus landing on index 3, selectedIndex becomes 1. With the target equal to
                // selectedIndex, the same button requests focus again.
                if (Math.abs(correctIdx - selectedIndex) == 1)
                {
                    selectedIndex = correctIdx;
                }
                else
                {
                    if (correctIdx > selectedIndex)
                    {
                        selectedIndex+=1;
                    }
                    else if (correctIdx < selectedIndex)
                    {
                        selectedIndex-=1;
                    }

                    listCustomButton.get(selectedIndex).HandleCustomRequestFocus();

                }


                // Only the button at selectedIndex is put in its default focus state, and all
                // others are cleared.
                for (int i=0; i< listCustomButton.size(); ++i)
                {
                    if (selectedIndex == i)
                    {
                        listCustomButton.get(i).onDefaultFocusState(true);
                    }
                    else
                    {
                        listCustomButton.get(i).onDefaultFocusState(false);
                    }
                }

                Log.v("TEST_FOCUS", "correctIdx=" + selectedIndex);

                // Nothing more is tracked while no button is selected.
                if (selectedIndex == -1)
                    return;

                // preSelectedIndex is set to selectedIndex in every branch below. A value of -1
                // means nothing was selected before.
                if (selectedIndex > preSelectedIndex)
                {

                    // slow move inside of group button
                    if (selectedIndex - preSelectedIndex == 1 && (preSelectedIndex != -1))
                    {
                        preSelectedIndex = selectedIndex;
                    }
                    else
                    {
                        preSelectedIndex = selectedIndex;
                    }

                }
                else if (preSelectedIndex - selectedIndex == 1 && (preSelectedIndex != -1))
                {
                    // slow move inside of group button
                    preSelectedIndex = selectedIndex;
                }
                else
                {
                    preSelectedIndex = selectedIndex;
                }


            }


        }
    };

    public int getSelectedIndex()
    {
        return selectedIndex;
    }

    /**
     * Slides the button by curLeftMargin pixels along x over 500 ms and hides its text; ShowButton
     * slides it back to offset 0 and shows its text.
     */
    private void HideButton(View itemView, int curLeftMargin)
    {
        ObjectAnimator transAnim = ObjectAnimator.ofFloat(itemView, "translationX", curLeftMargin);
        CustomImageButton custom_button = (CustomImageButton)itemView;
        custom_button.setTextVisible(false);
        transAnim.setDuration(500);
        transAnim.start();


    }

    private void ShowButton(View itemView, int curLeftMargin)
    {
        ObjectAnimator transAnim = ObjectAnimator.ofFloat(itemView, "translationX", 0);
        CustomImageButton custom_button = (CustomImageButton)itemView;
        custom_button.setTextVisible(true);

        transAnim.setDuration(500);
        transAnim.start();

    }

    /**
     * Sets the left focus target of the last button in the list, both on its focusable item and on
     * the button itself, so pressing left from it goes to the given view id.
     */
    public void SetCustomFocusNavigation(int navigationContent)
    {
        listCustomButton.get(listCustomButton.size()-1).GetFocusableItem().setNextFocusLeftId(navigationContent);
        listCustomButton.get(listCustomButton.size()-1).setNextFocusLeftId(navigationContent);
    }

    /**
     * Clamps selectedIndex into range (with four buttons, -1 becomes 0 and 5 becomes 3), then
     * gives focus to the last clicked button, not to the selected one. A false flag does nothing.
     */
    public void HandleViewFocus(boolean focus)
    {
        if (focus)
        {
            if (selectedIndex < 0)
                selectedIndex = 0;

            if (selectedIndex >= listCustomButton.size())
                selectedIndex = listCustomButton.size()-1;

            Log.v(TAG, "Focus123 " + activatedIndex);
            listCustomButton.get(activatedIndex).HandleCustomRequestFocus();

        }

    }


    /**
     * Resets both indices to the first button and gives it focus, its default focus state and its
     * selected state; the list needs at least one button.
     */
    public void RequestFirstFocus()
    {
        listCustomButton.get(0).HandleCustomRequestFocus();
        listCustomButton.get(0).onDefaultFocusState(true);
        listCustomButton.get(0).HandleSetSelectedState(true);
        selectedIndex = 0;
        activatedIndex = 0;
    }

    /**
     * Marks the button at selectedIndex as selected and clears the others; with selectedIndex -1
     * none is marked.
     */
    public void CustomHandleSelectedState()
    {
        for (int i=0; i<listCustomButton.size(); ++i)
        {
            if (selectedIndex == i) {
                listCustomButton.get(i).HandleSetSelectedState(true);
            }
            else {
                listCustomButton.get(i).HandleSetSelectedState(false);
            }
        }
    }

    /**
     * Returns focus to the button last clicked, or to the first one if none was clicked.
     */
    public void RequestActivatedFocus()
    {
        Log.v(TAG, "activatedIndex " + activatedIndex);
        listCustomButton.get(activatedIndex).HandleCustomRequestFocus();
    }


}
