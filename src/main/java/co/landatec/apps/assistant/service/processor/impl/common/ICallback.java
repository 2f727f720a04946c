package co.landatec.apps.assistant.service.processor.impl.common;

import co.landatec.apps.assistant.model.MsgVo;
import co.landatec.apps.lib.im.vo.Message;

/**
 * Hooks around processing: start receives the raw message, while stop and error receive the stored
 * MsgVo.
 */
public interface ICallback {
    /**
     *
     * @param message 传过去的实体类
     */
    public boolean onStart(Message message);
    /**
     *
     * @param msgVo 数据库中保存的实体类
     * @param needBroatcast 是否有广播发起
     */
    public boolean onStop(MsgVo msgVo , boolean needBroatcast);

    /**
     * 发生错误时所触发的
     * @param e 错误信息
     * @param msgVo 返回的实体类
     */
    public boolean onError(Throwable e , MsgVo msgVo);
}
