/*
 * Binds the four widgets of IdentityVerifyUploadPicActivity to its fields. inject looks up each
 * widget by resource id through the ButterKnife finder and casts it to the field's type. reset
 * sets the same fields back to null, so the activity stops holding references to the views.
 */
package co.landatec.apps.assistant.user.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import co.landatec.apps.assistant.R;

public class IdentityVerifyUploadPicActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final co.landatec.apps.assistant.user.activity.IdentityVerifyUploadPicActivity target, Object source) {
    View view;
    // findRequiredView fails rather than returning null when the id is missing, and the quoted
    // text names the field in that failure message.
    view = finder.findRequiredView(source, R.id.txt_album, "field 'album'");
    target.album = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.txt_camera, "field 'camera'");
    target.camera = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.img, "field 'img'");
    target.img = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.layout_choose, "field 'layoutChoose'");
    target.layoutChoose = (android.widget.LinearLayout) view;
  }

  public static void reset(co.landatec.apps.assistant.user.activity.IdentityVerifyUploadPicActivity target) {
    target.album = null;
    target.camera = null;
    target.img = null;
    target.layoutChoose = null;
  }
}
