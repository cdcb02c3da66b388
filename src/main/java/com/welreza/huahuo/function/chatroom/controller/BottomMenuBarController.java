/*
 * Wires the chat room's bottom bar buttons (share, rose, gift, emoji, more) to their actions and
 * keeps a share hint in step with the server. The constructor binds the views and registers this
 * object as their click listener. setChatRoomFragment and setRoomState are expected before clicks,
 * because onClick calls into the fragment and the gift board needs the stored room state. Sharing
 * runs as a chain: showShareDialog builds the dialog and a ShareManager, picking a platform stores
 * shareType and sends a ShareRequest, and that request reports back through onShareResult and
 * onShareFail. A successful share calls refreshShareStatus, which re-queries the share status and
 * toggles the hint. The more button opens a PK popup that either starts or closes a PK, depending
 * on whether one was running when it was tapped.
 */
package com.welreza.huahuo.function.chatroom.controller;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.function.account.AccountManager;
import com.welreza.huahuo.function.account.UserInfo;
import com.welreza.huahuo.function.appemoji.EmojiPopupWindow;
import com.welreza.huahuo.function.chatroom.ChatRoomFragment;
import com.welreza.huahuo.function.chatroom.ChatRoomManager;
import com.welreza.huahuo.function.chatroom.bean.RoomHeartBean;
import com.welreza.huahuo.function.chatroom.pk.PkCancelDialog;
import com.welreza.huahuo.function.chatroom.pk.PkDialogListener;
import com.welreza.huahuo.function.chatroom.pk.PkSelectionPopup;
import com.welreza.huahuo.function.chatroom.pk.PkStartDialog;
import com.welreza.huahuo.function.chatroom.pk.bean.PkCloseResult;
import com.welreza.huahuo.function.chatroom.pk.bean.PkStartResult;
import com.welreza.huahuo.function.chatroom.pk.request.PkCloseRequest;
import com.welreza.huahuo.function.chatroom.pk.request.PkStartRequest;
import com.welreza.huahuo.function.gift.GiftsBoardActivity;
import com.welreza.huahuo.function.room.bean.Microphone;
import com.welreza.huahuo.function.room.bean.Room;
import com.welreza.huahuo.function.share.ShareInviteDialog;
import com.welreza.huahuo.function.share.ShareManager;
import com.welreza.huahuo.function.share.entity.Share;
import com.welreza.huahuo.function.share.entity.ShareStatus;
import com.welreza.huahuo.function.share.request.ShareRequest;
import com.welreza.huahuo.function.share.request.ShareStatusRequest;
import com.welreza.huahuo.utils.ToastUtils;
import com.welreza.huahuo.view.ProgressDialogHelper;
import com.renrerel.devkit.httplibrary.annotations.Fail2;
import com.renrerel.devkit.httplibrary.annotations.Result;
import com.renrerel.devkit.httplibrary.error.ResultCode;
import com.renrerel.devkit.httplibrary.util.ResultListener;
import com.renrerel.devkit.schedule.Task;

import java.util.ArrayList;
import java.util.List;

public class BottomMenuBarController implements View.OnClickListener {

    private View rootView;
    private Activity activity;
    private ImageView btnShare, btnRose, btnGift, btnEmoji, btnMore;
    private ChatRoomFragment chatRoomFragment;

    /**
     * Null until setRoomState is called; while null, getMicUsers returns an empty list and
     * openGiftBoard does nothing.
     */
    private RoomHeartBean roomHeart;
    private int position;

    private ShareManager shareManager;
    private ShareInviteDialog shareWindow;
    /**
     * Starts at 1 and is overwritten by onPlatformSelected before requestShare reads it;
     * onShareResult passes the same value on to shareManager.share.
     */
    private int shareType = 1;

    /**
     * Shown while the server reports that the user has not shared yet, and hidden once it has.
     */
    private TextView giveGoldHint;

    public BottomMenuBarController(Activity activity, View rootView) {
        this.activity = activity;
        this.rootView = rootView;
        bindViews(rootView);
    }

    private void bindViews(View rootView) {
        btnShare = (ImageView) rootView.findViewById(R.id.btn_share);
        giveGoldHint = (TextView) rootView.findViewById(R.id.tvGiveGoldHint);
        btnRose = (ImageView) rootView.findViewById(R.id.btn_rose);
        btnGift = (ImageView) rootView.findViewById(R.id.btn_gift_bottom);
        btnEmoji = (ImageView) rootView.findViewById(R.id.btn_emoji);
        btnMore = (ImageView) rootView.findViewById(R.id.btn_more);

        btnShare.setOnClickListener(this);
        btnRose.setOnClickListener(this);
        btnGift.setOnClickListener(this);
        btnEmoji.setOnClickListener(this);
        btnMore.setOnClickListener(this);
    }

    /**
     * Public entry point for refreshing the hint; it is also called after a share succeeds so the
     * hint reflects the new state.
     */
    public void refreshShareStatus() {
        requestShareStatus();
    }

