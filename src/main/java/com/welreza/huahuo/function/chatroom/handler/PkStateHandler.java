/*
 * Forwards a PK state update to the fragment's onPkStateUpdate as the PK id, message timestamp and
 * new PK state value.
 */
package com.welreza.huahuo.function.chatroom.handler;

import com.welreza.huahuo.function.chatroom.ChatRoomFragment;
import com.welreza.huahuo.function.chatroom.pk.message.PkStateUpdateMessage;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.List;

public class PkStateHandler extends MessageHandler{
    public PkStateHandler(ChatRoomFragment fragment) {
        super(fragment);
    }

    @Override
    public void handle(Message message) {
        PkStateUpdateMessage msg = (PkStateUpdateMessage) message.getContent();
        // The fragment gets the timestamp so it can order updates; this handler passes every
        // update through unfiltered.
        fragment.onPkStateUpdate(msg.getPKID(),msg.getTimeStamp(),msg.getPKState());
    }

    @Override
    public List<Class<? extends MessageContent>> getMessageTypes() {
        List<Class<? extends MessageContent>> list = new ArrayList<>();
        list.add(PkStateUpdateMessage.class);
        return list;
    }
}
