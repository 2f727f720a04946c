/*
 * Shows the nearby-loads screen: onCreate only calls through to Activity and sets
 * activity_load_nearby_loads as its content.
 */
package co.landatec.apps.assistant.load.activity;

import android.app.Activity;
import android.os.Bundle;

import co.landatec.apps.assistant.R;

public class NearbyLoadsActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load_nearby_loads);
    }
}
