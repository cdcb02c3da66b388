/*
 * Runs one chat room screen. It reads the room's heartbeat bean from its arguments, builds the
 * seven-seat stage for modes 2 and 3 or the three-seat stage otherwise, then joins the IM chat
 * room, registers its message handlers and starts the heartbeat. Each heartbeat replaces
 * roomHeartBean and redraws the header, menu, seats and PK state, while IM messages go through
 * MessageDispatcher to handlers that call back the public methods here. The static current field
 * marks the instance that owns the shared heartbeat listener, dispatcher and event hub. The
 * released flag, set once by releaseRoom, stops late callbacks from touching views or restarting
 * work.
 */
package com.welreza.huahuo.function.chatroom;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.welreza.huahuo.R;
import com.welreza.huahuo.activity.BaseFragment;
import com.welreza.huahuo.application.MyApplication;
import com.google.gson.Gson;
import com.welreza.huahuo.dialog2.SingleSelectionDialog;
import com.welreza.huahuo.function.account.AccountInfo;
import com.welreza.huahuo.function.account.AccountManager;
import com.welreza.huahuo.function.account.UserInfo;
import com.welreza.huahuo.function.chatroom.angeleffect.AngelEffectMessage;
import com.welreza.huahuo.function.chatroom.bean.Match;
import com.welreza.huahuo.function.chatroom.bean.MicApplyBean;
import com.welreza.huahuo.function.chatroom.bean.Option;
import com.welreza.huahuo.function.chatroom.bean.RoomHeartBean;
import com.welreza.huahuo.function.chatroom.controller.BottomMenuBarController;
import com.welreza.huahuo.function.chatroom.controller.ChatListController;
import com.welreza.huahuo.function.chatroom.controller.GiftGiveController;
import com.welreza.huahuo.function.chatroom.controller.RoomHeaderController;
import com.welreza.huahuo.function.chatroom.follow.FollowOwnerPopup;
import com.welreza.huahuo.function.chatroom.handler.*;
import com.welreza.huahuo.function.chatroom.invite.InvitePopupWindow;
import com.welreza.huahuo.function.chatroom.match.MatchHeader;
import com.welreza.huahuo.function.chatroom.message.DownMicroNotifyMessage;
import com.welreza.huahuo.function.chatroom.message.EnterRoomTipsMessage;
import com.welreza.huahuo.function.chatroom.message.ModeSwitchMsg;
import com.welreza.huahuo.function.chatroom.message.RoomGiftMessage;
import com.welreza.huahuo.function.chatroom.message.RoomMaskOffInviteMessage;
import com.welreza.huahuo.function.chatroom.message.RoomMicroBanMessage;
import com.welreza.huahuo.function.chatroom.message.UpperMicroNotifyMessage;
import com.welreza.huahuo.function.chatroom.payload.MessageWrapper;
import com.welreza.huahuo.function.chatroom.payload.MicInviteAcceptedEvent;
import com.welreza.huahuo.function.chatroom.payload.TextWrapper;
import com.welreza.huahuo.function.chatroom.pk.PkListener;
import com.welreza.huahuo.function.chatroom.pk.PkResultDialog;
import com.welreza.huahuo.function.chatroom.pk.PkResultItem;
import com.welreza.huahuo.function.chatroom.pk.request.PkResultRequest;
import com.welreza.huahuo.function.chatroom.pk.bean.PkResult;
import com.welreza.huahuo.function.chatroom.pk.bean.PkStateData;
import com.welreza.huahuo.function.chatroom.pk.bean.TeamInfo;
import com.welreza.huahuo.function.chatroom.request.MicApplyRequest;
import com.welreza.huahuo.function.chatroom.request.SendMsgRequest;
import com.welreza.huahuo.function.chatroom.timeline.TimeLineManager;
import com.welreza.huahuo.function.chatroom.timeline.controllers.BurstLight01Controller;
import com.welreza.huahuo.function.chatroom.videolayout.VideoLayout;
import com.welreza.huahuo.function.chatroom.videolayout.VideoLayoutManager;
import com.welreza.huahuo.function.chatroom.videolayout.VideoLayoutManagerP7;
import com.welreza.huahuo.function.chatroom.view.BurstLightDialog;
import com.welreza.huahuo.function.chatroom.view.MaskOffInviteView;
import com.welreza.huahuo.function.chatroom.view.UserInfoCardDialog;
import com.welreza.huahuo.function.gift.GiftManager;
import com.welreza.huahuo.function.gift.GiftSendCommand;
import com.welreza.huahuo.function.gift.GiftsBoardActivity;
import com.welreza.huahuo.function.gift.bean.Gift;
import com.welreza.huahuo.function.gift.bean.GiftSendResult;
import com.welreza.huahuo.function.pay.PayActivity;
import com.welreza.huahuo.function.room.bean.Microphone;
import com.welreza.huahuo.function.room.bean.Room;
import com.welreza.huahuo.log.Logger;
import com.welreza.huahuo.utils.ToastUtils;
import com.renrerel.devkit.httplibrary.error.ResultCode;
import com.renrerel.devkit.httplibrary.util.ResultListener;
import com.renrerel.devkit.schedule.Task;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天室页面：加入/退出聊天室，心跳，消息分发，以及头部、聊天列表、底部菜单和麦位舞台。
 */
