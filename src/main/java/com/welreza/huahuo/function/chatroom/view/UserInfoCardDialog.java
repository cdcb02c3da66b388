/*
 * Shows a chat-room member's profile card as a cancelable dialog, with the moderation and social
 * actions the viewer is allowed to use. The constructor inflates the card and binds its fixed
 * views once. Each showUserCard call resets the per-user state and swaps in a bottom button bar
 * chosen by mic mode, room ownership, self-view and mic occupancy. It then loads the profile
 * asynchronously and reveals the content. Clicks route through onClick, which ignores input until
 * the profile arrives; most actions send a room request built from the shared roomInfo snapshot
 * and close the card.
 */
package com.welreza.huahuo.function.chatroom.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.activity.ActivityStack;
import com.welreza.huahuo.application.MyApplication;
import com.welreza.huahuo.dialog2.TwoSelectionDialog;
import com.welreza.huahuo.function.base.BaseDialog;
import com.welreza.huahuo.function.account.AccountManager;
import com.welreza.huahuo.function.account.UserInfo;
import com.welreza.huahuo.function.account.UserInfoRequest;
import com.welreza.huahuo.function.chatroom.ChatRoomEventHub;
import com.welreza.huahuo.function.chatroom.ChatRoomManager;
import com.welreza.huahuo.function.chatroom.bean.PunishmentProp;
import com.welreza.huahuo.function.chatroom.bean.RoomHeartBean;
import com.welreza.huahuo.function.chatroom.bean.SpeakingStatus;
import com.welreza.huahuo.function.chatroom.request.BanMicRequest;
import com.welreza.huahuo.function.chatroom.request.KickOutUserRequest;
import com.welreza.huahuo.function.chatroom.request.MicOffRequest;
import com.welreza.huahuo.function.chatroom.request.PunishUserRequest;
import com.welreza.huahuo.function.chatroom.request.SilenceUserRequest;
import com.welreza.huahuo.function.chatroom.request.UserOutRequest;
import com.welreza.huahuo.function.chatroom.request.UserStatusRequest;
import com.welreza.huahuo.function.gift.GiftsBoardActivity;
import com.welreza.huahuo.function.mine.CharmListActivity;
import com.welreza.huahuo.function.mine.UserSpaceActivity;
import com.welreza.huahuo.function.mine.request.BlockUserRequest;
import com.welreza.huahuo.function.report.ReportActivity;
import com.welreza.huahuo.function.room.bean.Microphone;
import com.welreza.huahuo.utils.ImageUtils;
import com.welreza.huahuo.utils.ToastUtils;
import com.welreza.huahuo.utils.imageLoader.AsyncImageLoader;
import com.welreza.huahuo.view.CommonDialog;
import com.welreza.huahuo.view.FrameContainerView;
import com.welreza.huahuo.view.RoundedImageView;
import com.renrerel.devkit.httplibrary.error.ResultCode;
import com.renrerel.devkit.httplibrary.util.ResultListener;
import com.renrerel.devkit.schedule.Task;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class UserInfoCardDialog extends BaseDialog implements View.OnClickListener {

    private CircleImageView avatarView;
    private RoundedImageView charmAvatarView;
    private TextView nicknameText;
    private TextView cityText;
    private TextView ageGenderText;
    private ImageView genderIcon;
    private LinearLayout genderLayout;
    private TextView signatureText;
    /**
     * Snapshot of the room state from ChatRoomManager, taken in the constructor and again on every
     * showUserCard. Room id, play id and the microphone list are all read from it, so actions use
     * the state as of the last show.
     */
    private RoomHeartBean roomInfo;
    /**
     * Profile of the displayed user; null from the start of showUserCard until the profile request
     * succeeds, and onClick does nothing while it is null.
     */
    private UserInfo userInfo;
    private ImageView treasureIconView;
    private ImageView ownerIconView;
    private ImageView sendGiftButton;
    /**
     * The fields from here to punishmentButton, except pullBlackButton and reportButton, are
     * looked up in the swapped-in bottom bar. Each one is null when the chosen layout lacks its
     * id, so every use checks for null or is reached only through a click on that button.
     */
    private TextView toWhoButton;
    private TextView kickOffButton;
    private TextView detailButton;
    private TextView microBanButton;
    private TextView offMicButton;
    private TextView banWordButton;
    private TextView pullBlackButton;
    private TextView reportButton;
    private TextView weedOutButton;
    private TextView punishmentButton;
    private LinearLayout contentLayout;
    /**
     * Target uid as passed to showUserCard; used by off-mic, weed-out and punishment requests,
     * while the other actions use userInfo's uid.
     */
    private String userId;
    /**
     * Seat position passed to showUserCard; sent by the off-mic and mic-ban requests.
     */
    private int seatIndex;
    /**
     * Seat id from the caller, or looked up from ChatRoomManager by uid when the caller passes an
     * empty one.
     */
    private String seatId;
    private RelativeLayout charmListLayout;
    /**
     * The inflated root view itself; it receives the user's portrait borders in fillUserInfo.
     */
    private FrameContainerView frameContainer;

    /**
     * 底部按钮容器
     */
    private FrameLayout buttonsContainer;

    /**
     * Builds the card once; showUserCard can then be called repeatedly on the same instance to
     * show different users.
     */
    public UserInfoCardDialog(Context context) {
        super(context);
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_user_info_card, null);
        frameContainer = (FrameContainerView)v;
        // Must run before bindViews, because the bottom container is looked up through the
        // dialog's own findViewById, which only finds views after the content view is set.
        setContentView(v);
        setCancelable(true);
        bindViews(v);
        // Initial snapshot; showUserCard takes a fresh one anyway, so this value matters only for
        // calls made before the first show.
        roomInfo = ChatRoomManager.getInstance().getHeartBean();
    }

    /**
     * Binds the views that never change between users and wires their clicks to onClick; the
     * bottom buttons are bound later per show.
     */
    private void bindViews(View view) {
        genderLayout = (LinearLayout) view.findViewById(R.id.ll_gender);
        genderIcon = (ImageView) view.findViewById(R.id.iv_gender);
        contentLayout = (LinearLayout) view.findViewById(R.id.llContent);
        reportButton = (TextView) view.findViewById(R.id.btn_report);
        ageGenderText = (TextView) view.findViewById(R.id.age_gender);
        nicknameText = (TextView) view.findViewById(R.id.tv_nickname);
        cityText = (TextView) view.findViewById(R.id.tv_city);
        treasureIconView = (ImageView) view.findViewById(R.id.ivTreasureIcon);
        ownerIconView = (ImageView) view.findViewById(R.id.ivOwner);
        avatarView = (CircleImageView) view.findViewById(R.id.avatar);
        charmAvatarView = (RoundedImageView) view.findViewById(R.id.rivCharmList);
        signatureText = (TextView) view.findViewById(R.id.tv_sign);
        sendGiftButton = (ImageView) view.findViewById(R.id.btn_send_gift);
        pullBlackButton = (TextView) view.findViewById(R.id.btn_pull_black);
        charmListLayout = (RelativeLayout) view.findViewById(R.id.rlCharmList);
        buttonsContainer = (FrameLayout) findViewById(R.id.flButtons);
        reportButton.setOnClickListener(this);
        pullBlackButton.setOnClickListener(this);
        charmListLayout.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        sendGiftButton.setOnClickListener(this);
    }

    /**
     * Resets state for uid, picks the bottom button layout, refreshes button labels from the room
     * state, and starts the profile request that reveals the card. The layout choice in mic mode:
     * owner viewing self gets status5, owner viewing an on-mic user status4, otherwise status6.
     * Outside mic mode the owner cases are status5, status2 and status3. A non-owner gets status0
     * for self and status1 for anyone else in both modes.
     */
    public void showUserCard(String uid, int sitIndex, String seatId) {
        roomInfo = ChatRoomManager.getInstance().getHeartBean();
        //用户信息加载完成前不显示内容
        contentLayout.setVisibility(View.INVISIBLE);
        this.seatIndex = sitIndex;
        userId = uid;
        // Cleared so that clicks made before the new profile arrives are ignored rather than
        // acting on the previous user.
        userInfo = null;
        this.seatId = seatId;
        //未传入麦位id时从聊天室获取
        if (TextUtils.isEmpty(this.seatId)) {
            this.seatId = ChatRoomManager.getInstance().getMicTicketId(uid);
        }

        // Local variable that shadows the field of the same name; the field is the host
        // FrameLayout, this holds the freshly inflated bar.
        View buttonsContainer = null;
        //加载底部按钮列表
        boolean isMicMode = ChatRoomManager.getInstance().isMicMode();
        LayoutInflater inflater = LayoutInflater.from(context);
        if (isMicMode) {
            if (roomInfo.isOwner()) {
                if (AccountManager.getInstance().getAccountInfo().getUid().equals(uid)) {
                    buttonsContainer = inflater.inflate(R.layout.view_user_card_bottoom_btns_status5, this.buttonsContainer,false);
                }else if (ChatRoomManager.getInstance().isUserOnMic(uid)) {
                    buttonsContainer = inflater.inflate(R.layout.view_user_card_bottoom_btns_status4, this.buttonsContainer,false);
                }else {
                    buttonsContainer = inflater.inflate(R.layout.view_user_card_bottoom_btns_status6, this.buttonsContainer,false);
                }
            }else {
                if (AccountManager.getInstance().getAccountInfo().getUid().equals(uid)) {
                    buttonsContainer = inflater.inflate(R.layout.view_user_card_bottoom_btns_status0, this.buttonsContainer,false);
                }else {
                    buttonsContainer = inflater.inflate(R.layout.view_user_card_bottoom_btns_status1, this.buttonsContainer,false);
                }
            }
        }else {
            if (roomInfo.isOwner()) {
                if (AccountManager.getInstance().getAccountInfo().getUid().equals(uid)) {
                    buttonsContainer = inflater.inflate(R.layout.view_user_card_bottoom_btns_status5, this.buttonsContainer,false);
                }else if (ChatRoomManager.getInstance().isUserOnMic(uid)) {
                    buttonsContainer = inflater.inflate(R.layout.view_user_card_bottoom_btns_status2, this.buttonsContainer,false);
                }else {
                    buttonsContainer = inflater.inflate(R.layout.view_user_card_bottoom_btns_status3, this.buttonsContainer,false);
                }
            }else {
                if (AccountManager.getInstance().getAccountInfo().getUid().equals(uid)) {
                    buttonsContainer = inflater.inflate(R.layout.view_user_card_bottoom_btns_status0, this.buttonsContainer,false);
                }else {
                    buttonsContainer = inflater.inflate(R.layout.view_user_card_bottoom_btns_status1, this.buttonsContainer,false);
                }
            }
        }
        if (buttonsContainer != null) {
            // Clearing first makes a repeated show replace the old bar instead of stacking a
            // second one under it.
            this.buttonsContainer.removeAllViews();
            this.buttonsContainer.addView(buttonsContainer);
            // Every button field is reassigned here, so a button from a previous user's layout
            // never stays bound after the swap.
            toWhoButton = buttonsContainer.findViewById(R.id.btn_to_who);
            weedOutButton = buttonsContainer.findViewById(R.id.tvWeedOut);
            punishmentButton = buttonsContainer.findViewById(R.id.tvPunishment);
            detailButton = buttonsContainer.findViewById(R.id.btn_detail);
            banWordButton = buttonsContainer.findViewById(R.id.btn_ban_word);
            microBanButton = buttonsContainer.findViewById(R.id.btn_micro_ban);
            offMicButton = buttonsContainer.findViewById(R.id.btn_off_micro);
            kickOffButton = buttonsContainer.findViewById(R.id.btn_kickoff);
            if (toWhoButton != null) {
                toWhoButton.setOnClickListener(this);
            }
            if (weedOutButton != null) {
                weedOutButton.setOnClickListener(this);
            }
            if (punishmentButton != null) {
                punishmentButton.setOnClickListener(this);
            }
            if (detailButton != null) {
                detailButton.setOnClickListener(this);
            }
            if (banWordButton != null) {
                banWordButton.setOnClickListener(this);
            }
            if (microBanButton != null) {
                microBanButton.setOnClickListener(this);
            }
            if (offMicButton != null) {
                offMicButton.setOnClickListener(this);
            }
            if (kickOffButton != null) {
                kickOffButton.setOnClickListener(this);
            }
        }

        // At this point userInfo is null, so this call returns without a request; the real refresh
        // happens once the profile has loaded.
        refreshBanWordButton();
        refreshMicBanButton(uid);

        //加载用户信息
        Task.create(context).after(new UserInfoRequest(new ResultListener<UserInfo>(){
            @Override
            public void result(UserInfo result) {
                bindUserInfo(result);
            }

            @Override
            public void fail(ResultCode code) {
                ToastUtils.show(code.getMsg());
            }

            private void bindUserInfo(UserInfo info) {
                userInfo = info;
                // A null result leaves the content hidden, same as a failure but without a toast.
                if (userInfo != null) {
                    fillUserInfo();
                    contentLayout.setVisibility(View.VISIBLE);
                    // Now that userInfo is set, this refresh can query the user's speaking status
                    // in this room.
                    refreshBanWordButton();
                }
            }
        },uid)).execute();
    }

    /**
     * Shows the mic-ban button only when uid occupies a microphone in the room snapshot. Example:
     * a seat with status 0 shows the ban label; any other status shows the unban label. An empty
     * seat or an absent user hides the button.
     */
    private void refreshMicBanButton(String uid) {
        if (microBanButton == null) {
            return;
        }
        Microphone microphone = findMicrophone(uid);
        if (microphone != null) {
            microBanButton.setVisibility(View.VISIBLE);
            microBanButton.setText(microphone.getStatus() == 0 ?
                    R.string.str_micro_ban : R.string.str_micro_on);
        }else {
            microBanButton.setVisibility(View.GONE);
        }
    }

    /**
     * Asks the server whether the user is silenced in this room and sets the label to match;
     * skipped until both the profile and room snapshot exist. On failure the label keeps whatever
     * text it already had.
     */
    private void refreshBanWordButton() {
        if (banWordButton == null) {
            return;
        }
        if (userInfo == null || roomInfo == null) {
            return;
        }
        Task.create(this).with(new UserStatusRequest(new ResultListener<SpeakingStatus>() {
            @Override
            public void result(SpeakingStatus result) {
                bindSpeakingStatus(result);
            }

            private void bindSpeakingStatus(SpeakingStatus result) {
                // The label doubles as state for toggleBanWord, which reads it back to decide
                // which request to send.
                banWordButton.setText(result.isSilent() ? R.string.str_micro_on_word :
                        R.string.str_micro_ban_word);

            }

            @Override
            public void fail(ResultCode code) {
            }
        }, roomInfo.getRoom().getRoomId(), userInfo.getUid())).execute();
    }

    /**
     * Copies the loaded profile into the card's views; must only run after userInfo is non-null.
     */
    private void fillUserInfo() {
        // An empty city leaves the city view's visibility unchanged.
        if (!TextUtils.isEmpty(userInfo.getCity())) {
            cityText.setText(userInfo.getCity());
            cityText.setVisibility(View.VISIBLE);
        }
        frameContainer.setFrame(userInfo.getPortraitBorders());
        nicknameText.setText(userInfo.getNickName());
        // When the card shows the viewer's own account, the avatar comes from getNewAvatarSrc
        // instead of getAvatarSrc.
        if (AccountManager.getInstance().getAccountInfo().getUid().equals(userInfo.getUid())){
            AsyncImageLoader.getInstance().displayImage(userInfo.getNewAvatarSrc(), avatarView);
        }else {
            AsyncImageLoader.getInstance().displayImage(userInfo.getAvatarSrc(), avatarView);
        }
        // Concatenating with an empty string turns the value into text, so setText receives a
        // string.
        ageGenderText.setText(userInfo.getAge() + "");
        genderLayout.setEnabled(userInfo.getGender() == 1);
        genderIcon.setImageResource(ImageUtils.getAvatarIcon(userInfo.getGender()));
        signatureText.setText(userInfo.getSignature() + "");
        // Falls back to a bundled placeholder when there is no top-charm avatar.
        if (!TextUtils.isEmpty(userInfo.getCharmsTop1AvatarSrc())) {
            AsyncImageLoader.getInstance().displayImage(userInfo.getCharmsTop1AvatarSrc(), charmAvatarView);
        }else {
            charmAvatarView.setImageResource(R.drawable.ic_charm_list_default_avatar);
        }

        AsyncImageLoader.getInstance().displayImage(userInfo.getWealthLevelIconSrc(), treasureIconView);
        ownerIconView.setVisibility(userInfo.isOwner() ? View.VISIBLE : View.GONE);
    }

    /**
     * Dispatches every card click; nothing happens until the profile has loaded. Most branches
     * close the card after starting their action. The charm-list branch leaves it open. Weed-out
     * and punishment close it inside their own methods.
     */
    @Override
    public void onClick(final View view) {
        if (userInfo == null) {
            return;
        }
        // Event code passed to the gift board and report screen: 10 + 11 = 21 in mic mode, 10 + 1
        // = 11 otherwise.
        int eventCode = 10;
        boolean isMicMode = ChatRoomManager.getInstance().isMicMode();
        if (isMicMode) {
            eventCode += 11;
        } else {
            eventCode += 1;
        }
        switch (view.getId()) {
            case R.id.tvWeedOut:
                showWeedOutDialog();
                break;
            case R.id.tvPunishment:
                showPunishmentDialog();
                break;
            case R.id.btn_send_gift:
                if (userInfo != null) {
                    // Passes a fresh UserInfo carrying only uid, avatar and nickname, not the full
                    // loaded profile.
                    UserInfo giveUserInfo=new UserInfo();
                    giveUserInfo.setUid(userInfo.getUid());
                    giveUserInfo.setAvatarSrc(userInfo.getAvatarSrc());
                    giveUserInfo.setNickName(userInfo.getNickName());
                    GiftsBoardActivity.startWithUserAndTab(ActivityStack.getInstance().getCurrentActivity(),eventCode,giveUserInfo,roomInfo.getRoom().getRoomId(),0);
                    dismiss();
                }
                break;
            case R.id.avatar:
                if (userInfo != null) {
                    UserSpaceActivity.start(context, userInfo.getUid());
                    dismiss();
                }
                break;
            case R.id.btn_kickoff:
                // The confirmation dialog is a separate window, so closing the card right after it
                // does not close the confirmation.
                showKickOffDialog();
                dismiss();
                break;
            case R.id.btn_detail:
                //进个人资料页
                UserSpaceActivity.start(context, userInfo.getUid());
                dismiss();
                break;
            case R.id.btn_ban_word:
                // Reads the button's current label, so it has to run before the card is dismissed
                // and before anything changes that text.
                toggleBanWord();
                dismiss();
                break;
            case R.id.btn_micro_ban:
                toggleMicBan();
                dismiss();
                break;
            case R.id.btn_off_micro:
                //强制下麦
                offMicro();
                dismiss();
                break;
            case R.id.btn_pull_black:
                //拉黑
                Task.create(context).after(new BlockUserRequest(userInfo.getUid(),0)).execute();
                dismiss();
                break;
            case R.id.btn_report:
                //举报
                ReportActivity.start(view.getContext(),userInfo.getUid(),eventCode,0);
                dismiss();
                break;
            case R.id.btn_to_who:
                // Closes the card first, then hands the formatted mention text to the event hub.
                dismiss();
                if (userInfo != null) {
                    ChatRoomEventHub.getInstance().addAt(context.getString(R.string.str_for_who,userInfo.getNickName()));
                }
                break;
            case R.id.rlCharmList:
                if (userInfo != null) {
                    CharmListActivity.start(context, userInfo.getUid());
                }
                break;
        }
    }


    /**
     * Forces the user off their seat using the room id, play id, seat index, target uid and seat
     * id. Success triggers no further work here; failure toasts the server message.
     */
    private void offMicro() {
        if (userId == null) {
            return;
        }
        Task.create(context).after(new MicOffRequest(new ResultListener<Void>(){

            @Override
            public void result(Void result) {
                onSuccess(result);
            }

            @Override
            public void fail(ResultCode code) {
                ToastUtils.show(code.getMsg());
            }

            private void onSuccess(Void result) {

            }
        }, roomInfo.getRoom().getRoomId(), roomInfo.getRoom().getPlayId(), seatIndex, userInfo.getUid(), seatId)).execute();
    }

    /**
     * Returns the first microphone whose seated user has this uid, or null when the snapshot, its
     * list or a match is missing. The do-while(false) block only exists so each missing piece can
     * break out early. Null entries and empty seats are skipped.
     */
    private Microphone findMicrophone(String uid) {
        Microphone microphone = null;
        do {
            if (roomInfo == null) {
                break;
            }
            List<Microphone> microphones = roomInfo.getRoom().getMicrophones();
            if (microphones == null) {
                break;
            }
            for (Microphone microphone1 : microphones) {
                if (microphone1 == null) {
                    continue;
                }
                UserInfo info = microphone1.getUser();
                if (info == null) {
                    continue;
                }
                if (info.getUid().equals(uid)) {
                    microphone = microphone1;
                    break;
                }
            }
        } while (false);
        return microphone;
    }

    /**
     * Chooses the request from the label: the ban-word label means the user is currently not
     * silenced. Example: isSilent false gives that label, so isUnSilent becomes true and the
     * request sends 1. Any other label sends 0. On success the label is re-queried from the
     * server.
     */
    private void toggleBanWord() {
        boolean isUnSilent = false;
        String text = banWordButton.getText().toString();
        if (text.equals(context.getResources().getString(R.string.str_micro_ban_word))) {
            isUnSilent = true;
        }else {
            isUnSilent = false;
        }

        Task.create(context).after(new SilenceUserRequest(new ResultListener<Void>(){

            private void onSuccess(Void result) {
                refreshBanWordButton();
            }

            @Override
            public void result(Void result) {
                onSuccess(result);
            }

            @Override
            public void fail(ResultCode code) {
                ToastUtils.show(code.getMsg());
            }
        }, roomInfo.getRoom().getRoomId(), roomInfo.getRoom().getPlayId(), userInfo.getUid(),
                isUnSilent ? 0 : 1)).execute();
    }

    /**
     * Removes the user from the room by room id, play id and uid; reached only through the
     * confirmation in showKickOffDialog.
     */
    private void kickUser() {
        Task.create(context).after(new KickOutUserRequest(new ResultListener<Void>(){

            @Override
            public void result(Void result) {
                onSuccess(result);
            }

            @Override
            public void fail(ResultCode code) {
                ToastUtils.show(code.getMsg());
            }

            private void onSuccess(Void result) {

            }
        }, roomInfo.getRoom().getRoomId(), roomInfo.getRoom().getPlayId(), userInfo.getUid())).execute();
    }

    /**
     * Does nothing unless the user is on a microphone in the current snapshot. A seat with status
     * 0 sends 0, any other status sends 1. The seat is taken from the seatIndex given to
     * showUserCard, not from the found microphone. On success the button label is refreshed.
     */
    private void toggleMicBan() {
        if (userInfo == null) {
            return;
        }
        Microphone microphone = findMicrophone(userInfo.getUid());
        if (microphone == null) {
            return;
        }
        Task.create(context).after(new BanMicRequest(new ResultListener<Void>(){

            @Override
            public void result(Void result) {
                onSuccess(result);
            }
            private void onSuccess(Void result) {
                refreshMicBanButton(userInfo.getUid());
            }

            @Override
            public void fail(ResultCode code) {
                ToastUtils.show(code.getMsg());
            }
        }, roomInfo.getRoom().getRoomId(), roomInfo.getRoom().getPlayId(), seatIndex, microphone.getStatus() == 0 ? 0 : 1)).execute();
    }

    /**
     * Asks for confirmation before kicking; the dialog cannot be cancelled by back or outside
     * taps, so the user must pick one of its buttons. Confirming sends the kick and closes both
     * the confirmation and the card.
     */
    private void showKickOffDialog() {
        final TwoSelectionDialog dialog = new TwoSelectionDialog(context);
        dialog.setCancelable(false);
        dialog.ivIcon.setVisibility(View.GONE);
        dialog.tvTips.setText(context.getString(R.string.tips_kick_off, 1));
        dialog.btnGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                kickUser();
                dialog.dismiss();
                UserInfoCardDialog.this.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Closes the card and asks for confirmation before sending the weed-out request for userId.
     * The context must be an Activity, since the builder call casts it. The request is created
     * with the application context rather than the card's.
     */
    private void showWeedOutDialog() {
        dismiss();
        new CommonDialog.CommonDialogBuilder((Activity) context)
                .setTitleRes(R.string.weed_out_dialog_title)
                .setMessageRes(R.string.weed_out_dialog_content)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.confirm, view ->
                        Task.create(MyApplication.getAppContext()).after(new UserOutRequest(
                                new ResultListener<Void>(){
                                    @Override
                                    public void result(Void result) {
                                        onSuccess(result);
                                    }

                                    @Override
                                    public void fail(ResultCode code) {
                                        ToastUtils.show(code.getMsg());
                                    }

                                    private void onSuccess(Void result) {

                                    }
                                },roomInfo.getRoom().getRoomId(),userId)
                        ).execute())
                .show();
    }

    /**
     * Closes the card and opens the punishment prop picker; choosing a prop forwards it to
     * punishUser.
     */
    private void showPunishmentDialog() {
        dismiss();
        PunishmentPropDialog dialog = new PunishmentPropDialog(context);
        dialog.setSelectListener(new PunishmentPropDialog.PunishmentPropSelectListener(){

            @Override
            public void onPropSelected(View view, int position, PunishmentProp propHw) {
                punishUser(view, position, propHw);
            }
        });
        dialog.show();
    }

    /**
     * Sends a punishment for userId in the current room using the chosen prop's id. The request is
     * created with the application context; failure toasts the server message.
     */
    private void punishUser(View view, int position, PunishmentProp propHw) {
        Task.create(MyApplication.getAppContext()).after(new PunishUserRequest(
                new ResultListener<Void>(){
                    @Override
                    public void result(Void result) {
                        onSuccess(result);
                    }

                    @Override
                    public void fail(ResultCode code) {
                        ToastUtils.show(code.getMsg());
                    }

                    private void onSuccess(Void result) {

                    }
                },roomInfo.getRoom().getRoomId(),userId,propHw.getId())
        ).execute();
    }
}
