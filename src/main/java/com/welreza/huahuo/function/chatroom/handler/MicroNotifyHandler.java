/*
 * Forwards both upper-mic and down-mic notifications, unchanged, to the fragment's
 * handleMicroNotify, which receives the whole message and distinguishes the two kinds.
 */
package com.welreza.huahuo.function.chatroom.handler;

import com.welreza.huahuo.function.chatroom.ChatRoomFragment;
import com.welreza.huahuo.function.chatroom.message.DownMicroNotifyMessage;
import com.welreza.huahuo.function.chatroom.message.UpperMicroNotifyMessage;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.List;

public class MicroNotifyHandler extends MessageHandler {
    public MicroNotifyHandler(ChatRoomFragment fragment) {
        super(fragment);
    }

    @Override
    public void handle(Message message) {
        fragment.handleMicroNotify(message);
    }

    @Override
    public List<Class<? extends MessageContent>> getMessageTypes() {
        List<Class<? extends MessageContent>> list = new ArrayList<>();
        list.add(UpperMicroNotifyMessage.class);
        list.add(DownMicroNotifyMessage.class);
        return list;
    }

    @Override
    public void release() {
        super.release();
    }
}
