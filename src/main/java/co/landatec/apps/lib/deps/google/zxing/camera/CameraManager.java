package co.landatec.apps.lib.deps.google.zxing.camera;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * The one camera used for scanning: opens it on a preview surface, starts and stops the preview
 * and hands single preview frames to a handler for decoding.
 */
public final class CameraManager {

    private static CameraManager cameraManager;

    private Camera camera;
    private boolean previewing;

    private CameraManager() {
    }

    /**
     * Makes the one CameraManager, once; later calls keep the first. The camera needs nothing
     * from context.
     */
    public static void init(Context context) {
        if (cameraManager == null) {
            cameraManager = new CameraManager();
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    /**
     * Opens the camera and shows its preview on holder. The preview is turned for a portrait
     * screen; the frames handed on keep the camera's orientation.
     *
     * @throws IOException when there is no camera or the surface cannot take the preview
     */
    public void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("No camera to open");
            }
            camera.setPreviewDisplay(holder);
            camera.setDisplayOrientation(90);
            Camera.Parameters parameters = camera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
        }
    }

    public void closeDriver() {
        if (camera != null) {
            camera.release();
            camera = null;
            previewing = false;
        }
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    /**
     * Hands the next preview frame to handler as a message with what = message, arg1/arg2 = the
     * frame's width and height and obj = its YUV bytes.
     */
    public void requestPreviewFrame(final Handler handler, final int message) {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera camera) {
                    Camera.Size size = camera.getParameters().getPreviewSize();
                    handler.obtainMessage(message, size.width, size.height, data).sendToTarget();
                }
            });
        }
    }
}
