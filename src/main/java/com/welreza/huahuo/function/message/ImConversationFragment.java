/*
 * Extends the conversation screen. It exposes its RongExtension, forwards the local-history flag
 * to the message list, and posts an EmptyMomentInterActEvent through MyApplication for each
 * message content passed to onMessageContent.
 */
package com.welreza.huahuo.function.message;

import com.welreza.huahuo.application.MyApplication;
import com.welreza.huahuo.function.message.event.EmptyMomentInterActEvent;

import io.rong.imkit.RongExtension;
import io.rong.imlib.model.MessageContent;

/**
 * @description 会话界面
 */
public class ImConversationFragment extends ConversationFragment {

    public RongExtension getExtension() {
        return extension;
    }

    @Override
    protected void applyHasMoreLocalMessage(boolean hasLocalMessage) {
        messageList.setHasMoreLocalMessage(hasLocalMessage);
    }

    @Override
    protected void onMessageContent(MessageContent content) {
        MyApplication.postEvent(new EmptyMomentInterActEvent());
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
