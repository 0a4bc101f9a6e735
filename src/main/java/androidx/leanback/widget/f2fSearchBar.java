package androidx.leanback.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The search screen's search bar, placed in the screen's own layout and handed to the search
 * fragment; its speech orb is an f2fSpeechOrb.
 */
public class f2fSearchBar extends SearchBar {

    public f2fSearchBar(Context context) {
        this(context, null);
    }

    public f2fSearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
