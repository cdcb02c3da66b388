/*
 * Passes each mask-off invite message's content straight to the fragment to be shown. No filtering
 * or activity check is done here.
 */
package com.welreza.huahuo.function.chatroom.handler;

import com.welreza.huahuo.function.chatroom.ChatRoomFragment;
import com.welreza.huahuo.function.chatroom.message.RoomMaskOffInviteMessage;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.List;

public class MaskOffInviteHandler extends MessageHandler {

    public MaskOffInviteHandler(ChatRoomFragment fragment) {
        super(fragment);
    }

    @Override
    public void handle(Message message) {

        RoomMaskOffInviteMessage content = (RoomMaskOffInviteMessage) message.getContent();
        // The fragment is used without a null check, so it must be non-null whenever this handler
        // is dispatched.
        fragment.showMaskOffInvite(content);
    }

    @Override
    public List<Class<? extends MessageContent>> getMessageTypes() {
        List<Class<? extends MessageContent>> list = new ArrayList<>();
        list.add(RoomMaskOffInviteMessage.class);
        return list;
    }
}
