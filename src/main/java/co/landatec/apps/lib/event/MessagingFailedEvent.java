/*
 * Carries no data; its type alone marks the failed push.
 */
package co.landatec.apps.lib.event;

/**
 * @Description: 推送消息失败
 */

public class MessagingFailedEvent {
    public MessagingFailedEvent() {
    }
}
