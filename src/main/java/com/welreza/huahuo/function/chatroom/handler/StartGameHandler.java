/*
 * Starts a room game by passing the message's sent time, match id and start time to the fragment's
 * startGame.
 */
package com.welreza.huahuo.function.chatroom.handler;

import com.welreza.huahuo.function.chatroom.ChatRoomFragment;
import com.welreza.huahuo.function.chatroom.message.RoomStartGameMessage;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.List;

public class StartGameHandler extends MessageHandler{
    public StartGameHandler(ChatRoomFragment fragment) {
        super(fragment);
    }

    @Override
    public void handle(Message message) {
        RoomStartGameMessage msg = (RoomStartGameMessage) message.getContent();
        // Both the sent time and the start time are passed, so the fragment can measure delay
        // against the planned start.
        fragment.startGame(msg.getSentAt(),msg.getMatchId(),msg.getStartAt());
    }

    @Override
    public List<Class<? extends MessageContent>> getMessageTypes() {
        List<Class<? extends MessageContent>> list = new ArrayList<>();
        list.add(RoomStartGameMessage.class);
        return list;
    }
}
