/*
 * Field-less event object; posting an instance is itself the whole signal.
 */
package co.landatec.apps.assistant.deposit.event.process;

/**
 * DESC: 微信支付结果事件
 */
public class WeChatPaySuccessEvent {
    public WeChatPaySuccessEvent(){
    }
}
