package co.landatec.apps.lib.util.media.audio;

import android.media.MediaPlayer;

import java.io.IOException;

/**
 * Plays voice messages, one at a time: starting a new one stops the one playing.
 */
public class AudioUtil {

    private MediaPlayer mPlayer;
    private MediaPlayer.OnCompletionListener mOnCompletionListener;

    /**
     * Told when a playback started after this call ends.
     */
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    /**
     * Plays the file or URL from the start.
     */
    public void startPlay(String path) throws IOException {
        stopPlay();
        final MediaPlayer.OnCompletionListener listener = mOnCompletionListener;
        mPlayer = new MediaPlayer();
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mp == mPlayer) {
                    stopPlay();
                }
                if (listener != null) {
                    listener.onCompletion(mp);
                }
            }
        });
        mPlayer.setDataSource(path);
        mPlayer.prepare();
        mPlayer.start();
    }

    private void stopPlay() {
        if (mPlayer != null) {
            if (mPlayer.isPlaying()) {
                mPlayer.stop();
            }
            mPlayer.release();
            mPlayer = null;
        }
    }
}
