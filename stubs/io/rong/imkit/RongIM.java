// Stands in for the io.rong IM SDK's UI kit entry point (RongIM): forwards to the in-process
// RongIMClient and adds the send listener gate, the user info cache and the UI listeners.
package io.rong.imkit;

import android.content.Context;
import android.view.View;

import io.rong.eventbus.EventBus;
import io.rong.imkit.model.Event;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.util.List;

public class RongIM {
    public enum SentMessageErrorCode { NOT_IN_CHATROOM, NOT_CONNECTED }

    public interface OnSendMessageListener {
        /** Returns the message to send, or null to cancel it. */
        Message onSend(Message message);

        boolean onSent(Message message, SentMessageErrorCode errorCode);
    }

    public interface OnReceiveUnreadCountChangedListener {
        void onMessageIncreased(int count);
    }

    public interface ConversationBehaviorListener {
        boolean onUserPortraitClick(Context context, Conversation.ConversationType type, UserInfo userInfo);

        boolean onUserPortraitLongClick(Context context, Conversation.ConversationType type, UserInfo userInfo);

        boolean onMessageClick(Context context, View view, Message message);

        boolean onMessageLongClick(Context context, View view, Message message);

        boolean onMessageLinkClick(Context context, String link);
    }

    private static final RongIM INSTANCE = new RongIM();
    private static ConversationBehaviorListener behaviorListener;
    private OnSendMessageListener sendListener;

    public static void init(Context context, String appKey) {
        RongIMClient.init(context, appKey);
        RongContext.init(context);
    }

    public static RongIMClient connect(String token, RongIMClient.ConnectCallback callback) {
        return RongIMClient.connect(token, callback);
    }

    public static RongIM getInstance() {
        return INSTANCE;
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageWrapperListener listener) {
        RongIMClient.setOnReceiveMessageListener(listener);
    }

