package co.landatec.apps.assistant.main.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaRecorder;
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
import java.io.IOException;

/**
 * Records a short video with the device camera. Started for a result with no extras; the first
 * press of the record button starts recording, the second stops it and returns RESULT_OK with the
 * path of the MP4 file under "video_result". Cancelling returns RESULT_CANCELED.
 */
public class VideoCaptureActivity extends BaseActivity implements SurfaceHolder.Callback {

    public static final String EXTRA_VIDEO_RESULT = "video_result";

    private Camera camera;
    private MediaRecorder recorder;
    private SurfaceHolder surfaceHolder;
    private boolean surfaceReady = false;
    private boolean recording = false;
    private String videoPath;
    private Button btnRecord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_capture);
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
        btnRecord = (Button) findViewById(R.id.btn_record);
        btnRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (camera == null) {
                    return;
                }
                if (!recording) {
                    startRecording();
                } else {
                    stopRecording();
                    if (videoPath == null) {
                        Util.showToast(VideoCaptureActivity.this, "录制失败");
                        finish();
                        return;
                    }
                    Intent result = new Intent();
                    result.putExtra(EXTRA_VIDEO_RESULT, videoPath);
                    setResult(RESULT_OK, result);
                    finish();
                }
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
        // Leaving the screen while recording drops the recording.
        if (recording) {
            releaseRecorder();
        }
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

    private void startRecording() {
        File dir = getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        if (dir == null) {
            dir = getFilesDir();
        }
        videoPath = new File(dir, "video_" + System.currentTimeMillis() + ".mp4").getAbsolutePath();
        camera.unlock();
        recorder = new MediaRecorder();
        recorder.setCamera(camera);
        recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        recorder.setOutputFile(videoPath);
        recorder.setPreviewDisplay(surfaceHolder.getSurface());
        try {
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "recording failed", e);
            releaseRecorder();
            Util.showToast(this, "录制失败");
            return;
        }
        recording = true;
        btnRecord.setText("停止");
    }

    private void stopRecording() {
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            Log.e(TAG, "recording stop failed", e);
            new File(videoPath).delete();
            videoPath = null;
        }
        releaseRecorder();
    }

    private void releaseRecorder() {
        if (recorder != null) {
            recorder.reset();
            recorder.release();
            recorder = null;
        }
        if (camera != null) {
            camera.lock();
        }
        recording = false;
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
