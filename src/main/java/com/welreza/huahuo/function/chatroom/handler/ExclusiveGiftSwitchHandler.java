/*
 * Turns a room exclusive-gift switch message into a boolean on the fragment. A switch status of
 * exactly 1 enables exclusive gifts, and any other value disables them.
 */
package com.welreza.huahuo.function.chatroom.handler;

import com.welreza.huahuo.function.chatroom.ChatRoomFragment;
import com.welreza.huahuo.function.chatroom.message.RoomExclusiveGiftSwitchMessage;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.List;

public class ExclusiveGiftSwitchHandler extends MessageHandler {


    public ExclusiveGiftSwitchHandler(ChatRoomFragment fragment) {
        super(fragment);
    }

    @Override
    public void handle(Message message) {

        RoomExclusiveGiftSwitchMessage content = (RoomExclusiveGiftSwitchMessage) message.getContent();
        // No null or activity check is made, so the fragment must be set whenever the dispatcher
        // reaches this handler. A status of 0 or 2 both give false.
        fragment.setExclusiveGiftEnabled(content.getSwitchStatus() == 1);
    }

    @Override
    public List<Class<? extends MessageContent>> getMessageTypes() {
        List<Class<? extends MessageContent>> list = new ArrayList<>();
        list.add(RoomExclusiveGiftSwitchMessage.class);
        return list;
    }
}
