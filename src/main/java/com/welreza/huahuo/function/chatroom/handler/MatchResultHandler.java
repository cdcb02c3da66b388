/*
 * Unpacks a room match result message and forwards its fields to the fragment in one call. The
 * fields are send time, match id, percent, question count, current number, result, special effect,
 * position and match data.
 */
package com.welreza.huahuo.function.chatroom.handler;

import com.welreza.huahuo.function.chatroom.ChatRoomFragment;
import com.welreza.huahuo.function.chatroom.message.RoomMatchResultMessage;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.List;

public class MatchResultHandler extends MessageHandler {


    public MatchResultHandler(ChatRoomFragment fragment) {
        super(fragment);
    }

    @Override
    public void handle(Message message) {

        RoomMatchResultMessage content = (RoomMatchResultMessage) message.getContent();

        // The match result is passed as it is, not reduced to a boolean as game results are, so
        // the fragment decides what each value means.
        fragment.showMatchResult(content.getSentAt(), content.getMatchId(), content.getPercent(), content.getQuestionCount(), content.getCurrentNum(), content.getMatchResult(), content.getMatchSpecialEffect(), content.getPosition(), content.getMatchData());

    }

    @Override
    public List<Class<? extends MessageContent>> getMessageTypes() {
        List<Class<? extends MessageContent>> list = new ArrayList<>();
        list.add(RoomMatchResultMessage.class);
        return list;
    }
}
