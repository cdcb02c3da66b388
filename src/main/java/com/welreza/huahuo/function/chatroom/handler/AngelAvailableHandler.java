/*
 * Receives AngelAvailableMessage content from the chat room and hands only its room angel id to
 * the fragment's showAngelAvailable method for display.
 */
package com.welreza.huahuo.function.chatroom.handler;

import com.welreza.huahuo.function.chatroom.ChatRoomFragment;
import com.welreza.huahuo.function.chatroom.angeleffect.AngelAvailableMessage;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.List;

public class AngelAvailableHandler extends MessageHandler{

    public AngelAvailableHandler(ChatRoomFragment fragment) {
        super(fragment);
    }

    @Override
    public void handle(Message message) {
        // The cast relies on the message carrying AngelAvailableMessage content, the one content
        // type this handler lists in getMessageTypes.
        AngelAvailableMessage msg = (AngelAvailableMessage) message.getContent();
        fragment.showAngelAvailable(msg.getRoomAngelId());
    }

    @Override
    public List<Class<? extends MessageContent>> getMessageTypes() {
        List<Class<? extends MessageContent>> list = new ArrayList<>();
        list.add(AngelAvailableMessage.class);
        return list;
    }
}
