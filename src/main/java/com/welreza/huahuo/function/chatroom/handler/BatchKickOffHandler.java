/*
 * Handles a batch kick-off broadcast. Every user in the room leaves, except those whose uid is in
 * the message's except list. Leaving only happens while the room's mode is 0, and then the tip
 * text is shown and the host ChatRoomActivity's checkAndQuit is called.
 */
package com.welreza.huahuo.function.chatroom.handler;

import com.welreza.huahuo.function.account.AccountManager;
import com.welreza.huahuo.function.chatroom.ChatRoomActivity;
import com.welreza.huahuo.function.chatroom.ChatRoomFragment;
import com.welreza.huahuo.function.chatroom.ChatRoomManager;
import com.welreza.huahuo.function.chatroom.message.BatchKickOffUserMessage;
import com.welreza.huahuo.utils.ToastUtils;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.List;

public class BatchKickOffHandler extends MessageHandler{

    private ChatRoomFragment roomFragment;

    public BatchKickOffHandler(ChatRoomFragment fragment){
        super(fragment);
        roomFragment = fragment;
    }
    @Override
    public void handle(Message message) {
        BatchKickOffUserMessage msg = (BatchKickOffUserMessage) message.getContent();
        // A missing except list is treated as "do nothing", not as "kick everyone".
        if(roomFragment.getActivity() == null || msg.getExcept() == null){
            return;
        }

        boolean isExcept = false;
        // The loop scans the whole list; a match anywhere marks the current account as exempt.
        for (String uid : msg.getExcept()) {
            if(AccountManager.getInstance().getAccountInfo().getUid().equals(uid)){
                isExcept = true;
            }
        }

        // Mode comes from the current heart bean; in any other mode the message has no effect even
        // for non-exempt users.
        if(!isExcept && ChatRoomManager.getInstance().getHeartBean().getRoom().getMode() == 0){
            ToastUtils.show(msg.getTipsTxt());
            ((ChatRoomActivity)roomFragment.getActivity()).checkAndQuit();
        }
    }

    @Override
    public List<Class<? extends MessageContent>> getMessageTypes() {
        List<Class<? extends MessageContent>> list = new ArrayList<>();
        list.add(BatchKickOffUserMessage.class);
        return list;
    }
}
