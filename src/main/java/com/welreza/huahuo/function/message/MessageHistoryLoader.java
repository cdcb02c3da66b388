/*
 * Fetches the most recent messages of one conversation from the RongIM SDK and returns them as
 * UIMessage objects ready for display. init must run once to create the shared instance; until
 * then getInstance returns null. loadLatestMessages passes the SDK result through toUiMessages,
 * which wraps each message and, for text messages, prepares the displayed text with emoji
 * processed.
 */
package com.welreza.huahuo.function.message;

import android.content.Context;
import android.text.SpannableStringBuilder;

import io.rong.imkit.RongIM;
import io.rong.imkit.emoticon.AndroidEmoji;
import io.rong.imkit.model.UIMessage;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息加载
 */

public class MessageHistoryLoader {
    private static Context appContext;
    private static MessageHistoryLoader instance;

    /**
     * Replaces the shared instance on every call, so calling it again discards the earlier one.
     */
    public static void init(Context context) {
        appContext = context;
        instance = new MessageHistoryLoader();
    }

    public static MessageHistoryLoader getInstance() {
        return instance;
    }

    /**
     * Requests up to count messages and relays either the converted list or the SDK error code;
     * with a null resultCallback both outcomes are dropped.
     */
    public void loadLatestMessages(Conversation.ConversationType conversationType,
                                   String targetId, int count,final RongIMClient.ResultCallback<List<UIMessage>> resultCallback) {
        RongIM.getInstance().getLatestMessages(conversationType, targetId, count,new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                if (resultCallback != null) {
                    resultCallback.onSuccess(toUiMessages(messages));
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                if(resultCallback!=null){
                    resultCallback.onError(e);
                }
            }
        });
    }

    /**
     * Keeps the input order and returns an empty list for null or empty input; a text message
     * whose content is null is still added, just without prepared text.
     */
    private final List<UIMessage> toUiMessages(List<Message> messages) {
        List<UIMessage> result = new ArrayList<>();
        if (messages == null || messages.size() == 0) {
            return result;
        }

        for (Message message : messages) {
            UIMessage uiMessage = UIMessage.obtain(message);
            if (message.getContent() instanceof TextMessage) {
                TextMessage textMessage = (TextMessage) message.getContent();
                if (textMessage != null && textMessage.getContent() != null) {
                    SpannableStringBuilder messageText = new SpannableStringBuilder(textMessage.getContent());
                    // Processes emoji in the builder in place before it is stored as the message's
                    // display text.
                    AndroidEmoji.ensure(messageText);
                    uiMessage.setTextMessageContent(messageText);
                }
            }
            result.add(uiMessage);
        }
        return result;
    }
}
