package co.landatec.apps.assistant.main.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.util.Util;
import co.landatec.apps.lib.activity.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Photographs a licence or ID card with the device camera. Started for a result with no extras; on
 * success it returns RESULT_OK with the path of the JPEG file under IMAGE_result, otherwise
 * RESULT_CANCELED.
 */
public class LicenceCameraActivity extends BaseActivity implements SurfaceHolder.Callback {

    public static final String EXTRA_IMAGE_RESULT = "IMAGE_result";

    private Camera camera;
    private SurfaceHolder surfaceHolder;
    private boolean surfaceReady = false;
    private Button btnTakePicture;

    private final Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera c) {
            File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            if (dir == null) {
                dir = getFilesDir();
            }
            File picture = new File(dir, "licence_" + System.currentTimeMillis() + ".jpg");
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(picture);
                out.write(data);
            } catch (IOException e) {
                Log.e(TAG, "licence picture not saved", e);
                Util.showToast(LicenceCameraActivity.this, "保存照片失败");
                btnTakePicture.setEnabled(true);
                startPreview();
                return;
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            Intent result = new Intent();
            result.putExtra(EXTRA_IMAGE_RESULT, picture.getAbsolutePath());
            setResult(RESULT_OK, result);
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_licence_camera);
        setResult(RESULT_CANCELED);

        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnTakePicture = (Button) findViewById(R.id.btn_take_picture);
        btnTakePicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (camera == null) {
                    return;
                }
                btnTakePicture.setEnabled(false);
                camera.takePicture(null, null, jpegCallback);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            camera = Camera.open();
        } catch (RuntimeException e) {
            Log.e(TAG, "camera not available", e);
        }
        if (camera == null) {
            Util.showToast(this, "无法打开相机");
            finish();
            return;
        }
        if (surfaceReady) {
            startPreview();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void startPreview() {
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (IOException e) {
            Log.e(TAG, "camera preview failed", e);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        if (camera != null) {
            camera.stopPreview();
        }
    }
}
