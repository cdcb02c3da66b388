/*
 * Shows a hint to the user from RoomUserHintEventMessage content. The hint type picks the display:
 * type 1 is a notice, type 2 a warning, and type 0 a plain toast. The message's ext text is the
 * content in each case.
 */
package com.welreza.huahuo.function.chatroom.handler;

import com.welreza.huahuo.function.chatroom.ChatRoomFragment;
import com.welreza.huahuo.function.chatroom.message.RoomUserHintEventMessage;
import com.welreza.huahuo.utils.ToastUtils;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.List;

public class UserHintHandler extends MessageHandler{
    public UserHintHandler(ChatRoomFragment fragment) {
        super(fragment);
    }

    @Override
    public void handle(Message message) {
        RoomUserHintEventMessage msg = (RoomUserHintEventMessage) message.getContent();
        // Hint types other than 0, 1 and 2 fall through the switch and show nothing.
        switch (msg.getHintType()){
            case 1:
                // Notice and warning hints are drawn by the fragment; only type 0 uses a toast
                // that needs no fragment.
                fragment.showNoticeHint(msg.getExt());
                break;
            case 2:
                fragment.showWarningHint(msg.getExt());
                break;
            case 0:
                ToastUtils.show(msg.getExt());
                break;
        }
    }

    @Override
    public List<Class<? extends MessageContent>> getMessageTypes() {
        List<Class<? extends MessageContent>> list = new ArrayList<>();
        list.add(RoomUserHintEventMessage.class);
        return list;
    }
}
