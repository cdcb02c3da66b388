/*
 * Singleton that takes the user into a chat room and keeps that room alive. The entry methods
 * build a Room and call checkAndJoin. It shows a loading dialog and sends a RoomCheckRequest, then
 * either asks for confirmation in a dialog or goes on to joinRoom. joinRoom sends the first
 * heartbeat with sequence 1 and opens ChatRoomActivity with the reply. startHeartBeat then resends
 * heartbeats on a main-looper handler every period seconds. It keeps the latest reply, notifies
 * HeartBeatListeners, and resets a server-clock estimate that the same handler advances in 200 ms
 * ticks. The microphone queries read that stored reply.
 */
package com.welreza.huahuo.function.chatroom;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.welreza.huahuo.R;
import com.welreza.huahuo.activity.ActivityStack;
import com.welreza.huahuo.application.MyApplication;
import com.welreza.huahuo.log.Logger;
import com.welreza.huahuo.dialog.RoomDialogManager;
import com.welreza.huahuo.dialog.payload.QuitRoomPayload;
import com.welreza.huahuo.dialog2.TwoSelectionDialog;
import com.welreza.huahuo.function.base.BaseDialog;
import com.welreza.huahuo.function.account.AccountManager;
import com.welreza.huahuo.function.account.UserInfo;
import com.welreza.huahuo.function.chatroom.bean.RoomCheck;
import com.welreza.huahuo.function.chatroom.bean.RoomHeartBean;
import com.welreza.huahuo.function.chatroom.request.RoomCheckRequest;
import com.welreza.huahuo.function.chatroom.request.RoomHeartbeatRequest;
import com.welreza.huahuo.function.pay.PayActivity;
import com.welreza.huahuo.function.room.bean.Microphone;
import com.welreza.huahuo.function.room.bean.Room;
import com.welreza.huahuo.utils.DensityUtils;
import com.welreza.huahuo.utils.ToastUtils;
import com.welreza.huahuo.utils.permission.PermissionUtils;
import com.renrerel.devkit.httplibrary.error.ResultCode;
import com.renrerel.devkit.httplibrary.util.ResultListener;
import com.renrerel.devkit.schedule.Task;

import java.util.ArrayList;
import java.util.List;

public class ChatRoomManager {

    /**
     * Sent with each heartbeat: 1 for the join request, 2 for the first periodic one, then raised
     * by one for each accepted reply.
     */
    private int heartBeatSequence = 1;
    /**
     * Stays null until the first addListener call.
     */
    private List<HeartBeatListener> listeners;
    /**
     * Latest accepted heartbeat reply; read by the microphone queries and by enterRoomWithTips.
     */
    private RoomHeartBean heartBean;
    /**
     * Room of the latest join; periodic replies for any other room are ignored.
     */
    private String roomId;
    private JoinConfirmDialog joinDialog;
    private OnJumpListener jumpListener;
    private LoadingDialog loadingDialog;

    private ChatRoomManager() {
    }

