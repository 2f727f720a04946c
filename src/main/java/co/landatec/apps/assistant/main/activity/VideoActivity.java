package co.landatec.apps.assistant.main.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.MediaController;
import android.widget.VideoView;

import co.landatec.apps.assistant.R;
import co.landatec.apps.lib.activity.BaseActivity;

import com.alibaba.fastjson.JSON;

/**
 * Plays a video message. The extra "path" is the message body as stored: a JSON object whose
 * "path" is the local video file (the sent or the downloaded copy), or a plain path.
 */
public class VideoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);

        String path = getIntent().getStringExtra("path");
        if (path != null && path.startsWith("{")) {
            path = JSON.parseObject(path).getString("path");
        }

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        VideoView videoView = (VideoView) findViewById(R.id.video_view);
        videoView.setMediaController(new MediaController(this));
        if (path != null) {
            videoView.setVideoPath(path);
            videoView.start();
        }
    }
}
