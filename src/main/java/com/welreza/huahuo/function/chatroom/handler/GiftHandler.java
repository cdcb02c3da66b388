/*
 * Handles a room gift message in three steps on the fragment. It records the message through the
 * chat controller, plays its gift animation when a room controller exists, and then reports the
 * gift content through onGiftReceived.
 */
package com.welreza.huahuo.function.chatroom.handler;

import com.welreza.huahuo.function.chatroom.ChatRoomFragment;
import com.welreza.huahuo.function.chatroom.message.RoomGiftMessage;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.List;

public class GiftHandler extends MessageHandler {


    public GiftHandler(ChatRoomFragment fragment) {
        super(fragment);
    }

    @Override
    public void handle(Message message) {
        // A null fragment drops the message before any step runs.
        if(fragment == null) return;

        fragment.getChatController().onMessageReceived(message);
        // Without a room controller only the animation is skipped. The chat entry and the gift
        // callback still happen.
        if (fragment.getRoomController() != null)
            fragment.getRoomController().getGiftAnimationController().play(message);


        RoomGiftMessage content = (RoomGiftMessage) message.getContent();
        fragment.onGiftReceived(content);

    }

    @Override
    public List<Class<? extends MessageContent>> getMessageTypes() {
        List<Class<? extends MessageContent>> list = new ArrayList<>();
        list.add(RoomGiftMessage.class);
        return list;
    }
}
