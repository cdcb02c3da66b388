/*
 * Passes each room mode switch message's content to the fragment's onModeSwitch. This happens only
 * while the fragment is attached to an activity that is not finishing.
 */
package com.welreza.huahuo.function.chatroom.handler;

import com.welreza.huahuo.function.chatroom.ChatRoomFragment;
import com.welreza.huahuo.function.chatroom.message.ModeSwitchMsg;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.List;

public class ModeSwitchHandler extends MessageHandler {

    public ModeSwitchHandler(ChatRoomFragment fragment) {
        super(fragment);
    }

    @Override
    public void handle(Message message) {
        // Messages that arrive after the activity is gone or finishing are dropped, not queued.
        if (fragment.getActivity() == null || fragment.getActivity().isFinishing()) return;
        // The cast relies on the dispatcher routing only ModeSwitchMsg content here, which matches
        // getMessageTypes.
        fragment.onModeSwitch((ModeSwitchMsg) message.getContent());
    }

    @Override
    public List<Class<? extends MessageContent>> getMessageTypes() {
        List<Class<? extends MessageContent>> list = new ArrayList<>();
        list.add(ModeSwitchMsg.class);
        return list;
    }
}
