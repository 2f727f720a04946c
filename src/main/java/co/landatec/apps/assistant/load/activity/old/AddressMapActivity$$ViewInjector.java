/*
 * Binds the views of the AddressMapActivity layout to its fields and connects four buttons to its
 * handler methods. inject looks up each id in source through the ButterKnife finder, casts the
 * view and stores it on target. reset clears the three view fields. AddressMapActivity.onCreate
 * calls ButterKnife.inject right after setContentView, so the layout already exists when these
 * lookups run.
 */
package co.landatec.apps.assistant.load.activity.old;

import android.view.View;

import butterknife.ButterKnife;

import co.landatec.apps.assistant.R;

public class AddressMapActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final co.landatec.apps.assistant.load.activity.old.AddressMapActivity target, Object source) {
    View view;
    // findRequiredView fails instead of returning null. A layout without this id therefore breaks
    // inject here, and the quoted description names the field that was being bound.
    view = finder.findRequiredView(source, R.id.bmapView, "field 'mMapView'");
    target.mMapView = (com.baidu.mapapi.map.MapView) view;
    view = finder.findRequiredView(source, R.id.addr_name, "field 'addrName'");
    target.addrName = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.addr_text, "field 'addrText'");
    target.addrText = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.location_in_map, "method 'onLocationInMapClick'");
    // Each listener captures the final target and calls a handler with no arguments, so the
    // handlers never learn which view was clicked.
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(android.view.View p0) {
          target.onLocationInMapClick();
        }
      }
    );
    view = finder.findRequiredView(source, R.id.btn_back, "method 'onBackBtnClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(android.view.View p0) {
          target.onBackBtnClick();
        }
      }
    );
    view = finder.findRequiredView(source, R.id.btn_ok, "method 'onOkBtnClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(android.view.View p0) {
          target.onOkBtnClick();
        }
      }
    );
    view = finder.findRequiredView(source, R.id.addr_loc, "method 'onAddrLocClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(android.view.View p0) {
          target.onAddrLocClick();
        }
      }
    );
  }

  /**
   * Only the three view fields are nulled. The four click listeners stay attached to their views.
   */
  public static void reset(co.landatec.apps.assistant.load.activity.old.AddressMapActivity target) {
    target.mMapView = null;
    target.addrName = null;
    target.addrText = null;
  }
}
