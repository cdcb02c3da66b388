package com.welreza.huahuo.function.message.event;

import io.rong.imlib.model.Message;

/**
 * Posted when a service message arrives, with the unread count.
 */
public class ServiceMessageEvent {

    private Message message;
    private int msgCount;

    public void setMessage(Message message) {
        this.message = message;
    }

    public void setMsgCount(int msgCount) {
        this.msgCount = msgCount;
    }
}
