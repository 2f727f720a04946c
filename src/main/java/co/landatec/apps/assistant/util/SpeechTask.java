package co.landatec.apps.assistant.util;

import android.util.Log;

import co.landatec.apps.assistant.api.data.NewLoadData;
import co.landatec.apps.assistant.user.UserController;

/**
 * Reads pushed loads aloud while the main screen runs and voice is on (setting voice_enabled).
 * The speech engine here is the iflytek stand-in, which has no synthesizer, so the sentence that
 * would be spoken is written to the log.
 */
public class SpeechTask {

    private static final String TAG = "SpeechTask";

    private static boolean started = false;

    /**
     * Starts reading loads; a second start does nothing.
     */
    public static synchronized void safeStart() {
        started = true;
    }

    /**
     * Stops reading loads; safe when not started.
     */
    public static synchronized void safeDestroy() {
        started = false;
    }

    /**
     * Reads the load when started and voice is enabled.
     */
    public static synchronized void addLoad(NewLoadData load) {
        if (!started || load == null || !UserController.getInstance().isEnableVoice()) {
            return;
        }
        speak("新货源，" + load.getOrigin() + "到" + load.getDestination());
    }

    private static void speak(String text) {
        Log.d(TAG, "speak: " + text);
    }
}
