/*
 * Copies the mask list from a mask-changed message into a primitive int array. The array is then
 * passed to the fragment's mask update with false as the second argument.
 */
package com.welreza.huahuo.function.chatroom.handler;

import com.welreza.huahuo.function.chatroom.ChatRoomFragment;
import com.welreza.huahuo.function.chatroom.message.RoomMaskChangedMessage;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.List;

/**
 * 面具变更
 */
public class MaskChangedHandler extends MessageHandler {

    public MaskChangedHandler(ChatRoomFragment fragment) {
        super(fragment);
    }

    @Override
    public void handle(Message message) {
        // With a null fragment the message is ignored.
        if(fragment != null){
            RoomMaskChangedMessage content = (RoomMaskChangedMessage) message.getContent();
            // The array has the same size as the list, and elements are unboxed in order, for
            // example [3, 7] becomes {3, 7}. An empty list still produces an empty array that is
            // passed on.
            int[] masks = new int[content.getMasks().size()];
            for (int i = 0; i < content.getMasks().size(); i++) {
                masks[i]= content.getMasks().get(i);
            }
            fragment.updateMasks(masks, false);
        }
    }

    @Override
    public List<Class<? extends MessageContent>> getMessageTypes() {
        List<Class<? extends MessageContent>> list = new ArrayList<>();
        list.add(RoomMaskChangedMessage.class);
        return list;
    }
}
