/*
 * Builds a Match from a room match-question message and asks the fragment to show it, together
 * with the message's send time.
 */
package com.welreza.huahuo.function.chatroom.handler;

import com.welreza.huahuo.function.chatroom.ChatRoomFragment;
import com.welreza.huahuo.function.chatroom.bean.Match;
import com.welreza.huahuo.function.chatroom.message.RoomMatchQuestionMessage;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.List;

public class MatchQuestionHandler extends MessageHandler {


    public MatchQuestionHandler(ChatRoomFragment fragment) {
        super(fragment);
    }

    @Override
    public void handle(Message message) {

        RoomMatchQuestionMessage content = (RoomMatchQuestionMessage) message.getContent();
        // The arguments must follow Match's constructor order: match id, percent, question count,
        // current number, question.
        Match match = new Match(content.getMatchId(), content.getPercent(), content.getQuestionCount(), content.getCurrentNum(), content.getQuestion());

        // The send time is passed separately and is not stored in the Match.
        fragment.showMatchQuestion(content.getSentAt(), match);
    }

    @Override
    public List<Class<? extends MessageContent>> getMessageTypes() {
        List<Class<? extends MessageContent>> list = new ArrayList<>();
        list.add(RoomMatchQuestionMessage.class);
        return list;
    }
}
