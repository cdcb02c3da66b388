/*
 * Marks one microphone seat as out or back based on OutRoomUserStatusChangeMessage content. It
 * edits the Microphone object held in the shared heart bean in place, then asks the fragment's
 * video layout manager to redraw that seat.
 */
package com.welreza.huahuo.function.chatroom.handler;

import com.welreza.huahuo.function.chatroom.ChatRoomFragment;
import com.welreza.huahuo.function.chatroom.ChatRoomManager;
import com.welreza.huahuo.function.chatroom.bean.RoomHeartBean;
import com.welreza.huahuo.function.chatroom.message.OutRoomUserStatusChangeMessage;
import com.welreza.huahuo.function.room.bean.Microphone;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.List;

public class OutRoomStatusHandler extends MessageHandler {
    public OutRoomStatusHandler(ChatRoomFragment fragment) {
        super(fragment);
    }

    @Override
    public void handle(Message message) {
        // Skips the update when the handler has been released or the fragment has no video layout
        // manager.
        if(fragment == null || fragment.getVideoLayoutManagerP7() == null) return;
        OutRoomUserStatusChangeMessage msg = (OutRoomUserStatusChangeMessage) message.getContent();
        RoomHeartBean heartBean = ChatRoomManager.getInstance().getHeartBean();
        // The message's num is used directly as a list index, so it must lie within the microphone
        // list's size.
        Microphone microphone = heartBean.getRoom().getMicrophones().get(msg.getNum());
        // Status 1 marks the seat out; any other value clears the flag.
        microphone.setOut(msg.getStatus() == 1);
        fragment.getVideoLayoutManagerP7().updateMicrophone(microphone,true);
    }

    @Override
    public List<Class<? extends MessageContent>> getMessageTypes() {
        List<Class<? extends MessageContent>> list = new ArrayList<>();
        list.add(OutRoomUserStatusChangeMessage.class);
        return list;
    }
}
