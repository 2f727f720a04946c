/*
 * Empty event class; its type is the only information it carries.
 */
package co.landatec.apps.assistant.fleet.event;

/**
 * 车队删除事件
 */
public class RemovedFleetEvent {
    public RemovedFleetEvent(){

    }
}
