/*
 * Drives the chat room header from heartbeat snapshots passed to updateRoom, choosing between a
 * normal layout and a seven-mode layout fixed at construction. updateRoom stores the snapshot in
 * heartBean, and click handlers read it, so it must run before those clicks. It also loads the ad
 * carousel until one load succeeds. A java.util.Timer thread increments elapsedSeconds once a
 * second and messages the handler, which formats it into timeView. Uncovering the mask and
 * switching exclusive mode send requests through Task and update the views from their results.
 */
package com.welreza.huahuo.function.chatroom.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.dialog2.TwoSelectionDialog;
import com.welreza.huahuo.component.CirclePageIndicator;
import com.welreza.huahuo.component.CustomBasePagerAdapter;
import com.welreza.huahuo.component.LoopViewPager;
import com.welreza.huahuo.function.account.AccountManager;
import com.welreza.huahuo.function.ad.Ad;
import com.welreza.huahuo.function.ad.AdsListRequest;
import com.welreza.huahuo.function.ad.Ads;
import com.welreza.huahuo.function.chatroom.ChatRoomFragment;
import com.welreza.huahuo.function.chatroom.ChatRoomManager;
import com.welreza.huahuo.function.chatroom.OnlineUsersActivity;
import com.welreza.huahuo.function.chatroom.bean.MaskUncover;
import com.welreza.huahuo.function.chatroom.bean.RoomHeartBean;
import com.welreza.huahuo.function.chatroom.request.ChangeRoomRequest;
import com.welreza.huahuo.function.chatroom.request.UncoverRequest;
import com.welreza.huahuo.function.chatroom.view.ExclusiveModeDialog;
import com.welreza.huahuo.function.chatroom.view.PlayRuleDialog;
import com.welreza.huahuo.function.chatroom.videolayout.RoomOnlineUserIconLayout;
import com.welreza.huahuo.function.room.bean.Microphone;
import com.welreza.huahuo.function.room.bean.Room;
import com.welreza.huahuo.function.webview.WebviewActivity;
import com.welreza.huahuo.utils.DensityUtils;
import com.welreza.huahuo.utils.ToastUtils;
import com.welreza.huahuo.utils.imageLoader.AsyncImageLoader;
import com.renrerel.devkit.httplibrary.error.ResultCode;
import com.renrerel.devkit.httplibrary.util.ResultListener;
import com.renrerel.devkit.schedule.Task;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class RoomHeaderController implements View.OnClickListener {

    private ChatRoomFragment fragment;
    private View rootView;
    private Context context;

    private CircleImageView avatarView;
    private TextView titleView;
    private TextView exclusiveButton;
    private LinearLayout goldLayout;
    private TextView goldTitleView;
    private TextView goldView;
    private TextView priceView;
    private TextView timeView;
    private RoomOnlineUserIconLayout onlineUserLayout;
    private TextView playRuleButton;
    private ImageView closeButton;
    /**
     * Fixed for the controller's life; decides which header layout is shown and which views get
     * click listeners.
     */
    private boolean sevenMode;
    private Timer timer;
    private ElapsedTimeTask timerTask;
    /**
     * Written by the Timer thread in ElapsedTimeTask and read by the handler when it formats the
     * label.
     */
    private int elapsedSeconds;
    private PlayRuleDialog playRuleDialog;
    private RoomHeartBean heartBean;

    private FrameLayout channel1Layout;
    private FrameLayout channel2Layout;
    private ChatRoomSendGiftAnimationController giftAnimationController;

    private LoopViewPager adPager;
    private CirclePageIndicator adIndicator;
    /**
     * Becomes true only when an ad list arrives, so a failed load is retried on the next
     * updateRoom.
     */
    private boolean adLoaded;
    private FrameLayout removeMaskLayout;
    private TextView removeMaskView;
    private ImageView maskStatusView;

    /**
     * Created with the controller, so messages run on the Looper of the constructing thread; only
     * what == 0 is handled.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {

            if (msg.what == 0) {
                // From one hour up, the label has hours: 3725 seconds gives 1:02:05. Below that it
                // is minutes and seconds, so 125 gives 2:05.
                if (elapsedSeconds >= 3600) {
                    timeView.setText(String.format("%d:%02d:%02d", elapsedSeconds / 3600, (elapsedSeconds % 3600) / 60, (elapsedSeconds % 60)));
                } else {
                    timeView.setText(String.format("%d:%02d", (elapsedSeconds % 3600) / 60, (elapsedSeconds % 60)));
                }
            }
            return true;

        }

    });


    /**
     * Views are looked up at once, but heartBean stays null until the first updateRoom.
     */
    public RoomHeaderController(Context context, ChatRoomFragment fragment, View rootView, boolean sevenMode) {
        this.context = context;
        this.fragment = fragment;
        this.rootView = rootView;
        this.sevenMode = sevenMode;
        initViews();
    }

    private void initViews() {

        // The online-user list and play description only exist as click targets in seven mode, so
        // their onClick cases can fire only there.
        if (!sevenMode) {
            rootView.findViewById(R.id.rl_layout_normal).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.rl_layout_seven).setVisibility(View.VISIBLE);
            onlineUserLayout = (RoomOnlineUserIconLayout) rootView.findViewById(R.id.online_user);
            onlineUserLayout.setOnClickListener(this);
            rootView.findViewById(R.id.ll_play_desc).setOnClickListener(this);
        }

        avatarView = (CircleImageView) rootView.findViewById(R.id.avatar_head);
        titleView = (TextView) rootView.findViewById(R.id.tv_room_title);
        exclusiveButton = (TextView) rootView.findViewById(R.id.btn_exclusive);
        goldLayout = (LinearLayout) rootView.findViewById(R.id.ll_gold);
        goldTitleView = (TextView) rootView.findViewById(R.id.tv_gold_title);
        goldView = (TextView) rootView.findViewById(R.id.tv_gold);
        priceView = (TextView) rootView.findViewById(R.id.tv_price);

        timeView = (TextView) rootView.findViewById(R.id.tv_time);

        exclusiveButton.setOnClickListener(this);
        closeButton = (ImageView) rootView.findViewById(R.id.btn_close);
        closeButton.setOnClickListener(this);

        playRuleButton = (TextView) rootView.findViewById(R.id.btn_play_rule);
        // In seven mode the play rules open from ll_play_desc instead, so this button is hidden.
        if (sevenMode) {
            playRuleButton.setVisibility(View.GONE);
        }
        playRuleButton.setOnClickListener(this);

        channel1Layout = (FrameLayout) rootView.findViewById(R.id.channel1);
        channel2Layout = (FrameLayout) rootView.findViewById(R.id.channel2);
        // Two gift animation channels are shared with other code through
        // getGiftAnimationController.
        giftAnimationController = new ChatRoomSendGiftAnimationController(channel1Layout, channel2Layout);

        adPager = (LoopViewPager) rootView.findViewById(R.id.looper_ad);
        adIndicator = (CirclePageIndicator) rootView.findViewById(R.id.indicator);

        removeMaskLayout = (FrameLayout) rootView.findViewById(R.id.ll_remove_mask);
        removeMaskView = (TextView) rootView.findViewById(R.id.tvRemoveMask);
        removeMaskLayout.setOnClickListener(this);
        maskStatusView = (ImageView) rootView.findViewById(R.id.iv_mask_status);

    }

    /**
     * Expects the room's microphone list to contain index 0, and index curNum when a non-owner is
     * on seat 1. In normal mode the visible state is recomputed from each snapshot.
     */
    public void updateRoom(RoomHeartBean bean) {

        this.heartBean = bean;
        if (!sevenMode) {


            if (bean.getRoom().getMicrophones().get(0).getUser() != null) {
                AsyncImageLoader.getInstance().displayImage(bean.getRoom().getMicrophones().get(0).getUser().getAvatarSrc(), avatarView);
            }

            // For the owner the auto-invite status is refreshed here, and again inside the mode 1
            // branch.
            if (bean.isOwner()) {
                fragment.getVideoLayoutManager().updateAutoInviteStatus(bean.getRoom());
                exclusiveButton.setVisibility(View.VISIBLE);
            }

            titleView.setText(bean.getRoom().getTitle());


            // Mode 1 shows the exclusive-mode header. The owner can close it from the enabled
            // button, and others see a disabled label.
            if (bean.getRoom().getMode() == 1) {


                if (bean.isOwner()) {
                    fragment.getVideoLayoutManager().updateAutoInviteStatus(bean.getRoom());
                    exclusiveButton.setEnabled(true);
                    exclusiveButton.setText(context.getString(R.string.str_title_close_exclusive));
                } else {
                    exclusiveButton.setEnabled(false);
                    exclusiveButton.setText(context.getString(R.string.str_room_mode_exclusive));
                }

                exclusiveButton.setVisibility(View.VISIBLE);


                // 如果是女用户则不显示私密价格。
                if (AccountManager.getInstance().getAccountInfo().getGender() == 2 && !bean.isOwner()) {
                    goldLayout.setVisibility(View.GONE);
                } else {
                    goldLayout.setVisibility(View.VISIBLE);
                }

                if (bean.isOwner()) {
                    goldTitleView.setText(context.getString(R.string.title_gold_income));
                    // The owner sees seat 0's income divided by 100 before it is placed in the
                    // str_yuan text.
                    goldView.setText(context.getString(R.string.str_yuan, bean.getRoom().getMicrophones().get(0).getIncome() / 100));

                } else {

                    // 如果用户当前处于1号麦则显示私密价格和金币。
                    if (bean.getCurNum() == 1) {

                        // The gold shown comes from the list entry at index curNum, here index 1.
                        goldTitleView.setText(context.getString(R.string.title_mine_gold));
                        priceView.setText(context.getString(R.string.tips_exclusive_mode_charge, bean.getRoom().getPrivateModePrice()));
                        priceView.setVisibility(View.VISIBLE);
                        goldView.setText(String.valueOf(bean.getRoom().getMicrophones().get(bean.getCurNum()).getGold()));
                    }
                }

            } else {

                if (bean.isOwner()) {
                    exclusiveButton.setVisibility(View.VISIBLE);
                    exclusiveButton.setText(context.getString(R.string.str_title_exclusive));
                } else {
                    exclusiveButton.setVisibility(View.GONE);
                }

                // Outside mode 1 the price area is hidden and any running elapsed-time timer is
                // cancelled.
                goldLayout.setVisibility(View.GONE);
                stopTimer();
            }
            if (bean.isOwner()) {
                removeMaskLayout.setVisibility(View.VISIBLE);

                // Seat 0's isUncover of 1 selects both mask views; any other value clears them.
                if (bean.getRoom().getMicrophones().get(0).getIsUncover() == 1) {
                    maskStatusView.setSelected(true);
                    removeMaskView.setSelected(true);
                } else {
                    maskStatusView.setSelected(false);
                    removeMaskView.setSelected(false);
                }
            }

        } else {

            // Seven mode moves the ad block to the bottom right, 58x68dp, with margins of 20dp
            // from the right and 100dp from the bottom.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DensityUtils.dp2px(58), DensityUtils.dp2px(68));
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.rightMargin = DensityUtils.dp2px(20);
            params.bottomMargin = DensityUtils.dp2px(100);

            rootView.findViewById(R.id.fl_ad).setLayoutParams(params);

            onlineUserLayout.setOnlineUsers(bean.getRoom().getOnlintUserList(), bean.getRoom().getOnlineCount());
        }

        // Ads are requested on every update until one request succeeds.
        if (!adLoaded) {
            loadAds();
        }
    }

    private void loadAds() {

        // The ad request uses scene 21 in seven mode and 11 otherwise; a failure is ignored here.
        Task.create(context).after(new AdsListRequest(new ResultListener<Ads>() {

            @Override
            public void result(Ads o) {
                showAds(o);
            }

            @Override
            public void fail(ResultCode code) {

            }

        }, sevenMode ? 21 : 11)).execute();
    }

    private void showAds(final Ads ads) {
        // The flag is set first, so later updateRoom calls no longer request ads once a list has
        // arrived.
        adLoaded = true;
        adPager.setBoundaryCaching(true);
        adPager.setInterval(3 * 1000);
        adPager.startAutoScroll();
        // A new 52dp ImageView is created for each position, and convertView is not reused.
        adPager.setAdapter(new CustomBasePagerAdapter() {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView image = new ImageView(context);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Ad ad = ads.getList().get(position);
                String url = ad.getImgSrc();
                image.setLayoutParams(new ViewGroup.LayoutParams(DensityUtils.dp2px(52), DensityUtils.dp2px(52)));
                AsyncImageLoader.getInstance().displayImageWithDefaults(url, image);

                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        onAdClick(ad, v);
                    }
                });

                return image;
            }

            private void onAdClick(Ad ad, View view) {

                // Tapping an ad opens its action content in WebviewActivity.
                WebviewActivity.launchWithoutFlags(context, ad.getActionContent(), false);
            }

            @Override
            public int getCount() {
                return ads.getList().size();
            }
        });

        adIndicator.setViewPager(adPager);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btn_close:

                exitRoom();
                break;

            case R.id.btn_exclusive:

                onExclusiveClicked();
                break;

            case R.id.btn_play_rule:
            case R.id.ll_play_desc:
                // The rules dialog is created on first use and reused; the isShowing check keeps a
                // second tap from showing it again.
                if (playRuleDialog == null) {
                    playRuleDialog = new PlayRuleDialog(context);
                }

                if (!playRuleDialog.isShowing()) {

                    playRuleDialog.show();
                }
                break;
            case R.id.ll_remove_mask:

                // Sends the opposite of seat 0's current state: 0 when it is 1, and 1 otherwise.
                uncoverMask(heartBean.getRoom().getRoomId(), heartBean.getRoom().getPlayId(), heartBean.getRoom().getMicrophones().get(0).getIsUncover() == 1 ? 0 : 1);
                break;
            case R.id.online_user:
                OnlineUsersActivity.start(fragment.getActivity(), heartBean.getRoom().getRoomId(), heartBean.getRoom().getPlayId());
                break;
        }
    }

    private void exitRoom() {

        ChatRoomManager.getInstance().quitIfOnMic(context);
    }

    private void onExclusiveClicked() {

        // Any mode other than 0 offers to close exclusive mode. In mode 0, entries 1 and 2 of the
        // microphone list are checked, and exclusive mode is offered only if one of them has a
        // user.
        if (heartBean.getRoom().getMode() != 0) {
            showCloseExclusiveDialog();
        } else {
            Microphone mic = heartBean.getRoom().getMicrophones().get(1);
            Microphone mic2 = heartBean.getRoom().getMicrophones().get(2);
            if (mic.getUser() != null || mic2.getUser() != null) {
                showExclusiveDialog();
            } else {
                ToastUtils.show(R.string.tips_exclusive_mode_change);
            }
        }

    }

    public ChatRoomSendGiftAnimationController getGiftAnimationController() {
        return giftAnimationController;
    }

    private void showExclusiveDialog() {

        ExclusiveModeDialog dialog = new ExclusiveModeDialog(context);
        // The dialog gets the current room and a callback run when the mode changes.
        dialog.bindRoom(heartBean.getRoom(), () -> onExclusiveModeChanged());
        dialog.show();
    }

    private void showCloseExclusiveDialog() {

        final Room room = heartBean.getRoom();
        final TwoSelectionDialog dialog = new TwoSelectionDialog(context);
        dialog.ivIcon.setVisibility(View.GONE);
        dialog.tvTips.setText(context.getString(R.string.tips_close_exclusive_mode));
        dialog.btnGo.setText(context.getString(R.string.str_dialog_ok));
        dialog.btnGo.setOnClickListener( v -> {
            // On success the timer stops and the dialog is dismissed. On failure the server
            // message is shown.
            Task.create(context).after(new ChangeRoomRequest(new ResultListener<JSONObject>() {

                @Override
                public void result(JSONObject o) {

                    stopTimer();
                    dialog.dismiss();
                }

                @Override
                public void fail(ResultCode code) {
                    ToastUtils.show(code.getMsg());
                }
            }, room.getRoomId(), room.getPlayId(), 0, null)).execute();
            // The dialog closes as soon as the request is queued, without waiting for the result.
            dialog.dismiss();
        });

        dialog.show();
    }

    private void uncoverMask(String roomId, String playId, int isUncover) {

        // The button stays disabled while the request runs, so repeated taps cannot send
        // overlapping toggles.
        removeMaskLayout.setEnabled(false);
        Task.create(context).after(new UncoverRequest(new ResultListener<MaskUncover>() {
            @Override
            public void result(MaskUncover maskUncover) {
                // 设置Uncover 的状态
                heartBean.getRoom().getMicrophones().get(0).setIsUncover(maskUncover.getIsUncover());
                // Views and speaking state are updated only while the fragment is still attached
                // to an activity.
                if (fragment != null && fragment.getActivity() != null) {
                    fragment.onSpeakingChanged(maskUncover.getMaskIds(), true);
                    maskStatusView.setSelected(maskUncover.getIsUncover() == 1);
                    removeMaskView.setSelected(maskUncover.getIsUncover() == 1);
                }
                // The button becomes usable again one second after a success, through the handler.
                handler.postDelayed(() -> resetMaskLayout(), 1000);
            }

            private void resetMaskLayout() {
                if (removeMaskLayout != null)
                    removeMaskLayout.setEnabled(true);
            }

            @Override
            public void fail(ResultCode code) {
                ToastUtils.show(code.getMsg());
                // On failure the button is re-enabled at once, with no delay.
                if (removeMaskLayout != null)
                    removeMaskLayout.setEnabled(true);
            }
        }, roomId, playId, isUncover)).execute();
    }


    /**
     * Always shows the exclusive-mode toast. Reads heartBean, so updateRoom must have run.
     */
    public void startTimer(long timeInSecond) {

        // 当进入专属模式时候，显示消息提示
        ToastUtils.show(R.string.tips_mode_exclusive_room);
        // 如果是女用户则不显示。
        if (AccountManager.getInstance().getAccountInfo().getGender() == 2 && !heartBean.isOwner()) {
            // For a gender-2 account that does not own the room, only the toast is shown and no
            // timer starts.
            return;
        }

        // The count resumes from the given number of seconds, not from zero.
        elapsedSeconds = (int) timeInSecond;

        if (timerTask != null) {
            timerTask.cancel();
        }

        if (timer != null) {
            timer.cancel();
        }

        // A fresh Timer is made each time, because a cancelled java.util.Timer cannot schedule
        // more tasks.
        timer = new Timer();
        timerTask = new ElapsedTimeTask();
        // With no initial delay the first tick runs at once: starting at 59 it increments and
        // shows 1:00 right away, then updates every second.
        timer.schedule(timerTask, 0, 1000);
    }

    /**
     * Cancelling is repeatable; the fields keep their cancelled objects until startTimer replaces
     * them.
     */
    public void stopTimer() {

        if (timer != null) {
            timer.cancel();
        }

        if (timerTask != null) {
            timerTask.cancel();
        }
    }

    private static void onExclusiveModeChanged() {
    }

    /**
     * Runs on the Timer's thread and only increments the count. The label is changed through a
     * what == 0 message that the handler handles on its own Looper thread.
     */
    class ElapsedTimeTask extends TimerTask {

        @Override
        public void run() {

            elapsedSeconds++;
            Message message = handler.obtainMessage();
            message.what = 0;
            handler.sendMessage(message);
        }
    }

}
