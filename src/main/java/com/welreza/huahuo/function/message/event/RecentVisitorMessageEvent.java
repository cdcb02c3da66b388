package com.welreza.huahuo.function.message.event;

import io.rong.imlib.model.Message;

/**
 * Posted when a recent-visitor message arrives.
 */
public class RecentVisitorMessageEvent {

    private Message message;

    public RecentVisitorMessageEvent(Message message) {
        this.message = message;
    }
}
