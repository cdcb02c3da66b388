/*
 * Handles a kick-off aimed at a single user. When the message's user id equals the logged-in
 * account's uid, the tip text is shown and the host ChatRoomActivity's checkAndQuit leaves the
 * room. Messages for other users are ignored.
 */
package com.welreza.huahuo.function.chatroom.handler;

import com.welreza.huahuo.function.account.AccountManager;
import com.welreza.huahuo.function.chatroom.ChatRoomActivity;
import com.welreza.huahuo.function.chatroom.ChatRoomFragment;
import com.welreza.huahuo.function.chatroom.message.KickOffUserMessage;
import com.welreza.huahuo.utils.ToastUtils;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.List;

public class KickOffUserHandler extends MessageHandler {
    private ChatRoomFragment roomFragment;

    public KickOffUserHandler(ChatRoomFragment fragment) {
        super(fragment);
        roomFragment = fragment;
    }

    @Override
    public void handle(Message message) {
        // Guards the cast below; unexpected or null content is dropped.
        if (!(message.getContent() instanceof KickOffUserMessage)) {
            return;
        }
        KickOffUserMessage msg = (KickOffUserMessage) message.getContent();
        // The comparison starts from the message's id, so a null user id in the message would
        // throw here.
        if (msg.getUserID().equals(AccountManager.getInstance().getAccountInfo().getUid())) {
            // No activity means the room screen is already gone, so there is nothing to quit and
            // no toast is shown.
            if (roomFragment.getActivity() == null)
                return;
            ToastUtils.show(msg.getTipsTxt());
            ((ChatRoomActivity)roomFragment.getActivity()).checkAndQuit();
        }
    }

    @Override
    public List<Class<? extends MessageContent>> getMessageTypes() {
        List<Class<? extends MessageContent>> list = new ArrayList<>();
        list.add(KickOffUserMessage.class);
        return list;
    }
}
