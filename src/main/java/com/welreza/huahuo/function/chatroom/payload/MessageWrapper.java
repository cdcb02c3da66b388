/*
 * Wraps a Rong Message and stamps it with the local time when wrapped.
 */
package com.welreza.huahuo.function.chatroom.payload;

import io.rong.imlib.model.Message;

public class MessageWrapper {
    private Message message;

    /**
     * Leaves message null, so getMessage returns null for wrappers built this way.
     */
    public MessageWrapper(){

    }

    public MessageWrapper(Message message) {
        this.message = message;
        // Overwrites the message's sent time with the local clock, replacing any earlier value.
        this.message.setSentTime(System.currentTimeMillis());
    }

    public Message getMessage() {
        return message;
    }
}
