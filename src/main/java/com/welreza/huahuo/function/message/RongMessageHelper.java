package com.welreza.huahuo.function.message;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.welreza.huahuo.application.ConnectionStatusHandler;
import com.welreza.huahuo.application.MyApplication;
import com.welreza.huahuo.application.RongCallbackHolder;
import com.welreza.huahuo.log.Logger;
import com.welreza.huahuo.function.account.AccountManager;
import com.welreza.huahuo.function.appemoji.EmojiMessage;
import com.welreza.huahuo.function.chatroom.angeleffect.AngelAvailableMessage;
import com.welreza.huahuo.function.chatroom.angeleffect.AngelEffectMessage;
import com.welreza.huahuo.function.chatroom.message.AutoMicroInviteNotifyMessage;
import com.welreza.huahuo.function.chatroom.message.BatchKickOffUserMessage;
import com.welreza.huahuo.function.chatroom.message.DownMicroNotifyMessage;
import com.welreza.huahuo.function.chatroom.message.EnterRoomInviteNotifyMessage;
import com.welreza.huahuo.function.chatroom.message.EnterRoomTipsMessage;
import com.welreza.huahuo.function.chatroom.message.ExclusiveModeInviteMsg;
import com.welreza.huahuo.function.chatroom.message.InviteMicroNotifyMessage;
import com.welreza.huahuo.function.chatroom.message.KickOffUserMessage;
import com.welreza.huahuo.function.chatroom.message.ModeSwitchMsg;
import com.welreza.huahuo.function.chatroom.message.OutRoomUserStatusChangeMessage;
import com.welreza.huahuo.function.chatroom.message.RoomMaskOffInviteMessage;
import com.welreza.huahuo.function.chatroom.message.RoomExclusiveGiftSwitchMessage;
import com.welreza.huahuo.function.chatroom.message.RoomGameAbortMessage;
import com.welreza.huahuo.function.chatroom.message.RoomGameResultMessage;
import com.welreza.huahuo.function.chatroom.message.RoomGiftMessage;
import com.welreza.huahuo.function.chatroom.message.RoomMaskChangedMessage;
import com.welreza.huahuo.function.chatroom.message.RoomMatchQuestionMessage;
import com.welreza.huahuo.function.chatroom.message.RoomMatchResultMessage;
import com.welreza.huahuo.function.chatroom.message.RoomMicApplyNumMessage;
import com.welreza.huahuo.function.chatroom.message.RoomMicroBanMessage;
import com.welreza.huahuo.function.chatroom.message.RoomRichTextMsg;
import com.welreza.huahuo.function.chatroom.message.RoomStartGameMessage;
import com.welreza.huahuo.function.chatroom.message.RoomUserHintEventMessage;
import com.welreza.huahuo.function.chatroom.message.UpperMicroNotifyMessage;
import com.welreza.huahuo.function.chatroom.pk.message.PkEndMessage;
import com.welreza.huahuo.function.chatroom.pk.message.PkStartMessage;
import com.welreza.huahuo.function.chatroom.pk.message.PkStateUpdateMessage;
import com.welreza.huahuo.function.message.message.RecentVisitorMessage;
import com.welreza.huahuo.function.message.provide.ExtentionMessage;
import com.welreza.huahuo.function.message.provide.MessageClickHandler;
import com.welreza.huahuo.function.message.provide.MessageExtensionModule;
import com.welreza.huahuo.function.message.provide.NotifyInfoMessage;
import com.welreza.huahuo.function.message.provide.NotifyMessageProvider;
import com.welreza.huahuo.function.message.provide.PickMessage;
import com.welreza.huahuo.function.message.provide.PickMessageProvider;
import com.welreza.huahuo.function.message.provide.PrivateGiftConversationProvider;
import com.welreza.huahuo.function.message.provide.PrivateGiftMessage;
import com.welreza.huahuo.function.message.provide.PrivateGiftMessageProvider;
import com.welreza.huahuo.function.message.provide.SystemConversationProvider;
import com.welreza.huahuo.function.message.provide.SystemNewsMessage;
import com.welreza.huahuo.function.message.provide.SystemNewsMessageProvider;
import com.welreza.huahuo.function.message.provide.SystemTipsMessage;
import com.welreza.huahuo.function.message.provide.SystemTipsMessageProvider;
import com.welreza.huahuo.function.pick.request.PickVoiceCardRequest;
import com.welreza.huahuo.function.relation.NotStrangersManager;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.List;

public class RongMessageHelper {

    /**
     * Shared, public and static: it is null until init runs, and each init call replaces it with
     * the same instance that init registers as a conversation template.
     */
    public  static PrivateGiftConversationProvider conversationTemplate;

