/*
 * Handles incoming RongIM messages: it holds each one until the launch screen is gone, then on the
 * main thread routes it to dialogs, system notifications, badge counters, account updates or
 * event-bus events. onReceived only queues the message, and dispatchMessage picks the route from
 * the conversation type, the sender id, the object name and, for extension messages, a numeric
 * type. Private messages from sender "1002" are handled entirely in the first branch and never
 * reach the extension-type checks. Private text or notify messages from sender "1000" post a
 * service event and then continue to the later checks. Preference flags read through
 * PreferenceHelper gate the optional notifications.
 */
package com.welreza.huahuo.function.message;

import android.os.Handler;
import android.os.Looper;

import com.welreza.huahuo.activity.ActivityStack;
import com.welreza.huahuo.activity.LaunchPageActivity;
import com.welreza.huahuo.activity.MainActivity;
import com.welreza.huahuo.activity.PermissionActivity;
import com.welreza.huahuo.application.MyApplication;
import com.welreza.huahuo.log.Logger;
import com.welreza.huahuo.dialog.RoomDialogManager;
import com.welreza.huahuo.dialog.payload.RongContentPayload;
import com.welreza.huahuo.dialog.payload.RongMessagePayload;
import com.welreza.huahuo.function.account.AccountManager;
import com.welreza.huahuo.function.chatroom.ChatRoomManager;
import com.welreza.huahuo.function.chatroom.message.EnterRoomInviteNotifyMessage;
import com.welreza.huahuo.function.chatroom.message.InviteMicroNotifyMessage;
import com.welreza.huahuo.function.chatroom.message.MessageBadgeStore;
import com.welreza.huahuo.function.chatroom.payload.MessageWrapper;
import com.welreza.huahuo.function.message.event.AccountBanMessageEvent;
import com.welreza.huahuo.function.message.event.AddNotStrangerMessageEvent;
import com.welreza.huahuo.function.message.event.FollowMessageEvent;
import com.welreza.huahuo.function.message.event.MomentInterActMessageEvent;
import com.welreza.huahuo.function.message.event.RecentVisitorMessageEvent;
import com.welreza.huahuo.function.message.event.ServiceMessageEvent;
import com.welreza.huahuo.function.message.message.RecentVisitorMessage;
import com.welreza.huahuo.function.message.provide.ExtentionMessage;
import com.welreza.huahuo.function.message.provide.NotifyInfoMessage;
import com.welreza.huahuo.function.relation.NotStrangersManager;
import com.welreza.huahuo.manager.NotificationHelper;
import com.welreza.huahuo.manager.PreferenceHelper;
import com.google.gson.Gson;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/**
 * 接收融云推送过来的消息
 */
public class MessageReceiver extends RongIMClient.OnReceiveMessageWrapperListener {
    private static final String TAG = "b";

    private PreferenceHelper preferences;

    // 收到的消息在主线程分发。
    private Handler handler;

    public MessageReceiver() {
        preferences = MyApplication.getInstance().getAppManager();
        // Bound to the main looper, so dialogs, notifications and posted events are produced on
        // the UI thread whatever thread the SDK calls back on.
        handler = new Handler(Looper.getMainLooper());
    }

