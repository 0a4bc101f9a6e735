/*
 * Shows one character from a looping list of letters, digits and space, and lets the D-pad change
 * it. Up and down move forward or back through the list. A long press repeats the step every 100
 * ms until the key is released. Left, right and click are passed to the onClickListener. The up
 * and down arrows appear only while the text holder has focus or a key is being handled.
 */
package com.calvotor.tv.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvotor.f2fextension.R;
import com.calvotor.tv.ui.base.SubViewBase;

public class CharacterButton extends SubViewBase {
    private final static String TAG = CharacterButton.class.getSimpleName();
    /**
     * Position in mListCharacters; wrapIndex keeps it within 0 to 36.
     */
    int currentSelectedIndex;

    TextView characterSelection;
    ImageView upButton;
    ImageView downButton;
    View holderText;

    char[] mListCharacters;

    onClickListener mListener;
    boolean isFirstArrangeLayout = false;

    /**
     * A long press sets this flag and the next up or down ACTION_UP clears it; the repeat loop
     * runs only while it is true.
     */
    private boolean isKeyPressed = false; // Track if a key is pressed

    public CharacterButton(Context context) {
        super(context);
        initView(context);
    }

    public CharacterButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CharacterButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public CharacterButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);

    }

    public void setClickListener(onClickListener listener) {
        mListener = listener;
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);

        // Inflating with this as the root attaches the layout's views directly to this view.
        infoView = LayoutInflater.from(mContext).inflate(R.layout.custom_character_button, this);

        characterSelection = (TextView) infoView.findViewById(R.id.character_selection);
        upButton = (ImageView) infoView.findViewById(R.id.increase_btn);
        downButton = (ImageView) infoView.findViewById(R.id.decrease_btn);

        // The parent of the text, not the TextView, is the view that takes focus and clicks.
        holderText = (View) characterSelection.getParent();

        holderText.setFocusable(true);
        holderText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.v(TAG, "holderText onFocus " + holderText.getId() + " | " + hasFocus);
                if (hasFocus) {
                    upButton.setVisibility(View.VISIBLE);
                    downButton.setVisibility(View.VISIBLE);

                } else {
                    upButton.setVisibility(View.INVISIBLE);
                    downButton.setVisibility(View.INVISIBLE);
                }
            }
        });

        holderText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null)
                    mListener.onClickBtn();
            }
        });

        // The arrows start hidden until the holder gains focus.
        if (downButton != null) {
            downButton.setVisibility(View.INVISIBLE);
        }
        if (upButton != null) {
            upButton.setVisibility(View.INVISIBLE);
        }

        // 37 entries: 26 letters at 0 to 25, digits at 26 to 35 and space at 36.
        mListCharacters = ("abcdefghijklmnopqrstuvwxyz0123456789 ").toCharArray();

        // updateContent is not called here, so the label keeps the layout's text until the first
        // up or down step.
        currentSelectedIndex = 0;
    }

    @Override
    public void EnableSubViewFocus(boolean enable, View focusView) {
        super.EnableSubViewFocus(enable, focusView);
    }

    public void previousCharacter() {
        currentSelectedIndex--;
        // Moving back from 0 gives -1, which wraps to 36 (space).
        currentSelectedIndex = wrapIndex(currentSelectedIndex);

        saveData();
        updateContent();
    }

    public void nextCharacter() {
        currentSelectedIndex++;
        currentSelectedIndex = wrapIndex(currentSelectedIndex);

        saveData();
        updateContent();
    }

    /**
     * Returns the displayed text, which updateContent has uppercased, for example "A" for index 0.
     */
    public String getContent() {
        return characterSelection.getText().toString();
    }

    // Wraps the index around the character list
    private int wrapIndex(int index) {
        // Callers move the index by only one step, so only one-past-either-end is checked: 37
        // becomes 0 and -1 becomes 36.
        if (index >= mListCharacters.length) {
            return 0;
        } else if (index < 0) {
            return mListCharacters.length - 1;
        }

        return index;
    }


    public void requestFocusViewGroup() {
        holderText.requestFocus();
    }

    private void saveData() {

    }

    private void updateContent() {
        // Only letters change case; digits and space are shown as they are.
        String content = String.valueOf(mListCharacters[currentSelectedIndex]).toUpperCase();
        characterSelection.setText(content);
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Up and down are always consumed, so they change the character instead of moving focus.
        if (KeyEvent.KEYCODE_DPAD_UP == event.getKeyCode() || KeyEvent.KEYCODE_DPAD_DOWN == event.getKeyCode()) {

            // A long-press event starts the repeat loop instead of a single step.
            if (event.isLongPress()) {
                isKeyPressed = true;
                simulateMultipleKeyPress(event); // Call a helper function to simulate multiple presses
            } else {

                // Release clears the flag so the loop stops at its next run; the release still
                // reaches handleKey, which deselects the arrow.
                if (isKeyPressed && event.getAction() == KeyEvent.ACTION_UP) {
                    isKeyPressed = false;
                    Log.v(TAG, "isKeyPressed false");
                }

                Log.v(TAG, "isKeyPressed handleKey call " + event.getAction());
                handleKey(event);
            }
            return true;

        } else if (KeyEvent.KEYCODE_DPAD_LEFT == event.getKeyCode()) {
            // Left and right are consumed on both down and up, but forwarded only on up, so one
            // press fires once; the listener's return value is ignored.
            if (event.getAction() == KeyEvent.ACTION_UP && mListener != null)
                mListener.onNavigateLeft();

            return true;
        } else if (KeyEvent.KEYCODE_DPAD_RIGHT == event.getKeyCode()) {
            if (event.getAction() == KeyEvent.ACTION_UP && mListener != null)
                mListener.onNavigateRight();

            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private void simulateMultipleKeyPress(KeyEvent event) {
        // Each run re-posts itself, so handleKey gets the original long-press ACTION_DOWN event
        // about every 100 ms and steps one character each time.
        Handler handler = new Handler();

        Runnable simulateKeyPress = new Runnable() {
            @Override
            public void run() {
                if (isKeyPressed) {
                    // Simulate the key press again
                    handleKey(event);

                    // Schedule the next key press after a short delay
                    simulateMultipleKeyPress(event);
                }
            }
        };

        // Schedule the key press after a short delay
        handler.postDelayed(simulateKeyPress, 100);
    }

    private void handleKey(KeyEvent event) {

        upButton.setVisibility(View.VISIBLE);
        downButton.setVisibility(View.VISIBLE);

        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
            // The arrow is selected on press and deselected on release; the character changes only
            // on ACTION_DOWN, so up moves a to b once per press.
            requestFocusButton(upButton, event.getAction() == KeyEvent.ACTION_DOWN);

            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                nextCharacter();
            }

        } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
            requestFocusButton(downButton, event.getAction() == KeyEvent.ACTION_DOWN);

            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                previousCharacter();
            }
        }
    }

    /**
     * The arrow's selected state follows state.
     */
    private void requestFocusButton(ImageView btn, boolean state) {
        if (state) {
            btn.setSelected(true);
        } else {
            btn.setSelected(false);
        }
    }


    /**
     * Receives the navigation and click events forwarded by dispatchKeyEvent and the holder's
     * click handler.
     */
    public interface onClickListener {
        boolean onNavigateLeft();
        boolean onNavigateRight();
        void onClickBtn();
    }

}
