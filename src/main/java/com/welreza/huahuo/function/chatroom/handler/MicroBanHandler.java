/*
 * Forwards each mic-ban message to the fragment's onMicroBan. It passes the whole Message rather
 * than only its content, and drops the message when no fragment is set.
 */
package com.welreza.huahuo.function.chatroom.handler;

import com.welreza.huahuo.function.chatroom.ChatRoomFragment;
import com.welreza.huahuo.function.chatroom.message.RoomMicroBanMessage;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.List;

/**
 * 禁麦处理
 */
public class MicroBanHandler extends MessageHandler {

    public MicroBanHandler(ChatRoomFragment fragment) {
        super(fragment);
    }

    @Override
    public void handle(Message message) {
        if(fragment != null){

            // Passing the full Message leaves the fragment free to read its metadata as well as
            // its content.
            fragment.onMicroBan(message);
        }
    }

    @Override
    public List<Class<? extends MessageContent>> getMessageTypes() {
        List<Class<? extends MessageContent>> list = new ArrayList<>();
        list.add(RoomMicroBanMessage.class);
        return list;
    }
}
