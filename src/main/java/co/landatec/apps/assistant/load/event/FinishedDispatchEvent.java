/*
 * Empty event class; subscribers match it purely by its type.
 */
package co.landatec.apps.assistant.load.event;

/**
 * 完成派单
 */
public class FinishedDispatchEvent {
    public FinishedDispatchEvent() {
    }
}
