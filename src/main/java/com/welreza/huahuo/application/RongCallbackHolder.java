/*
 * Keeps one long-lived proxy for each Rong IM callback type and lets the user-facing callback
 * behind it be swapped. Each getter creates its proxy lazily on the first call and returns the
 * same object after that. Each proxy forwards every call to whatever user callback is stored at
 * the moment it fires, and drops the call while none is set. Callers can hand a proxy to the SDK
 * once and change its behaviour later through the matching setter.
 */
package com.welreza.huahuo.application;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

public class RongCallbackHolder {

    /**
     * User callbacks may be null or replaced at any time, because proxies read them when each
     * event arrives, not when the proxy is created.
     */
    private static RongIMClient.ConnectCallback userConnectCallback;
    private static RongIMClient.ConnectCallback connectCallbackProxy;

    private static RongIMClient.ResultCallback<Boolean> userResultCallback;
    private static RongIM.OnReceiveUnreadCountChangedListener userUnreadListener;
    private static RongIM.OnReceiveUnreadCountChangedListener unreadListenerProxy;

    private static RongIMClient.ResultCallback<Boolean> resultCallbackProxy;

    private static RongIM.OnSendMessageListener userSendListener;
    private static RongIM.OnSendMessageListener sendListenerProxy;

    public static void setUserResultCallback(RongIMClient.ResultCallback<Boolean> callback) {
        RongCallbackHolder.userResultCallback = callback;
    }

    public static RongIMClient.ResultCallback<Boolean> getResultCallbackProxy() {
        // Created on the first call, with later calls returning the same instance, so one
        // registered reference keeps working after the user callback changes.
        if (resultCallbackProxy == null) {
            resultCallbackProxy = new RongIMClient.ResultCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean aBoolean) {
                    if (userResultCallback != null) {
                        userResultCallback.onSuccess(aBoolean);
                    }
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    if (userResultCallback != null) {
                        userResultCallback.onError(errorCode);
                    }
                }
            };
        }
        return resultCallbackProxy;
    }

    public static void setUserConnectCallback(RongIMClient.ConnectCallback callback) {
        RongCallbackHolder.userConnectCallback = callback;
    }

    public static void setUserUnreadListener(RongIM.OnReceiveUnreadCountChangedListener listener) {
        RongCallbackHolder.userUnreadListener = listener;
    }

    public static void setUserSendListener(RongIM.OnSendMessageListener listener) {
        RongCallbackHolder.userSendListener = listener;
    }

    /**
     * Returns the stored user listener itself, not the proxy, or null if none has been set.
     */
    public static RongIM.OnSendMessageListener getUserSendListener() {
        return userSendListener;
    }

    public static RongIM.OnSendMessageListener getSendListenerProxy() {
        if (sendListenerProxy == null) {
            sendListenerProxy = new RongIM.OnSendMessageListener() {
                @Override
                public Message onSend(Message message) {
                    // With no user listener, onSend returns the message unchanged and onSent
                    // returns false; once one is set, both results come from it.
                    return userSendListener != null ? userSendListener.onSend(message) : message;
                }

                @Override
                public boolean onSent(Message message, RongIM.SentMessageErrorCode sentMessageErrorCode) {
                    return userSendListener != null && userSendListener.onSent(message, sentMessageErrorCode);
                }
            };
        }
        return sendListenerProxy;
    }

    public static RongIMClient.ConnectCallback getConnectCallbackProxy() {
        if (connectCallbackProxy == null) {
            // All three outcomes, including onTokenIncorrect, go to whichever user callback is
            // stored when the SDK reports the result.
            connectCallbackProxy = new RongIMClient.ConnectCallback() {
                @Override
                public void onSuccess(String token) {
                    if (userConnectCallback != null) {
                        userConnectCallback.onSuccess(token);
                    }
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    if (userConnectCallback != null) {
                        userConnectCallback.onError(errorCode);
                    }
                }

                @Override
                public void onTokenIncorrect() {
                    if (userConnectCallback != null) {
                        userConnectCallback.onTokenIncorrect();
                    }
                }
            };
        }
        return connectCallbackProxy;
    }

    public static RongIM.OnReceiveUnreadCountChangedListener getUnreadListenerProxy() {
        if (unreadListenerProxy == null) {
            unreadListenerProxy = new RongIM.OnReceiveUnreadCountChangedListener() {
                @Override
                public void onMessageIncreased(int count) {
                    // The count is passed through unchanged, and nothing happens while no listener
                    // is set.
                    if (userUnreadListener != null) {
                        userUnreadListener.onMessageIncreased(count);
                    }
                }
            };
        }
        return unreadListenerProxy;
    }
}