    /*初始化融云im*/
    public static void init(Context context) {
        // Has to come first, because the registerConversationTemplate calls below reach the SDK
        // through RongContext.getInstance().
        RongContext.init(context);
        RongIM.setOnReceiveMessageListener(new MessageReceiver());
        MessageHistoryLoader.init(context);

        //替换默认的扩展模块
        replaceExtensionModule();


        //注册自定义的会话界面
        conversationTemplate = new PrivateGiftConversationProvider();
        // Two conversation templates are registered, the system one and then the private-gift one
        // kept in conversationTemplate.
        RongContext.getInstance().registerConversationTemplate(new SystemConversationProvider());
        RongContext.getInstance().registerConversationTemplate(conversationTemplate);
        //会话点击事件
        RongIM.setConversationBehaviorListener(new MessageClickHandler());
        //注册一个消息
        RongIM.registerMessageType(SystemTipsMessage.class); //系统提示语消息类
        //自定义消息模板
        RongIM.registerMessageTemplate(new SystemTipsMessageProvider());

        //系统消息
        RongIM.registerMessageType(SystemNewsMessage.class);
        // Each registerMessageTemplate follows its registerMessageType so the SDK can both decode
        // the message class and render it with the matching provider.
        RongIM.registerMessageTemplate(new SystemNewsMessageProvider());

        // Registered as a type only; no display template for it is registered in this method.
        RongIM.registerMessageType(ExtentionMessage.class);

        //Pick消息
        RongIM.registerMessageType(PickMessage.class);
        // Pick and notify-info messages each get a type plus their own provider, in the same
        // type-then-template order.
        RongIM.registerMessageTemplate(new PickMessageProvider());
        RongIM.registerMessageType(NotifyInfoMessage.class);
        RongIM.registerMessageTemplate(new NotifyMessageProvider());

        //外部消息类型
        RongIM.registerMessageType(UpperMicroNotifyMessage.class);
        // From here to the end of init, every room, PK and angel message class is registered as a
        // type only, so the SDK can decode it; none of them gets a display template in this
        // method.
        RongIM.registerMessageType(DownMicroNotifyMessage.class);
        RongIM.registerMessageType(InviteMicroNotifyMessage.class);
        RongIM.registerMessageType(EnterRoomTipsMessage.class);
        RongIM.registerMessageType(KickOffUserMessage.class);
        RongIM.registerMessageType(BatchKickOffUserMessage.class);
        RongIM.registerMessageType(ModeSwitchMsg.class);
        RongIM.registerMessageType(ExclusiveModeInviteMsg.class);

        // Private gift and recent-visitor messages are both registered as types, but only one
        // provider follows: PrivateGiftMessageProvider.
        RongIM.registerMessageType(PrivateGiftMessage.class);//私聊礼物
        RongIM.registerMessageType(RecentVisitorMessage.class);
        RongIM.registerMessageTemplate(new PrivateGiftMessageProvider());

        RongIM.registerMessageType(RoomGiftMessage.class);//房间礼物
        RongIM.registerMessageType(RoomGameResultMessage.class);
        RongIM.registerMessageType(RoomMatchQuestionMessage.class);
        RongIM.registerMessageType(RoomMatchResultMessage.class);
        RongIM.registerMessageType(RoomStartGameMessage.class);
        RongIM.registerMessageType(RoomGameAbortMessage.class);

        RongIM.registerMessageType(RoomMicroBanMessage.class);
        RongIM.registerMessageType(RoomMaskChangedMessage.class);
        RongIM.registerMessageType(RoomMaskOffInviteMessage.class);
        RongIM.registerMessageType(RoomUserHintEventMessage.class);
        RongIM.registerMessageType(EnterRoomInviteNotifyMessage.class);

        RongIM.registerMessageType(RoomExclusiveGiftSwitchMessage.class);
        RongIM.registerMessageType(RoomMicApplyNumMessage.class);
        RongIM.registerMessageType(AutoMicroInviteNotifyMessage.class);
        RongIM.registerMessageType(RoomRichTextMsg.class);
        RongIM.registerMessageType(EmojiMessage.class);
        RongIM.registerMessageType(OutRoomUserStatusChangeMessage.class);

        //PK相关
        RongIM.registerMessageType(PkEndMessage.class);
        RongIM.registerMessageType(PkStartMessage.class);
        RongIM.registerMessageType(PkStateUpdateMessage.class);

        //天使相关
        RongIM.registerMessageType(AngelEffectMessage.class);
        RongIM.registerMessageType(AngelAvailableMessage.class);
    }




