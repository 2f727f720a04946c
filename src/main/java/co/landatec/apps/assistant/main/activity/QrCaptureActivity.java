/*
 * Scans QR codes with the camera and acts on the decoded text. Login codes open QrLoginActivity
 * with a rebuilt URL. Contact codes fetch the profile and open ContactInfoActivity. Other http or
 * https links open a web view, and anything else shows a toast. Starting the camera depends on the
 * preview surface: onResume opens it at once if the surface exists, otherwise surfaceCreated does,
 * and both paths go through initCamera, which creates the CaptureActivityHandler. onPause stops
 * that handler and closes the camera; handleDecode receives the decoded result and ends the
 * activity in every branch.
 */
package co.landatec.apps.assistant.main.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.os.Vibrator;
import android.util.Base64;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.api.ApiUrlBuilder;
import co.landatec.apps.assistant.api.data.ContactData;
import co.landatec.apps.assistant.contact.activity.ContactInfoActivity;
import co.landatec.apps.assistant.db.result.DataJsonResult;
import co.landatec.apps.assistant.db.result.ErrorJsonResult;
import co.landatec.apps.assistant.db.result.Status;
import co.landatec.apps.assistant.user.UserController;
import co.landatec.apps.assistant.util.IConstants;
import co.landatec.apps.assistant.util.JsonHelper;
import co.landatec.apps.assistant.util.Util;
import co.landatec.apps.lib.activity.WebViewDefaultActivity;
import co.landatec.apps.lib.deps.google.zxing.camera.CameraManager;
import co.landatec.apps.lib.deps.google.zxing.decoding.CaptureActivityHandler;
import co.landatec.apps.lib.deps.google.zxing.decoding.InactivityTimer;
import co.landatec.apps.lib.deps.google.zxing.view.ViewfinderView;
import co.landatec.apps.lib.http.asynchronousHttp.AsyncHttpResponseHandler;
import co.landatec.apps.lib.http.client.ProfileClient;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mobstat.StatActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.io.IOException;
import java.util.Vector;

public class QrCaptureActivity extends StatActivity implements SurfaceHolder.Callback, IConstants {

    private ProfileClient profileClient = new ProfileClient();

    public static final String CAPTURE_KEY = "capture_key";
    /**
     * Created in initCamera only when null and cleared in onPause; getHandler hands it out.
     */
    private CaptureActivityHandler handler;
    private ViewfinderView viewfinderView;
    /**
     * True between surfaceCreated and surfaceDestroyed; onResume uses it to choose between opening
     * the camera now and waiting for the callback.
     */
    private boolean hasSurface;
    /**
     * Both are set to null in onResume and passed as they stand to the CaptureActivityHandler
     * constructor.
     */
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;
    private InactivityTimer inactivityTimer;
    private MediaPlayer mediaPlayer;
    /**
     * Recomputed in each onResume: false unless the ringer mode is normal.
     */
    private boolean playBeep;
    private static final float BEEP_VOLUME = 0.10f;
    private boolean vibrate;
    private static final long VIBRATE_DURATION = 200L;

    /**
     * Rewinds the player after each play so the next start plays the sound from the beginning.
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };

    /**
     * Each constant carries a fixed number (1, 2, 3) returned by getValue.
     */
    public enum QrType {
        Contact(1), Fleet(2), Login(3);

        int val;

        QrType(int v) {
            val = v;
        }

        public int getValue() {
            return val;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_capture);
        TextView textTitle = (TextView) findViewById(R.id.text_title);
        // The title comes from the extra that newIntent puts in.
        textTitle.setText(getIntent().getStringExtra(EXTRA_TITLE));

        // 初始化 CameraManager
        CameraManager.init(getApplication());
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);

