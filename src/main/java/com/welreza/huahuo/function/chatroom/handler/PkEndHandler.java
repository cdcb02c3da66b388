/*
 * Forwards a PK end notice to the fragment as three values: the PK id, the message timestamp and
 * the scheduled end time.
 */
package com.welreza.huahuo.function.chatroom.handler;

import com.welreza.huahuo.function.chatroom.ChatRoomFragment;
import com.welreza.huahuo.function.chatroom.pk.message.PkEndMessage;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.List;

public class PkEndHandler extends MessageHandler{
    public PkEndHandler(ChatRoomFragment fragment) {
        super(fragment);
    }

    @Override
    public void handle(Message message) {
        PkEndMessage msg = (PkEndMessage) message.getContent();
        // The fragment receives the timestamp and end time as given, so any ordering or staleness
        // check happens there.
        fragment.onPkEnd(msg.getPKID(),msg.getTimeStamp(),msg.getWillEndAt());
    }

    @Override
    public List<Class<? extends MessageContent>> getMessageTypes() {
        List<Class<? extends MessageContent>> list = new ArrayList<>();
        list.add(PkEndMessage.class);
        return list;
    }
}
