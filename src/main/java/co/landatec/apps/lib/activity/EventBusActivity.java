package co.landatec.apps.lib.activity;

import android.os.Bundle;

import de.greenrobot.event.EventBus;

/**
 * BaseActivity that is registered on the default EventBus from onCreate to onDestroy, so it still
 * gets its events while another screen covers it.
 */
public class EventBusActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
