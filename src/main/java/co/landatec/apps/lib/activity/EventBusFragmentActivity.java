package co.landatec.apps.lib.activity;

import android.os.Bundle;

import de.greenrobot.event.EventBus;

/**
 * BaseFragmentActivity (and with it the IClientEvent callbacks) that is registered on the default
 * EventBus from onCreate to onDestroy, so it still gets its events while another screen covers it.
 */
public class EventBusFragmentActivity extends BaseFragmentActivity {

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
