package co.landatec.apps.lib.im.vo;

import co.landatec.apps.lib.im.tool.UniqueIdGen;

import com.alibaba.fastjson.JSON;

/**
 * 即时消息
 *
 * One IM message as it goes over the wire and through the processors: type is the channel (1 user,
 * 9 group, 10 load, 5 and 11 receipts), mtype the kind within it, sender and receiver the user ids
 * as text, to the target uid or group id, body the text or a JSON payload, time the epoch ms. A
 * plain bean, so fastjson reads and writes it by its getters and setters.
 */
public class Message {

    private String id;
    private int type;
    private int mtype;
    private String sender;
    private String receiver;
    private String to;
    private String body;
    private long time;

    public Message() {
    }

    /**
     * A new outgoing message with a fresh id and the current time; the caller sets type and to.
     */
    public static Message newMessage(int mtype, String body) {
        Message message = new Message();
        message.setId(UniqueIdGen.nextId() + "");
        message.setMtype(mtype);
        message.setBody(body);
        message.setTime(System.currentTimeMillis());
        return message;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getMtype() {
        return mtype;
    }

    public void setMtype(int mtype) {
        this.mtype = mtype;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
