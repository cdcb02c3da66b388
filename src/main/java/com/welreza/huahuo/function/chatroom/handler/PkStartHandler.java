/*
 * Forwards a PK start notice to the fragment's onPkStart as the PK id plus the message timestamp,
 * with no checks in between.
 */
package com.welreza.huahuo.function.chatroom.handler;

import com.welreza.huahuo.function.chatroom.ChatRoomFragment;
import com.welreza.huahuo.function.chatroom.pk.message.PkStartMessage;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.List;

public class PkStartHandler extends MessageHandler{
    public PkStartHandler(ChatRoomFragment fragment) {
        super(fragment);
    }

    @Override
    public void handle(Message message) {
        PkStartMessage msg = (PkStartMessage) message.getContent();
        // The cast assumes PkStartMessage content, the only type this handler lists; there is no
        // null fragment guard here.
        fragment.onPkStart(msg.getPKID(),msg.getTimeStamp());
    }

    @Override
    public List<Class<? extends MessageContent>> getMessageTypes() {
        List<Class<? extends MessageContent>> list = new ArrayList<>();
        list.add(PkStartMessage.class);
        return list;
    }
}
