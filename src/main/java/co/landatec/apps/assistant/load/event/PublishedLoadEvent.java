/*
 * Marker event with no state; only its class is delivered.
 */
package co.landatec.apps.assistant.load.event;

/**
 * 发布货源
 */
public class PublishedLoadEvent {

    public PublishedLoadEvent() {
    }
}
