package com.calvotor.f2fextension;

import android.content.Context;
import android.media.AudioManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the system for audio focus while a game screen is up, and tells the screen through
 * setAudioFocus(true, change) when the focus is lost (false when it comes back).
 */
public class AudioFocus {

    private static final Map<f2fextensionWrapper, AudioManager.OnAudioFocusChangeListener> sListeners = new HashMap<>();

    public static void registerAudioFocusListener(final f2fextensionWrapper activity) {
        if (sListeners.containsKey(activity)) {
            return;
        }
        AudioManager.OnAudioFocusChangeListener listener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
                activity.setAudioFocus(focusChange < 0, focusChange);
            }
        };
        sListeners.put(activity, listener);
        audioManager(activity).requestAudioFocus(listener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    public static void unregisterAudioFocusListener(f2fextensionWrapper activity) {
        AudioManager.OnAudioFocusChangeListener listener = sListeners.remove(activity);
        if (listener != null) {
            audioManager(activity).abandonAudioFocus(listener);
        }
    }

    private static AudioManager audioManager(Context context) {
        return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }
}
