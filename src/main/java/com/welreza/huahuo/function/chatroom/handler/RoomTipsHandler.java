/*
 * Sends both room entry tips and plain Rong TextMessage content to the fragment's chat controller
 * for display in the chat list.
 */
package com.welreza.huahuo.function.chatroom.handler;

import com.welreza.huahuo.function.chatroom.ChatRoomFragment;
import com.welreza.huahuo.function.chatroom.message.EnterRoomTipsMessage;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

public class RoomTipsHandler extends MessageHandler {
    public RoomTipsHandler(ChatRoomFragment fragment) {
        super(fragment);
    }

    @Override
    public void handle(Message message) {
        fragment.getChatController().onMessageReceived(message);
    }

    @Override
    public List<Class<? extends MessageContent>> getMessageTypes() {
        List<Class<? extends MessageContent>> list = new ArrayList<>();
        // EnterRoomTipsMessage is also listed by EnterEffectHandler, which plays the entry
        // animation.
        list.add(EnterRoomTipsMessage.class);
        list.add(TextMessage.class);
        return list;
    }

    @Override
    public void release() {
        super.release();
    }
}