    private void requestShareStatus() {
        ShareStatusRequest request = new ShareStatusRequest(new ResultListener<ShareStatus>() {
            @Override
            public void result(ShareStatus shareStatus) {
                handleShareStatus(shareStatus);
            }

            private void handleShareStatus(ShareStatus status) {
                giveGoldHint.setVisibility(status.isShared() ? View.GONE : View.VISIBLE);
            }

            // On failure the hint keeps whatever visibility it already had.
            @Override
            public void fail(ResultCode resultCode) {

            }
        });
        Task.create(this).with(request).execute();
    }

    public void setChatRoomFragment(ChatRoomFragment chatRoomFragment) {
        this.chatRoomFragment = chatRoomFragment;
    }

    /**
     * In mic mode the rose button is hidden, and flMore is shown only when the current heart bean
     * marks the user as owner and the passed room's mode is 2. Outside mic mode the rose is shown
     * and flMore is left untouched. The owner flag comes from ChatRoomManager's heart bean, while
     * the mode comes from the bean passed in.
     */
    public void setRoomState(RoomHeartBean roomHeartBean, int position) {
        this.roomHeart = roomHeartBean;
        this.position = position;
        if (ChatRoomManager.getInstance().isMicMode()) {
            if (ChatRoomManager.getInstance().getHeartBean().isOwner()
                    && roomHeart.getRoom().getMode() == 2) {
                rootView.findViewById(R.id.flMore).setVisibility(View.VISIBLE);
            } else {
                rootView.findViewById(R.id.flMore).setVisibility(View.GONE);
            }
            rootView.findViewById(R.id.flRose).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.flRose).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_share:
                showShareDialog();
                break;
            case R.id.btn_gift_bottom:
                openGiftBoard();
                break;
            case R.id.btn_rose:
                // A null UserInfo is passed to the fragment's sendRose.
                chatRoomFragment.sendRose((UserInfo) null);
                break;
            case R.id.btn_emoji:
                EmojiPopupWindow emojiPopupWindow = new EmojiPopupWindow(activity, chatRoomFragment);
                emojiPopupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
                break;

            case R.id.btn_more:
                // Captured once per tap, so the popup's choice follows this snapshot even if the
                // PK state changes while the popup is open.
                final boolean inPk = chatRoomFragment.getPkManager().isInPk();
                PkSelectionPopup.create(activity, rootView, inPk, new PkSelectionPopup.PkSelectionListener() {
                    @Override
                    public void onSelected(View v, final PopupWindow popupWindow) {
                        popupWindow.dismiss();
                        // With no PK running the start dialog is offered; otherwise the cancel
                        // dialog is offered.
                        if (!inPk) {
                            PkStartDialog.create(activity, new PkDialogListener() {
                                @Override
                                public void onDialogAction(View v, final Dialog dialog) {
                                    // The room is read from ChatRoomManager when the dialog button
                                    // is pressed, not when the popup opened.
                                    Room room = ChatRoomManager.getInstance().getHeartBean().getRoom();
                                    Task.create(activity)
                                            .with(new PkStartRequest(new ResultListener<PkStartResult>() {
                                                @Override
                                                public void result(PkStartResult pkStartResult) {
                                                    handleStartSuccess(pkStartResult);
                                                }

                                                private void handleStartSuccess(PkStartResult pkStartResult) {
                                                    // The dialog closes only on success; on failure a
                                                    // toast shows the result code and the dialog stays
                                                    // open.
                                                    dialog.dismiss();
                                                }

                                                @Override
                                                public void fail(ResultCode resultCode) {
                                                    ToastUtils.show(resultCode.toString());
                                                }
                                            }, room.getRoomId(), room.getPlayId()))
                                            .execute();
                                }
                            });
                        } else {
                            PkCancelDialog.show(activity, new PkDialogListener() {
                                @Override
                                public void onDialogAction(View v, final Dialog dialog) {
                                    String roomId = ChatRoomManager.getInstance().getHeartBean().getRoom().getRoomId();
                                    String playId = ChatRoomManager.getInstance().getHeartBean().getRoom().getPlayId();
                                    // The PK id comes from the fragment's PK manager at the moment
                                    // of the press, together with the room and play ids from
                                    // ChatRoomManager.
                                    String pkId = chatRoomFragment.getPkManager().getPkId();
                                    Task.create(activity)
                                            .with(new PkCloseRequest(new ResultListener<PkCloseResult>() {
                                                @Override
                                                public void result(PkCloseResult pkCloseResult) {
                                                    handleCancelSuccess(pkCloseResult);
                                                }

                                                private void handleCancelSuccess(PkCloseResult pkCloseResult) {
                                                    dialog.dismiss();
                                                }

                                                @Override
                                                public void fail(ResultCode resultCode) {
                                                    ToastUtils.show(resultCode.toString());
                                                }
                                            }, roomId, playId, pkId))
                                            .execute();
                                }
                            });
                        }
                    }
                });
                break;
        }
    }

    /**
     * Collects the users sitting on microphones, setting each one's seat number and flagging seat
     * 0 as owner; empty seats are skipped. Example: seats [0: A, 1: empty, 2: B] give [A (num 0,
     * owner), B (num 2)].
     */
    private List<UserInfo> getMicUsers() {
        List<UserInfo> users = new ArrayList<>();
        if (roomHeart == null) {
            return users;
        }
        // The loop runs over a copy of the microphone list, so changes to the room's own list
        // during the loop do not affect the iteration.
        List<Microphone> microList = new ArrayList<>(roomHeart.getRoom().getMicrophones());
        for (Microphone microphone : microList) {
            UserInfo user = microphone.getUser();
            if (user == null) {
                continue;
            }
            user.setNum(microphone.getNum());
            if (microphone.getNum() == 0) {
                user.setOwner(true);
            }
            users.add(user);
        }
        return users;
    }

    /**
     * Each call builds a new dialog and ShareManager and replaces the fields, so later callbacks
     * and onShareResult use the most recently opened dialog.
     */
    private void showShareDialog() {

        shareWindow = new ShareInviteDialog(activity);
        shareManager = new ShareManager(activity, shareWindow.getContentView(), new ShareManager.ShareListener() {
            @Override
            public void onShareError(Throwable error) {
                ToastUtils.show(R.string.share_failed);
            }

            @Override
            public void onShareSuccess() {
                refreshShareStatus();
            }

            @Override
            public void onShareDismissed() {
                shareWindow.dismiss();
            }

            // Closes the picker, stores the chosen platform for requestShare and onShareResult,
            // then starts the server request.
            @Override
            public void onPlatformSelected(int shareType) {
                shareWindow.dismiss();
                BottomMenuBarController.this.shareType = shareType;
                requestShare();
            }
        });
        shareWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);

    }

    /**
     * Shows a progress dialog and asks the server for share content for the current user. Because
     * it is queued with after() and no listener, the outcome arrives through the methods annotated
     * with ShareRequest.class.
     */
    private void requestShare() {
        ProgressDialogHelper.getInstance().show(activity);
        final int TYPE_BROADCAST_HOST_SHARE = 21;
        final int TYPE_ROOM_SHARE = 11;
        boolean isDisplay = ChatRoomManager.getInstance().isMicMode();
        // Mic mode gives TYPE_BROADCAST_HOST_SHARE (21); otherwise TYPE_ROOM_SHARE (11).
        int shareScene = isDisplay ? TYPE_BROADCAST_HOST_SHARE : TYPE_ROOM_SHARE;
        ShareRequest shareRequest = new ShareRequest(shareType, shareScene,
                AccountManager.getInstance().getAccountInfo().getUid());
        Task.create(this).after(shareRequest).execute();
    }

    /**
     * The share proceeds only if the result has both a non-empty image source and a share id;
     * otherwise it shows a failure toast and closes the dialog. The scene is worked out again here
     * from the current mode, so a mode change between request and reply changes the scene that is
     * sent.
     */
    @Result(ShareRequest.class)
    public void onShareResult(Share result) {
        ProgressDialogHelper.getInstance().dismiss();
        if (result != null && !TextUtils.isEmpty(result.getImgSrc()) && !TextUtils.isEmpty(result.getShareId())) {
            final int TYPE_BROADCAST_HOST_SHARE = 21;
            final int TYPE_ROOM_SHARE = 11;
            boolean isDisplay = ChatRoomManager.getInstance().isMicMode();
            int shareScene = isDisplay ? TYPE_BROADCAST_HOST_SHARE : TYPE_ROOM_SHARE;
            shareManager.share(shareType, result, shareScene);
        } else {
            ToastUtils.show(R.string.share_failed);
            shareWindow.dismiss();
        }
    }

    /**
     * On failure the progress dialog is closed and the code is logged; no toast is shown and the
     * share dialog is left as it is.
     */
    @Fail2(ShareRequest.class)
    public void onShareFail(ResultCode resultCode) {
        ProgressDialogHelper.getInstance().dismiss();
        Log.i("tag", "分享失败:" + resultCode);
    }

    /**
     * Opens the gift board with the seated users, the room id and the same 21/11 scene choice used
     * for sharing. When no one is seated, a toast is shown but the board is still opened, with an
     * empty list.
     */
    private void openGiftBoard() {
        if (roomHeart != null) {
            List<UserInfo> users = getMicUsers();
            if (users.isEmpty()) {
                ToastUtils.show(R.string.no_gifts_user);
            }
            String roomId = roomHeart.getRoom().getRoomId();
            int shareScene = ChatRoomManager.getInstance().isMicMode() ? 21 : 11;
            GiftsBoardActivity.startWithUsers(activity, shareScene, users, roomId, 0);
        }
    }

}