    /**
     * If a loading dialog is already showing it is kept, so a single hideLoading call always
     * dismisses the only one.
     */
    private void showLoading(Context context) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            return;
        }
        loadingDialog = new LoadingDialog(context);
        loadingDialog.show();
    }

    private void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    public static ChatRoomManager getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static ChatRoomManager instance = new ChatRoomManager();
    }

    /**
     * Any earlier confirmation dialog is dismissed first. On a reply that needs a popup, the
     * dialog takes over and loading is hidden. Otherwise the jump listener is told and joinRoom
     * runs.
     */
    private void checkAndJoin(Context context, Room room, String inviteId, int maskId, int scene, String inviteCode) {

        if (joinDialog != null) {
            joinDialog.dismiss();
        }
        joinDialog = null;
        showLoading(context);
        RoomCheckRequest checkRequest = new RoomCheckRequest(new ResultListener<RoomCheck.RoomCheckWrapper>() {
            @Override
            public void result(RoomCheck.RoomCheckWrapper result) {
                handleCheck(result);
            }

            @Override
            public void fail(ResultCode error) {
                hideLoading();
                ToastUtils.show(error.toString());
            }

            private void handleCheck(RoomCheck.RoomCheckWrapper wrapper) {
                RoomCheck roomCheck = wrapper.getRoomInfo();
                if (roomCheck != null) {
                    // The room's mode is taken from the check result before the room is joined.
                    room.setMode(roomCheck.getMode());
                }
                if (roomCheck != null && roomCheck.isNeedPopup()) {
                    joinDialog = new JoinConfirmDialog(context);
                    joinDialog.show(room, inviteId, maskId, roomCheck);
                    hideLoading();
                } else {
                    if (jumpListener != null) {
                        jumpListener.onJump();
                    }
                    // Loading is still showing here, so showLoading in joinRoom keeps this dialog
                    // instead of opening a second one.
                    joinRoom(context, room, inviteId, maskId);
                }
            }
        }, room.getRoomId(), scene, inviteCode);
        Task.create(context).after(checkRequest).execute();
    }

    private void joinRoom(Context context, Room room, String inviteId, int maskId) {
        // The request below is built after this reset, so the join always carries sequence 1.
        heartBeatSequence = 1;
        roomId = room.getRoomId();
        showLoading(context);
        RoomHeartbeatRequest joinRequest = new RoomHeartbeatRequest(new ResultListener<RoomHeartBean>() {
            @Override
            public void result(RoomHeartBean bean) {
                handleHeartBean(bean);
            }

            @Override
            public void fail(ResultCode error) {
                Logger.log("" + error);
                hideLoading();
                ToastUtils.show(error.getMsg());
            }

            private void handleHeartBean(RoomHeartBean bean) {
                hideLoading();
                ChatRoomActivity.start(context, bean);
                // When the join starts from CreateRoomActivity, that screen is closed once the
                // chat room has opened.
                if (context instanceof CreateRoomActivity) {
                    ((Activity) context).finish();
                }
            }
        }, room, heartBeatSequence, inviteId, maskId);

        Task.create(context).after(joinRequest).execute();
    }

    public void enterRoom(Context context, long roomId, long playId) {
        enterRoomWithTips(context, roomId, playId, 0, "");
    }

    /**
     * Ids that are not numbers, such as "12a", throw in Long.valueOf; the exception is printed and
     * nothing else happens.
     */
    public void enterRoomById(Context context, String rid, String plId) {
        try {
            long roomId = Long.valueOf(rid);
            long playId = Long.valueOf(plId);
            enterRoomWithTips(context, roomId, playId, 0, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void enterRoomWithCode(Context context, long roomId, long playId, int scene) {
        enterRoomWithTips(context, roomId, playId, scene, "");
    }

    /**
     * If ChatRoomActivity is already in the stack and the stored reply is for the same room id,
     * the activity is reopened with that reply and no new check is made.
     */
    public void enterRoomWithTips(Context context, long roomId, long playId, int scene, String inviteCode) {
        if (ActivityStack.getInstance().contains(ChatRoomActivity.class.getName())
                && heartBean != null
                && roomId == Long.valueOf(heartBean.getRoom().getRoomId())) {
            ChatRoomActivity.start(context, ChatRoomManager.getInstance().getHeartBean());
            return;
        }
        Room room = new Room();
        room.setRoomId(roomId + "");
        room.setPlayId(playId + "");
        // Entering by id passes a null invite id and a mask id of 0.
        checkAndJoin(context, room, null, 0, scene, inviteCode);
    }

    public void checkAndJoinWithTips(Context context, Room room, String inviteId, int maskId, int scene) {
        checkAndJoin(context, room, inviteId, maskId, scene, "");
    }

    /**
     * Duplicates are not filtered: a listener added twice is notified twice per beat.
     */
    public void addListener(HeartBeatListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        listeners.add(listener);
    }

    /**
     * With keepHeartBeat false, every listener is cleared. removeCallbacksAndMessages(null) also
     * cancels the posted heartbeat runnable and the pending clock tick, because both run on the
     * same handler.
     */
    public void removeListener(HeartBeatListener listener, boolean keepHeartBeat) {
        if (listeners != null && listeners.contains(listener)) {
            listeners.remove(listener);
        }
        if (!keepHeartBeat) {
            listeners.clear();
            heartBeatHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Counts consecutive failed heartbeats; set to 0 when the loop starts and after each accepted
     * reply.
     */
    private int retryCount;

    /**
     * Any earlier loop is cancelled first. The first request goes out at once through post, and
     * each run schedules the next one period seconds later without waiting for the reply. For
     * example, period 5 gives a delay of 5000 ms.
     */
    public void startHeartBeat(Context context, Room room, int period) {
        heartBeatHandler.removeCallbacksAndMessages(null);
        retryCount = 0;
        // Sequence 1 was used by the join request in joinRoom.
        heartBeatSequence = 2;
        heartBeatHandler.post(new Runnable() {
            @Override
            public void run() {

                RoomHeartbeatRequest request = new RoomHeartbeatRequest(new ResultListener<RoomHeartBean>() {
                    @Override
                    public void result(RoomHeartBean result) {
                        handleHeartBean(result);
                    }

                    @Override
                    public void fail(ResultCode error) {
                        // Failures are acted on only when the context is a ChatRoomActivity;
                        // otherwise they are just logged.
                        if (context instanceof ChatRoomActivity) {
                            // For codes 2 and 1 the loop is stopped and the listeners cleared
                            // before the activity quits. Code 2 calls onRoomQuit; code 1 calls
                            // checkAndQuit and shows the message.
                            if (error.getCode() == 2) {
                                heartBeatHandler.removeCallbacksAndMessages(null);
                                if (listeners != null) {
                                    listeners.clear();
                                }
                                ((ChatRoomActivity) context).onRoomQuit(null);
                            } else if (error.getCode() == 1) {
                                heartBeatHandler.removeCallbacksAndMessages(null);
                                if (listeners != null) {
                                    listeners.clear();
                                }
                                ((ChatRoomActivity) context).checkAndQuit();
                                ToastUtils.show(error.getMsg());
                            } else if (retryCount >= 3) {
                                ToastUtils.show(R.string.tips_conn_timeout_retry_fail);
                                ((Activity) context).finish();
                            } else {
                                retryCount++;
                                ToastUtils.show(R.string.tips_conn_timeout_retry);
                            }
                        }
                        Logger.log("" + error);
                    }

                    private void handleHeartBean(RoomHeartBean bean) {

                        // Replies for a room other than the last joined one change nothing, so a
                        // late reply from an earlier room cannot replace heartBean.
                        if (!TextUtils.isEmpty(roomId) && roomId.equals(bean.getRoom().getRoomId())) {
                            retryCount = 0;
                            heartBean = bean;
                            heartBeatSequence++;
                            if (listeners != null) {
                                // The server clock is resynced only when the listener list exists,
                                // even if that list is empty.
                                updateServerTime(bean.getServerMilliSecond());
                                for (HeartBeatListener listener : listeners) {
                                    listener.onHeartBeat(bean);
                                }
                            }
                        }
                    }
                }, room, heartBeatSequence);
                Task.create(context).after(request).execute();
                heartBeatHandler.postDelayed(this, period * 1000);
            }
        });

    }


    /**
     * Server time in milliseconds: the value from the last accepted reply plus the local time
     * measured since then.
     */
    private long serverElapsed = 0;
    private long lastTickTime = 0;
    // Advances the local copy of the server clock every 200 ms.
    private Handler heartBeatHandler = new Handler(Looper.getMainLooper()) {
        // Posted Runnables run their own callbacks and never reach handleMessage, so only the sent
        // tick messages get here. Each tick adds the real time since the last tick, not a fixed
        // 200 ms, so a tick that arrives after 230 ms adds 230.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            long current = SystemClock.elapsedRealtime();
            long elapsed = current - lastTickTime;
            serverElapsed += elapsed;
            lastTickTime = SystemClock.elapsedRealtime();
            sendMessageDelayed(heartBeatHandler.obtainMessage(1), 200);
        }
    };

    /**
     * Sets the base to the server's value, then removes any pending tick and schedules a new one,
     * so only one tick message is queued.
     */
    private void updateServerTime(long value) {
        lastTickTime = SystemClock.elapsedRealtime();
        serverElapsed = value;
        heartBeatHandler.removeMessages(1);
        heartBeatHandler.sendMessageDelayed(heartBeatHandler.obtainMessage(1), 200);
    }

    /**
     * Returns 0 until the first accepted heartbeat.
     */
    public long getServerTime() {
        return serverElapsed;
    }


    public RoomHeartBean getHeartBean() {
        return heartBean;
    }

    /**
     * Returns -1 if there is no reply, no microphone list, or the user is not seated. In mic mode
     * it returns the seat number. Otherwise seat 0 stays 0 and every other seat becomes 1 for
     * gender 1 or 2 for any other gender. For example, a gender 1 user in seat 4 gets 1.
     */
    public int getMicPosition(String uid) {
        if (heartBean == null) return -1;

        List<Microphone> microphones = heartBean.getRoom().getMicrophones();
        if (microphones == null) return -1;
        for (Microphone microphone : microphones) {
            UserInfo userInfo = microphone.getUser();
            if (userInfo != null && uid.equals(userInfo.getUid())) {
                if (isMicMode()) {
                    return microphone.getNum();
                } else {
                    if(microphone.getNum() == 0){
                        return 0;
                    }else{
                        if(userInfo.getGender() == 1){
                            return 1;
                        }else {
                            return 2;
                        }
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Returns the ticket of the first seat held by uid, or null when there is none.
     */
    public String getMicTicketId(String uid) {
        if (heartBean == null) return null;

        List<Microphone> microphones = heartBean.getRoom().getMicrophones();
        if (microphones == null) return null;
        for (Microphone microphone : microphones) {
            UserInfo userInfo = microphone.getUser();
            if (userInfo != null && uid.equals(userInfo.getUid())) {
                return microphone.getTicketId();
            }
        }
        return null;
    }

    /**
     * Only room modes 2 and 3 count as mic mode; with no stored reply the result is false.
     */
    public boolean isMicMode() {
        if (heartBean == null) return false;
        return heartBean.getRoom().getMode() == 2 || heartBean.getRoom().getMode() == 3;
    }

    /**
     * Once a reply is stored, its room must have a non-null microphone list. Matching calls equals
     * on the seated user's uid, so a null uid argument gives false.
     */
    public boolean isUserOnMic(String uid) {

        if (heartBean == null) return false;
        List<Microphone> microphones = heartBean.getRoom().getMicrophones();

        for (Microphone microphone : microphones) {
            UserInfo userInfo = microphone.getUser();
            if (userInfo != null && userInfo.getUid().equals(uid)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Requires a stored reply; unlike the other queries, this one does not check heartBean for
     * null.
     */
    public Microphone findMicrophone(String uid) {
        List<Microphone> microphones = heartBean.getRoom().getMicrophones();

        for (Microphone microphone : microphones) {
            UserInfo userInfo = microphone.getUser();
            if (userInfo != null && userInfo.getUid().equals(uid)) {
                return microphone;
            }
        }
        return null;
    }

    public interface HeartBeatListener {
        void onHeartBeat(RoomHeartBean bean);
    }


    /**
     * Returns true only when the current account holds a seat; it then shows the "quit_room"
     * dialog. The owner's payload carries no tip text, while others get the mic tip. When the
     * account is not seated, the hub's request is sent and false is returned. False is also
     * returned when there is no stored reply or room.
     */
    public boolean quitIfOnMic(Context context) {

        RoomHeartBean roomHeartBean = ChatRoomManager.getInstance().getHeartBean();
        if (roomHeartBean != null) {

            Room room = roomHeartBean.getRoom();

            if (room != null) {
                boolean isOnMic = false;
                String playId = room.getPlayId();
                String roomId = room.getRoomId();
                List<Microphone> microphoneList = room.getMicrophones();
                if (microphoneList != null) {
                    for (int i = 0; i < microphoneList.size(); i++) {
                        Microphone microphone = microphoneList.get(i);
                        if (microphone != null && microphone.getUser() != null && AccountManager.getInstance().getAccountInfo().getUid().equals(microphone.getUser().getUid())) {
                            isOnMic = true;
                            break;
                        }
                    }
                }
                //如果在麦上，就弹框
                if (isOnMic) {
                    QuitRoomPayload payload = null;
                    if (roomHeartBean.isOwner()) {
                        payload = new QuitRoomPayload(roomId, playId);
                    } else {
                        payload = new QuitRoomPayload(roomId, playId, context.getResources().getString(R.string.str_quit_room_tips_mic));
                    }
                    RoomDialogManager.getInstance().showDialog("quit_room", payload);
                    return true;
                } else {
                    // The hub's joinRoom takes playId before roomId, which matches this call's
                    // order.
                    ChatRoomEventHub.getInstance().joinRoom(MyApplication.getAppContext(), playId, roomId);
                }
            }

        }
        return false;
    }

    public interface OnJumpListener {
        void onJump();
    }

    /**
     * Requires that addListener has run at least once, since the list is cleared without a null
     * check.
     */
    public void reset() {
        listeners.clear();
        heartBean = null;
        heartBeatSequence = 1;
    }

    public void setJumpListener(OnJumpListener listener) {
        jumpListener = listener;
    }

    /**
     * Inner (non-static) class, so it can call joinRoom and read jumpListener of the singleton.
     */
    private class JoinConfirmDialog extends TwoSelectionDialog {

        public JoinConfirmDialog(Context context) {
            super(context);
        }

        public void show(Room room, String inviteId, int maskId, RoomCheck roomCheck) {
            super.show();

            ivIcon.setVisibility(View.GONE);

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tvTips.getLayoutParams();
            layoutParams.topMargin = DensityUtils.dp2px(20);
            layoutParams.bottomMargin = DensityUtils.dp2px(10);
            tvTips.setLayoutParams(layoutParams);
            tvTips.setText(roomCheck.getTips());
            tvTips.setTextSize(16);

            tvTips2.setTextSize(12);
            tvTips2.setTextColor(ColorStateList.valueOf(0xff666666));
            // The price line is shown only when the check result has price tips.
            if (TextUtils.isEmpty(roomCheck.getPriceTips())) {
                tvTips2.setVisibility(View.GONE);
            } else {
                tvTips2.setVisibility(View.VISIBLE);
                tvTips2.setText(roomCheck.getPriceTips());
            }

            btnClose.setText(getContext().getResources().getString(R.string.title_btn_refuse));
            btnGo.setText(getContext().getResources().getString(R.string.str_apply_now));
            btnClose.setOnClickListener(v -> onCloseClicked(v));
            btnGo.setOnClickListener(v -> onApply(roomCheck, room, inviteId, maskId, v));
        }

        private void onCloseClicked(View view) {
            dismiss();
        }

        /**
         * If no charge is needed, the jump listener is told and the room is joined. When the
         * camera permission is missing, that permission group is requested first and the join
         * happens only once it is granted. If a charge is needed, PayActivity opens with scene 21
         * in mic mode and 11 otherwise. Either way the dialog is dismissed at once, before any
         * permission result.
         */
        private void onApply(RoomCheck roomCheck, Room room, String inviteId, int maskId, View view) {

            if (!roomCheck.isNeedCharge()) { //不用花币
                if (jumpListener != null) {
                    jumpListener.onJump();
                }
                if (PermissionChecker.checkSelfPermission(getContext(), "android.permission.CAMERA") != PermissionChecker.PERMISSION_GRANTED) {
                    PermissionUtils.with(new String[]{"android.permission-group.CAMERA"}).setPermissionListener(new PermissionUtils.PermissionListener() {
                        @Override
                        public void onGranted(List<String> grantedPermissions) {
                            if (grantedPermissions.size() >= 1) {
                                joinRoom(JoinConfirmDialog.this.context, room, inviteId, maskId);
                            }
                        }

                        @Override
                        public void onDenied(List<String> deniedPermissions, List<String> neverAskAgainPermissions) {
                            ToastUtils.show(R.string.permission_denied_forever_message);
                        }
                    }).request();
                } else {
                    joinRoom(context, room, inviteId, maskId);
                }
            } else { //需要花币

                // The mode comes from the stored heartbeat reply, not from the roomCheck passed
                // in.
                int scene = ChatRoomManager.getInstance().isMicMode() ? 21 : 11;

                PayActivity.start((Activity) context, 0, scene);
            }
            dismiss();
        }
    }

    /**
     * It cannot be cancelled, so only hideLoading closes it.
     */
    private class LoadingDialog extends BaseDialog {

        public LoadingDialog(Context context) {
            super(context);
            View view = getLayoutInflater().inflate(R.layout.dialog_room_loading, null);
            setCancelable(false);
            setContentView(view);
        }
    }
}
