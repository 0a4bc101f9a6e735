package androidx.leanback.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The search bar's speech orb (the app gives it its own icon through setOrbIcon).
 */
public class f2fSpeechOrb extends SpeechOrbView {

    public f2fSpeechOrb(Context context) {
        this(context, null);
    }

    public f2fSpeechOrb(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
