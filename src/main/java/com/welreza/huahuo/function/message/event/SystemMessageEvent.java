package com.welreza.huahuo.function.message.event;

import io.rong.imlib.model.Message;

/**
 * Carries a system message to the system message screen.
 */
public class SystemMessageEvent {

    private Message message;

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }
}
