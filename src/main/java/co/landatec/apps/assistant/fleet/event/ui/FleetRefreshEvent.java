/*
 * Has no fields, so an instance carries nothing beyond its type.
 */
package co.landatec.apps.assistant.fleet.event.ui;

/**
 * UI 刷新
 */
public class FleetRefreshEvent {

    public FleetRefreshEvent(){

    }
}
