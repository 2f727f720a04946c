/*
 * Binds the three views DispatchActivity uses to explain why dispatch is unavailable, and connects
 * five buttons to its methods: back, add truck load, add container load, direct dispatch and
 * dispatch history. Each lookup goes through the finder's required-view check, so the layout set
 * in DispatchActivity.onCreate must contain every id used here. reset drops the three view
 * references but leaves the listeners on their views.
 */
package co.landatec.apps.assistant.load.activity.old;

import android.view.View;

import butterknife.ButterKnife;

import co.landatec.apps.assistant.R;

public class DispatchActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final co.landatec.apps.assistant.load.activity.old.DispatchActivity target, Object source) {
    View view;
    // The notice layout is made visible by DispatchActivity.onCreate when the fleet conditions
    // fail.
    view = finder.findRequiredView(source, R.id.layout_not_allowed, "field 'layoutNotAllowed'");
    target.layoutNotAllowed = (android.widget.LinearLayout) view;
    // The id condition_no_fleet is stored as imgNoFleet. DispatchActivity changes its drawable
    // only for a managed fleet with no member vehicles.
    view = finder.findRequiredView(source, R.id.condition_no_fleet, "field 'imgNoFleet'");
    target.imgNoFleet = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.text_current_member_count, "field 'textCurrentMemberCount'");
    target.textCurrentMemberCount = (android.widget.TextView) view;
    // Each listener holds the final target and calls a method with no arguments, ignoring which
    // view was clicked.
    view = finder.findRequiredView(source, R.id.btn_back, "method 'back'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(android.view.View p0) {
          target.back();
        }
      }
    );
    view = finder.findRequiredView(source, R.id.add_truck_load, "method 'addTruckLoad'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(android.view.View p0) {
          target.addTruckLoad();
        }
      }
    );
    view = finder.findRequiredView(source, R.id.add_container_load, "method 'addContainerLoad'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(android.view.View p0) {
          target.addContainerLoad();
        }
      }
    );
    view = finder.findRequiredView(source, R.id.direct_dispatch, "method 'directDispatch'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(android.view.View p0) {
          target.directDispatch();
        }
      }
    );
    view = finder.findRequiredView(source, R.id.dispatch_history, "method 'dispatchHistory'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(android.view.View p0) {
          target.dispatchHistory();
        }
      }
    );
  }

  /**
   * Clears only the three view fields that inject assigned.
   */
  public static void reset(co.landatec.apps.assistant.load.activity.old.DispatchActivity target) {
    target.layoutNotAllowed = null;
    target.imgNoFleet = null;
    target.textCurrentMemberCount = null;
  }
}
