package co.landatec.apps.lib.activity;

import android.support.v4.app.FragmentActivity;

import com.baidu.mobstat.StatService;

/**
 * Support FragmentActivity that reports its pause and resume to Baidu StatService, as
 * StatActivity does for plain activities.
 */
public class StatFragmentActivity extends FragmentActivity {

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
}
