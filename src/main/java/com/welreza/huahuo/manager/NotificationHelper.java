/*
 * Builds and posts system notifications for incoming chat and extension messages and for room
 * invites. Extension messages of type 1 carry JSON with a title, a content and an optional jumpTo
 * code, which createPendingIntent turns into the tap action; type 5 opens the moment interaction
 * screen. Text, voice, image and Pick messages are skipped while a conversation screen is on top
 * or the sender is a stranger. Otherwise the sender's name is read from the IM cache, or fetched
 * by an asynchronous request before posting. Every post goes through a channel on API 26+ or a
 * compat builder below it. A random number serves as both the notification id and the
 * PendingIntent request code.
 */
package com.welreza.huahuo.manager;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.welreza.huahuo.R;
import com.welreza.huahuo.activity.ActivityStack;
import com.welreza.huahuo.activity.MainActivity;
import com.welreza.huahuo.application.MyApplication;
import com.welreza.huahuo.function.chatroom.message.EnterRoomInviteNotifyMessage;
import com.welreza.huahuo.function.message.ImConversationActivity;
import com.welreza.huahuo.function.message.MomentInterActionActivity;
import com.welreza.huahuo.function.message.bean.ImUserBean;
import com.welreza.huahuo.function.message.bean.ImUserInfo;
import com.welreza.huahuo.function.message.provide.ExtentionMessage;
import com.welreza.huahuo.function.message.provide.PickMessage;
import com.welreza.huahuo.function.message.request.ImUserInfoRequest;
import com.welreza.huahuo.function.relation.NotStrangersManager;
import com.welreza.huahuo.function.square.MomentDetailActivity;
import com.welreza.huahuo.function.square.TopicActivity;
import com.welreza.huahuo.function.webview.WebviewActivity;
import com.welreza.huahuo.receiver.NotificationBroadcastReceiver;
import com.welreza.huahuo.utils.AppUtils;
import com.renrerel.devkit.httplibrary.error.ResultCode;
import com.renrerel.devkit.httplibrary.util.ResultListener;
import com.renrerel.devkit.schedule.Task;

