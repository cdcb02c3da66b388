/*
 * Receives AngelEffectMessage content from the chat room and passes the whole content object to
 * the fragment's showAngelEffect, which does the rendering.
 */
package com.welreza.huahuo.function.chatroom.handler;

import com.welreza.huahuo.function.chatroom.ChatRoomFragment;
import com.welreza.huahuo.function.chatroom.angeleffect.AngelEffectMessage;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.List;

public class AngelEffectHandler extends MessageHandler{

    public AngelEffectHandler(ChatRoomFragment fragment) {
        super(fragment);
    }

    @Override
    public void handle(Message message) {
        // The cast depends on the content being AngelEffectMessage, the single type listed below;
        // other content would throw ClassCastException.
        AngelEffectMessage msg = (AngelEffectMessage) message.getContent();
        fragment.showAngelEffect(msg);
    }

    @Override
    public List<Class<? extends MessageContent>> getMessageTypes() {
        List<Class<? extends MessageContent>> list = new ArrayList<>();
        list.add(AngelEffectMessage.class);
        return list;
    }
}
