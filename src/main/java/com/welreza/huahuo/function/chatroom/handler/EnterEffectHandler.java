/*
 * Plays a user's room-entry animation for EnterRoomTipsMessage content. It does so only when the
 * message carries both an effect animation and effect text. The same user in the same room gets at
 * most one play per five minutes, tracked in a static map of last play times.
 */
package com.welreza.huahuo.function.chatroom.handler;

import android.text.TextUtils;

import com.welreza.huahuo.function.chatroom.ChatRoomFragment;
import com.welreza.huahuo.function.chatroom.bean.RoomHeartBean;
import com.welreza.huahuo.function.chatroom.message.EnterRoomTipsMessage;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EnterEffectHandler extends MessageHandler {

    /**
     * Static, so the timing is shared by every handler instance and outlives a single fragment;
     * keys have the form roomId_uid.
     */
    private static HashMap<String, Long> lastShownTimes = new HashMap<>();
    public EnterEffectHandler(ChatRoomFragment fragment) {
        super(fragment);
    }

    @Override
    public void handle(Message message) {
        if(fragment == null) return;
        EnterRoomTipsMessage msg = (EnterRoomTipsMessage) message.getContent();
        // Messages without either the animation or its text are ignored and do not touch the
        // timestamp map.
        if (TextUtils.isEmpty(msg.getEnterEffectSvga()) || TextUtils.isEmpty(msg.getEffectContent())) {
            return;
        }
        
        // 检查播放时间间隔
        RoomHeartBean heartBean = fragment.getRoomHeartBean();
        // Without a heart bean the room part of the key is empty, so such entries are shared
        // across rooms for that uid.
        String roomId = "";
        if (heartBean != null) {
            roomId = heartBean.getRoom().getRoomId();
        }
        String key = roomId + "_" + msg.getUid();
        
        Long lastShownTime = lastShownTimes.get(key);
        // Example: shown at t, a repeat at t plus 4 minutes is skipped, and one at t plus 6
        // minutes plays and resets the stored time. Skipped messages leave the stored time
        // unchanged.
        if (lastShownTime != null) {
            long timeDiff = System.currentTimeMillis() - lastShownTime;
            // 如果间隔时间小于5分钟，则不播放动画
            if (timeDiff < 5 * 60 * 1000) {
                return;
            }
        }
        
        // 更新最后播放时间
        lastShownTimes.put(key, System.currentTimeMillis());
        
        fragment.showEnterEffect(msg);
    }

    @Override
    public List<Class<? extends MessageContent>> getMessageTypes() {
        List<Class<? extends MessageContent>> list = new ArrayList<>();
        list.add(EnterRoomTipsMessage.class);
        return list;
    }
}
