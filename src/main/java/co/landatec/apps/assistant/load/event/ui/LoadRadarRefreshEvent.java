/*
 * Field-less marker; posting it carries no data besides its class.
 */
package co.landatec.apps.assistant.load.event.ui;

public class LoadRadarRefreshEvent {
    public LoadRadarRefreshEvent() {
    }
}