    /*打开融云会话*/
    public static void openConversation(Context context, Conversation.ConversationType conversationType, String targetId, String title) {
        // An empty targetId returns silently here, so the same check in the next condition can
        // never fire; only a null context or a null type raises IllegalArgumentException.
        if(TextUtils.isEmpty(targetId)){
            return;
        }
        if (context == null || TextUtils.isEmpty(targetId) || conversationType == null) {
            throw new IllegalArgumentException();
        }
        // RongContext has no instance until init has called RongContext.init, so opening a
        // conversation earlier fails here instead of sending an intent nothing can resolve.
        if (RongContext.getInstance() == null) {
            throw new ExceptionInInitializerError("RongCloud SDK not init");
        }

        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation")
                .appendPath(conversationType.getName().toLowerCase())
                .appendQueryParameter("targetId", targetId)
                .appendQueryParameter("title", title).build();

        Intent intent = new Intent("android.intent.action.VIEW", uri);
        intent.addCategory("android.intent.category.DEFAULT");
        // FLAG_ACTIVITY_NEW_TASK is needed when the context is not an Activity, for example the
        // application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Same intent as openConversation, plus the voice card bean under the "greet" extra. Unlike
     * openConversation, an empty targetId throws IllegalArgumentException here instead of
     * returning quietly.
     */
    public static void openConversationWithGreet(Context context, Conversation.ConversationType conversationType, String targetId, String title, PickVoiceCardRequest.PickVoiceCardBean message) {
        if (context == null || TextUtils.isEmpty(targetId) || conversationType == null) {
            throw new IllegalArgumentException();
        }
        if (RongContext.getInstance() == null) {
            throw new ExceptionInInitializerError("RongCloud SDK not init");
        }

        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation")
                .appendPath(conversationType.getName().toLowerCase())
                .appendQueryParameter("targetId", targetId)
                .appendQueryParameter("title", title).build();

        Intent intent = new Intent("android.intent.action.VIEW", uri);
        intent.addCategory("android.intent.category.DEFAULT");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The receiving conversation screen has to read the bean back under the same "greet" key.
        intent.putExtra("greet", message);
        context.startActivity(intent);
    }


    /**
     * Finds the first DefaultExtensionModule in the manager's list, unregisters it and registers a
     * MessageExtensionModule in its place. If the list is null or holds no DefaultExtensionModule,
     * nothing is registered.
     */
    public static void replaceExtensionModule() {
        List<IExtensionModule> moduleList = RongExtensionManager.getInstance().getExtensionModules();
        IExtensionModule defaultModule = null;
        if (moduleList != null) {
            for (IExtensionModule module : moduleList) {
                if (module instanceof DefaultExtensionModule) {
                    defaultModule = module;
                    break;
                }
            }
            if (defaultModule != null) {
                // The default module is unregistered before the replacement is added, so both are
                // never registered at the same time.
                RongExtensionManager.getInstance().unregisterExtensionModule(defaultModule);
                RongExtensionManager.getInstance().registerExtensionModule(new MessageExtensionModule());
            }
        }
    }



    /**
     * The non-stranger list starts loading before the connection is attempted. The callback set
     * here runs only through the proxy that RongCallbackHolder hands to RongIM.connect.
     */
    public static void connect() {
        //预先加载非陌生人列表
        NotStrangersManager.getInstance().loadNonStrangers();
        RongCallbackHolder.setUserConnectCallback(new RongIMClient.ConnectCallback() {
            @Override
            public void onSuccess(Object o) {
                // The SDK passes the connected user id as an Object, and it is cast to String.
                // handleConnected does not use it; it reads the uid from AccountManager instead.
                handleConnected((String) o);
            }

            public void handleConnected(String userId){
                //建立成功
                if (RongIM.getInstance() != null) {
                    String uId = AccountManager.getInstance().getAccountInfo().getUid();
                    String nickName = AccountManager.getInstance().getAccountInfo().getNickName();
                    String avatarSrc = AccountManager.getInstance().getAccountInfo().getAvatarSrc();
                    // The current user's info is published only when both the avatar and the
                    // nickname are non-empty; the uid is not checked. Example: an account with an
                    // empty avatar skips setCurrentUserInfo and refreshUserInfoCache.
                    if (!TextUtils.isEmpty(avatarSrc) && !TextUtils.isEmpty(nickName)) {
                        UserInfo info = new UserInfo(uId, nickName, Uri.parse(avatarSrc));
                        RongIM.getInstance().setCurrentUserInfo(info);
                        RongIM.getInstance().refreshUserInfoCache(info);
                    }
                    // This runs on every successful connect, whether or not user info was
                    // published. The connection status listener is installed only here, after the
                    // connection succeeds.
                    RongIM.getInstance().setMessageAttachedUserInfo(false);
                    RongIM.setConnectionStatusListener(new ConnectionStatusHandler(MyApplication.getAppContext()));
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                // The tag reads onTokenIncorrect, but this logs the general connect error message.
                Logger.log("onTokenIncorrect:", errorCode.getMessage());
            }

            @Override
            public void onTokenIncorrect() {
                Logger.log("connectRongIm:", "onTokenIncorrect");
            }
        });

        // With a null token, connect stops after storing the callback and starting the
        // non-stranger preload. An empty token still goes to RongIM.connect.
        String imToken = AccountManager.getInstance().getAccountInfo().getImToken();
        if (imToken != null) {
            RongIM.connect(imToken, RongCallbackHolder.getConnectCallbackProxy());
        }
    }
}
