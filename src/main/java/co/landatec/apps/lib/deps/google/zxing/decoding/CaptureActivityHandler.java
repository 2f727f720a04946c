package co.landatec.apps.lib.deps.google.zxing.decoding;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import co.landatec.apps.assistant.main.activity.QrCaptureActivity;
import co.landatec.apps.lib.deps.google.zxing.camera.CameraManager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;

/**
 * Drives a scan on the main thread: starts the camera preview and passes preview frames, one at a
 * time, to a decoding thread until one holds a barcode, which goes to the activity's
 * handleDecode. Made with the camera open (CameraManager.openDriver).
 */
public final class CaptureActivityHandler extends Handler {

    private static final String TAG = CaptureActivityHandler.class.getSimpleName();

    private static final int DECODE = 1;
    private static final int DECODE_SUCCEEDED = 2;
    private static final int DECODE_FAILED = 3;
    private static final String BARCODE_BITMAP = "barcode_bitmap";

    private final QrCaptureActivity activity;
    private final HandlerThread decodeThread;
    private final Handler decodeHandler;
    private boolean running;

    /**
     * @param decodeFormats the formats to look for; null looks for every format
     * @param characterSet  the character set of the codes' text; null lets the reader guess
     */
    public CaptureActivityHandler(QrCaptureActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        this.activity = activity;

        final Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        if (decodeFormats != null && !decodeFormats.isEmpty()) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        }
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }

        decodeThread = new HandlerThread("decode");
        decodeThread.start();
        decodeHandler = new DecodeHandler(decodeThread.getLooper(), this, hints);

        running = true;
        CameraManager.get().startPreview();
        requestDecode();
    }

    private void requestDecode() {
        CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
        activity.drawViewfinder();
    }

    @Override
    public void handleMessage(Message message) {
        if (!running) {
            return;
        }
        switch (message.what) {
            case DECODE_SUCCEEDED:
                running = false;
                Bitmap barcode = message.getData().getParcelable(BARCODE_BITMAP);
                activity.handleDecode((Result) message.obj, barcode);
                break;
            case DECODE_FAILED:
                requestDecode();
                break;
        }
    }

    /**
     * Stops the preview and the decoding thread and waits for it, so no result arrives afterwards.
     */
    public void quitSynchronously() {
        running = false;
        CameraManager.get().stopPreview();
        decodeThread.quit();
        try {
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            Log.w(TAG, "Interrupted while waiting for the decode thread", e);
        }
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(DECODE_FAILED);
    }

    /**
     * Decodes preview frames on the decoding thread and answers the capture handler with
     * DECODE_SUCCEEDED (the Result, with the frame's thumbnail) or DECODE_FAILED.
     */
    private static final class DecodeHandler extends Handler {
        private final Handler captureHandler;
        private final MultiFormatReader reader = new MultiFormatReader();

        DecodeHandler(Looper looper, Handler captureHandler, Map<DecodeHintType, Object> hints) {
            super(looper);
            this.captureHandler = captureHandler;
            reader.setHints(hints);
        }

        @Override
        public void handleMessage(Message message) {
            if (message.what != DECODE) {
                return;
            }
            byte[] data = (byte[]) message.obj;
            int width = message.arg1;
            int height = message.arg2;
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            Result result = null;
            try {
                result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            } catch (ReaderException e) {
                // No barcode in this frame.
            } finally {
                reader.reset();
            }
            if (result != null) {
                Message answer = Message.obtain(captureHandler, DECODE_SUCCEEDED, result);
                Bundle bundle = new Bundle();
                bundle.putParcelable(BARCODE_BITMAP, Bitmap.createBitmap(source.renderThumbnail(),
                        source.getThumbnailWidth(), source.getThumbnailHeight(), Bitmap.Config.ARGB_8888));
                answer.setData(bundle);
                answer.sendToTarget();
            } else {
                Message.obtain(captureHandler, DECODE_FAILED).sendToTarget();
            }
        }
    }
}
