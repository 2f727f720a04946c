package co.landatec.apps.assistant.widget.record;

import android.content.Context;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.Button;

import co.landatec.apps.assistant.R;
import co.landatec.apps.lib.util.media.audio.AudioUtil;
import co.landatec.apps.lib.util.media.audio.IAudioRecorder;
import co.landatec.apps.lib.util.media.audio.UnknownWaveConverter;
import co.landatec.apps.lib.util.media.audio.WaveConverter;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Press and hold to record a voice message, release to finish. Sliding the finger up off the
 * button before releasing cancels the recording. The listener gets the recorded file and its
 * length in whole seconds (at least 1), or onRecordFail when the recorder could not record.
 * The AudioUtil it holds plays voice messages back for the chat lists.
 */
public class AudioRecorderBtn extends Button implements IAudioRecorder {

    private static final String TAG = AudioRecorderBtn.class.getSimpleName();

    public interface IAudioRecorderListener {
        public void onRecordFail();

        /**
         * file is the recording's path, duration its length in seconds.
         */
        public void onRecordComplete(String file, long duration);

        public void onRecordConvertedBuffer(byte[] buffer);
    }

    /**
     * How far above the button, in dp, the finger must go for a release to cancel.
     */
    private static final int CANCEL_DISTANCE_DP = 50;

    private IAudioRecorderListener mListener;
    private AudioUtil mAudioUtil;
    private MediaRecorder mRecorder;
    private WaveConverter mWaveConverter;
    private String mFilePath;
    private long mStartTime;
    private boolean mRecording = false;
    private boolean mWantCancel = false;

    public AudioRecorderBtn(Context context) {
        super(context);
        init();
    }

    public AudioRecorderBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AudioRecorderBtn(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mAudioUtil = new AudioUtil();
        setText(R.string.widget_record_press_to_talk);
    }

    public void setAudioRecorderListener(IAudioRecorderListener listener) {
        mListener = listener;
    }

    public AudioUtil getAudioUtil() {
        return mAudioUtil;
    }

    /**
     * Drops a recording in progress without telling the listener, ready for the next press.
     */
    public void reInitAudio() {
        stopRecording(true);
        setText(R.string.widget_record_press_to_talk);
        setPressed(false);
    }

    /**
     * Releases the recorder; called when the host screen goes away.
     */
    public void destroy() {
        stopRecording(true);
    }

    @Override
    public void createWaveConverter() {
        mWaveConverter = new UnknownWaveConverter();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                mWantCancel = false;
                setText(R.string.widget_record_release_to_send);
                startRecording();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mRecording) {
                    boolean cancel = event.getY() < -CANCEL_DISTANCE_DP * getResources().getDisplayMetrics().density;
                    if (cancel != mWantCancel) {
                        mWantCancel = cancel;
                        setText(cancel ? R.string.widget_record_release_to_cancel : R.string.widget_record_release_to_send);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                setPressed(false);
                setText(R.string.widget_record_press_to_talk);
                finishRecording(mWantCancel);
                return true;
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                setText(R.string.widget_record_press_to_talk);
                finishRecording(true);
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void startRecording() {
        File dir = getContext().getExternalCacheDir();
        if (dir == null) {
            dir = getContext().getCacheDir();
        }
        dir = new File(dir, "voice");
        dir.mkdirs();
        mFilePath = new File(dir, System.currentTimeMillis() + ".amr").getAbsolutePath();
        mRecorder = new MediaRecorder();
        try {
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mRecorder.setOutputFile(mFilePath);
            mRecorder.prepare();
            mRecorder.start();
            mStartTime = System.currentTimeMillis();
            mRecording = true;
        } catch (Exception e) {
            Log.e(TAG, "start recording failed", e);
            mRecorder.release();
            mRecorder = null;
            mRecording = false;
            if (mListener != null) {
                mListener.onRecordFail();
            }
        }
    }

    /**
     * Stops the recorder; returns false when it had recorded nothing usable.
     */
    private boolean stopRecording(boolean discard) {
        if (!mRecording) {
            return false;
        }
        mRecording = false;
        boolean ok = true;
        try {
            mRecorder.stop();
        } catch (RuntimeException e) {
            // Thrown when stop comes before any audio was recorded.
            Log.e(TAG, "stop recording failed", e);
            ok = false;
        }
        mRecorder.release();
        mRecorder = null;
        if (discard || !ok) {
            new File(mFilePath).delete();
        }
        return ok;
    }

    private void finishRecording(boolean cancel) {
        if (!mRecording) {
            return;
        }
        long duration = Math.max(1, Math.round((System.currentTimeMillis() - mStartTime) / 1000.0));
        boolean ok = stopRecording(cancel);
        if (cancel) {
            return;
        }
        if (!ok) {
            if (mListener != null) {
                mListener.onRecordFail();
            }
            return;
        }
        if (mListener != null) {
            mListener.onRecordComplete(mFilePath, duration);
        }
        convert(mFilePath);
    }

    private void convert(String filePath) {
        createWaveConverter();
        FileInputStream in = null;
        try {
            in = new FileInputStream(filePath);
            mWaveConverter.init(in);
            mWaveConverter.convert(new WaveConverter.WaveConvertComplete() {
                @Override
                public void done(byte[] waveBytes) {
                    if (mListener != null) {
                        mListener.onRecordConvertedBuffer(waveBytes);
                    }
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "convert failed", e);
        } finally {
            mWaveConverter.end();
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Log.e(TAG, "close failed", e);
                }
            }
        }
    }
}
