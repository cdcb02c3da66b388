/*
 * Updates the mic-apply count in the room's video layout when a mic-apply-number message arrives.
 * It ignores messages that are not newer than the latest heartbeat server time, and it picks
 * between two layout managers according to the room's mic mode.
 */
package com.welreza.huahuo.function.chatroom.handler;

import com.welreza.huahuo.function.chatroom.ChatRoomFragment;
import com.welreza.huahuo.function.chatroom.ChatRoomManager;
import com.welreza.huahuo.function.chatroom.message.RoomMicApplyNumMessage;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.List;

/**
 * 申请上麦信息数
 */
public class MicApplyNumHandler extends MessageHandler {


    public MicApplyNumHandler(ChatRoomFragment fragment) {
        super(fragment);
    }

    @Override
    public void handle(Message message) {
        // Returns early when the fragment has no activity or its activity is finishing.
        if (fragment.getActivity() == null || fragment.getActivity().isFinishing()) return;
        // The check below divides the heartbeat value by 1000 with integer division. For example,
        // 12500 becomes 12, so a message with send time 12 is skipped and one with 13 is applied,
        // because equal times count as stale.
        RoomMicApplyNumMessage content = (RoomMicApplyNumMessage) message.getContent();
        // 消息发送时间晚于心跳中的服务器时间才更新
        if (content.getMsgSentAt() > ChatRoomManager.getInstance().getHeartBean().getServerMilliSecond() / 1000L) {
            // In mic mode the P7 layout manager's updateApplyNum is used; otherwise the default
            // manager's updateApplyCount is used. Both receive the current heartbeat and the
            // message content.
            if(!ChatRoomManager.getInstance().isMicMode()){
                fragment.getVideoLayoutManager().updateApplyCount(ChatRoomManager.getInstance().getHeartBean(), content);
            }else {
                fragment.getVideoLayoutManagerP7().updateApplyNum(ChatRoomManager.getInstance().getHeartBean(), content);
            }
        }
    }

    @Override
    public List<Class<? extends MessageContent>> getMessageTypes() {
        List<Class<? extends MessageContent>> list = new ArrayList<>();
        list.add(RoomMicApplyNumMessage.class);
        return list;
    }
}
