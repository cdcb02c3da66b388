/*
 * Base for chat-room message handlers. Each subclass names the content classes it wants in
 * getMessageTypes and reacts to them in handle, using the shared fragment reference.
 */
package com.welreza.huahuo.function.chatroom.handler;

import com.welreza.huahuo.function.chatroom.ChatRoomFragment;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.List;

public abstract class MessageHandler {
    protected ChatRoomFragment fragment;
    public MessageHandler(ChatRoomFragment fragment){
        this.fragment = fragment;
    }

    /**
     * Drops the fragment reference; handlers that test fragment for null then ignore later
     * messages.
     */
    public void release(){
        fragment = null;
    }

    public abstract void handle(Message message);
    public abstract List<Class<? extends MessageContent>> getMessageTypes();
}
