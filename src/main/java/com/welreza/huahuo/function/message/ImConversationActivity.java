/*
 * Hosts a one-to-one RongIM private chat with the user whose id comes from the intent URI's
 * targetId parameter. It embeds an ImConversationFragment under a title bar with follow, more,
 * room entry and gift controls. Startup runs in stages: onCreate builds the views and attaches the
 * fragment, onStart requests both users' profiles, and the result handler applies them, shows any
 * status dialog, installs the send listener proxy, then loads room and gift-bar state. Outgoing
 * messages pass through sendMessageListener, which asks the server through IMSendRequest whether
 * they may go and then sends them, stores them locally or hands the text back to the input box.
 * The special target "1000" skips most of this.
 */
package com.welreza.huahuo.function.message;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.activity.SystemBarTintActivity;
import com.welreza.huahuo.application.MyApplication;
import com.welreza.huahuo.application.RongCallbackHolder;
import com.welreza.huahuo.view.CommonDialog;
import com.welreza.huahuo.function.account.AccountManager;
import com.welreza.huahuo.function.account.UserInfo;
import com.welreza.huahuo.function.chatroom.ChatRoomManager;
import com.welreza.huahuo.function.chatroom.bean.InRoom;
import com.welreza.huahuo.function.chatroom.message.MessageBadgeStore;
import com.welreza.huahuo.function.chatroom.request.RoomSearchRequest;
import com.welreza.huahuo.function.gift.GiftManager;
import com.welreza.huahuo.function.gift.GiftSendCommand;
import com.welreza.huahuo.function.gift.GiftsBoardActivity;
import com.welreza.huahuo.function.gift.bean.Gift;
import com.welreza.huahuo.function.gift.bean.GiftSendResult;
import com.welreza.huahuo.function.message.bean.CheckCraneResult;
import com.welreza.huahuo.function.message.bean.IMSendBean;
import com.welreza.huahuo.function.message.bean.ImUserBean;
import com.welreza.huahuo.function.message.bean.ImUserInfo;
import com.welreza.huahuo.function.message.bean.QianzhiheGift;
import com.welreza.huahuo.function.message.event.UnreadMessageCountEvent;
import com.welreza.huahuo.function.message.provide.ExtentionMessage;
import com.welreza.huahuo.function.message.provide.PickMessage;
import com.welreza.huahuo.function.message.provide.PrivateGiftMessage;
import com.welreza.huahuo.function.message.provide.SystemTipsMessage;
import com.welreza.huahuo.function.message.request.CheckGiftSentRequest;
import com.welreza.huahuo.function.message.request.FollowUserRequest;
import com.welreza.huahuo.function.message.request.IMSendRequest;
import com.welreza.huahuo.function.message.request.ImUserInfoRequest;
import com.welreza.huahuo.function.message.view.MorePopupWindow;
import com.welreza.huahuo.function.message.voice.DualVoiceCardController;
import com.welreza.huahuo.function.mine.UserSpaceActivity;
import com.welreza.huahuo.function.pay.PayActivity;
import com.welreza.huahuo.function.pick.request.PickVoiceCardRequest;
import com.welreza.huahuo.function.relation.NotStrangersManager;
import com.welreza.huahuo.utils.ImageUtils;
import com.welreza.huahuo.utils.ToastUtils;
import com.welreza.huahuo.utils.UrlUtils;
import com.google.gson.Gson;
import com.renrerel.devkit.httplibrary.annotations.Fail;
import com.renrerel.devkit.httplibrary.annotations.Result;
import com.renrerel.devkit.httplibrary.error.ResultCode;
import com.renrerel.devkit.httplibrary.util.ResultListener;
import com.renrerel.devkit.schedule.Task;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.UriFragment;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.GIFMessage;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the fragment's send guard and layout listener; the callbacks at the end of the class are
 * empty except onBeforeMessageSend.
 */
public class ImConversationActivity extends SystemBarTintActivity implements ConversationFragment.ConversationSendGuard, ConversationFragment.ConversationLayoutListener {
    /**
     * Peer user id read from the conversation URI in setupConversation. The value "1000" turns off
     * the more, follow and gift controls and skips the per-message server check.
     */
    private String targetId;
    private ImConversationFragment conversationFragment;
    private Uri conversationUri;
    private LinearLayout backLayout ;
    private TextView nicknameView ;
    private TextView roomEntryView ;
    private TextView attentionView ;
    private ImageView moreIconView ;
    private ImageView giftsIconView ;
    private MorePopupWindow morePopup ;