        ImageView mButtonBack = (ImageView) findViewById(R.id.btn_back);
        mButtonBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The surface does not exist yet; surfaceCreated sets this once it does.
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        // After a pause without surface destruction the surface still exists, so the camera opens
        // here; otherwise the activity registers itself and surfaceCreated opens it.
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
            // Push-buffer surfaces were required for camera preview on older Android versions;
            // newer ones set this automatically.
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        decodeFormats = null;
        characterSet = null;

        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        vibrate = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Decoding is stopped before the camera driver is closed, and the handler is cleared so
        // the next initCamera builds a new one.
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        CameraManager.get().closeDriver();
    }

    @Override
    protected void onDestroy() {
        inactivityTimer.shutdown();
        super.onDestroy();
    }

    public void handleDecode(Result result, Bitmap barcode) {
	// Resets the inactivity timer on each decoded result.
	inactivityTimer.onActivity();
    	
        String resultString = result.getText();
        // Login test: the text before the last "/" must end with "/scan". E.g. "host/qr/k/scan/t":
        // the text before the last "/" is "host/qr/k/scan", which matches.
        if (resultString.lastIndexOf("/") >= 0
                && resultString.substring(0, resultString.lastIndexOf("/")).endsWith("/scan")) { // Qr code for login,
                                                                                // http://{host}:port/qr/{sessionKey}/scan
            Intent intent = new Intent(this, QrLoginActivity.class);
            Bundle bundle = new Bundle();
            // Inserts the current uid before "/scan": with uid 42, "host/qr/k/scan/t" becomes the
            // protocol from ApiUrlBuilder plus "host/qr/k/42/scan/t".
            String urlString = ApiUrlBuilder.getProtocol() + resultString.substring(0, resultString.lastIndexOf("/scan"))
                    + "/" + UserController.getUid() + resultString.substring(resultString.lastIndexOf("/scan"));
            bundle.putString("qr_result", urlString);
            bundle.putBoolean("params_is_login", true);
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (resultString.startsWith("http://app.example/qr/")) { // Qr code for contact,
                                                                        // base64-encoded uid after the last slash
            String baseStr = resultString.substring(resultString.lastIndexOf("/") + 1);
            // The Base64 bytes are decoded and turned into a string with the platform default
            // charset; that string is the uid passed to getUserInfo.
            String uid = new String(Base64.decode(baseStr.getBytes(), Base64.DEFAULT));
            profileClient.getUserInfo(QrCaptureActivity.this, uid, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int StatusCode, String content) {
                    // A null body is ignored without any message.
                    if (content != null) {
                        Log.d("onSuccess", content);
                        DataJsonResult<JSONObject> dataJsonResult = JsonHelper.parseDataJson(content);
                        // On OK status the data is mapped to ContactData; if that mapping throws,
                        // vo stays null and is filled field by field below.
                        if (dataJsonResult.getStatus() == Status.OK.getValue()) {
                            ContactData vo = null;
                            try {
                                vo = JsonHelper.parseData(dataJsonResult.getData(), ContactData.class);
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                            if (vo == null) {
                                vo = new ContactData();
                                vo.setUid(dataJsonResult.getData().getIntValue("uid"));
                                vo.setName(dataJsonResult.getData().getString("name"));
                                vo.setPhone(dataJsonResult.getData().getString("phone"));
                                vo.setAvatar(dataJsonResult.getData().getString("avatar"));
                                vo.setDes(dataJsonResult.getData().getString("des"));
                                vo.setTag(dataJsonResult.getData().getIntValue("tag"));
                                vo.setVehicleId(dataJsonResult.getData().getIntValue("vehicleId"));
                            }
                            Log.d("devtag", vo.toString());
                            Intent intent = new Intent(QrCaptureActivity.this, ContactInfoActivity.class);
                            // The contact is passed as a Parcelable extra together with the Scan
                            // origin value.
                            intent.putExtra("contact", (Parcelable) vo);
                            intent.putExtra("from_type_key", ContactInfoActivity.FromType.Scan.getValue());
                            startActivity(intent);

                        } else {
                            // Non-OK bodies are parsed as errors: NOTFOUND gets a fixed toast, and
                            // any other status shows the server's own message.
                            ErrorJsonResult errorJsonResult = JsonHelper.parseErrorJson(content);
                            if (errorJsonResult.getStatus() == Status.NOTFOUND.getValue()) {
                                Util.showToast(QrCaptureActivity.this, "\u67e5\u65e0\u6b64\u8054\u7cfb\u4eba");
                            } else {
                                Util.showToast(QrCaptureActivity.this, errorJsonResult.getMsg());
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    super.onFailure(error, content);
                    Util.showToast(QrCaptureActivity.this, "\u67e5\u627e\u8054\u7cfb\u4eba\u8d44\u6599\u5931\u8d25");
                    Log.d("onFailure", error.toString());
                }
            });
        } else if (resultString.startsWith("http://") || resultString.startsWith("https://")) {
            startActivity(WebViewDefaultActivity.newIntent(this, resultString));
        } else {
            Util.showToast(this, "\u626b\u63cf\u7ed3\u679c\u672a\u8bc6\u522b:" + resultString);
        }
        // Runs in every branch, including the contact lookup, whose response arrives after this
        // call.
        finish();
    }

    /**
     * If opening the camera throws an IOException or RuntimeException, a toast is shown and no
     * handler is created, so no decoding takes place.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            CameraManager.get().openDriver(surfaceHolder);
        } catch (IOException ioe) {
            Util.showToast(this, "\u65e0\u6cd5\u6253\u5f00\u76f8\u673a");
            return;
        } catch (RuntimeException e) {
            Util.showToast(this, "\u65e0\u6cd5\u6253\u5f00\u76f8\u673a");
            return;
        }
        // onPause clears handler, so each resume cycle creates at most one.
        if (handler == null) {
            handler = new CaptureActivityHandler(this, decodeFormats, characterSet);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Guards against opening the camera twice if surfaceCreated is called again.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Makes the next onResume register the callback and wait for a new surface.
        hasSurface = false;
    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    public Handler getHandler() {
        return handler;
    }

    public void drawViewfinder() {
        // Delegates the viewfinder redraw to the view.
        viewfinderView.drawViewfinder();

    }

    private void initBeepSound() {
        // Creates the player only when beeps are allowed and none exists yet, and routes the
        // volume keys to the music stream it plays on.
        if (playBeep && mediaPlayer == null) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);
        }
    }

    private void playBeepSoundAndVibrate() {
        // The beep needs an existing player; the vibration runs for VIBRATE_DURATION, 200 ms,
        // whenever vibrate is set.
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    /**
     * Key shared by newIntent and onCreate for the screen title.
     */
    private static final String EXTRA_TITLE = "qr_capture_title";

    /**
     * Builds the launch intent carrying the title that onCreate shows.
     */
    public static Intent newIntent(Context context, String title) {
        Intent intent = new Intent(context, QrCaptureActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        return intent;
    }
}
