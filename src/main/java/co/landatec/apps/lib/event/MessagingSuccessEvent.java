/*
 * Carries no data; its type alone marks the successful push.
 */
package co.landatec.apps.lib.event;

/**
 * @Description: 推送消息成功
 */

public class MessagingSuccessEvent {
    public MessagingSuccessEvent() {
    }
}
