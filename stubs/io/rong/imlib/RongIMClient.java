// Stands in for the io.rong IM SDK (RongIMClient): an in-process IM client. It keeps the message
// types, the connection, and per user a local store of conversations and messages. The local API
// stand-in server talks to it through the static hooks registerToken, receive and outbox.
package io.rong.imlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.rong.eventbus.EventBus;
import io.rong.imkit.model.Event;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

/**
 * The SDK client talks to the IM service over the network and keeps its store in a local database.
 * This one keeps every conversation and message in memory, so nothing outlives the process.
 */
public class RongIMClient {
    /**
     * Only two of the SDK's many error codes exist in this stub.
     */
    public enum ErrorCode {
        NOT_IN_CHATROOM(23406, "not in chatroom"),
        RC_NET_CHANNEL_INVALID(30001, "not connected");

        private final int code;
        private final String msg;

        ErrorCode(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        public int getValue() {
            return code;
        }

        public String getMessage() {
            return msg;
        }
    }

    public interface ConnectionStatusListener {
        enum ConnectionStatus { NETWORK_UNAVAILABLE, CONNECTED, CONNECTING, DISCONNECTED, KICKED_OFFLINE_BY_OTHER_CLIENT }

        void onChanged(ConnectionStatus status);
    }

    /** Both onSuccess overloads may be overridden; the SDK calls onSuccess(String userId). */
    public abstract static class ConnectCallback {
        public void onSuccess(String userId) {
            onSuccess((Object) userId);
        }

        public void onSuccess(Object userId) {
        }

        public abstract void onError(ErrorCode errorCode);

        public abstract void onTokenIncorrect();
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode e);
    }

    public abstract static class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class OnReceiveMessageWrapperListener {
        public abstract boolean onReceived(Message message, int left, boolean hasPackage, boolean offline);
    }

    /** Valid IM tokens (token to user id), filled by the API stand-in when it issues a token. */
    private static final Map<String, String> TOKENS = new ConcurrentHashMap<>();
    /** Set by the API stand-in: receives every message the current user sent successfully. */
    public static volatile Consumer<Message> outbox;

    private static final RongIMClient INSTANCE = new RongIMClient();
    private static final AtomicInteger IDS = new AtomicInteger();
    private static final Map<String, Class<? extends MessageContent>> TYPES = new ConcurrentHashMap<>();
    private static Handler main;
    private static OnReceiveMessageWrapperListener receiveListener;
    private static ConnectionStatusListener statusListener;
    private static Runnable unreadChanged;

    private ConnectionStatusListener.ConnectionStatus status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
    private String userId;
    private final Set<String> chatRooms = new HashSet<>();
    /** Per user: conversation key to conversation, and to its messages, oldest first. */
    private final Map<String, Map<String, Conversation>> conversations = new HashMap<>();
    private final Map<String, Map<String, List<Message>>> messages = new HashMap<>();
    /** Messages pushed to a user who is not connected, delivered as offline at the next connect. */
    private final Map<String, List<Object[]>> pending = new HashMap<>();

    static {
        registerMessageType(io.rong.message.TextMessage.class);
        registerMessageType(io.rong.message.ImageMessage.class);
        registerMessageType(io.rong.message.GIFMessage.class);
        registerMessageType(io.rong.message.VoiceMessage.class);
    }

    public static void registerToken(String token, String userId) {
        TOKENS.put(token, userId);
    }

    /**
     * The context and app key are ignored here, while the SDK uses the app key to register the app
     * with the service. In this stub, init only creates the main-thread handler.
     */
    public static void init(Context context, String appKey) {
        main();
    }

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    static synchronized Handler main() {
        if (main == null) main = new Handler(Looper.getMainLooper());
        return main;
    }

    /** Runs r on the main thread, after what is already queued there. */
    public static void post(Runnable r) {
        main().post(r);
    }

    // ---- message types

    public static void registerMessageType(Class<? extends MessageContent> type) {
        TYPES.put(objectName(type), type);
    }

    /** The wire name: the @MessageTag value, or the class name for an untagged class. */
    public static String objectName(Class<?> type) {
        MessageTag tag = type.getAnnotation(MessageTag.class);
        return tag != null ? tag.value() : type.getName();
    }

