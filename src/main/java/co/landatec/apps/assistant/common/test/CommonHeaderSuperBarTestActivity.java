/*
 * Shows four CommonHeaderSuperBar headers from the activity_test layout and reports their clicks.
 * onCreate sets the layout first and then calls ButterKnife.inject, which fills h1 to h4 through
 * CommonHeaderSuperBarTestActivity$$ViewInjector. Only after that does it attach one click
 * listener to each bar. Every callback on every bar passes the clicked view's id to show, which
 * displays that id as a toast. No other state is kept.
 */
package co.landatec.apps.assistant.common.test;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectView;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.util.Util;
import co.landatec.apps.assistant.widget.custom.CommonHeaderSuperBar;

public class CommonHeaderSuperBarTestActivity extends Activity {

    /**
     * Filled by ButterKnife.inject in onCreate. The field must stay non-private so the injector
     * can assign it directly.
     */
    @InjectView(R.id.common_header_bar_01)
    CommonHeaderSuperBar h1;
    @InjectView(R.id.common_header_bar_02)
    CommonHeaderSuperBar h2;
    @InjectView(R.id.common_header_bar_03)
    CommonHeaderSuperBar h3;
    @InjectView(R.id.common_header_bar_04)
    CommonHeaderSuperBar h4;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before inject. Otherwise the four ids cannot be found and the
        // required-view lookup fails.
        setContentView(R.layout.activity_test);
        ButterKnife.inject(this);

        // All four callbacks behave the same, so a toast only tells which child view was tapped,
        // by its numeric id, not which callback fired.
        h1.setOnClickListener(new CommonHeaderSuperBar.CommonHeaderSuperBarClickListener() {

            @Override
            public void prevTextClick(View v) {
                show(v.getId());
            }

            @Override
            public void actionTextClick(View v) {
                show(v.getId());
            }

            @Override
            public void actionImageClick(View v) {
                show(v.getId());
            }

            @Override
            public void actionPopupClick(View v) {
                show(v.getId());
            }
        });
        h2.setOnClickListener(new CommonHeaderSuperBar.CommonHeaderSuperBarClickListener() {

            @Override
            public void prevTextClick(View v) {
                show(v.getId());
            }

            @Override
            public void actionTextClick(View v) {
                show(v.getId());
            }

            @Override
            public void actionImageClick(View v) {
                show(v.getId());
            }

            @Override
            public void actionPopupClick(View v) {
                show(v.getId());
            }
        });
        h3.setOnClickListener(new CommonHeaderSuperBar.CommonHeaderSuperBarClickListener() {

            @Override
            public void prevTextClick(View v) {
                show(v.getId());
            }

            @Override
            public void actionTextClick(View v) {
                show(v.getId());
            }

            @Override
            public void actionImageClick(View v) {
                show(v.getId());
            }

            @Override
            public void actionPopupClick(View v) {
                show(v.getId());
            }
        });
        h4.setOnClickListener(new CommonHeaderSuperBar.CommonHeaderSuperBarClickListener() {

            @Override
            public void prevTextClick(View v) {
                show(v.getId());
            }

            @Override
            public void actionTextClick(View v) {
                show(v.getId());
            }

            @Override
            public void actionImageClick(View v) {
                show(v.getId());
            }

            @Override
            public void actionPopupClick(View v) {
                show(v.getId());
            }
        });

    }

    /**
     * The int is concatenated onto an empty string because Util.showToast is given text here, not
     * a resource id.
     */
    private void show(int id) {
        Util.showToast(this, "" + id);
    }

}