import io.rong.imkit.RongContext;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationHelper {
    //创建频道 ID
    private static final String channelId = AppUtils.getPackageName(MyApplication.getAppContext());
    /**
     * Holds the most recently built notification; it is overwritten on every post.
     */
    Notification notification = null;
    private static NotificationHelper instance;
    private Context context;
    private NotificationManager notificationManager;
    /**
     * Body text of the last chat message handled; it stays set between calls, and Pick messages
     * leave it unchanged.
     */
    private String notifyContent;
    private UserInfo peerUserInfo;
    /**
     * Uses the application context, so the singleton never holds on to an activity.
     */
    private NotificationHelper() {
        context =  MyApplication.getAppContext();
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Creates the helper lazily; the second null check inside the lock stops two threads that both
     * passed the first check from each building one.
     */
    public static NotificationHelper getInstance() {
        if (instance == null) {
            synchronized (NotificationHelper.class) {
                if (instance == null) {
                    instance = new NotificationHelper();
                }
            }
        }

        return instance;
    }

    /**
     * Routes by message content type; extension types other than 1 and 5, and any other content
     * classes, post nothing.
     */
    public void showNotification(Message message) {
        // A value in 0 to 9999, used as the notification id and the request code. Differing values
        // keep an earlier notification and its PendingIntent from being replaced, but two messages
        // can draw the same number.
        int notifyId = (new Random()).nextInt(10000);
        if (message.getContent() instanceof ExtentionMessage) {
            ExtentionMessage extentionMessage = (ExtentionMessage) message.getContent();
            int type = extentionMessage.getType();
            if (type == 1) {
                try {
                    JSONObject extention = new JSONObject(extentionMessage.getData());
                    PendingIntent pendingIntent = null;
                    // optInt returns 0 when jumpTo is missing or not a number, e.g.
                    // {"title":"a","content":"b"}; the notification then has no content intent,
                    // and tapping it only dismisses it.
                    if ( extention.optInt("jumpTo") != 0){
                     pendingIntent = createPendingIntent(
                            extention.optInt("jumpTo"), extention.has("param")?extention.optJSONObject("param"):null,notifyId);
                    }
                    // From API 26 a notification must name a channel; creating the channel again
                    // with the same id on each post does not add a second one.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                        NotificationChannel channel = new NotificationChannel(channelId, "channel_name", NotificationManager.IMPORTANCE_HIGH);
                        notificationManager.createNotificationChannel(channel);
                        Notification.Builder builder = new Notification.Builder(context, channelId)
                                .setContentTitle(extention.optString("title"))
                                .setContentText(extention.optString("content"))
                                .setSmallIcon(R.mipmap.ic_launcher)
                                .setShowWhen(true)
                                .setContentIntent(pendingIntent)

                                .setAutoCancel(true);
                        notification = builder.build();
                    } else {

                        // Below API 26 there are no channels, so sound, vibration and heads-up
                        // priority are set on the notification itself.
                        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                                .setContentTitle(extention.optString("title"))
                                .setContentText(extention.optString("content"))
                                .setSmallIcon(R.mipmap.ic_launcher)
                                .setShowWhen(true)
                                .setAutoCancel(true)
                                .setDefaults(Notification.DEFAULT_ALL)
                                .setPriority(Notification.PRIORITY_HIGH) //设置该通知优先级
                                .setContentIntent(pendingIntent);
                        notification = builder.build();
                    }

                    notificationManager.notify(notifyId, notification);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else if (type == 5){
                // Type 5 always opens the moment interaction screen; the JSON supplies only the
                // text.
                Intent intent = new Intent(context, MomentInterActionActivity.class);
                PendingIntent pendingIntent = PendingIntent.getActivity(context, notifyId, intent, Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    JSONObject extention = new JSONObject(extentionMessage.getData());
                    // Posted only when both keys are present, so a payload with just a title shows
                    // nothing.
                    if(extention.has("title") && extention.has("content")) {
                        postNotification(pendingIntent, extention.optString("title"), extention.optString("content"),notifyId);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        } else if (message.getContent() instanceof TextMessage || message.getContent() instanceof VoiceMessage
                || message.getContent() instanceof ImageMessage ||
                message.getContent() instanceof PickMessage) {
            String senderId = message.getSenderUserId();
            // No notification while the user is already in a conversation screen.
            if (ActivityStack.getInstance().getTopActivity() instanceof ImConversationActivity) {
                return;
            }

            // Messages from strangers never raise a notification.
            boolean isStranger = NotStrangersManager.getInstance().isStranger(senderId);

            if (isStranger) {
                return;
            }
            // Pick messages get their body later from a string resource, not from the message
            // text.
            if (!(message.getContent() instanceof  PickMessage)){
                notifyContent = AppUtils.getMessageText(message);
            }
            // On a cache hit the notification is posted right away; on a miss the name is fetched
            // first.
            peerUserInfo = RongContext.getInstance().getUserInfoFromCache(senderId);
            if (peerUserInfo != null) {
                String peerUserInfoName = peerUserInfo.getName();
                // The conversation intent is built before the Pick override below, so it carries
                // the sender's own name as its title.
                PendingIntent pendingIntent = PendingIntent.getActivity(context,
                        notifyId,
                        createConversationIntent(senderId, peerUserInfoName),
                        Intent.FLAG_ACTIVITY_NEW_TASK);
                // A Pick notification is titled with the app name, and its body is the formatted
                // string built from the sender's name.
                if (message.getContent() instanceof  PickMessage){
                    peerUserInfoName =   context.getString(R.string.app_name);
                    notifyContent = context.getString(R.string.str_pick_notify,peerUserInfo.getName());
                }
                postNotification(pendingIntent, peerUserInfoName,  notifyContent,notifyId);
            } else {
                // Captures the text now, because the notifyContent field can be changed by another
                // message before the request returns.
                final String messageText = notifyContent;
                // The request asks for one user only, the sender.
                List<String> unkownUsers = new ArrayList<>();
                unkownUsers.add(senderId);
                Task.create(NotificationHelper.this)
                        .with(new ImUserInfoRequest(new ResultListener<ImUserBean>() {
                            @Override
                            public void result(ImUserBean imUserBean) {
                                // Looks up the sender in the returned map of users keyed by id.
                                ImUserInfo imUserInfo = imUserBean.getUsers().get(senderId);
                                String userName = imUserInfo.getNickName();
                                String content = messageText;
                                if (message.getContent() instanceof  PickMessage){
                                    userName =   context.getString(R.string.app_name);
                                    content = context.getString(R.string.str_pick_notify,imUserInfo.getNickName());
                                }

                                // Reuses the notifyId captured from the enclosing call, so the
                                // notification keeps the id chosen when the message arrived.
                                PendingIntent pendingIntent = PendingIntent.getActivity(context,
                                        notifyId,
                                        createConversationIntent(senderId, userName),
                                        Intent.FLAG_ACTIVITY_NEW_TASK);
                                postNotification(pendingIntent, userName, content,notifyId);
                            }

                            // On failure nothing is posted, so the message raises no notification.
                            @Override
                            public void fail(ResultCode code) {

                            }
                        }, unkownUsers)).execute();
            }
        }
    }

    /**
     * requestcode is also used as the notification id, so posting again with the same value
     * replaces the shown notification.
     */
    private void postNotification(PendingIntent pendingIntent, String title, String content,int requestcode) {
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = new NotificationChannel(channelId, "channel_name", NotificationManager.IMPORTANCE_HIGH);
            // Lets the launcher show a badge for this channel.
            channel.setShowBadge(true);
            notificationManager.createNotificationChannel(channel);
            Notification.Builder builder = new Notification.Builder(context, channelId)
                    .setContentTitle(title)
                    .setContentText(content)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setShowWhen(true)
                    .setContentIntent(pendingIntent)

                    .setAutoCancel(true);
            notification = builder.build();
        } else {

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                    .setContentTitle(title)
                    .setContentText(content)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setShowWhen(true)
                    .setAutoCancel(true)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setPriority(Notification.PRIORITY_HIGH) //设置该通知优先级
                    .setContentIntent(pendingIntent);
            notification = builder.build();
        }
        notificationManager.notify(requestcode, notification);

    }

    /**
     * Maps a jumpTo code to a tap action: 1 and 2 open the main screen on tab 0 or 1, 3 opens a
     * moment, 4 a web page, 5 a topic and 6 a chat room. Any other code gives null.
     */
    private PendingIntent createPendingIntent(int destinationType, JSONObject param,int requestcode) {
        int requestCode = requestcode;
        Intent intent = null;
        switch (destinationType) {
            case 1:
                intent = new Intent(context, MainActivity.class);
                // The tab choice is stored in JumpManager now, when the notification is built, not
                // when it is tapped.
                JumpManager.setMainIndexJump(0);
                break;
            case 2:
                intent = new Intent(context, MainActivity.class);
                JumpManager.setMainIndexJump(1);
                break;
            case 3:
                intent = new Intent(context, MomentDetailActivity.class);
                // With a param, the direct activity intent is replaced by a click broadcast of
                // kind 4 that carries the moment id.
                if(param != null){
                    intent = NotificationBroadcastReceiver.createClickIntent(context, 4);
                    intent.putExtra("MOMENT_ID",param.optString("contentID"));
                }
                break;
            case 4:
                intent = new Intent(context, WebviewActivity.class);
                // Without a param the web screen is opened with no URL extra.
                if(param != null){

                    intent.putExtra("activity_url",param.optString("url"));
                }
                break;
            case 5:
                intent = new Intent(context, TopicActivity.class);
                if(param != null){
                    intent = NotificationBroadcastReceiver.createClickIntent(context, 6);
                    intent.putExtra("TOPIC_NAME",param.optString("topicName"));
                }
                break;
            case 6:
                // A missing param gives room id 0. Example: {"roomID":77} puts 77 into ROOM_ID.
                long chatRoomId = param != null ? param.optLong("roomID") : 0;
                intent = NotificationBroadcastReceiver.createClickIntent(context, 1);
                intent.putExtra("ROOM_ID",chatRoomId);
                break;
            default:
                return null;
        }


        // Codes 3, 5 and 6 go out as broadcasts to NotificationBroadcastReceiver;
        // FLAG_UPDATE_CURRENT refreshes the extras of an existing PendingIntent with the same
        // request code. Codes 1, 2 and 4 start an activity directly.
        if (destinationType == 3 || destinationType == 5|| destinationType == 6) {
            return PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            return PendingIntent.getActivity(context, requestcode, intent, Intent.FLAG_ACTIVITY_NEW_TASK);
        }
    }

    private Intent createConversationIntent(String targetId, String targetName) {
        String targetIds = targetId;
        String targetNames = targetName;
        Uri uri = Uri.parse("rong://" + this.context.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath(Conversation.ConversationType.PRIVATE.getName().toLowerCase())
                .appendQueryParameter("targetId", targetIds)
                .appendQueryParameter("title", targetNames).build();
        // No component is set, so the activity that declares a filter matching this URI handles
        // the tap.
        Intent intent = new Intent("android.intent.action.VIEW", uri);
        intent.addCategory("android.intent.category.DEFAULT");
        // Needed because the intent is started from a notification, outside any activity task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return  intent;
    }

    /**
     * Posts a room invite whose title is the inviter's formatted name and whose body is empty; a
     * tap sends a kind 1 click broadcast carrying the room id.
     */
    public void showInviteNotification(Message message) {
        MessageContent messageContent = message.getContent();
        if (messageContent instanceof EnterRoomInviteNotifyMessage) {
            EnterRoomInviteNotifyMessage notifyMessage = (EnterRoomInviteNotifyMessage) messageContent;
            Intent intent = NotificationBroadcastReceiver.createClickIntent(context, 1);
            intent.putExtra("ROOM_ID", notifyMessage.getRoomId());
            // Drawn from the full int range, so it can be negative; it is also the notification
            // id.
            int requestCode = (new Random()).nextInt();
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT);
            postNotification(pendingIntent,context.getString(R.string.invite_to_microphone_placeholder, notifyMessage.getHeadName()),"",requestCode);
        }

    }

}