    private static int flag(Class<?> type) {
        MessageTag tag = type.getAnnotation(MessageTag.class);
        return tag != null ? tag.flag() : MessageTag.NONE;
    }

    // ---- connection

    public static RongIMClient connect(String token, final ConnectCallback callback) {
        // A token is valid only if registerToken issued it, whereas the SDK checks it with the
        // server. No network failure path, and so no call to onError, is ever taken here.
        final String uid = token == null ? null : TOKENS.get(token);
        if (uid == null) {
            if (callback != null) post(callback::onTokenIncorrect);
            return INSTANCE;
        }
        List<Object[]> offline;
        synchronized (INSTANCE) {
            if (!uid.equals(INSTANCE.userId)) INSTANCE.chatRooms.clear();
            INSTANCE.userId = uid;
            INSTANCE.status = ConnectionStatusListener.ConnectionStatus.CONNECTED;
            offline = INSTANCE.pending.remove(uid);
        }
        final List<Object[]> queued = offline;
        post(() -> {
            if (callback != null) callback.onSuccess(uid);
            INSTANCE.notifyStatus();
            if (queued != null) {
                for (int i = 0; i < queued.size(); i++) {
                    Object[] p = queued.get(i);
                    INSTANCE.deliver(uid, (Conversation.ConversationType) p[0], (String) p[1], (String) p[2],
                            (String) p[3], (String) p[4], queued.size() - 1 - i, true);
                }
            }
        });
        return INSTANCE;
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        statusListener = listener;
    }

    /** Changes the connection status and tells the listener, e.g. KICKED_OFFLINE_BY_OTHER_CLIENT. */
    public static void changeStatus(ConnectionStatusListener.ConnectionStatus s) {
        synchronized (INSTANCE) {
            INSTANCE.status = s;
            if (s != ConnectionStatusListener.ConnectionStatus.CONNECTED) INSTANCE.chatRooms.clear();
        }
        post(INSTANCE::notifyStatus);
    }

