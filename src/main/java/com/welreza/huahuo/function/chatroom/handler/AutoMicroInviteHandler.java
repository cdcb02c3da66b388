/*
 * Turns AutoMicroInviteNotifyMessage content into an on-screen invite dialog with a countdown. An
 * invite is ignored unless it belongs to the room's current play and has not expired by server
 * time. It is also ignored when the host activity is gone or finishing. Tapping accept in the
 * dialog sends reply 1 through ReplyManager, which handles the camera permission check, and then
 * closes the dialog.
 */
package com.welreza.huahuo.function.chatroom.handler;

import com.welreza.huahuo.function.chatroom.ChatRoomFragment;
import com.welreza.huahuo.function.chatroom.ChatRoomManager;
import com.welreza.huahuo.function.chatroom.controller.ReplyManager;
import com.welreza.huahuo.function.chatroom.message.AutoMicroInviteNotifyMessage;
import com.welreza.huahuo.function.chatroom.view.AutoInviteDialog;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.List;

public class AutoMicroInviteHandler extends MessageHandler {

    private ChatRoomFragment roomFragment;
    /**
     * Holds the most recently shown dialog; a new invite replaces the reference, so acceptInvite
     * only dismisses the latest one.
     */
    private AutoInviteDialog inviteDialog;

    public AutoMicroInviteHandler(ChatRoomFragment fragment) {
        super(fragment);
        this.roomFragment = fragment;
    }
    
    @Override
    public void handle(Message message) {
        // The instanceof test also rejects null content, so malformed messages are dropped instead
        // of failing the cast.
        if(roomFragment != null && message.getContent() instanceof AutoMicroInviteNotifyMessage){
            showInvite((AutoMicroInviteNotifyMessage) message.getContent());
        }
    }

    @Override
    public List<Class<? extends MessageContent>> getMessageTypes() {
        List<Class<? extends MessageContent>> list = new ArrayList<>();
        list.add(AutoMicroInviteNotifyMessage.class);
        return list;
    }

    public void showInvite(final AutoMicroInviteNotifyMessage message){
        // Expiry is in seconds while server time is in milliseconds, hence the division. For
        // example, server time 90,500 ms gives 90 s, so an invite expiring at 89 is dropped and
        // one expiring at 90 is shown.
        if(!message.getPlayId().equals(ChatRoomManager.getInstance().getHeartBean().getRoom().getPlayId()) ||
                message.getMsgExpiredAt() < ChatRoomManager.getInstance().getServerTime()/1000
                ) return;
        // A dialog cannot be attached to a missing or finishing activity, so the invite is
        // silently skipped then.
        if(roomFragment.getActivity() == null || roomFragment.getActivity().isFinishing())
            return;
        inviteDialog = new AutoInviteDialog(roomFragment.getActivity(),message.getCountDown());
        inviteDialog.setUpListener(() -> acceptInvite(message));
        inviteDialog.show();
    }

    private void acceptInvite(AutoMicroInviteNotifyMessage message) {
        // Accepting always sends reply 1, so the camera permission path in ReplyManager applies.
        ReplyManager.getInstance().sendReply(1,message.getInviteId(),message.getInviteUId());

        if(inviteDialog != null && inviteDialog.isShowing()){
            inviteDialog.dismiss();
        }
    }

}
