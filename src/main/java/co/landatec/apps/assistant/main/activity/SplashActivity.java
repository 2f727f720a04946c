package co.landatec.apps.assistant.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
 * Target of the home-screen shortcut that LauncherActivity adds: it opens the launcher's flow and
 * closes itself.
 */
public class SplashActivity extends Activity {

    private static final String ACTIVITY_TAG = "SplashActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.v(ACTIVITY_TAG, "onCreate");
        startActivity(new Intent(this, LauncherActivity.class));
        finish();
    }
}
