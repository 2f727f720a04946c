/*
 * Field-less event; DispatchTabVehiclesFragment reloads its recommended vehicles whenever it is
 * posted.
 */
package co.landatec.apps.assistant.load.event.ui;

public class LoadRecommendVehicleRefreshEvent {
    public LoadRecommendVehicleRefreshEvent() {
    }
}
