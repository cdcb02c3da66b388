/*
 * Lays out three mic-seat video panes (main, male, female), shows online and applicant counts for
 * each side, and drives the two auto-invite toggles. Seats are keyed 0 main, 1 male, 2 female in
 * videoLayouts, and that numbering is shared by the lookups, the listener callbacks and the server
 * requests. Pane clicks come in through MicroLayoutListener and go out to a weakly held
 * LayoutListener. setFragment must run before the toggles work, because their views are looked up
 * in the fragment's root layout, and updateAutoInviteStatus must supply a Room before a toggle is
 * clicked.
 */
package com.welreza.huahuo.function.chatroom.videolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.function.chatroom.ChatRoomFragment;
import com.welreza.huahuo.function.chatroom.bean.InviteSwitch;
import com.welreza.huahuo.function.chatroom.bean.RoomHeartBean;
import com.welreza.huahuo.function.chatroom.message.RoomMicApplyNumMessage;
import com.welreza.huahuo.function.chatroom.request.AutoInviteSettingRequest;
import com.welreza.huahuo.function.room.bean.Microphone;
import com.welreza.huahuo.function.room.bean.Room;
import com.welreza.huahuo.utils.DensityUtils;
import com.welreza.huahuo.utils.ToastUtils;
import com.welreza.huahuo.view.CustomDialogFragment;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.renrerel.devkit.httplibrary.error.ResultCode;
import com.renrerel.devkit.httplibrary.util.ResultListener;
import com.renrerel.devkit.schedule.Task;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class VideoLayoutManager extends RelativeLayout implements View.OnClickListener, VideoLayout.MicroLayoutListener {
    /**
     * 左上角麦位 男
     */
    private VideoLayout maleVideoLayout;

    /**
     * 居中麦位 主
     */
    private VideoLayout mainVideoLayout;
    /**
     * 右上角麦位 女
     */
    private VideoLayout femaleVideoLayout;

    /**
     * 左上角男申请麦位人数
     */
    private TextView maleApplyText;
    /**
     * 右上角女申请麦位人数
     */
    private TextView femaleApplyText;


    /**
     * 左上角在线男用户人数
     */
    private TextView maleOnlineText;

    /**
     * 右上角在线女用户人数
     */
    private TextView femaleOnlineText;
    /**
     * Made visible by updateOnlineCount once heartbeat data arrives.
     */
    private RelativeLayout microApplyListLayout;
    /**
     * 右上角在线人数
     */
    private LinearLayout femaleCountLayout;
    /**
     * 左上角在线人数
     */
    private LinearLayout maleCountLayout;


    /**
     * 左上角招募状态开关
     */
    private FrameLayout leftAutoInviteButton;
    /**
     * 右上角招募状态开关
     */
    private FrameLayout rightAutoInviteButton;

    /**
     * Like the other toggle views, this is found in the fragment's root layout, so it stays null
     * until setFragment runs; its selected state mirrors the room's male auto-invite flag.
     */
    private TextView leftAutoInviteText;

    private TextView rightAutoInviteText;

    private ImageView leftAutoInviteIcon;

    private ImageView rightAutoInviteIcon;

    /**
     * 招募开关整体
     */
    private RelativeLayout inviteStatusLayout;

    /**
     * Held weakly so this view does not keep the listener alive. It is null until
     * setIMicroLayoutListener is called, and get() may later return null, so every use checks
     * both.
     */
    public WeakReference<LayoutListener> listener;
    private ViewGroup contentView;

    /**
     * 记录麦位控件的集合
     */
    public Map<Integer, VideoLayout> videoLayouts = new HashMap<>();
    /**
     * Built on the first tap and reused after that.
     */
    private CustomDialogFragment bdValueDialog;

    /**
     * The last room passed to updateAutoInviteStatus; the toggle clicks read its ids and current
     * flags from here.
     */
    private Room room;

    private ChatRoomFragment chatRoomFragment;

    private View fragmentView;

    /**
     * Both containers get the same height in initViews.
     */
    private FrameLayout femaleVideoContainer;
    private FrameLayout maleVideoContainer;


    public VideoLayoutManager(Context context) {
        this(context, null);
    }

    public VideoLayoutManager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        // With attachToRoot true, inflate returns this manager, so contentView is this view with
        // the layout added as children.
        contentView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.layout_video_manager, this, true);
        //获取控件
        femaleVideoLayout = (VideoLayout) contentView.findViewById(R.id.micro_video_female);
        mainVideoLayout = (VideoLayout) contentView.findViewById(R.id.micro_video_main);
        maleVideoLayout = (VideoLayout) contentView.findViewById(R.id.micro_video_male);

        // Keys match Microphone.getNum and the seat indices passed to
        // LayoutListener.onLayoutSelected.
        videoLayouts.put(0, mainVideoLayout);
        videoLayouts.put(1, maleVideoLayout);
        videoLayouts.put(2, femaleVideoLayout);

        maleApplyText = (TextView) contentView.findViewById(R.id.tv_micro_apply_male);
        femaleApplyText = (TextView) contentView.findViewById(R.id.tv_micro_apply_female);
        maleOnlineText = (TextView) contentView.findViewById(R.id.tv_online_users_male);
        femaleOnlineText = (TextView) contentView.findViewById(R.id.tv_online_users_female);


        femaleCountLayout = (LinearLayout) contentView.findViewById(R.id.ll_female_count);
        maleCountLayout = (LinearLayout) contentView.findViewById(R.id.ll_male_count);

        microApplyListLayout = (RelativeLayout) contentView.findViewById(R.id.rl_micro_apply_list);
        femaleVideoContainer = (FrameLayout) contentView.findViewById(R.id.fl_female);
        maleVideoContainer = (FrameLayout) contentView.findViewById(R.id.fl_male);

        // 两侧麦位共用同一份布局参数
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)femaleVideoContainer.getLayoutParams();
        // Integer math gives a height of six fifths of half the screen width; for a width of 1080
        // this is 540 * 6 / 5 = 648 px.
        layoutParams.height = DensityUtils.screenWidth/2*6/5;
        femaleVideoContainer.setLayoutParams(layoutParams);
        // One params object is shared, so a later change to it would resize both containers.
        maleVideoContainer.setLayoutParams(layoutParams);


        // Seat clicks, detail taps and avatar taps from each pane come back to this manager.
        femaleVideoLayout.setIMicroLayoutListener(this);
        mainVideoLayout.setIMicroLayoutListener(this);
        maleVideoLayout.setIMicroLayoutListener(this);

        maleCountLayout.setOnClickListener(this);
        femaleCountLayout.setOnClickListener(this);

    }

    public void setFragment(ChatRoomFragment chatRoomFragment) {
        this.chatRoomFragment = chatRoomFragment;
        this.fragmentView = chatRoomFragment.getRootLayout();
        // The fragment's root layout must already be built and must contain these toggle ids.
        inviteStatusLayout = (RelativeLayout) fragmentView.findViewById(R.id.rl_micro_invite_status);

        leftAutoInviteIcon = (ImageView) fragmentView.findViewById(R.id.iv_rb_left);
        rightAutoInviteIcon = (ImageView) fragmentView.findViewById(R.id.iv_rb_right);
        leftAutoInviteText = (TextView) fragmentView.findViewById(R.id.tv_auto_invite_left);
        rightAutoInviteText = (TextView) fragmentView.findViewById(R.id.tv_auto_invite_right);
        leftAutoInviteButton = (FrameLayout) fragmentView.findViewById(R.id.ll_rb_left);
        rightAutoInviteButton = (FrameLayout) fragmentView.findViewById(R.id.ll_rb_right);

        rightAutoInviteButton.setOnClickListener(this);
        leftAutoInviteButton.setOnClickListener(this);

        mainVideoLayout.setChatRoomFragment(chatRoomFragment);
        maleVideoLayout.setChatRoomFragment(chatRoomFragment);
        femaleVideoLayout.setChatRoomFragment(chatRoomFragment);

    }

    /**
     * 返回一个播放器的View
     */
    public TXCloudVideoView getVideoViewAt(int index) {
        // Returns null for any index other than 0, 1 or 2.
        TXCloudVideoView result = null;
        VideoLayout videoLayout = videoLayouts.get(index);
        if (videoLayout != null) {
            result = videoLayout.getVideoView();
        }
        return result;
    }

    /**
     * 返回一个播放器的View
     */
    public TXCloudVideoView getVideoViewByIndex(int type) {
        // Same mapping as videoLayouts but read from the fields: 0 main, 1 male, 2 female,
        // anything else null.
        if (type == 0) {
            return mainVideoLayout.getVideoView();
        } else if (type == 2) {
            return femaleVideoLayout.getVideoView();
        } else if (type == 1) {
            return maleVideoLayout.getVideoView();
        }
        return null;
    }

    public void setVideoEnabled(int index, boolean play) {
        final VideoLayout videoLayout = videoLayouts.get(index);
        if (videoLayout != null) {
            // The index and flag are handed to the pane's speaking animation.
            videoLayout.playSpeakAnimation(index, play);
        }
    }

    public void setMicrophoneVisible(Microphone m, boolean visible) {
        // The seat is chosen by the microphone's num, and the flag becomes VISIBLE or GONE.
        VideoLayout videoLayout = videoLayouts.get(m.getNum());
        if (videoLayout != null) {
            videoLayout.updateMic(m, visible ? VISIBLE : GONE);
        }
    }

    public void setMuted(int index, boolean mute) {
        final VideoLayout videoLayout = videoLayouts.get(index);
        if (videoLayout != null) {
            // The mute flag controls whether the pane's right-side back view is shown.
            videoLayout.setRightBackVisible(mute);
        }
    }

    public void updateUserInfo(int type, int position, String nickname, String headPic) {
        // type picks the seat and is also passed to the pane together with position.
        if (videoLayouts.get(type) != null) {
            videoLayouts.get(type).updateMicApply(type, position, nickname, headPic);
        }
    }

    public void initLayoutPositions() {
        //加载麦位
        maleVideoLayout.updateMicType(1);
        femaleVideoLayout.updateMicType(2);
        mainVideoLayout.updateMicType(0);
    }

    public void updateAutoInviteStatus(Room room) {
        this.room = room;
        // Shows the toggle bar whenever a room is supplied.
        inviteStatusLayout.setVisibility(VISIBLE);
        if (room.isMaleAutoInvite()) {
            // The selected state lets the text and icon switch their appearance through state
            // lists.
            leftAutoInviteText.setSelected(true);
            leftAutoInviteIcon.setSelected(true);
        } else {
            leftAutoInviteText.setSelected(false);
            leftAutoInviteIcon.setSelected(false);
        }

        if (room.isFemaleAutoInvite()) {
            rightAutoInviteText.setSelected(true);
            rightAutoInviteIcon.setSelected(true);
        } else {
            rightAutoInviteText.setSelected(false);
            rightAutoInviteIcon.setSelected(false);
        }
    }

    /**
     * 更新申请麦位人数和在线人数
     *
     * @param roomHeartBean
     */
    public void updateOnlineCount(RoomHeartBean roomHeartBean) {
        // A null heartbeat leaves the counts unchanged.
        if (roomHeartBean != null) {
            microApplyListLayout.setVisibility(VISIBLE);
            maleOnlineText.setText(getContext().getString(R.string.title_online_users_count, roomHeartBean.getRoom().getOnlineMaleCount()));
            femaleOnlineText.setText(getContext().getString(R.string.title_online_users_count, roomHeartBean.getRoom().getOnlineFemaleCount()));
            maleApplyText.setText(getContext().getString(R.string.title_apply_count, roomHeartBean.getRoom().getApplyingMaleCount()));
            femaleApplyText.setText(getContext().getString(R.string.title_apply_count, roomHeartBean.getRoom().getApplyingFemaleCount()));
        }

    }

    public void updateApplyCount(RoomHeartBean roomHeartBean, RoomMicApplyNumMessage message) {
        // The message is used only when its room id and play id match the current heartbeat's
        // room.
        if (roomHeartBean != null && roomHeartBean.getRoom().getRoomId().equals(message.getRoomId())
                && roomHeartBean.getRoom().getPlayId().equals(message.getPlayId())) {
            //获取用户类型
            int type = message.getNum();
            // num 1 updates the male side; any other value, including 0, updates the female side.
            if (type == 1) {
                //左边
                int onlineCount = roomHeartBean.getRoom().getOnlineMaleCount();
                // The message count is added to the heartbeat's applying count. For example, 3
                // applying + 1 = 4 is shown if at least 4 males are online. The heartbeat value
                // itself is not changed here.
                int applyCount = roomHeartBean.getRoom().getApplyingMaleCount() + message.getApplicationCount(); //加上消息传过来的值
                // Totals below zero or above the online count are dropped, and the old text stays.
                if (applyCount >= 0 && applyCount <= onlineCount) {
                    maleApplyText.setText(getContext().getString(R.string.title_apply_count, applyCount));
                }

            } else {
                //右边
                int onlineCount = roomHeartBean.getRoom().getOnlineFemaleCount();
                int applyCount = roomHeartBean.getRoom().getApplyingFemaleCount() + message.getApplicationCount();
                if (applyCount >= 0 && onlineCount >= applyCount) {
                    femaleApplyText.setText(getContext().getString(R.string.title_apply_count, applyCount));
                }
            }
        }
    }


    //申请麦位
    @Override
    public void onMicApplyClick(VideoLayout videoLayout) {
        // If the listener was never set or has been collected, the click is ignored.
        final LayoutListener listener = this.listener != null ? this.listener.get() : null;
        if (listener != null) {
            // Maps the pane's view id to its seat index; any other id does nothing.
            switch (videoLayout.getId()) {
                case R.id.micro_video_female:
                    listener.onLayoutSelected(videoLayout, 2);
                    break;
                case R.id.micro_video_main:
                    listener.onLayoutSelected(videoLayout, 0);
                    break;
                case R.id.micro_video_male:
                    listener.onLayoutSelected(videoLayout, 1);
                    break;
            }
        }
    }

    //弹出八大值
    @Override
    public void onBdValueClick() {
        // Opens the info dialog for the seat detail tap.
        showBdValueDialog();
    }

    @Override
    public void onAvatarClick(String userId) {
        // Passes the tapped user's id to onTip.
        if (listener != null && listener.get() != null) {
            listener.get().onTip(userId);
        }
    }

    @Override
    public void onClick(View v) {
        final LayoutListener listener = this.listener != null ? this.listener.get() : null;
        // The two count areas report 1 for male and 2 for female; the toggles send a request
        // whether or not a listener is set.
        switch (v.getId()) {
            case R.id.ll_male_count:
                if (listener != null) {
                    listener.onCountClick(1);
                }
                break;
            case R.id.ll_female_count:
                if (listener != null) {
                    listener.onCountClick(2);
                }
                break;
            case R.id.ll_rb_left:
                // Sends room id, play id, side 1 and the wanted state: 1 if male auto-invite is
                // now off, otherwise 0. room must already be set by updateAutoInviteStatus.
                Task.create(getContext()).after(new AutoInviteSettingRequest(new ResultListener() {
                    @Override
                    public void result(Object o) {
                        onInviteResult((InviteSwitch) o);
                    }

                    public void onInviteResult(InviteSwitch inviteSwitch) {
                        // The room field is read again when the reply arrives, so the switch state
                        // the server returns is written into the current room and the toggle views
                        // are redrawn from it.
                        if (room != null) {
                            room.setMaleAutoInvite(inviteSwitch.isOn());
                            updateAutoInviteStatus(room);
                        }
                    }

                    @Override
                    public void fail(ResultCode error) {
                        // On failure the room and toggle views are left unchanged and the error
                        // message is shown as a toast.
                        ToastUtils.show(error.getMsg());
                    }
                }, room.getRoomId(), room.getPlayId(), 1, !room.isMaleAutoInvite() ? 1 : 0)).execute();
                break;
            case R.id.ll_rb_right:
                // Same flow as the left toggle, for side 2 and the female flag.
                Task.create(getContext()).after(new AutoInviteSettingRequest(new ResultListener() {
                    @Override
                    public void result(Object o) {
                        onInviteResult((InviteSwitch) o);
                    }

                    public void onInviteResult(InviteSwitch inviteSwitch) {
                        if (room != null) {
                            room.setFemaleAutoInvite(inviteSwitch.isOn());
                            updateAutoInviteStatus(room);
                        }
                    }

                    @Override
                    public void fail(ResultCode error) {
                        ToastUtils.show(error.getMsg());
                    }
                }, room.getRoomId(), room.getPlayId(), 2, !room.isFemaleAutoInvite() ? 1 : 0)).execute();
                break;

        }

    }

    public void setIMicroLayoutListener(LayoutListener listener) {
        // Passing null clears the listener.
        this.listener = listener == null ? null : new WeakReference<LayoutListener>(listener);
    }

    /**
     * Receives the user actions that this manager does not handle itself.
     */
    public interface LayoutListener {
        /**
         * 当麦位上的用户被点击
         *
         * @param userId 用户id
         */
        void onTip(String userId);

        /**
         * 麦位索引
         *
         * @param video    麦位
         * @param position 麦位坐标
         */
        void onLayoutSelected(VideoLayout video, int position);

        /**
         * type is 1 for the male count area and 2 for the female one.
         */
        void onCountClick(int type);
    }

    private void showBdValueDialog() {
        if (bdValueDialog == null) {
            // The dialog's texts come from the fragment's resources, so setFragment must have been
            // called first.
            bdValueDialog = CustomDialogFragment.newInstance(R.drawable.voice_card,
                    chatRoomFragment.getString(R.string.tips_title_bd_value),
                    chatRoomFragment.getContext().getString(R.string.tips_content_bd_value),
                    chatRoomFragment.getContext().getString(R.string.str_ikown),
                    null);
        }
        // Shown on the fragment's manager under the tag "bd_value".
        bdValueDialog.show(chatRoomFragment.getFragmentManager(), "bd_value");
    }


    @Override
    protected void onDetachedFromWindow() {
        // No cleanup happens beyond the base class.
        super.onDetachedFromWindow();

    }
}
