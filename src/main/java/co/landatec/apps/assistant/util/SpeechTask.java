package co.landatec.apps.assistant.util;

import android.speech.tts.TextToSpeech;
import android.util.Log;

import co.landatec.apps.assistant.MainApplication;
import co.landatec.apps.assistant.api.data.NewLoadData;
import co.landatec.apps.assistant.user.UserController;

/**
 * Reads pushed loads aloud through Android's TextToSpeech while the main screen runs and voice is
 * on (setting voice_enabled).
 */
public class SpeechTask {

    private static final String TAG = "SpeechTask";

    private static TextToSpeech tts;

    /**
     * Starts reading loads; a second start does nothing.
     */
    public static synchronized void safeStart() {
        if (tts == null) {
            tts = new TextToSpeech(MainApplication.getInstance().getApplicationContext(), null);
        }
    }

    /**
     * Stops reading loads; safe when not started.
     */
    public static synchronized void safeDestroy() {
        if (tts != null) {
            tts.shutdown();
            tts = null;
        }
    }

    /**
     * Reads the load when started and voice is enabled.
     */
    public static synchronized void addLoad(NewLoadData load) {
        if (tts == null || load == null || !UserController.getInstance().isEnableVoice()) {
            return;
        }
        speak("新货源，" + load.getOrigin() + "到" + load.getDestination());
    }

    private static void speak(String text) {
        Log.d(TAG, "speak: " + text);
        tts.speak(text, TextToSpeech.QUEUE_ADD, null, null);
    }
}
