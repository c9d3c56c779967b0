package app.telephony;

import android.content.Context;
import android.media.AudioManager;

/**
 * Holds the AudioManager of the context; it is fetched on first use of getAudioManager() (null without a context).
 */
public class AudioHelper {
    public Context context;
    public AudioManager audioManager;

    public AudioHelper(final Context context) {
        this.context = context;
    }

    public AudioManager getAudioManager() {
        if (audioManager == null && context != null) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
        return audioManager;
    }
}
