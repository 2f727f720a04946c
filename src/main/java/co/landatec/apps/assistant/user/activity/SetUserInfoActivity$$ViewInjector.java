/*
 * Binds the profile screen's views to the fields of a SetUserInfoActivity and connects three click
 * listeners to its methods; reset clears those fields again. inject has to run before the activity
 * reads editName, btnSetting or imgAvatar. Each description string passed to findRequiredView
 * names the field or method that needs the view, for ButterKnife's error when the id is absent
 * from the layout.
 */
package co.landatec.apps.assistant.user.activity;

import android.view.View;

import butterknife.ButterKnife;

import co.landatec.apps.assistant.R;

public class SetUserInfoActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final co.landatec.apps.assistant.user.activity.SetUserInfoActivity target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.edit_set_username, "field 'editName'");
        target.editName = (android.widget.EditText) view;
        view = finder.findRequiredView(source, R.id.SettingBtn, "field 'btnSetting' and method 'next'");
        target.btnSetting = (android.widget.Button) view;
        // Each listener captures the final target, so a tap calls the activity's method directly,
        // whatever view p0 is.
        view.setOnClickListener(
                new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(
                            android.view.View p0
                    ) {
                        target.next();
                    }
                });
        view = finder.findRequiredView(source, R.id.img_reg_avator, "field 'imgAvatar' and method 'pickAvatar'");
        target.imgAvatar = (android.widget.ImageView) view;
        view.setOnClickListener(
                new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(
                            android.view.View p0
                    ) {
                        target.pickAvatar();
                    }
                });
        // The back button gets only a click listener and is never stored in a field, so reset has
        // nothing to clear for it.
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
     * Only the three field references are nulled; the click listeners set by inject stay attached
     * to their views.
     */
    public static void reset(co.landatec.apps.assistant.user.activity.SetUserInfoActivity target) {
        target.editName = null;
        target.btnSetting = null;
        target.imgAvatar = null;
    }
}