    // 消息处理分发
    @Override
    public boolean onReceived(final Message message, int nLeft, boolean hasPackage, final boolean offline) {
        Logger.d(TAG, "收到消息 message:" + message.getContent().toString()+" offline:"+offline);

        // While the launch page is on top, the runnable reposts itself every 200 ms, so a message
        // that arrives at startup waits until another screen shows; a PermissionActivity on top
        // does not hold it back.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // 如果处于splash页面，则稍后再分发。
                if (ActivityStack.getInstance().getTopActivity() instanceof LaunchPageActivity && !(ActivityStack.getInstance().getTopActivity() instanceof PermissionActivity)) {
                    handler.postDelayed(this, 200);
                } else {
                    dispatchMessage(message, offline);
                    // Removes any queued copy of this runnable so the message is dispatched only
                    // once.
                    handler.removeCallbacks(this);
                }
            }
        });
        // Returns true at once, whatever the later dispatch does.
        return true;
    }

    private boolean dispatchMessage(Message message, boolean isOffline) {
        if (message.getConversationType().equals(Conversation.ConversationType.PRIVATE) && message.getSenderUserId().equals("1002")) {
            if (message.getObjectName().equals("HH:MicroInviteNotify")) {
                InviteMicroNotifyMessage microMsg = (InviteMicroNotifyMessage) message.getContent();
                // The expiry is in seconds, so the clock is divided by 1000 before comparing. The
                // dialog appears only while the current room held by ChatRoomManager has the same
                // id as the invitation.
                if (microMsg.getMsgExpiredAt() >= System.currentTimeMillis() / 1000 && ChatRoomManager.getInstance().getHeartBean() != null
                        && microMsg.getRoomId().equals(ChatRoomManager.getInstance().getHeartBean().getRoom().getRoomId())) {
                    RoomDialogManager.getInstance().showDialog("micro_invite", new RongMessagePayload(message));
                }
                return true;
            } else if (message.getObjectName().equals("HH:EnterRoomInviteNotify")) {
                // 房间邀请
                // 离线消息不作处理
                if(isOffline){
                    return true;
                }

                EnterRoomInviteNotifyMessage enterInviteMsg = (EnterRoomInviteNotifyMessage) message.getContent();
                // An unexpired invitation opens a dialog while the app is in the foreground and
                // becomes a system notification in the background; an expired one is dropped
                // silently.
                if (enterInviteMsg.getMsgExpiredAt() >= System.currentTimeMillis() / 1000) {
                    if (!MyApplication.getInstance().isInBackground()) {
                        RoomDialogManager.getInstance().showDialog("RoomInvite", new RongContentPayload(message.getContent()));
                    } else {
                        NotificationHelper.getInstance().showInviteNotification(message);
                    }
                }
                return true;

            }else if (message.getContent() instanceof ExtentionMessage && ((ExtentionMessage) message.getContent()).getType() == 5) {

                // Type 5 extension messages always raise the interaction unread count and post an
                // event. The notification is extra and appears only in the background, when the
                // NOTICE_INTERACTION setting (on by default) is enabled.
                if(preferences.getBoolean("NOTICE_INTERACTION", true)){
                    // 动态互动通知
                    if(MyApplication.getInstance().isInBackground()) {
                        NotificationHelper.getInstance().showNotification(message);
                    }
                }
                MessageBadgeStore.getInstance().increaseInteractUnread();
                MyApplication.postEvent(new MomentInterActMessageEvent(message));
            }

            // Reached by every other message from this sender, including type 5 extension
            // messages, because only the two invite branches return early.
            if (message.getObjectName().equals("HH:NewRecentVisitor")) {
                RecentVisitorMessage preMsgBean = MessageBadgeStore.getInstance().getRecentVisitor();
                RecentVisitorMessage newMsgBean = (RecentVisitorMessage) message.getContent();

                if (preMsgBean != null) {
                    // Carries the unread count forward from the stored visitor record: a stored
                    // count of 3 makes this record 4, and with nothing stored it starts at 1.
                    newMsgBean.setUnreadCount(preMsgBean.getUnreadCount() + 1);

                } else {
                    newMsgBean.setUnreadCount(1);
                }

                newMsgBean.setTime(message.getSentTime());
                MessageBadgeStore.getInstance().saveRecentVisitor(newMsgBean);
                MyApplication.postEvent(new RecentVisitorMessageEvent(message));

            } else {
                // Any message from this sender that is not a visitor update, type 5 included, is
                // also posted wrapped for general listeners.
                MyApplication.postEvent(new MessageWrapper(message));
            }

            return true;
        } else if (message.getConversationType().equals(Conversation.ConversationType.PRIVATE) && message.getSenderUserId().equals("1000")
                  && (message.getContent() instanceof TextMessage || message.getContent() instanceof NotifyInfoMessage)) {
            // The event carries a count of 1 for this single message. Execution then continues to
            // the checks below, where the final branch never notifies for this sender.
            ServiceMessageEvent event = new ServiceMessageEvent();
            event.setMsgCount(1);
            event.setMessage(message);
            MyApplication.postEvent(event);
        }

        if (message.getObjectName().equals("HH:ExtentionMessage")) {
            ExtentionMessage extentionMessage = (ExtentionMessage) message.getContent();
            // Only the listed types get handling; any other type, including type 5 from a sender
            // other than "1002", just returns true.
            if (extentionMessage.getType() == 1) {
                if(!isOffline){// 离线消息不进行本地通知
                    NotificationHelper.getInstance().showNotification(message);
                }
            } else if (extentionMessage.getType() == 2) { // 关注消息。
                MessageBadgeStore.getInstance().increaseFollowUnread();
                MyApplication.postEvent(new FollowMessageEvent());


            } else if (extentionMessage.getType() == 3) { // 账户封禁消息。
                MyApplication.postEvent(new AccountBanMessageEvent());
            } else if (extentionMessage.getType() == 4) {
                MyApplication.postEvent(extentionMessage);

            } else if (extentionMessage.getType() == 6) { // 增加非好友关系
                String json = extentionMessage.getData();
                // The data string is parsed as JSON into the event; a null result skips both the
                // relation update and the event.
                AddNotStrangerMessageEvent event = new Gson().fromJson(json, AddNotStrangerMessageEvent.class);
                if (event != null) {
                    NotStrangersManager.getInstance().addNonStranger(event.getUid());
                    MyApplication.postEvent(event);
                }

            } else if (extentionMessage.getType() == 7) {// 财富等级变更消息。
                AccountManager.getInstance().updateWealthLevel(extentionMessage);
            } else if (extentionMessage.getType() == 8) { // 头像边框变更
                AccountManager.getInstance().updatePortraitBorders(extentionMessage);
            } else if (extentionMessage.getType() == 9) { // 勋章
                AccountManager.getInstance().updateMedals(extentionMessage);
            }

            return true;

        } else if (message.getConversationType().equals(Conversation.ConversationType.CHATROOM)) { // 房间消息
            MyApplication.postEvent(new MessageWrapper(message));
            return true;
        } else {
            // Notifies only when the sender is not "1000", NOTICE_MESSAGE (on by default) is
            // enabled, the message arrived live, and either MainActivity is not in the stack or
            // the app is in the background.
            if (!message.getSenderUserId().equals("1000")
                    && preferences.getBoolean("NOTICE_MESSAGE", true)) {
                if (!isOffline && (!ActivityStack.getInstance().hasActivity(MainActivity.class) || MyApplication.getInstance().isInBackground())) {
                    NotificationHelper.getInstance().showNotification(message);
                }
            }
        }
        return true;
    }
}
