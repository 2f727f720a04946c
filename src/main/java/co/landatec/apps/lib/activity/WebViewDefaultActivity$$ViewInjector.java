/*
 * Binds a web view and four buttons from a layout to a WebViewDefaultActivity. inject looks up
 * each view by id, stores the web view in the activity's field, and wires each button's click to
 * the matching activity method. reset clears the stored view again.
 */
package co.landatec.apps.lib.activity;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import co.landatec.apps.assistant.R;

public class WebViewDefaultActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final co.landatec.apps.lib.activity.WebViewDefaultActivity target, Object source) {
    View view;
    // The label string names the field or method that needs this id, so a missing view can be
    // described.
    view = finder.findRequiredView(source, R.id.web_view, "field 'webview'");
    target.webview = (WebView) view;
    finder.findRequiredView(source, R.id.btn_close, "method 'close'").setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.close();
        }
      });
    finder.findRequiredView(source, R.id.btn_back, "method 'goBack'").setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.goBack();
        }
      });
    finder.findRequiredView(source, R.id.btn_forward, "method 'goForward'").setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.goForward();
        }
      });
    finder.findRequiredView(source, R.id.btn_reload, "method 'reload'").setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.reload();
        }
      });
  }

  /**
   * Only the web view reference is dropped; the click listeners set by inject stay on their
   * buttons.
   */
  public static void reset(co.landatec.apps.lib.activity.WebViewDefaultActivity target) {
    target.webview = null;
  }
}
