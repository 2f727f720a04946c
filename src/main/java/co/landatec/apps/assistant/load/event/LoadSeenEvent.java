/*
 * Field-less event; handlers receive no data, only the notification itself.
 */
package co.landatec.apps.assistant.load.event;

/**
 * 查看货源
 */
public class LoadSeenEvent {

    public LoadSeenEvent() {
    }
}
