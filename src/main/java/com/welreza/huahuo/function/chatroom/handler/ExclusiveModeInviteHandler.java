/*
 * Shows an exclusive-mode invite dialog for each invite message. The dialog is bound to the whole
 * received message, and it is shown only while the fragment's hosting activity is still alive.
 */
package com.welreza.huahuo.function.chatroom.handler;

import com.welreza.huahuo.function.chatroom.ChatRoomFragment;
import com.welreza.huahuo.function.chatroom.message.ExclusiveModeInviteMsg;
import com.welreza.huahuo.function.chatroom.view.ExclusiveModeInviteDialog;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.List;

/**
 * 专属模式邀请
 */
public class ExclusiveModeInviteHandler extends MessageHandler {


    public ExclusiveModeInviteHandler(ChatRoomFragment fragment) {
        super(fragment);
    }

    @Override
    public void handle(Message message) {
        // Returns early when the fragment has no activity or its activity is finishing, because
        // the dialog is built on that activity.
        if (fragment.getActivity() == null || fragment.getActivity().isFinishing()) return;
        // A new dialog is created for each message, so two invites in a row create and show two
        // dialogs.
        ExclusiveModeInviteDialog inviteDialog = new ExclusiveModeInviteDialog(fragment.getActivity());
        inviteDialog.bindInvite(message);
        inviteDialog.show();
    }

    @Override
    public List<Class<? extends MessageContent>> getMessageTypes() {
        List<Class<? extends MessageContent>> list = new ArrayList<>();
        list.add(ExclusiveModeInviteMsg.class);
        return list;
    }
}