    public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
        RongIMClient.setConnectionStatusListener(listener);
    }

    public static void setOnReceiveUnreadCountChangedListener(final OnReceiveUnreadCountChangedListener listener,
                                                              Conversation.ConversationType... types) {
        RongIMClient.setUnreadChanged(listener == null ? null : () -> INSTANCE.getRongIMClient()
                .getTotalUnreadCount(new RongIMClient.ResultCallback<Integer>() {
                    public void onSuccess(Integer n) { listener.onMessageIncreased(n); }
                    public void onError(RongIMClient.ErrorCode e) { }
                }));
    }

    public static void setConversationBehaviorListener(ConversationBehaviorListener listener) {
        behaviorListener = listener;
    }

    public static ConversationBehaviorListener getConversationBehaviorListener() {
        return behaviorListener;
    }

    public static void registerMessageType(Class<? extends MessageContent> type) {
        RongIMClient.registerMessageType(type);
    }

    public static void registerMessageTemplate(io.rong.imkit.widget.provider.IContainerItemProvider.MessageProvider<?> provider) {
        RongContext.getInstance().registerMessageTemplate(provider);
    }

    public RongIMClient getRongIMClient() {
        return RongIMClient.getInstance();
    }

    public void setCurrentUserInfo(UserInfo userInfo) {
        RongContext.getInstance().putUserInfo(userInfo);
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        RongContext.getInstance().putUserInfo(userInfo);
    }

    /**
     * The flag is ignored in this stub, unlike the Rong SDK, where true makes sent messages carry
     * the current user's info.
     */
    public void setMessageAttachedUserInfo(boolean attached) {
    }

    public void setSendMessageListener(OnSendMessageListener listener) {
        sendListener = listener;
    }

    /**
     * Passes the message through the send listener (null cancels), then sends it. The stored
     * message is posted on the EventBus as an Event.OnSendMessageEvent once sending ended.
     */
    public void sendMessage(Message message, String pushContent, String pushData,
                            final IRongCallback.ISendMessageCallback callback) {
        final OnSendMessageListener l = sendListener;
        final Message m = l == null ? message : l.onSend(message);
        if (m == null) return;
        getRongIMClient().sendMessage(m, pushContent, pushData, new IRongCallback.ISendMessageCallback() {
            public void onAttached(Message msg) {
                if (callback != null) callback.onAttached(msg);
            }

            public void onSuccess(Message msg) {
                if (callback != null) callback.onSuccess(msg);
                if (l != null) l.onSent(msg, null);
                EventBus.getDefault().post(new Event.OnSendMessageEvent(msg));
            }

            public void onError(Message msg, RongIMClient.ErrorCode e) {
                if (callback != null) callback.onError(msg, e);
                if (l != null) l.onSent(msg, e == RongIMClient.ErrorCode.NOT_IN_CHATROOM
                        ? SentMessageErrorCode.NOT_IN_CHATROOM : SentMessageErrorCode.NOT_CONNECTED);
                EventBus.getDefault().post(new Event.OnSendMessageEvent(msg));
            }
        });
    }

    public void insertOutgoingMessage(Conversation.ConversationType type, String targetId, Message.SentStatus status,
                                      MessageContent content, final RongIMClient.ResultCallback<Message> callback) {
        final Message m = getRongIMClient().insertOutgoingMessage(type, targetId, status, content);
        RongIMClient.post(() -> {
            if (callback != null) callback.onSuccess(m);
            EventBus.getDefault().post(new Event.OnSendMessageEvent(m));
        });
    }

    public void getLatestMessages(Conversation.ConversationType type, String targetId, int count,
                                  RongIMClient.ResultCallback<List<Message>> callback) {
        getRongIMClient().getHistoryMessages(type, targetId, -1, count, callback);
    }

    public void getHistoryMessages(Conversation.ConversationType type, String targetId, int oldestMessageId,
                                   int count, RongIMClient.ResultCallback<List<Message>> callback) {
        getRongIMClient().getHistoryMessages(type, targetId, oldestMessageId, count, callback);
    }

    /** Deletes the messages; once deleted, their ids are posted on the EventBus as an Event.MessageDeleteEvent. */
    public void deleteMessages(final int[] messageIds, final RongIMClient.ResultCallback<Boolean> callback) {
        getRongIMClient().deleteMessages(messageIds, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean deleted) {
                if (deleted) EventBus.getDefault().post(new Event.MessageDeleteEvent(messageIds));
                if (callback != null) callback.onSuccess(deleted);
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                if (callback != null) callback.onError(e);
            }
        });
    }

    public void getConversationList(RongIMClient.ResultCallback<List<Conversation>> callback) {
        getRongIMClient().getConversationList(callback);
    }

    public void getTotalUnreadCount(RongIMClient.ResultCallback<Integer> callback) {
        getRongIMClient().getTotalUnreadCount(callback);
    }

    public void setConversationToTop(Conversation.ConversationType type, String targetId, boolean isTop,
                                     RongIMClient.ResultCallback<Boolean> callback) {
        getRongIMClient().setConversationToTop(type, targetId, isTop, callback);
    }

    public void removeConversation(Conversation.ConversationType type, String targetId,
                                   RongIMClient.ResultCallback<Boolean> callback) {
        getRongIMClient().removeConversation(type, targetId, callback);
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId,
                                          RongIMClient.ResultCallback<Boolean> callback) {
        getRongIMClient().clearMessagesUnreadStatus(type, targetId, callback);
    }

    public void joinChatRoom(String roomId, int defMessageCount, RongIMClient.OperationCallback callback) {
        getRongIMClient().joinChatRoom(roomId, defMessageCount, callback);
    }

    public void quitChatRoom(String roomId, RongIMClient.OperationCallback callback) {
        getRongIMClient().quitChatRoom(roomId, callback);
    }

    public void disconnect() {
        getRongIMClient().disconnect();
    }

    public void logout() {
        getRongIMClient().logout();
    }
}