public class ChatRoomFragment extends BaseFragment implements ChatRoomManager.HeartBeatListener, RoomJoinedListener,
        ChatRoomEventHub.AtListener, ChatRoomEventHub.ItemClickListener, VideoLayoutManager.LayoutListener {

    /** 特效容器标签：下标即麦位号 */
    public static final String[] MIC_TAGS = {"mic0", "mic1", "mic2", "mic3", "mic4", "mic5", "mic6"};
    /**
     * Tag of the full-screen effect container, fl_effect. Enter-room and angel effects play in it,
     * while seat effects use the MIC_TAGS containers.
     */
    private static final String EFFECT_TAG = "room";

    /** 当前占用心跳、消息分发和事件中转的页面 */
    private static ChatRoomFragment current;

    /**
     * Latest room state. Each heartbeat replaces it whole; between heartbeats, mode switch, mic
     * ban, follow and mask updates change it in place.
     */
    private RoomHeartBean roomHeartBean;
    /**
     * True for room modes 2 and 3. It is fixed in onCreate and decides which stage is built.
     */
    private boolean micMode;
    /**
     * Starts at -1 so that a room already in mode 1 starts the header timer on the first
     * heartbeat.
     */
    private int lastMode = -1;
    /**
     * Set once by releaseRoom. Async callbacks check it before they touch views or restart work.
     */
    private boolean released;

    private FrameLayout rootLayout;
    private View inputPanel;
    private EditText inputEdit;
    private RoomHeaderController roomController;
    private ChatListController chatController;
    private BottomMenuBarController bottomMenuBarController;
    private GiftGiveController giftGiveController;
    /**
     * Only one of the two stage managers is set, depending on micMode, and the code tells the
     * modes apart by which one is non-null.
     */
    private VideoLayoutManager videoLayoutManager;
    private VideoLayoutManagerP7 videoLayoutManagerP7;
    private TimeLineManager timeLineManager;
    private MatchHeader matchHeader;
    private MaskOffInviteView maskOffInviteView;
    private final PkManager pkManager = new PkManager();

    /**
     * The bean travels in the arguments Bundle, so the fragment can be recreated with it.
     */
    public static ChatRoomFragment newInstance(RoomHeartBean bean) {
        ChatRoomFragment fragment = new ChatRoomFragment();
        Bundle args = new Bundle();
        args.putSerializable("bean", bean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment built without newInstance has no arguments, and this line would then throw.
        roomHeartBean = (RoomHeartBean) getArguments().getSerializable("bean");
        int mode = roomHeartBean.getRoom().getMode();
        // Example: mode 3 gives the seven-seat stage, while mode 1 or any value other than 2 and 3
        // gives the three-seat stage.
        micMode = mode == 2 || mode == 3;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_chat_room, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The layout's root must be a FrameLayout. Popups are anchored on it, and the PK end timer
        // posts on it.
        rootLayout = (FrameLayout) view;
        Room room = roomHeartBean.getRoom();
        // Needs account info to be present when the view is built.
        String uid = AccountManager.getInstance().getAccountInfo().getUid();
        inputPanel = view.findViewById(R.id.ll_input_panel);
        inputEdit = (EditText) view.findViewById(R.id.et_input);
        // Only the keyboard's send action sends. Other actions return false, so the default
        // handling still runs.
        inputEdit.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId != EditorInfo.IME_ACTION_SEND) return false;
            sendText(inputEdit.getText().toString());
            return true;
        });

        // The time line must exist before any container is registered. fl_effect becomes the
        // full-screen container under EFFECT_TAG.
        timeLineManager = new TimeLineManager(getContext());
        timeLineManager.registerContainer(EFFECT_TAG, (ViewGroup) view.findViewById(R.id.fl_effect));
        FrameLayout stage = (FrameLayout) view.findViewById(R.id.fl_video_container);
        if (micMode) {
            // On the seven-seat stage, no seat containers are registered in this method.
            videoLayoutManagerP7 = new VideoLayoutManagerP7(getContext(), null);
            stage.addView(videoLayoutManagerP7);
            videoLayoutManagerP7.setFragment(this);
        } else {
            videoLayoutManager = new VideoLayoutManager(getContext());
            stage.addView(videoLayoutManager);
            videoLayoutManager.setFragment(this);
            videoLayoutManager.setIMicroLayoutListener(this);
            // Positions have to be laid out before the loop reads videoLayouts. Layouts 0 to 2
            // become containers mic0 to mic2, so only those three seat tags are registered here.
            videoLayoutManager.initLayoutPositions();
            for (int i = 0; i < 3; i++) {
                timeLineManager.registerContainer(MIC_TAGS[i], videoLayoutManager.videoLayouts.get(i));
            }
        }

        // The controllers are built from the inflated view, so they have to be created after the
        // stage.
        roomController = new RoomHeaderController(getContext(), this, view, micMode);
        chatController = new ChatListController(this, view, room.getTitle(), micMode);
        bottomMenuBarController = new BottomMenuBarController(getActivity(), view);
        bottomMenuBarController.setChatRoomFragment(this);
        bottomMenuBarController.refreshShareStatus();
        giftGiveController = new GiftGiveController(this);
        // the gift pages name gifts by id; the board, the rose and the pickers look them up in this list
        GiftManager.getInstance().refresh();

        matchHeader = (MatchHeader) view.findViewById(R.id.match_header);
        matchHeader.setFragment(this);
        matchHeader.setRoomInfo(room.getRoomId(), uid);
        // Role 2 means the owner and 0 means anyone else. Later heartbeats also give role 1 to
        // users on a seat.
        matchHeader.setRole(roomHeartBean.isOwner() ? 2 : 0);
        matchHeader.reset();
        // The match header shows only on the three-seat stage.
        matchHeader.setVisibility(!micMode);

        maskOffInviteView = new MaskOffInviteView(this, view.findViewById(R.id.rl_mask_off_invite));
        new FollowOwnerPopup(this).scheduleAutoHide();

        // current is taken over before this page registers anything. A page replaced by this one
        // then finds, when it releases, that it no longer owns the shared objects and leaves them
        // alone.
        current = this;
        registerHandlers();
        // Pairs with unregisterEvent in releaseRoom. Until this registration, none of the
        // onEventMainThread callbacks below receive anything.
        MyApplication.registerEvent(this);
        // The event hub hands at-mentions, item clicks and its other events back to this page
        // until releaseRoom resets it.
        ChatRoomEventHub.getInstance().setListener(this);
        ChatRoomEventHub.getInstance().setManager(this);
        ChatRoomEventHub.getInstance().setItemListener(this);

        // 聊天室消息只有加入后才会收到
        RongIM.getInstance().joinChatRoom(room.getRoomId(), -1, new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {
                Logger.log("加入聊天室成功 " + room.getRoomId());
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Logger.error("加入聊天室失败 " + errorCode);
            }
        });
        // The listener is added before the loop starts, so the first beat, which comes at once,
        // reaches onHeartBeat.
        ChatRoomManager.getInstance().addListener(this);
        startHeartBeat();
    }

    /**
     * Registers 27 handlers, each holding this page, with the shared MessageDispatcher, which
     * passes them the messages that onEventMainThread forwards. releaseRoom tears the dispatcher
     * down only while this page is current.
     */
    private void registerHandlers() {
        MessageHandler[] handlers = {new RoomTipsHandler(this), new EnterEffectHandler(this), new RichTextHandler(this),
                new GiftHandler(this), new EmojiHandler(this), new AngelAvailableHandler(this), new AngelEffectHandler(this),
                new AutoMicroInviteHandler(this), new BatchKickOffHandler(this), new KickOffUserHandler(this),
                new ExclusiveGiftSwitchHandler(this), new ExclusiveModeInviteHandler(this), new ModeSwitchHandler(this),
                new MaskChangedHandler(this), new MaskOffInviteHandler(this), new MatchQuestionHandler(this),
                new MatchResultHandler(this), new StartGameHandler(this), new GameResultHandler(this),
                new MicApplyNumHandler(this), new MicroBanHandler(this), new MicroNotifyHandler(this),
                new OutRoomStatusHandler(this), new PkStartHandler(this), new PkStateHandler(this),
                new PkEndHandler(this), new UserHintHandler(this)};
        for (MessageHandler handler : handlers) {
            MessageDispatcher.getInstance().register(handler);
        }
    }

    /**
     * (Re)starts the ChatRoomManager loop at once with the current room; it reposts itself every
     * interval seconds.
     */
    private void startHeartBeat() {
        // An interval of zero or below falls back to 5 seconds. For example, an interval of 10
        // gives 10, and an interval of 0 gives 5.
        int period = roomHeartBean.getInterval() > 0 ? roomHeartBean.getInterval() : 5;
        ChatRoomManager.getInstance().startHeartBeat(getActivity(), roomHeartBean.getRoom(), period);
    }

    @Override
    public void onHeartBeat(RoomHeartBean bean) {
        // Beats can still come in after the view is gone or the room has been released, and both
        // cases are ignored.
        if (getView() == null || released) return;
        roomHeartBean = bean;
        Room room = bean.getRoom();
        roomController.updateRoom(bean);
        bottomMenuBarController.setRoomState(bean, bean.getCurNum());
        String uid = AccountManager.getInstance().getAccountInfo().getUid();
        // Example: a non-owner whom ChatRoomManager reports on a seat gets role 1. The owner gets
        // 2 whether seated or not, and everyone else gets 0.
        matchHeader.setRole(bean.isOwner() ? 2 : ChatRoomManager.getInstance().isUserOnMic(uid) ? 1 : 0);
        // Every seat in the new state is redrawn. A heartbeat with no seat list leaves the stage
        // as it was.
        if (room.getMicrophones() != null) {
            for (Microphone microphone : room.getMicrophones()) {
                renderMicrophone(microphone);
            }
        }
        // The seven-seat stage also refreshes apply counts, shows the angel button only in mode 3
        // and reconciles PK state. The three-seat stage only updates the online count.
        if (videoLayoutManagerP7 != null) {
            videoLayoutManagerP7.updateApplyNum(bean, null);
            videoLayoutManagerP7.setAngelButtonVisible(room.getMode() == 3);
            pkManager.sync(room);
        } else {
            videoLayoutManager.updateOnlineCount(bean);
        }
        // The timer starts only when the room enters mode 1, counting from the server's mode
        // change time. For example, a change at 1000 s with server time 1 030 000 ms starts it at
        // 30 s, and later beats in mode 1 do not restart it.
        if (room.getMode() == 1 && lastMode != 1) {
            roomController.startTimer(elapsedSince(room.getModeChangedAt()));
        }
        lastMode = room.getMode();
    }

    /**
     * The seven-seat stage redraws the whole seat. The three-seat stage only shows the seat or
     * hides it, depending on whether a user sits there.
     */
    private void renderMicrophone(Microphone microphone) {
        if (videoLayoutManagerP7 != null) {
            videoLayoutManagerP7.updateMicrophone(microphone, true);
        } else if (videoLayoutManager != null) {
            videoLayoutManager.setMicrophoneVisible(microphone, microphone.getUser() != null);
        }
    }

    /**
     * Runs a linear search over the latest state's seats by seat number. It returns null when the
     * seat list is missing or no seat matches.
     */
    private Microphone findMicrophone(int num) {
        List<Microphone> microphones = roomHeartBean.getRoom().getMicrophones();
        if (microphones != null) {
            for (Microphone microphone : microphones) {
                if (microphone.getNum() == num) return microphone;
            }
        }
        return null;
    }

    /** Seconds from a server time in seconds to the local copy of the server clock. */
    private long elapsedSince(long startAt) {
        long now = ChatRoomManager.getInstance().getServerTime();
        // When ChatRoomManager has no server time yet (0 or less), the heartbeat's own server time
        // is used.
        if (now <= 0) now = roomHeartBean.getServerMilliSecond();
        // The result is clamped at 0. For example, a start at 1030 s with now at 1 020 000 ms
        // would give -10 and returns 0.
        return Math.max(0, now / 1000 - startAt);
    }

    /**
     * Maps a user's seat position to the seat's effect tag. A null uid, a negative position or a
     * position past 6 gives null, and callers then skip the effect.
     */
    private String micTag(String uid) {
        int position = uid == null ? -1 : ChatRoomManager.getInstance().getMicPosition(uid);
        return position >= 0 && position < MIC_TAGS.length ? MIC_TAGS[position] : null;
    }

    public void onEventMainThread(MessageWrapper wrapper) {
        // Messages that arrive after release, or that have no message or no content, are dropped
        // before they reach the dispatcher.
        if (released || wrapper.getMessage() == null || wrapper.getMessage().getContent() == null) return;
        MessageDispatcher.getInstance().dispatch(wrapper.getMessage());
    }

    /**
     * The wrapped text is taken as a uid, and that user's card opens.
     */
    public void onEventMainThread(TextWrapper wrapper) {
        showUserCard(wrapper.getText());
    }

    /**
     * Beats at once after a seat invite is accepted, so the new seat shows without waiting for the
     * next interval.
     */
    public void onEventMainThread(MicInviteAcceptedEvent event) {
        if (!released) startHeartBeat();
    }

    private void showUserCard(String uid) {
        // Does nothing when the page is detached or the uid is empty.
        if (getActivity() == null || TextUtils.isEmpty(uid)) return;
        UserInfoCardDialog dialog = new UserInfoCardDialog(getActivity());
        // The card receives the user's seat position and ticket id, both looked up in
        // ChatRoomManager.
        dialog.showUserCard(uid, ChatRoomManager.getInstance().getMicPosition(uid), ChatRoomManager.getInstance().getMicTicketId(uid));
        dialog.show();
    }

    /**
     * Applies for seat num in the current play. On success the apply id is stored on the cached
     * room object, which the next heartbeat replaces. On failure the server's message is shown.
     */
    private void applyMic(int num) {
        Room room = roomHeartBean.getRoom();
        Task.create(this).with(new MicApplyRequest(new ResultListener<MicApplyBean>() {
            @Override
            public void result(MicApplyBean bean) {
                room.setApplyMpId(bean.getApplyId());
            }

            @Override
            public void fail(ResultCode code) {
                ToastUtils.show(code.getMsg());
            }
        }, room.getRoomId(), room.getPlayId(), num, 0)).execute();
    }

    // ---------------- listeners of the stage and the event hub ----------------

    @Override
    public void onTip(String userId) {
        // Opens the card of the user who was tapped.
        showUserCard(userId);
    }

    /**
     * On the three-seat stage, the tapped layout's position goes straight to applyMic as the seat
     * number.
     */
    @Override
    public void onLayoutSelected(VideoLayout video, int position) {
        applyMic(position);
    }

    /**
     * The type is not used: any count tap opens the online users list for this room and play.
     */
    @Override
    public void onCountClick(int type) {
        Room room = roomHeartBean.getRoom();
        OnlineUsersActivity.start(getActivity(), room.getRoomId(), room.getPlayId());
    }

    /** 7 麦模式的麦位点击：-1 为主麦，其余为格子下标（麦位号减一） */
    @Override
    public void onItemClick(View view, int position) {
        // Grid index 0 is seat 1, and the main seat (-1) looks up seat 0.
        Microphone microphone = findMicrophone(position + 1);
        // Tapping the heart of an occupied seat opens the burst-light picker. The chosen gift goes
        // to that seat's user with scene 13, and once it is sent the burst-light effect plays in
        // the container named by the seat number.
        if (view.getId() == R.id.rl_heart && microphone != null && microphone.getUser() != null) {
            UserInfo user = microphone.getUser();
            new BurstLightDialog(getActivity()).show((v, index, gift) -> sendGift(gift, 13, user, () ->
                    timeLineManager.startBurstLight(MIC_TAGS[microphone.getNum()], gift.getSvgSrc(), BurstLight01Controller.TAG, user.getAvatarSrc())));
        } else if (microphone != null && microphone.getUser() != null) {
            // Tapping any other part of an occupied seat opens its user's card.
            showUserCard(microphone.getUser().getUid());
        } else if (!roomHeartBean.isOwner() && position >= 0) {
            applyMic(position + 1);
        } else if (position >= 0) {
            // the owner invites someone to the empty seat
            Room room = roomHeartBean.getRoom();
            new InvitePopupWindow(getActivity(), room.getRoomId(), room.getPlayId(), 1, position + 1)
                    .showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
        }
    }

    @Override
    public void addAt(String text) {
        // Shows the panel and appends the text after whatever is already typed, then focuses the
        // field and asks for the keyboard.
        inputPanel.setVisibility(View.VISIBLE);
        inputEdit.append(text);
        inputEdit.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.showSoftInput(inputEdit, 0);
    }

    /** 发送文字：room/sendMsg 通过后（被禁言时服务器拒绝）作为 TextMessage 发到聊天室，extra 为发送者的 AccountInfo */
    private void sendText(String text) {
        // Text that is blank after trimming is ignored, but non-blank text is sent untrimmed.
        if (TextUtils.isEmpty(text.trim())) return;
        Room room = roomHeartBean.getRoom();
        // The server check runs first, and the IM send happens only inside its success callback.
        Task.create(this).with(new SendMsgRequest(new ResultListener<JSONObject>() {
            @Override
            public void result(JSONObject o) {
                AccountInfo accountInfo = AccountManager.getInstance().getAccountInfo();
                TextMessage content = TextMessage.obtain(text);
                // The sender's whole AccountInfo goes into extra as JSON, so the message carries
                // the sender's profile with it.
                content.setExtra(new Gson().toJson(accountInfo));
                Message message = new Message();
                message.setSenderUserId(accountInfo.getUid());
                message.setTargetId(room.getRoomId());
                message.setConversationType(Conversation.ConversationType.CHATROOM);
                message.setContent(content);
                // The chat room is the message's target, so the sent message does not come back
                // through the receive path. The success callback echoes it into the local list
                // instead.
                RongIM.getInstance().sendMessage(message, null, null, new IRongCallback.ISendMessageCallback() {
                    @Override
                    public void onAttached(Message message) {
                    }

                    @Override
                    public void onSuccess(Message message) {
                        // 本地回显消息
                        if (!released) chatController.onMessageReceived(message);
                    }

                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode e) {
                        // Appending an empty string turns a null error message into the text
                        // "null" rather than passing null to the toast.
                        ToastUtils.show(e.getMessage() + "");
                    }
                });
                // The field is cleared as soon as room/sendMsg succeeds, whatever the IM send
                // later reports.
                inputEdit.setText("");
            }

            @Override
            public void fail(ResultCode code) {
                ToastUtils.show(code.getMsg());
            }
        }, room.getRoomId(), room.getPlayId())).execute();
    }

    /** room/quit 成功后离开房间 */
    @Override
    public void onJoined() {
        // Finishes the activity only when it is attached and not already finishing, so repeated
        // calls do nothing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().finish();
        }
    }

    // ---------------- input panel ----------------

    public boolean isInputShowing() {
        return inputPanel != null && inputPanel.getVisibility() == View.VISIBLE;
    }

    public boolean isInputFocused() {
        // Counts as focused only while the panel is visible.
        return isInputShowing() && inputEdit.hasFocus();
    }

    public void hideInputPanel() {
        // Does nothing before the view has been built.
        if (inputPanel == null) return;
        InputMethodManager imm = (InputMethodManager) inputEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden first, using the field's window token while the field is still
        // showing, and only then is the panel hidden.
        if (imm != null) imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
        inputEdit.clearFocus();
        inputPanel.setVisibility(View.GONE);
    }

    // ---------------- accessors ----------------

    public RoomHeartBean getRoomHeartBean() {
        return roomHeartBean;
    }

    public ViewGroup getRootLayout() {
        return rootLayout;
    }

    public ChatListController getChatController() {
        return chatController;
    }

    public RoomHeaderController getRoomController() {
        return roomController;
    }

    public VideoLayoutManager getVideoLayoutManager() {
        return videoLayoutManager;
    }

    public VideoLayoutManagerP7 getVideoLayoutManagerP7() {
        return videoLayoutManagerP7;
    }

    public TimeLineManager getTimeLineManager() {
        return timeLineManager;
    }

    public PkManager getPkManager() {
        return pkManager;
    }

    /** 房主有权限走被踢流程 */
    public boolean isRoomAuthorized() {
        // Returns false while no bean is set or when the user is not the owner.
        return roomHeartBean != null && roomHeartBean.isOwner();
    }

    // ---------------- gifts ----------------

    public void sendRose(UserInfo user) {
        // Hands the user to the gift controller, which does the sending.
        giftGiveController.sendGiftTo(user);
    }

    public void onGiftClick(UserInfo userInfo) {
        if (userInfo == null || getActivity() == null) return;
        // Scene 21 on the seven-seat stage and 11 otherwise, the same values sendGift passes to
        // the pay screen.
        GiftsBoardActivity.startWithUser(getActivity(), micMode ? 21 : 11, userInfo, roomHeartBean.getRoom().getRoomId());
    }

    /** 送给异性麦位（女用户送 1 号麦，其他送 2 号麦）的用户一个礼物 */
    public void sendGift(Gift gift, int scene) {
        // Chooses the receiver's seat from the sender's gender: gender 2 targets seat 1 and any
        // other value targets seat 2. A missing or empty seat gives null, and the gift is then not
        // sent.
        Microphone microphone = findMicrophone(AccountManager.getInstance().getAccountInfo().getGender() == 2 ? 1 : 2);
        sendGift(gift, scene, microphone != null ? microphone.getUser() : null, null);
    }

    /** Sends one gift to receiver; onSent runs once it is sent. */
    public void sendGift(Gift gift, int scene, UserInfo receiver, Runnable onSent) {
        // With no receiver or no activity, nothing is sent and onSent never runs.
        if (receiver == null || getActivity() == null) return;
        // Checks gold locally. For example, 50 gold against a 100-gold gift opens the pay screen
        // with request code 1000 instead of sending.
        if (AccountManager.getInstance().getAccountInfo().getGold() < gift.getGold()) {
            PayActivity.start(getActivity(), 1000, micMode ? 21 : 11);
            return;
        }
        // The command carries the receiver's uid and nickname and the current room id.
        GiftSendCommand command = new GiftSendCommand(gift, scene, receiver.getUid(),
                roomHeartBean.getRoom().getRoomId(), receiver.getNickName(), null);
        command.setQuantity(1);
        GiftManager.sendGifts(getActivity(), command, new GiftManager.SendGiftCallback() {
            @Override
            public void onGiftSent(GiftSendCommand command, GiftSendResult result) {
                // onSent runs only after the server confirms, and never once the room is released.
                if (onSent != null && !released) onSent.run();
            }

            @Override
            public void onGiftSendFailed(GiftSendCommand command, ResultCode result) {
                // Prefixing an empty string keeps a null message from reaching the toast.
                ToastUtils.show("" + result.getMsg());
            }
        });
    }

    /** 在收礼人的麦位上播放礼物特效 */
    public void onGiftReceived(RoomGiftMessage message) {
        // The effect plays only if the receiver has a seat tag and the message carries an SVGA.
        String tag = micTag(message.getRecieverID());
        if (tag != null && !TextUtils.isEmpty(message.getSvga())) {
            timeLineManager.startSVGA(tag, message.getSvga(), message.getWeight(), message.getDuration());
        }
    }

    public void setExclusiveGiftEnabled(boolean enabled) {
        // Needs the view. Calling this after the view is destroyed throws.
        getView().findViewById(R.id.btn_rose).setEnabled(enabled);
    }

    // ---------------- effects ----------------

    public void showEmojiEffect(String uid, String svga, String result, int weight, long expireMillis, int resultDuration) {
        // Effects for users who are not on a seat are dropped.
        String tag = micTag(uid);
        if (tag != null) {
            // Expiry comes in milliseconds and is passed on in whole seconds. For example, 3500 ms
            // becomes 3 through integer division.
            timeLineManager.startEmoji(tag, svga, result, weight, expireMillis / 1000, resultDuration);
        }
    }

    public void playEmoji(String uid, String svga, String result, int weight, long expireMillis, int resultDuration) {
        // Takes the same path as showEmojiEffect.
        showEmojiEffect(uid, svga, result, weight, expireMillis, resultDuration);
    }

    public void showEnterEffect(EnterRoomTipsMessage message) {
        // Plays in the full-screen container, not on a seat.
        timeLineManager.startEnterRoom(EFFECT_TAG, message.getEnterEffectSvga(), message.getAvatar(), message.getEffectContent());
    }

    public void showAngelEffect(AngelEffectMessage message) {
        timeLineManager.startAngel(EFFECT_TAG, message.getBackgroundSvgaSrc(), message.getSenderAvatarSrc(),
                message.getReceiverAvatarSrc(), message.getSenderNickName(), message.getReceiverNickName(),
                message.getWeight(), message.getExpire());
    }

    /**
     * Only the seven-seat stage has an angel button, so on the three-seat stage this does nothing.
     */
    public void showAngelAvailable(int roomAngelId) {
        if (videoLayoutManagerP7 != null) {
            videoLayoutManagerP7.updateAngelButton(roomAngelId);
        }
    }

    // ---------------- seats, mode, masks ----------------

    /** 上下麦通知：本场次的立即刷新一次心跳以取得新的麦位 */
    public void handleMicroNotify(Message message) {
        MessageContent content = message.getContent();
        // Only seat-up and seat-down notices carry a play id. Any other content gives null, which
        // never matches.
        String playId = content instanceof UpperMicroNotifyMessage ? ((UpperMicroNotifyMessage) content).getPlayId()
                : content instanceof DownMicroNotifyMessage ? ((DownMicroNotifyMessage) content).getPlayId() : null;
        // Notices for another play are ignored. The room's play id must be non-null for the
        // comparison.
        if (!released && roomHeartBean.getRoom().getPlayId().equals(playId)) {
            startHeartBeat();
        }
    }

    public void onMicroBan(Message message) {
        // The content must be a RoomMicroBanMessage, or the cast throws.
        RoomMicroBanMessage content = (RoomMicroBanMessage) message.getContent();
        Microphone microphone = findMicrophone(content.getNum());
        if (microphone != null) {
            // The ban flag becomes the seat status on the cached state, where it stays until the
            // next heartbeat replaces the room.
            microphone.setStatus(content.getIsBan());
            renderMicrophone(microphone);
        }
    }

    public void updateFollowState(Microphone microphone, boolean following) {
        // Stores 1 for following and 0 otherwise on the given seat object, then redraws that seat.
        microphone.setIsFollowing(following ? 1 : 0);
        renderMicrophone(microphone);
    }

    /**
     * Applies the mode change to the cached room without waiting for the next heartbeat.
     */
    public void onModeSwitch(ModeSwitchMsg message) {
        Room room = roomHeartBean.getRoom();
        room.setMode(message.getmode());
        room.setModeChangedAt(message.getStartAt());
        roomController.updateRoom(roomHeartBean);
        if (message.getmode() == 1) {
            // Example: mode 1 starting at 500 s, with the server at 530 000 ms, starts the timer
            // at 30 s.
            roomController.startTimer(elapsedSince(message.getStartAt()));
        }
        // Setting lastMode here stops the next heartbeat, which reports the same mode 1, from
        // restarting the timer.
        lastMode = message.getmode();
    }

    public void updateMasks(int[] maskIds, boolean self) {
        // Only the cached bean is updated, and nothing is redrawn here.
        roomHeartBean.setMaskIds(maskIds);
    }

    public void onSpeakingChanged(int[] maskIds, boolean self) {
        // Goes through updateMasks with the same arguments.
        updateMasks(maskIds, self);
    }

    public void showMaskOffInvite(RoomMaskOffInviteMessage message) {
        // The invite is queued in the view rather than shown here.
        maskOffInviteView.enqueue(message);
    }

    // ---------------- hints ----------------

    public void showNoticeHint(String text) {
        showHint(text, false);
    }

    public void showWarningHint(String text) {
        showHint(text, true);
    }

    private void showHint(String text, boolean warning) {
        // Skipped while the activity is missing or finishing. Warning hints show the icon, and
        // notices hide it.
        if (getActivity() == null || getActivity().isFinishing()) return;
        SingleSelectionDialog dialog = new SingleSelectionDialog(getActivity());
        dialog.ivIcon.setVisibility(warning ? View.VISIBLE : View.GONE);
        dialog.tvTips.setText(text);
        dialog.show();
    }

    // ---------------- match game ----------------

    /** 比 sentAt 旧的消息丢弃 */
    private boolean acceptMatchMessage(long sentAt) {
        // Equal timestamps pass. For example, with a header time of 500, a message sent at 499 is
        // dropped, while one sent at 500 is accepted and the header time moves to it.
        if (sentAt < matchHeader.getServerTime()) return false;
        matchHeader.updateServerTime(sentAt);
        return true;
    }

    public void startGame(long sentAt, String matchId, long startAt) {
        if (!acceptMatchMessage(sentAt)) return;
        matchHeader.setMatchId(matchId);
        // startAt is in seconds and the server time in milliseconds. For example, a start at 100 s
        // with the server at 98 000 ms gives a 2000 ms countdown, and a late message gives a
        // negative one.
        matchHeader.startAnswerCountdown(startAt * 1000L - ChatRoomManager.getInstance().getServerTime());
    }

    public void showMatchQuestion(long sentAt, Match match) {
        if (!acceptMatchMessage(sentAt)) return;
        matchHeader.updateMatch(match);
        matchHeader.showQuestion(match.getMatchId(), match.getQuestion());
    }

    public void showMatchResult(long sentAt, String matchId, int percent, int questionCount, int currentNum, int result,
                                String effect, int position, List<Option> matchData) {
        if (!acceptMatchMessage(sentAt)) return;
        // Rebuilds the match state from the message, keeping the question the header already
        // shows.
        matchHeader.updateMatch(new Match(matchId, percent, questionCount, currentNum, matchHeader.getCurrentQuestion()));
        // The seat effect needs at least two options and a result that the header reports it
        // showed.
        if (matchData != null && matchData.size() >= 2
                && matchHeader.showResult(matchId, result == 1, matchData.get(0), matchData.get(1))) {
            playMicEffect(effect, position);
        }
    }

    public void showGameResult(long sentAt, String matchId, boolean success, String effect, int position) {
        if (!acceptMatchMessage(sentAt)) return;
        // The effect plays only when the header accepts the end of this match.
        if (matchHeader.onMatchEnd(matchId, success)) {
            playMicEffect(effect, position);
        }
    }

    private void playMicEffect(String svga, int position) {
        // Passes weight 0 and duration 0. An empty SVGA or a position outside 0 to 6 plays
        // nothing.
        if (!TextUtils.isEmpty(svga) && position >= 0 && position < MIC_TAGS.length) {
            timeLineManager.startSVGA(MIC_TAGS[position], svga, 0, 0);
        }
    }

    // ---------------- PK ----------------

    public void onPkStart(String pkId, long timeStamp) {
        // The manager drops a start older than the newest PK event it has seen.
        pkManager.start(pkId, timeStamp);
    }

    public void onPkStateUpdate(String pkId, long timeStamp, PkResult result) {
        // The manager drops an update older than the newest PK event it has seen.
        pkManager.update(pkId, timeStamp, result);
    }

    /** The PK ends at willEndAt (server seconds): then its result shows. */
    public void onPkEnd(String pkId, long timeStamp, long willEndAt) {
        // The delay comes from the server clock. For example, an end at 200 s with the server at
        // 197 500 ms waits 2500 ms, and an end time already past runs at once through max(0, ...).
        long delay = willEndAt * 1000L - ChatRoomManager.getInstance().getServerTime();
        rootLayout.postDelayed(() -> {
            // The page can be released while the post waits, and then nothing happens.
            if (released) return;
            // Marks the PK over before asking for the result, so listeners see status 0 first.
            pkManager.end(pkId, timeStamp);
            Room room = roomHeartBean.getRoom();
            Task.create(this).with(new PkResultRequest(new ResultListener<PkResult>() {
                @Override
                public void result(PkResult result) {
                    if (getActivity() != null && !released) showPkResult(result);
                }

                @Override
                public void fail(ResultCode code) {
                    ToastUtils.show(code.getMsg());
                }
            }, room.getRoomId(), room.getPlayId(), pkId)).execute();
        }, Math.max(0, delay));
    }

    /** Red team on top, blue below, each with its senders. */
    private void showPkResult(PkResult result) {
        List<PkResultItem> top = new ArrayList<>(), bottom = new ArrayList<>(), topSenders = new ArrayList<>(),
                bottomSenders = new ArrayList<>();
        for (TeamInfo team : result.getTeams()) {
            // Any team that is not BLUE goes to the top lists.
            boolean blue = team.getTeam() == TeamInfo.BLUE;
            // A team's members and its senders go into separate lists; sender items are flagged
            // true.
            for (TeamInfo.TeamUserInfo user : team.getUsers()) {
                (blue ? bottom : top).add(new PkResultItem(blue, false, user.getAvatarSrc(), user.getPkScore()));
            }
            for (TeamInfo.TeamUserInfo user : team.getSendUsers()) {
                (blue ? bottomSenders : topSenders).add(new PkResultItem(blue, true, user.getAvatarSrc(), user.getPkScore()));
            }
        }
        PkResultDialog.create(getActivity(), result.getWinningTeam(), bottom, top, bottomSenders, topSenders);
    }

    // ---------------- leaving ----------------

    /** 关房弹框出现时收起本页的输入框和摘面具邀请 */
    public void showRoomDialog() {
        // Hides the keyboard and the input panel first.
        hideInputPanel();
        if (getView() != null) {
            getView().findViewById(R.id.rl_mask_off_invite).setVisibility(View.GONE);
        }
    }

    /**
     * Leaves the IM chat room and stops everything this page started. Runs once; the shared
     * heartbeat, dispatcher and event hub are only torn down while this page still owns them.
     */
    public void releaseRoom() {
        // Makes a second call, for example from onDestroy after an explicit release, return at
        // once.
        if (released) return;
        released = true;
        if (current == this) {
            current = null;
            ChatRoomManager.getInstance().removeListener(this, false);
            MessageDispatcher.getInstance().destroy();
            ChatRoomEventHub.getInstance().reset();
        }
        // Event bus and IM room are left whether or not this page owns the shared objects.
        MyApplication.unregisterEvent(this);
        RongIM.getInstance().quitChatRoom(roomHeartBean.getRoom().getRoomId(), null);
        // Each part is null-checked, since the view, and with it these objects, may never have
        // been built.
        if (roomController != null) roomController.stopTimer();
        if (maskOffInviteView != null) maskOffInviteView.release();
        if (timeLineManager != null) timeLineManager.onDestroy();
    }

    @Override
    public void onDestroy() {
        // Releasing before super lets a page that is destroyed without an explicit releaseRoom
        // still leave the room.
        releaseRoom();
        super.onDestroy();
    }

    /**
     * PK state of the room: started / updated / ended by IM messages, reconciled with the
     * heartbeat's PKState. Status 0 means no PK.
     */
    public static class PkManager {
        /**
         * Listeners are kept for the manager's whole life. Every status change and every team load
         * goes to each of them in order.
         */
        private final List<PkListener> listeners = new ArrayList<>();
        private String pkId;
        private int status;
        /**
         * Newest event time seen, starting at 0. Anything older is dropped, so a late heartbeat or
         * IM message cannot undo newer state.
         */
        private long timeStamp;

        public void addListener(PkListener listener) {
            listeners.add(listener);
        }

        public boolean isInPk() {
            return status != 0;
        }

        public String getPkId() {
            return pkId;
        }

        void start(String id, long ts) {
            // Equal timestamps are accepted. For example, with a stored time of 120, a start at
            // 120 applies and one at 119 is dropped.
            if (ts < timeStamp) return;
            timeStamp = ts;
            pkId = id;
            setStatus(1);
        }

        void update(String id, long ts, PkResult result) {
            if (ts < timeStamp) return;
            timeStamp = ts;
            pkId = id;
            setStatus(1);
            // An update both restarts status 1 and pushes its teams and scores.
            loadTeams(result);
        }

        void end(String id, long ts) {
            if (ts < timeStamp) return;
            timeStamp = ts;
            pkId = id;
            // Status 0 is the no-PK state, so isInPk turns false.
            setStatus(0);
        }

        void sync(Room room) {
            // Example: with a stored time of 120, a heartbeat stamped 100 is ignored, while one
            // stamped 130 applies and moves the stored time to 130.
            if (room.getPKTimeStamp() < timeStamp) return;
            timeStamp = room.getPKTimeStamp();
            PkStateData state = room.getPKState();
            // A non-zero phase becomes the status as it is. A missing state or phase 0 means there
            // is no PK.
            if (state != null && state.getPhase() != 0) {
                pkId = state.getPKID();
                setStatus(state.getPhase());
                loadTeams(state.getResult());
            } else {
                setStatus(0);
            }
        }

        private void setStatus(int value) {
            // Listeners hear only of real changes. Repeating the same status calls nobody.
            if (value == status) return;
            status = value;
            for (PkListener listener : listeners) {
                listener.onStatusChanged(value);
            }
        }

        private void loadTeams(PkResult result) {
            // Nothing happens without teams, so listeners keep their last scores.
            if (result == null || result.getTeams() == null) return;
            // Missing teams score 0. For example, a reply with only a RED team scoring 30 reports
            // red 30 and blue 0.
            int red = 0, blue = 0;
            for (TeamInfo team : result.getTeams()) {
                if (team.getTeam() == TeamInfo.RED) red = team.getTeamScore();
                else if (team.getTeam() == TeamInfo.BLUE) blue = team.getTeamScore();
            }
            // Each listener gets the team list and then the two scores, red before blue.
            for (PkListener listener : listeners) {
                listener.onTeamsLoaded(result.getTeams());
                // The only listener (VideoLayoutManagerP7) takes red first.
                listener.onScoreChanged(red, blue);
            }
        }
    }
}
