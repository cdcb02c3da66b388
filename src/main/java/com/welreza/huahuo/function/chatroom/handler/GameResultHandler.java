/*
 * Forwards a room game result message to the fragment in one call. The call carries the send time,
 * match id, a win flag, the special effect and the position.
 */
package com.welreza.huahuo.function.chatroom.handler;

import com.welreza.huahuo.function.chatroom.ChatRoomFragment;
import com.welreza.huahuo.function.chatroom.message.RoomGameResultMessage;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.List;

public class GameResultHandler extends MessageHandler {

    public GameResultHandler(ChatRoomFragment fragment) {
        super(fragment);
    }

    @Override
    public void handle(Message message) {

        RoomGameResultMessage content = (RoomGameResultMessage) message.getContent();

        // The result code is reduced to a boolean. Only 1 becomes true, so 0 and 2 both arrive as
        // false.
        fragment.showGameResult(content.getSentAt(), content.getMatchId(), content.getGameResult() == 1, content.getMatchSpecialEffect(), content.getPosition());

    }

    @Override
    public List<Class<? extends MessageContent>> getMessageTypes() {
        List<Class<? extends MessageContent>> list = new ArrayList<>();
        list.add(RoomGameResultMessage.class);
        return list;
    }
}