    private void notifyStatus() {
        ConnectionStatusListener l = statusListener;
        if (l != null) l.onChanged(status);
    }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return status;
    }

    public String getCurrentUserId() {
        return userId;
    }

    public void disconnect() {
        changeStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
    }

    public void logout() {
        synchronized (this) {
            userId = null;
        }
        disconnect();
    }

    // ---- chat rooms

    public void joinChatRoom(String roomId, int defMessageCount, OperationCallback callback) {
        // defMessageCount is ignored: the SDK fetches that many recent room messages on joining.
        // Here joining only records the room, and it succeeds whenever the status is CONNECTED.
        boolean ok;
        synchronized (this) {
            ok = status == ConnectionStatusListener.ConnectionStatus.CONNECTED;
            if (ok) chatRooms.add(roomId);
        }
        if (callback != null) post(() -> {
            if (ok) callback.onSuccess(); else callback.onError(ErrorCode.RC_NET_CHANNEL_INVALID);
        });
    }

    public void quitChatRoom(String roomId, OperationCallback callback) {
        synchronized (this) {
            chatRooms.remove(roomId);
            String key = key(Conversation.ConversationType.CHATROOM, roomId);
            if (userId != null) {
                store(conversations).remove(key);
                store(messages).remove(key);
            }
        }
        if (callback != null) post(callback::onSuccess);
    }

    // ---- receive

    public static void setOnReceiveMessageListener(OnReceiveMessageWrapperListener listener) {
        receiveListener = listener;
    }

    /** Called when the total unread count grows (the imkit unread listener). */
    public static void setUnreadChanged(Runnable r) {
        unreadChanged = r;
    }

    /**
     * Entry point for the server side: pushes one message to user toUserId (null for every member of
     * the chat room targetId). For a private chat targetId is the other party. content is the JSON the
     * type's encode() writes. A user not connected gets it at the next connect as an offline message.
     * Returns the delivered message, or null when it was queued, dropped or of an unknown type.
     */
    public static Message receive(String toUserId, Conversation.ConversationType type, String targetId,
                                  String senderUserId, String objectName, String content) {
        synchronized (INSTANCE) {
            if (objectName == null || !TYPES.containsKey(objectName)) return null;
            boolean here = INSTANCE.status == ConnectionStatusListener.ConnectionStatus.CONNECTED
                    && (toUserId == null || toUserId.equals(INSTANCE.userId));
            if (!here) {
                if (toUserId != null) {
                    INSTANCE.pending.computeIfAbsent(toUserId, k -> new ArrayList<>())
                            .add(new Object[]{type, targetId, senderUserId, objectName, content});
                }
                return null;
            }
            if (type == Conversation.ConversationType.CHATROOM && !INSTANCE.chatRooms.contains(targetId)) return null;
            if (senderUserId != null && senderUserId.equals(INSTANCE.userId)) return null;
        }
        return INSTANCE.deliver(toUserId, type, targetId, senderUserId, objectName, content, 0, false);
    }

    private Message deliver(String toUserId, Conversation.ConversationType type, String targetId, String senderUserId,
                            String objectName, String content, int left, boolean offline) {
        Class<? extends MessageContent> cls = TYPES.get(objectName);
        Message m = new Message();
        try {
            m.setContent(cls.getConstructor(byte[].class)
                    .newInstance((Object) content.getBytes(StandardCharsets.UTF_8)));
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot decode " + objectName, e);
        }
        long now = System.currentTimeMillis();
        m.setConversationType(type);
        m.setTargetId(targetId);
        m.setSenderUserId(senderUserId);
        m.setObjectName(objectName);
        m.setMessageDirection(Message.MessageDirection.RECEIVE);
        m.setSentStatus(Message.SentStatus.SENT);
        m.setSentTime(now);
        m.setReceivedTime(now);
        m.setMessageId(IDS.incrementAndGet());
        int flag = flag(cls);
        synchronized (this) {
            if ((flag & MessageTag.ISPERSISTED) != 0) add(m, (flag & 2) != 0);
        }
        OnReceiveMessageWrapperListener l = receiveListener;
        // hasPackage is always false in this stub, unlike the SDK, where it tells whether more
        // message packages are still to come from the server.
        if (l != null) l.onReceived(m, left, false, offline);
        EventBus.getDefault().post(new Event.OnReceiveMessageEvent(m, left));
        Runnable u = unreadChanged;
        if ((flag & 2) != 0 && u != null) post(u);
        return m;
    }

    // ---- send

    public void sendMessage(final Message message, String pushContent, String pushData,
                            final IRongCallback.ISendMessageCallback callback) {
        // pushContent and pushData are ignored in this stub, whereas the SDK uses them for the
        // push notification shown to an offline recipient.
        final ErrorCode error;
        Class<?> cls = message.getContent().getClass();
        synchronized (this) {
            if (status != ConnectionStatusListener.ConnectionStatus.CONNECTED) {
                error = ErrorCode.RC_NET_CHANNEL_INVALID;
            } else if (message.getConversationType() == Conversation.ConversationType.CHATROOM
                    && !chatRooms.contains(message.getTargetId())) {
                error = ErrorCode.NOT_IN_CHATROOM;
            } else {
                error = null;
            }
            fillOutgoing(message, error == null ? Message.SentStatus.SENT : Message.SentStatus.FAILED);
            if ((flag(cls) & MessageTag.ISPERSISTED) != 0 && userId != null) add(message, false);
        }
        if (error == null && outbox != null) outbox.accept(message);
        post(() -> {
            if (callback == null) return;
            callback.onAttached(message);
            if (error == null) callback.onSuccess(message); else callback.onError(message, error);
        });
    }

    /** Stores a message as sent by the current user without sending it. */
    public Message insertOutgoingMessage(Conversation.ConversationType type, String targetId,
                                         Message.SentStatus sentStatus, MessageContent content) {
        Message m = new Message();
        m.setConversationType(type);
        m.setTargetId(targetId);
        m.setContent(content);
        synchronized (this) {
            fillOutgoing(m, sentStatus);
            if (userId != null) add(m, false);
        }
        return m;
    }

    private void fillOutgoing(Message m, Message.SentStatus sentStatus) {
        long now = System.currentTimeMillis();
        m.setObjectName(objectName(m.getContent().getClass()));
        if (m.getSenderUserId() == null) m.setSenderUserId(userId);
        m.setMessageDirection(Message.MessageDirection.SEND);
        m.setSentStatus(sentStatus);
        m.setSentTime(now);
        m.setReceivedTime(now);
        m.setMessageId(IDS.incrementAndGet());
    }

    // ---- local store (callers hold the lock)

    private static String key(Conversation.ConversationType type, String targetId) {
        return type + "|" + targetId;
    }

    private <V> Map<String, V> store(Map<String, Map<String, V>> all) {
        return all.computeIfAbsent(userId, k -> new HashMap<>());
    }

    private void add(Message m, boolean counted) {
        String key = key(m.getConversationType(), m.getTargetId());
        store(messages).computeIfAbsent(key, k -> new ArrayList<>()).add(m);
        Conversation c = store(conversations).computeIfAbsent(key,
                k -> new Conversation(m.getConversationType(), m.getTargetId()));
        c.setLatestMessage(m);
        if (counted) c.setUnreadMessageCount(c.getUnreadMessageCount() + 1);
    }

    /** Newest first: up to count messages older than oldestMessageId (-1: from the newest). */
    public void getHistoryMessages(Conversation.ConversationType type, String targetId, int oldestMessageId,
                                   int count, final ResultCallback<List<Message>> callback) {
        final List<Message> result = new ArrayList<>();
        synchronized (this) {
            List<Message> all = userId == null ? null : store(messages).get(key(type, targetId));
            if (all != null) {
                for (int i = all.size() - 1; i >= 0 && result.size() < count; i--) {
                    Message m = all.get(i);
                    if (oldestMessageId < 0 || m.getMessageId() < oldestMessageId) result.add(m);
                }
            }
        }
        if (callback != null) post(() -> callback.onSuccess(result));
    }

    public void deleteMessages(int[] messageIds, final ResultCallback<Boolean> callback) {
        synchronized (this) {
            if (userId != null) {
                for (Map.Entry<String, List<Message>> e : store(messages).entrySet()) {
                    List<Message> list = e.getValue();
                    for (int id : messageIds) list.removeIf(m -> m.getMessageId() == id);
                    Conversation c = store(conversations).get(e.getKey());
                    if (c != null) c.setLatestMessage(list.isEmpty() ? null : list.get(list.size() - 1));
                }
            }
        }
        if (callback != null) post(() -> callback.onSuccess(true));
    }

    /** Private and system conversations (no chat rooms): pinned first, then the newest first. */
    public void getConversationList(final ResultCallback<List<Conversation>> callback) {
        final List<Conversation> result = new ArrayList<>();
        synchronized (this) {
            if (userId != null) {
                for (Conversation c : store(conversations).values()) {
                    if (c.getConversationType() != Conversation.ConversationType.CHATROOM) result.add(c);
                }
            }
        }
        Collections.sort(result, (a, b) -> a.isTop() != b.isTop() ? (a.isTop() ? -1 : 1)
                : Long.compare(b.getSentTime(), a.getSentTime()));
        if (callback != null) post(() -> callback.onSuccess(result));
    }

    public void getTotalUnreadCount(final ResultCallback<Integer> callback) {
        int n = 0;
        synchronized (this) {
            if (userId != null) {
                for (Conversation c : store(conversations).values()) {
                    if (c.getConversationType() != Conversation.ConversationType.CHATROOM) n += c.getUnreadMessageCount();
                }
            }
        }
        final int total = n;
        if (callback != null) post(() -> callback.onSuccess(total));
    }

    /** Runs edit on the conversation if it exists; the callback gets whether it did. */
    private void editConversation(Conversation.ConversationType type, String targetId, boolean remove,
                                  Consumer<Conversation> edit, final ResultCallback<Boolean> callback) {
        final Conversation c;
        synchronized (this) {
            Map<String, Conversation> all = userId == null ? new HashMap<>() : store(conversations);
            c = remove ? all.remove(key(type, targetId)) : all.get(key(type, targetId));
            if (c != null && edit != null) edit.accept(c);
        }
        if (callback != null) post(() -> callback.onSuccess(c != null));
    }

    public void setConversationToTop(Conversation.ConversationType type, String targetId, boolean isTop,
                                     ResultCallback<Boolean> callback) {
        editConversation(type, targetId, false, c -> c.setTop(isTop), callback);
    }

    public void removeConversation(Conversation.ConversationType type, String targetId,
                                   ResultCallback<Boolean> callback) {
        editConversation(type, targetId, true, null, callback);
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId,
                                          ResultCallback<Boolean> callback) {
        editConversation(type, targetId, false, c -> c.setUnreadMessageCount(0), callback);
    }
}