    /**
     * Both stay null until onImUserInfoResult. The gift click and the room and gift-bar loaders
     * check targetUserInfo before using it.
     */
    private ImUserInfo selfUserInfo, targetUserInfo ;
    private TextView unreadCountView;

    private View bottomView ;
    /**
     * Gift offered by the one-tap bar. showGiveCraneDialog sets it and giveCraneGift reads it, so
     * giveCraneGift must not run before the dialog step.
     */
    private Gift pendingGift;
    private TextView showAgainView, giveHintView, craneHintView;
    private com.welreza.huahuo.view.CommonDialog giveDialog ;
    private RelativeLayout craneTipsBar ;
    /**
     * Set only when the check request returns a gift; giveCraneGift does nothing while it is
     * empty.
     */
    private String craneGiftId ;
    /**
     * Optional extra named "greet". When it carries both greet strings, a PickMessage is sent as
     * soon as the fragment is attached.
     */
    private PickVoiceCardRequest.PickVoiceCardBean voiceCardBean ;
    private String localGreet, targetGreet ;

    /**
     * Both stay 0 until loadRoomInfo returns. The room entry view is shown only when both are
     * non-zero.
     */
    private long roomId, playId ;
    /**
     * Created only for targets other than "1000", so the lifecycle methods null-check it.
     */
    private DualVoiceCardController matchRatePresenter ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_conversation_layout);
        // The URI must be read before setupConversation, which takes targetId from it and passes
        // the URI to the fragment.
        conversationUri = getIntent().getData();
        // Has to run before setupConversation, which toggles views looked up here, including the
        // gift icon inflated by initBottomView.
        initViews();
        bindClickListeners();
        refreshUnreadCount();
        setupConversation();
    }

    @Override
    protected void onStart() {
        super.onStart();
        /**
         * 初始化好友信息
         */
        if (!TextUtils.isEmpty(targetId)) {
            // Both profiles are fetched in one request, and the reply arrives in
            // onImUserInfoResult. onStart runs on every return to the screen, so the header
            // binding, voice controller and popup are rebuilt each time.
            List<String> uids = new ArrayList<>();
            uids.add(targetId);
            uids.add(AccountManager.getInstance().getAccountInfo().getUid());
            Task.create(this).after(new ImUserInfoRequest(uids)).execute();
        }
    }

    private void initViews() {
        initBottomView();
        nicknameView = (TextView)findViewById(R.id.tv_nickname);
        roomEntryView = (TextView) findViewById(R.id.tvRoomEntry);
        backLayout = (LinearLayout)findViewById(R.id.back_ll);
        unreadCountView = (TextView)findViewById(R.id.unread_message_count_tv);
        attentionView = (TextView)findViewById(R.id.tv_attention);
        moreIconView = (ImageView)findViewById(R.id.more_icon);
        craneTipsBar = (RelativeLayout) findViewById(R.id.rlCraneTipsBar);
        craneHintView = (TextView) findViewById(R.id.tvCraneHint);

        // Clears the SDK send listener and stores this screen's listener in the holder. The SDK is
        // pointed at the holder's proxy only later, in applyUserInfo, once both profiles are
        // known.
        RongIM.getInstance().setSendMessageListener(null);
        RongCallbackHolder.setUserSendListener(sendMessageListener);
    }

    private void initBottomView() {
        // Inflated without a parent; setBottomView hands it to the fragment at the end of
        // setupConversation.
        bottomView = LayoutInflater.from(this).inflate(R.layout.bottom_view_im_conversation, null);
        giftsIconView = (ImageView) bottomView.findViewById(R.id.ivGifts);
        giftsIconView.setOnClickListener(clickListener);
    }

    private void bindClickListeners() {
        backLayout.setOnClickListener(clickListener);
        attentionView.setOnClickListener(clickListener);
        moreIconView.setOnClickListener(clickListener);
        nicknameView.setOnClickListener(clickListener);
        roomEntryView.setOnClickListener(clickListener);
    }


    /**
     * One listener serves every clickable control and dispatches on the view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.back_ll:
                    finish();
                    break;
                case R.id.ivGifts:
                    // Needs the loaded profile, so taps before onImUserInfoResult do nothing. A
                    // fresh UserInfo is built from the target's uid, avatar and nickname for the
                    // gift board.
                    if (targetUserInfo != null) {
                        UserInfo user = new UserInfo();
                        user.setUid(targetUserInfo.getUid());
                        user.setAvatarSrc(targetUserInfo.getAvatarSrc());
                        user.setNickName(targetUserInfo.getNickName());
                        GiftsBoardActivity.startWithUser(ImConversationActivity.this, 7, user, null);
                    }
                    break;
                case R.id.more_icon:
                    // The popup exists only after applyUserInfo, so earlier taps are ignored.
                    if (morePopup != null) {
                        morePopup.showAtBottom(ImConversationActivity.this, findViewById(R.id.message_rl));
                    }
                    break;
                case R.id.tvRoomEntry:
                    // Uses the ids stored by loadRoomInfo. This view is made visible only when
                    // both ids are non-zero.
                    ChatRoomManager.getInstance().enterRoomWithCode(ImConversationActivity.this, roomId, playId, 7);
                    break;
                case R.id.tv_attention:
                    // The response is handled by onFollowResult, or by the @Fail method on
                    // failure.
                    Task.create(ImConversationActivity.this).after(new FollowUserRequest(targetId, "0")).execute();

                    break;
                case R.id.tv_nickname:
                    if (!TextUtils.isEmpty(targetId)) {
                        UserSpaceActivity.start(ImConversationActivity.this, targetId);
                    }
                    break;
            }
        }
    };

    /**
     * Receives the FollowUserRequest response, matched through the annotation. It hides the follow
     * button and records the target as a non-stranger.
     */
    @Result(FollowUserRequest.class)
    public void onFollowResult(JSONObject jsonObject) {
        ToastUtils.show(R.string.tips_attention_success);
        attentionView.setVisibility(View.GONE);
        NotStrangersManager.getInstance().addNonStranger(targetId);
    }

    /**
     * Shows the failure code's text as a toast for requests routed here by the annotation.
     */
    @Fail
    public void Fail(ResultCode resultCode) {
        ToastUtils.show(resultCode.toString());
    }

    /**
     * Entry to the second startup stage; the response maps each uid to its profile.
     */
    @Result(ImUserInfoRequest.class)
    public void onImUserInfoResult(ImUserBean imUserBean) {
        applyUserInfo(imUserBean.getUsers());
    }

    private void applyUserInfo(HashMap<String, ImUserInfo> users) {
        // Any target other than "1000" gets a normal header binding and a voice match controller.
        // "1000" gets the official binding and no controller.
        if (!"1000".equals(targetId)) {
            conversationFragment.headerView.init();
            conversationFragment.headerView.bindUser(targetId);
            matchRatePresenter = new DualVoiceCardController(this, conversationFragment.headerView.getUserMatchRateView());
        } else {
            conversationFragment.headerView.bindOfficialUser(targetId);
        }

        // Both lookups use the same two uids that onStart sent.
        targetUserInfo = users.get(targetId);
        selfUserInfo = users.get(AccountManager.getInstance().getAccountInfo().getUid());

        if (matchRatePresenter != null) {
            matchRatePresenter.setUsers(selfUserInfo, targetUserInfo);
        }

        // The checks run in a fixed priority, and at most one dialog shows. A cancelled target
        // comes first, then the target blocking you, then being blocked, then the target's account
        // lock, then your own account lock, then your own chat lock. The rest of this method still
        // runs after a dialog opens.
        if (targetUserInfo.isCancelled()) {
            showChatStatusTip(CHAT_STATUS_CANCELLED);
        } else if (targetUserInfo.isBlocking()) {
            showChatStatusTip(CHAT_STATUS_TARGET_BLOCK);
        } else if (targetUserInfo.isBlocked()) {
            showChatStatusTip(CHAT_STATUS_BLOCK);
        } else if (targetUserInfo.isAccountLocked()) {
            showChatStatusTip(CHAT_STATUS_TARGET_BAN);
        } else if (selfUserInfo.isAccountLocked()) {
            showChatStatusTip(CHAT_STATUS_BAN);
        } else if (selfUserInfo.isChatLocked()) {
            showChatStatusTip(CHAT_STATUS_SEND_MESSAGE_BAN);
        }

        // The fragment's holder receives both profiles for its own use.
        conversationFragment.getUserInfoHolder().setTargetUserInfo(targetUserInfo);
        conversationFragment.getUserInfoHolder().setSelfUserInfo(selfUserInfo);

        // 已关注对方或对方就是自己时，隐藏关注按钮
        if (targetUserInfo.isFollowing() || AccountManager.getInstance().getAccountInfo().getUid().equals(targetUserInfo.getUid())) {
            attentionView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(targetUserInfo.getNickName())) {
            nicknameView.setText(targetUserInfo.getNickName());
        }

        if (!TextUtils.isEmpty(targetUserInfo.getCertifiedName())) {
            findViewById(R.id.certified_name).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.certified_name)).setText(targetUserInfo.getCertifiedName());
        }
        // Rebuilt on each profile result. Blocking from the popup closes the chat; unblocking
        // needs no action here.
        morePopup = new MorePopupWindow(this, targetId, true, !targetUserInfo.isBlocking());

        morePopup.setBlockCallback(new MorePopupWindow.BlockCallback() {
            @Override
            public void onBlocked() {
                finish();
            }

            @Override
            public void onUnblocked() {

            }
        });

        // From here on, SDK sends are routed to the holder's proxy.
        RongIM.getInstance().setSendMessageListener(RongCallbackHolder.getSendListenerProxy());
        // Both loaders need targetUserInfo, which is set above.
        loadRoomInfo();
        loadCraneStatus();
    }

    /**
     * Builds a dialog for one CHAT_STATUS code that cannot be dismissed by back or outside touch;
     * its only button finishes the activity. A code outside the switch gets no message text.
     */
    private void showChatStatusTip(int reason) {

        final CommonDialog.CommonDialogBuilder builder = new CommonDialog.CommonDialogBuilder(this);
        switch (reason) {
            case CHAT_STATUS_BAN:
                builder.setMessageRes(R.string.im_chat_tips_baned);
                break;
            case CHAT_STATUS_TARGET_BAN:
                builder.setMessageRes(R.string.im_chat_tips_baned_target);
                break;
            case CHAT_STATUS_BLOCK:
                builder.setMessageRes(R.string.im_chat_tips_blocked);
                break;
            case CHAT_STATUS_TARGET_BLOCK:
                builder.setMessageRes(R.string.im_chat_tips_block_target);
                break;
            case CHAT_STATUS_CANCELLED:
                builder.setMessageRes(R.string.the_user_is_unregistered);
                break;
            case CHAT_STATUS_SEND_MESSAGE_BAN:

                builder.setMessageRes(R.string.im_chat_tips_word_ban);
                break;
        }
        builder.setCancelable(false);
        builder.setCanceledOnTouchOutside(false);
        builder.setPositiveButton(R.string.str_ikown, this::onTipDialogConfirm);
        builder.show();
    }

    private void onTipDialogConfirm(View v) {
        finish();
    }

    /**
     * Distinct keys used only by applyUserInfo and showChatStatusTip; their numeric values imply
     * no order.
     */
    private static final int CHAT_STATUS_BAN = 1;
    private static final int CHAT_STATUS_SEND_MESSAGE_BAN = 2;
    private static final int CHAT_STATUS_BLOCK = 4;
    private static final int CHAT_STATUS_TARGET_BAN = 0;
    private static final int CHAT_STATUS_TARGET_BLOCK = 3;
    private static final int CHAT_STATUS_CANCELLED = 5;

    /**
     * The badge total is the SDK's unread count plus the follow and interact counters from
     * MessageBadgeStore. Example: 90 + 5 + 10 = 105 shows "99+", and a total of 0 hides the badge.
     * SDK errors leave the badge unchanged.
     */
    public void refreshUnreadCount() {
        ConversationListFragment.getTotalUnreadCount(new RongIMClient.ResultCallback() {

            @Override
            public void onSuccess(Object o) {
                // The cast assumes the callback delivers an Integer count.
                onUnreadCountLoaded((Integer) o);
            }

            public void onUnreadCountLoaded(Integer integer) {
                int followUnreadCount = MessageBadgeStore.getInstance().getFollowUnread();
                integer = integer + followUnreadCount;
                followUnreadCount = MessageBadgeStore.getInstance().getInteractUnread();
                integer += followUnreadCount;
                if (integer > 0) {
                    unreadCountView.setVisibility(View.VISIBLE);
                    if (integer > 99) {
                        unreadCountView.setText("99+");
                    } else {
                        unreadCountView.setText("" + integer);
                    }

                } else {
                    unreadCountView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {

            }
        });
    }

    private void setupConversation() {
        // Later code calls equals on this id, so the URI must carry a targetId parameter.
        targetId = conversationUri.getQueryParameter("targetId");
        voiceCardBean = (PickVoiceCardRequest.PickVoiceCardBean) getIntent().getSerializableExtra("greet");

        if (voiceCardBean != null) {
            localGreet = voiceCardBean.getLocalGreet();
            targetGreet = voiceCardBean.getTargetGreet();
        }

        conversationFragment = new ImConversationFragment();

        if (targetId.equals("1000")) { // 系统账号，隐藏更多、关注和礼物按钮
            moreIconView.setVisibility(View.GONE);
            attentionView.setVisibility(View.GONE);
            giftsIconView.setVisibility(View.GONE);
            conversationFragment.setBottomOffset(0);
        } else {
            giftsIconView.setVisibility(View.VISIBLE);
            // With the gift bar shown, the fragment gets a bottom offset of -76 dp converted to
            // pixels; for "1000" it gets 0.
            conversationFragment.setBottomOffset(ImageUtils.dpToPx(-76));
        }

        // The fragment is attached first, then given the send guard, layout listener and bottom
        // view.
        attachFragment(conversationFragment);
        conversationFragment.setSendGuard(this);
        conversationFragment.setLayoutListener(this);
        conversationFragment.setBottomView(bottomView);
    }

    private void attachFragment(UriFragment fragment){
        // The URI has to be set before the fragment is added so that it opens this conversation.
        fragment.setUri(conversationUri);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.rong_content, fragment);
        // commitAllowingStateLoss does not throw if the activity state was already saved; the
        // fragment manager applies the transaction later.
        transaction.commitAllowingStateLoss();

        // Both greet strings come from voiceCardBean, so a non-empty pair also means voiceCardBean
        // is non-null inside sendGreetMessage.
        if (!TextUtils.isEmpty(localGreet) && !TextUtils.isEmpty(targetGreet))
            sendGreetMessage(localGreet, targetGreet);
    }

    /**
     * 发送打招呼消息
     */
    private void sendGreetMessage(String greet, String targetGreet) {
        // The PickMessage carries both greet texts and the sender uid. It goes straight to the SDK
        // with the bean's push content and its push data serialized to JSON by Gson, with no
        // callback to observe the outcome.
        PickMessage pickMessage = new PickMessage(greet, targetGreet, AccountManager.getInstance().getAccountInfo().getUid());
        Message message = new Message();
        message.setTargetId(targetId);
        message.setSenderUserId(AccountManager.getInstance().getAccountInfo().getUid());
        message.setConversationType(Conversation.ConversationType.PRIVATE);
        message.setContent(pickMessage);
        RongIM.getInstance().sendMessage(message, voiceCardBean.getPushContent(), new Gson().toJson(voiceCardBean.getPushData()), (IRongCallback.ISendMessageCallback) null);
    }

    /**
     * Intercepts outgoing messages. Returning the message lets it go as is; returning null holds
     * it back while IMSendRequest decides. Text and voice are marked "payed" in their extra before
     * a re-send, so a second pass through here returns them at once instead of asking the server
     * again.
     */
    private RongIM.OnSendMessageListener sendMessageListener = new RongIM.OnSendMessageListener() {

        @Override
        public Message onSend(final Message message) {

            // Offline: any text is put back into the input box and the message is dropped.
            if (!UrlUtils.isNetworkAvailable(getApplicationContext())) {

                ToastUtils.show(R.string.network_unavailable);
                if (message.getContent() instanceof TextMessage) {
                    String text = ((TextMessage) message.getContent()).getContent();
                    if (!TextUtils.isEmpty(text) && conversationFragment != null && conversationFragment.getExtension() != null && conversationFragment.getExtension().getInputEditText() != null)
                        conversationFragment.getExtension().getInputEditText().setText(text);
                }
                return null;
            }

            Log.i("hhq", "message id:" + message.hashCode());
            // Messages to "1000" skip the server check.
            if ("1000".equals(message.getTargetId())) {
                return message;
            }

            String msg = null;
            int messageType = 0;

            // Image and GIF messages are marked and returned unchecked, and so are gift messages.
            // Text and voice keep their extra as msg for the "payed" check. Any other type keeps
            // messageType 0 and a null msg and goes to the server check.
            if (message.getContent() instanceof TextMessage) {
                msg = ((TextMessage) message.getContent()).getExtra();
            } else if (message.getContent() instanceof ImageMessage || message.getContent() instanceof GIFMessage) {
                if (message.getContent() instanceof ImageMessage)
                    ((ImageMessage) message.getContent()).setExtra("payed");
                else
                    ((GIFMessage) message.getContent()).setExtra("payed");
                return message;
            } else if (message.getContent() instanceof VoiceMessage) {
                // Voice is checked as type 2; text and other types as 0.
                messageType = 2;
                msg = ((VoiceMessage) message.getContent()).getExtra();
            } else if (message.getContent() instanceof PrivateGiftMessage) {
                return message;
            }

            // A message already marked by an earlier pass is let through.
            if (!TextUtils.isEmpty(msg) && "payed".equals(msg)) {
                return message;
            }

            // Asks the server about this send to targetId; the listener then decides what happens
            // to the held message.
            Task.create(this).after(new IMSendRequest(new ResultListener() {
                @Override
                public void result(Object o) {
                    onSendResult((IMSendBean) o);
                }

                public void onSendResult(IMSendBean bean) {
                    // Marking comes first so that a re-send below passes the "payed" check in
                    // onSend.
                    if (message.getContent() instanceof TextMessage) {
                        ((TextMessage) message.getContent()).setExtra("payed");
                    } else if (message.getContent() instanceof VoiceMessage) {
                        ((VoiceMessage) message.getContent()).setExtra("payed");
                    }

                    if (bean != null) {
                        // Status 1 refuses the send: any toast tip is shown and the text goes back
                        // to the input box. Status 2 stores the message locally as sent without
                        // sending it. Any other status sends it.
                        if (bean.getStatus() == 1) {

                            if (!TextUtils.isEmpty(bean.getToastTip())) {
                                ToastUtils.show(bean.getToastTip());
                            }

                            if (message.getContent() instanceof TextMessage) {
                                String msg = ((TextMessage) message.getContent()).getContent();
                                if (!TextUtils.isEmpty(msg) && conversationFragment != null && conversationFragment.getExtension() != null && conversationFragment.getExtension().getInputEditText() != null)
                                    conversationFragment.getExtension().getInputEditText().setText(msg);
                            }

                        } else if (bean.getStatus() == 2) {
                            RongIM.getInstance().insertOutgoingMessage(Conversation.ConversationType.PRIVATE, targetId, Message.SentStatus.SENT, message.getContent(), null);
                        } else { // 正常发送
                            RongIM.getInstance().sendMessage(message, null, null, (IRongCallback.ISendMessageCallback) null);
                        }

                        // A server tip is added to the chat as a local SystemTipsMessage, whatever
                        // the status.
                        if (!TextUtils.isEmpty(bean.getImTips())) {
                            SystemTipsMessage tipsMessage = new SystemTipsMessage(bean.getImTips());
                            RongIM.getInstance().insertOutgoingMessage(Conversation.ConversationType.PRIVATE, targetId, Message.SentStatus.SENT, tipsMessage, null);
                        }
                    } else {
                        // A null bean is treated as permission to send.
                        Log.i("hhq", "remove message after hashCode:" + message.hashCode());
                        RongIM.getInstance().sendMessage(message, null, null, (IRongCallback.ISendMessageCallback) null);
                    }
                }

                @Override
                public void fail(ResultCode resultCode) {
                    // When the request fails, the message is not sent and its text is restored for
                    // editing.
                    if (message.getContent() instanceof TextMessage) {
                        String msg = ((TextMessage) message.getContent()).getContent();
                        if (!TextUtils.isEmpty(msg) && conversationFragment != null && conversationFragment.getExtension() != null && conversationFragment.getExtension().getInputEditText() != null)
                            conversationFragment.getExtension().getInputEditText().setText(msg);
                    }
                }
            }, targetId, messageType, 1)).execute();

            // Every message that reaches this point is held back; the request's listener sends it
            // later if allowed.
            return null;
        }

        // Only logs, and returns false for every message and error code.
        @Override
        public boolean onSent(Message message, RongIM.SentMessageErrorCode sentMessageErrorCode) {
            Log.i("hhq", "onSent...");
            return false;
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler unreadHandler = new Handler(){
        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 1) {
                refreshUnreadCount();
            }
        }
    };

    public void onEventMainThread(UnreadMessageCountEvent event) {
        // Removing the pending message before posting a new one collapses bursts. Events at 0, 200
        // and 400 ms cause a single refresh at 900 ms.
        unreadHandler.removeMessages(1);
        unreadHandler.sendEmptyMessageDelayed(1, 500);
    }

    public void onEventMainThread(ExtentionMessage message) {
        // Only type 4 is handled. Its data is JSON whose "msg" field becomes a dialog that
        // finishes the chat on confirm; other types are ignored.
        switch (message.getType()) {
            case 4: {
                try {
                    JSONObject jsonObject = new JSONObject(message.getData());
                    final CommonDialog.CommonDialogBuilder builder = new CommonDialog.CommonDialogBuilder(this);
                    builder.setMessage(jsonObject.optString("msg"));
                    builder.setCancelable(false);
                    builder.setCanceledOnTouchOutside(false);
                    builder.setPositiveButton(R.string.str_ikown, this::onExtensionConfirmed);
                    builder.show();

                } catch (JSONException e) {
                    // Malformed JSON shows no dialog.
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    private void onExtensionConfirmed(View v) {
        finish();
    }

    private void loadRoomInfo() {
        // Skipped until the target profile has loaded.
        if (targetUserInfo == null) {
            return;
        }

        Task.create(this).with(new RoomSearchRequest(new ResultListener() {
            @Override
            public void result(Object o) {
                onRoomInfoLoaded((InRoom) o);
            }

            public void onRoomInfoLoaded(InRoom inRoom) {
                roomId = inRoom.getRoomId();
                playId = inRoom.getPlayId();
                // The entry shows only when both ids are non-zero and isOnMp is true. The nickname
                // uses size 16 while the entry shows and 20 otherwise.
                if (!(roomId == 0 || playId == 0) && inRoom.isOnMp()) {
                    roomEntryView.setVisibility(View.VISIBLE);
                    nicknameView.setTextSize(16);
                } else {
                    roomEntryView.setVisibility(View.GONE);
                    nicknameView.setTextSize(20);
                }
            }

            @Override
            public void fail(ResultCode code) {
                // A null message text still toasts, as the string "null", through the
                // concatenation.
                ToastUtils.show(code.getMsg() + "");
            }
        }, targetUserInfo.getUid())).execute();
    }

    private void loadCraneStatus() {
        if (targetUserInfo == null) {
            return;
        }

        Task.create(this).with(new CheckGiftSentRequest(new ResultListener() {
            @Override
            public void result(Object o) {
                onCraneStatusLoaded((CheckCraneResult) o);
            }

            public void onCraneStatusLoaded(CheckCraneResult result) {
                // Nothing changes when the response has no gift. Otherwise the gift id is kept,
                // its gold cost fills the bar text, and the bar is hidden when isQianzhihe is
                // true.
                QianzhiheGift qianzhiheGift = result.getQianzhiheGift();
                if (qianzhiheGift != null) {
                    craneGiftId = qianzhiheGift.getId();
                    craneHintView.setText(getString(R.string.crane_bar_tips, qianzhiheGift.getGold() + ""));
                    craneTipsBar.setVisibility(result.isQianzhihe() ? View.GONE : View.VISIBLE);
                }
            }

            // Failures leave the bar as it was.
            @Override
            public void fail(ResultCode code) {

            }
        }, targetUserInfo.getUid())).execute();
    }

    /**
     * Starts the offer flow: fetches the gift for craneGiftId, then goes to the dialog step.
     */
    public void giveCraneNow(View view) {
        fetchCraneGift();
    }

    private void fetchCraneGift() {
        // The lambda receives the looked-up gift; the dialog uses its gold cost.
        GiftManager.getInstance().getGift(craneGiftId, gift -> showGiveCraneDialog(gift));

    }

    private void showGiveCraneDialog(Gift gift) {

        pendingGift = gift;
        // Preference keys include the uid, so each account keeps its own choice.
        final String SHOW_AGAIN_KEY = "SHOW_GIVING_CRANE_DIALOG" + AccountManager.getInstance().getAccountInfo().getUid();
        boolean isShowAgain = MyApplication.getInstance().getAppManager().getBoolean(SHOW_AGAIN_KEY, true);
        // When the stored flag is off, the gift is sent without asking.
        if (!isShowAgain) {
            giveCraneGift();
            return;
        }
        // The dialog view is built once per activity and reused.
        if (giveDialog == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_content_give_hint, null);
            giveHintView = (TextView) view.findViewById(R.id.tvHintContent);
            showAgainView = (TextView) view.findViewById(R.id.tvShow);
            // Selected means do not show again: the stored flag is the opposite of the selection
            // and is saved immediately.
            showAgainView.setOnClickListener(v -> {
                showAgainView.setSelected(!showAgainView.isSelected());
                MyApplication.getInstance().getAppManager().putBoolean(SHOW_AGAIN_KEY, !showAgainView.isSelected());
                MyApplication.getInstance().getAppManager().save();
            });
            giveDialog = new com.welreza.huahuo.view.CommonDialog.CommonDialogBuilder(this)
                    .setContentView(view)
                    .setNegativeButton(R.string.cancel, null)
                    .setPositiveButton(R.string.give, v -> giveCraneGift())
                    .build();
        }

        // On this uid's first display the box starts selected and show-again is stored as false,
        // so the next offer sends without the dialog unless the user clears the box now. Later
        // displays start unselected, matching the stored true that let the dialog open.
        final String FIRST_SHOW_KEY = "FIRST_SHOW_GIVING_CRANE_DIALOG" + AccountManager.getInstance().getAccountInfo().getUid();
        boolean isFirst = MyApplication.getInstance().getAppManager().getBoolean(FIRST_SHOW_KEY, true);
        showAgainView.setSelected(isFirst);
        if (isFirst) {
             MyApplication.getInstance().getAppManager().putBoolean(SHOW_AGAIN_KEY, false);
             MyApplication.getInstance().getAppManager().putBoolean(FIRST_SHOW_KEY, false);
            MyApplication.getInstance().getAppManager().save();

        }
        // The hint text shows the pending gift's gold cost.
        giveHintView.setText(getString(R.string.give_crane_firedot_hint, pendingGift.getGold()));
        giveDialog.show();
    }

    private void giveCraneGift() {
        // An empty id means the check request never returned a gift.
        if(TextUtils.isEmpty(craneGiftId)){
            return;
        }
        // If the balance is below the gift's cost, the pay screen opens instead and nothing is
        // sent.
        if(AccountManager.getInstance().getAccountInfo().getGold() < pendingGift.getGold()){
            PayActivity.start(this, 1000, 7);
            return;
        }
        // Sends pendingGift to the target with source 1. Success hides the offer bar; failure
        // toasts the message.
        GiftSendCommand command = new GiftSendCommand(pendingGift, 7, targetUserInfo.getUid(), null, null, null);
        command.setSource(1);
        GiftManager.sendGifts(this, command, new GiftManager.SendGiftCallback(){

            @Override
            public void onGiftSent(GiftSendCommand c, GiftSendResult result){
                craneTipsBar.setVisibility(View.GONE);
            }

            @Override
            public void onGiftSendFailed(GiftSendCommand c, ResultCode resultCode){
                ToastUtils.show(resultCode.getMsg() + "");
            }
        });
    }

    @Override
    protected void onResume() {
        // onStop clears the holder's listener, and a chat opened from here replaces it, so this
        // screen's listener is registered again on return.
        if (RongCallbackHolder.getUserSendListener() != sendMessageListener) {
            RongCallbackHolder.setUserSendListener(sendMessageListener);
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Clears the holder only if it still holds this screen's listener, so a listener set by
        // another screen is kept.
        if (RongCallbackHolder.getUserSendListener() == sendMessageListener) {
            RongCallbackHolder.setUserSendListener(null);
        }

        // Pauses voice playback from the match controller when the screen stops.
        if (matchRatePresenter != null && matchRatePresenter.isPlaying()) {
            matchRatePresenter.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the controller if one was made.
        if (matchRatePresenter != null) {
            matchRatePresenter.onDestroy();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBottomOffsetChanged(int offset) {

    }

    /**
     * Returns true for every content and extra value.
     */
    @Override
    public boolean onBeforeMessageSend(String content, int extra) {
        return true;
    }

    @Override
    public void onTypingStateChanged(int typing) {

    }

}
