/*
 * Data-free event class; delivery depends on its type alone.
 */
package co.landatec.apps.assistant.load.event;

/**
 * Vie司机返回数据
 */
public class VieDriversResultEvent {
    public VieDriversResultEvent() {
    }
}
