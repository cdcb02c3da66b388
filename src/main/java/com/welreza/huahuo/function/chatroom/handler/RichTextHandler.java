/*
 * Passes room rich-text messages, whole and unchanged, to the fragment's chat controller, which
 * adds them to the chat display.
 */
package com.welreza.huahuo.function.chatroom.handler;

import com.welreza.huahuo.function.chatroom.ChatRoomFragment;
import com.welreza.huahuo.function.chatroom.message.RoomRichTextMsg;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.List;

public class RichTextHandler extends MessageHandler{
    public RichTextHandler(ChatRoomFragment fragment) {
        super(fragment);
    }

    @Override
    public void handle(Message message) {
        // No null check: the fragment must not have been released when a rich-text message
        // arrives.
        fragment.getChatController().onMessageReceived(message);
    }

    @Override
    public List<Class<? extends MessageContent>> getMessageTypes() {
        List<Class<? extends MessageContent>> list = new ArrayList<>();
        list.add(RoomRichTextMsg.class);
        return list;
    }
}
