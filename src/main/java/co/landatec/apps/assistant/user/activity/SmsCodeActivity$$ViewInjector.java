/*
 * Binds the SMS code screen's views to the fields of an SmsCodeActivity and connects three click
 * listeners: nextBtn to next, btn_reSend to sendSmsCode and btn_back to back. reset clears the
 * four stored references. inject must run before the activity reads any of these fields. The
 * description strings name what needs each view, for ButterKnife's error message when an id is
 * missing from the layout.
 */
package co.landatec.apps.assistant.user.activity;

import android.view.View;

import butterknife.ButterKnife;

import co.landatec.apps.assistant.R;

public class SmsCodeActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final co.landatec.apps.assistant.user.activity.SmsCodeActivity target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.edit_code, "field 'editSmsCode'");
        target.editSmsCode = (android.widget.EditText) view;
        view = finder.findRequiredView(source, R.id.text_about, "field 'textAbout'");
        target.textAbout = (android.widget.TextView) view;
        view = finder.findRequiredView(source, R.id.nextBtn, "field 'btnNext' and method 'next'");
        target.btnNext = (android.widget.Button) view;
        // The listener calls next() through the captured final target, ignoring the clicked view
        // p0.
        view.setOnClickListener(
                new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(
                            android.view.View p0
                    ) {
                        target.next();
                    }
                });
        view = finder.findRequiredView(source, R.id.btn_reSend, "field 'btnResend' and method 'sendSmsCode'");
        target.btnResend = (android.widget.Button) view;
        // The same view is both stored as btnResend and wired to sendSmsCode, so each tap on it
        // requests a new code.
        view.setOnClickListener(
                new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(
                            android.view.View p0
                    ) {
                        target.sendSmsCode();
                    }
                });
        // The back button is wired for clicks only and has no field, which is why reset skips it.
        view = finder.findRequiredView(source, R.id.btn_back, "method 'back'");
        view.setOnClickListener(
                new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(
                            android.view.View p0
                    ) {
                        target.back();
                    }
                });
    }

    /**
     * Only the four stored fields are nulled; the listeners stay on the views.
     */
    public static void reset(co.landatec.apps.assistant.user.activity.SmsCodeActivity target) {
        target.editSmsCode = null;
        target.textAbout = null;
        target.btnNext = null;
        target.btnResend = null;
    }
}
