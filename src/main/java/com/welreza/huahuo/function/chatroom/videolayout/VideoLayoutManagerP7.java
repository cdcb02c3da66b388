/*
 * Lays out a video chat room's seats: a main video slot for seat 0 beside a three-column grid of
 * six seats numbered 1 to 6. The grid tiles are drawn by the nested provider. After the
 * two-argument constructor inflates the layout, setFragment must run before any update method,
 * because it creates the grid's layout manager, binds the provider, fills six placeholder seats
 * and subscribes to PK events. updateMicrophone sends seat 0 to the main layout and seat n to grid
 * index n - 1, while PK events attach or clear per-seat team data that switches tiles to PK scores
 * and red or blue styling. The angel button runs a lookup request, then a confirmation request,
 * and keeps the confirmed id so that only a newer id enables the button again.
 */
package com.welreza.huahuo.function.chatroom.videolayout;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.function.account.UserInfo;
import com.welreza.huahuo.function.chatroom.ChatRoomEventHub;
import com.welreza.huahuo.function.chatroom.ChatRoomFragment;
import com.welreza.huahuo.function.chatroom.ChatRoomManager;
import com.welreza.huahuo.function.chatroom.OnlineUsersActivity;
import com.welreza.huahuo.function.chatroom.PlayCharmListActivity;
import com.welreza.huahuo.function.chatroom.angeleffect.AngelConfirm;
import com.welreza.huahuo.function.chatroom.angeleffect.AngelConfirmRequest;
import com.welreza.huahuo.function.chatroom.angeleffect.AngelEffectDialog;
import com.welreza.huahuo.function.chatroom.angeleffect.AngelTopOneRequest;
import com.welreza.huahuo.function.chatroom.angeleffect.AngelWinnerUsers;
import com.welreza.huahuo.function.chatroom.angeleffect.TopGroup;
import com.welreza.huahuo.function.chatroom.bean.RoomHeartBean;
import com.welreza.huahuo.function.chatroom.message.RoomMicApplyNumMessage;
import com.welreza.huahuo.function.chatroom.pk.PkListener;
import com.welreza.huahuo.function.chatroom.pk.PkTotalScoreView;
import com.welreza.huahuo.function.chatroom.pk.bean.TeamInfo;
import com.welreza.huahuo.function.chatroom.timeline.TimeLineManager;
import com.welreza.huahuo.function.chatroom.view.UserInfoCardDialog;
import com.welreza.huahuo.function.room.bean.Microphone;
import com.welreza.huahuo.utils.DensityUtils;
import com.welreza.huahuo.utils.ToastUtils;
import com.welreza.huahuo.utils.imageLoader.AsyncImageLoader;
import com.welreza.huahuo.utils.recyclerview.HuaHuoHolder;
import com.welreza.huahuo.utils.recyclerview.HuaHuoRecyclerView;
import com.welreza.huahuo.view.Heart;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.renrerel.devkit.httplibrary.error.ResultCode;
import com.renrerel.devkit.httplibrary.util.ResultListener;
import com.renrerel.devkit.recyclerview.ItemBean;
import com.renrerel.devkit.recyclerview.provider.ItemProvider;
import com.renrerel.devkit.recyclerview.view.DevViewHolder;
import com.renrerel.devkit.schedule.Task;

import java.util.ArrayList;
import java.util.List;

public class VideoLayoutManagerP7 extends RelativeLayout implements View.OnClickListener {
    private ViewGroup rootView;
    private HuaHuoRecyclerView micList;

    private NoScrollGridLayoutManager layoutManager;
    private VideoLayoutP7 mainVideoLayout;

    /**
     * Holds the view last returned by getCloudVideoView; each call that finds a view overwrites
     * it.
     */
    TXCloudVideoView cloudVideoView;

    //pk模式排行榜
    private PkTotalScoreView pkScoreView;
    /**
     * Team list from the latest onTeamsLoaded. findTeamUserInfo reads index 0 for seats 1 to 3 and
     * index 1 for seats 4 to 6. The list is cleared when PK status returns to 0.
     */
    private List<TeamInfo> teamInfos;
    //PK模式状态
    private int pkStatus;
    private RoomHeartBean roomHeartBean;

    /**
     * Backing list for the grid: six placeholder seats added by initMicList, later replaced one by
     * one through micList.setData(num - 1, ...).
     */
    private List<Microphone> microphones = new ArrayList<>();

    private boolean isOwner;
    private TextView applyMicNumView;

    private TextView angelButton;
    private ChatRoomFragment chatRoomFragment;
    private int currentAngelId;//记录当前开启的天使模式id
    /**
     * Decides what onClick does: true sends the angel requests, false only shows the requirement
     * toast.
     */
    private boolean angelEnabled = false;

    public VideoLayoutManagerP7(Context context) {
        super(context);
    }

    public VideoLayoutManagerP7(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflation happens only in this constructor, so setFragment and the update methods rely
        // on the view being built through it.
        initViews();
    }

    private void initViews() {
        // With attachToRoot set to true, inflate returns this layout itself, so the lookups below
        // search its newly added children.
        rootView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.layout_video_manager_p7, this, true);
        micList = rootView.findViewById(R.id.micro_list);
        mainVideoLayout = rootView.findViewById(R.id.micro_video_main);
        ViewGroup.LayoutParams layoutParams = mainVideoLayout.getLayoutParams();
        // Makes the main seat one third of the screen wide, the same as one grid column: 1080 px
        // gives 360.
        layoutParams.width = DensityUtils.screenWidth / 3;
        mainVideoLayout.setLayoutParams(layoutParams);

        angelButton = rootView.findViewById(R.id.btn_open_angle_effect);
        applyMicNumView = rootView.findViewById(R.id.tv_apply_mic_num);
        pkScoreView = rootView.findViewById(R.id.view_pk_score);
        angelButton.setOnClickListener(this);

        //关闭下拉加载
        micList.enablePullDownReFresh(false);
    }

    public void setFragment(ChatRoomFragment fragment) {
        chatRoomFragment = fragment;
        //注册一号麦序为主麦序
        chatRoomFragment.getTimeLineManager().registerContainer(ChatRoomFragment.MIC_TAGS[0], mainVideoLayout);

        //设置麦序列表高度为屏幕宽度的4/5
        ViewGroup.LayoutParams layoutParams = micList.getLayoutParams();
        // A 1080 px screen gives 1080 * 4 / 5 = 864, which exactly fits two rows of the 432 px
        // tiles set in bindItem.
        layoutParams.height = DensityUtils.screenWidth * 4 / 5;

        micList.setLayoutParams(layoutParams);
        // Three spans put the six seats into two rows of three, so index 0 to 2 is the top row.
        layoutManager = new NoScrollGridLayoutManager(getContext(), 3);
        micList.setLayoutManager(layoutManager);
        // The provider gets the timeline manager so that every tile it binds can register itself
        // as a container.
        micList.bindProvider(new MicrophoneProvider(chatRoomFragment.getTimeLineManager()));
        applyMicNumView.setOnClickListener(v->openOnlineUsers(v));

        // Runs after the provider is bound, so MicrophoneProvider draws the six placeholders.
        initMicList();
        mainVideoLayout.setChatRoomFragment(chatRoomFragment);

        fragment.getPkManager().addListener(new PkListener() {
            @Override
            public void onScoreChanged(int pkRedTeamScore, int pkBlueTeamScore) {
                pkScoreView.setScores(pkRedTeamScore, pkBlueTeamScore);
            }

            @Override
            public void onTeamsLoaded(List<TeamInfo> teams) {
                teamInfos = teams;
                // Passes status 1 so the score panel is shown and the per-user matching branch of
                // updateTeamScores is taken.
                updateTeamScores(teamInfos, 1);
            }

            @Override
            public void onStatusChanged(int pkStatus) {
                if (pkStatus == 0) {
                    pkScoreView.setVisibility(GONE);
                    // With teamInfos null, findTeamUserInfo returns null, so later
                    // updateMicrophone calls stop attaching team data.
                    teamInfos = null;
                } else {
                    pkScoreView.setVisibility(VISIBLE);
                }

                // The listener parameter shadows the field, so the outer-class qualifier is needed
                // to store it.
                VideoLayoutManagerP7.this.pkStatus = pkStatus;
                // Null teams route this into the branch that either clears team data (status 0) or
                // fills placeholders from the heartbeat seats.
                updateTeamScores(null, pkStatus);
            }
        });
    }

    /**
     * 打开在线用户列表
     */
    private void openOnlineUsers(View v) {
        // Without a heartbeat there is no room id, so the tap does nothing.
        roomHeartBean = ChatRoomManager.getInstance().getHeartBean();
        if (roomHeartBean !=null)
            OnlineUsersActivity.start(
                    chatRoomFragment.getActivity(),
                    roomHeartBean.getRoom().getRoomId(),
                    roomHeartBean.getRoom().getPlayId());
    }

    private void initMicList() {
        // The bound runs from 0 to 5 inclusive, creating exactly six seats, one per grid tile.
        for (int i = 0; i <= 5; i++) {
            microphones.add(new Microphone());
        }
        micList.setData(microphones);
        // Removing the animator lets the in-place setData replacements redraw tiles without change
        // animations.
        micList.getRecyclerView().setItemAnimator(null);
    }

    /**
     * Shows or hides the score panel, then rewrites grid seats according to the PK state and any
     * team list given.
     */
    private void updateTeamScores(List<TeamInfo> teams, int pkStatus) {
        if (pkStatus != 0) {
            pkScoreView.setVisibility(VISIBLE);
        } else {
            pkScoreView.setVisibility(GONE);
        }
        roomHeartBean = ChatRoomManager.getInstance().getHeartBean();

        if (teams == null || pkStatus == 0) {
            if (pkStatus == 0) {
                if (micList != null && roomHeartBean != null) {
                    // This local list shadows the field and comes from the heartbeat, not from the
                    // grid's own data.
                    List<Microphone> microphones = roomHeartBean.getRoom().getMicrophones();
                    for (Microphone microphone : microphones) {
                        if (microphone.getNum() > 0) {
                            // Clearing team data makes bindItem go back to the charm icon, charm
                            // value and default background.
                            microphone.setTeamUserInfo(null);
                            micList.setData(microphone.getNum() - 1, microphone);
                        }
                    }
                }
            } else if (pkStatus != 0) {
                if (micList != null && roomHeartBean != null) {
                    List<Microphone> microphones = roomHeartBean.getRoom().getMicrophones();
                    for (Microphone microphone : microphones) {
                        if (microphone.getNum() > 0) {
                            if (microphone.getTeamUserInfo() == null) {
                                // An empty TeamUserInfo switches the tile to PK styling before
                                // real team data arrives, while any data already attached is kept.
                                microphone.setTeamUserInfo(new TeamInfo.TeamUserInfo());
                            }
                            micList.setData(microphone.getNum() - 1, microphone);
                        }
                    }
                }
            }
        } else {
            // For each team member, every grid seat is scanned for a matching uid. Two teams of
            // three against six seats makes 36 comparisons.
            for (int i = 0; i < teams.size(); i++) {
                for (int k = 0; k < teams.get(i).getUsers().size(); k++) {
                    if (micList != null) {
                        List<Microphone> microphones = micList.getItemList();
                        if (microphones != null) {
                            for (Microphone microphone : microphones) {
                                // Seats with no user are skipped, so only occupied seats can
                                // receive team data.
                                if (microphone.getUser() != null && microphone.getUser().getUid().equals(teams.get(i).getUsers().get(k).getUid())) {
                                    microphone.setTeamUserInfo(teams.get(i).getUsers().get(k));
                                    micList.setData(microphone.getNum() - 1, microphone);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    //寻找对应用户的信息
    private TeamInfo.TeamUserInfo findTeamUserInfo(int position, String uid) {
        // At least two teams are needed. A smaller list, or none, always yields null.
        if (teamInfos != null && teamInfos.size() > 1) {
            // A zero-based position below 3 means seats 1 to 3 and searches team 0. Seat 5 gives
            // position 4 and searches team 1.
            if (position < 3) {
                for (int i = 0; i < teamInfos.get(0).getUsers().size(); i++) {
                    if (uid.equals(teamInfos.get(0).getUsers().get(i).getUid())) {
                        return teamInfos.get(0).getUsers().get(i);
                    }
                }
                // A uid missing from its own side's team gives null. The other team is not
                // searched.
                return null;
            } else {
                for (int k = 0; k < teamInfos.get(1).getUsers().size(); k++) {
                    if (uid.equals(teamInfos.get(1).getUsers().get(k).getUid())) {
                        return teamInfos.get(1).getUsers().get(k);
                    }
                }

            }
        }
        return null;

    }

    public TXCloudVideoView getCloudVideoView(int num) {
        // Numbers 1 and up map to grid positions num - 1; 0 or below means the main seat.
        if (num >= 1) {
            if (micList != null) {
                // Asks the grid's layout manager for the tile currently laid out at that position.
                View view = layoutManager.findViewByPosition(num - 1);
                cloudVideoView = view.findViewById(R.id.trtc_tc_cloud_view);
            }
        } else {
            cloudVideoView = mainVideoLayout.getVideoView();
        }
        return cloudVideoView;
    }

    /**
     * Toggles the tv_right_back label on the seat's tile, using the same seat-to-position mapping
     * as getCloudVideoView.
     */
    public void setBackVisible(boolean isShow, int num) {
        if (num >= 1) {
            if (micList != null) {
                View view = layoutManager.findViewByPosition(num - 1);
                view.findViewById(R.id.tv_right_back).setVisibility(isShow ? VISIBLE : GONE);
            }
        } else {
            mainVideoLayout.findViewById(R.id.tv_right_back).setVisibility(isShow ? VISIBLE : GONE);
        }
    }


    /**
     * 更新麦序
     */
    public void updateMicrophone(Microphone microphone, boolean includeCharm) {
        // The seat number decides the target: 0 goes to the main layout, n goes to grid index n -
        // 1.
        int position = microphone.getNum();
        RoomHeartBean heartBean = ChatRoomManager.getInstance().getHeartBean();
        // Owner status is read fresh from the heartbeat on each call and passed on to the main
        // seat.
        isOwner = heartBean != null && heartBean.isOwner();
        if (position >= 1) {
            if (micList != null && microphone!=null) {
                if (microphone.getUser()!=null) {
                    // Team data is set only when a match is found. Otherwise the incoming object
                    // keeps whatever team data it already carries.
                    if (findTeamUserInfo(position - 1, microphone.getUser().getUid()) != null) {
                        microphone.setTeamUserInfo(findTeamUserInfo(position - 1, microphone.getUser().getUid()));
                    }
                }
                micList.setData(position - 1, microphone);
            }
        } else {
            mainVideoLayout.updateMicrophone(microphone, isOwner);
        }
    }

    /**
     * 设置天使模式按钮是否可见
     */
    public void setAngelButtonVisible(boolean visible) {
        angelButton.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * 更新麦序申请人数
     */
    public void updateApplyNum(RoomHeartBean roomHeartBean, RoomMicApplyNumMessage message) {
        this.roomHeartBean = roomHeartBean;
        if (message != null) {
            // The total is the heartbeat's pending count plus the message's count. For example, 2
            // + 3 shows 5. This path leaves visibility unchanged.
            int applyMicCount = roomHeartBean.getRoom().getApplyingMpCount() + message.getApplicationCount();
            applyMicNumView.setText(getResources().getString(R.string.str_cur_apply_mic_num, applyMicCount));
        } else {
            // With no message, only the room owner gets the counter made visible, and it shows the
            // heartbeat count alone.
            if (roomHeartBean != null && roomHeartBean.isOwner()) {
                applyMicNumView.setVisibility(VISIBLE);
                applyMicNumView.setText(getResources().getString(R.string.str_cur_apply_mic_num, roomHeartBean.getRoom().getApplyingMpCount()));
            }
        }

    }

    /**
     * 更新天使模式按钮状态
     *
     * @param newAngelId 最新的天使模式id，大于当前id时按钮可用
     */
    public void updateAngelButton(int newAngelId) {
        // Strictly greater: if the current id is 4, a new id of 5 enables the button and 4 does
        // not. Since currentAngelId starts at 0, any positive id enables it until a confirmation
        // stores one.
        angelEnabled = newAngelId > currentAngelId;
        angelButton.setBackground(
                angelEnabled ? getResources().getDrawable(R.drawable.bg_open_angle_effect_enable) : getResources().getDrawable(R.drawable.bg_room_open_angle_mode)
        );
    }

    /**
     * 天使模式按钮监听
     */
    @Override
    public void onClick(View v) {//btn_open_angle_effect
        if (v.getId() == R.id.btn_open_angle_effect) {
            if (angelEnabled) {
                //开启天使模式
                String roomId = ChatRoomManager.getInstance().getHeartBean().getRoom().getRoomId();
                // Step one asks for the room's top gift pair. Its result opens the effect dialog,
                // and that dialog's callback sends step two.
                Task.create(getContext()).with(new AngelTopOneRequest(new ResultListener<TopGroup>() {
                    @Override
                    public void result(TopGroup result) {
                        handleTopGroup(result);
                    }

                    private void handleTopGroup(TopGroup topGroup) {
                        // If there is no top group, nothing is shown and no toast appears.
                        if (topGroup.getTopgroup() != null) {

                            AngelWinnerUsers winner = topGroup.getTopgroup().getSender();
                            AngelWinnerUsers loser = topGroup.getTopgroup().getReceiver();

                            // Both sender and receiver are needed, because the dialog shows both
                            // avatars, names and borders.
                            if (loser == null || winner == null) {

                                return;
                            }

                            // The receiver's values come first in each pair of arguments, then the
                            // sender's.
                            AngelEffectDialog.createAndShow(
                                    getContext(),
                                    loser.getAvatarSrc(),
                                    winner.getAvatarSrc(),
                                    loser.getNickname(),
                                    winner.getNickname(),
                                    loser.getPortraitBorders(),
                                    winner.getPortraitBorders(),
                                    (winnerView, confirmDialog) -> confirmAngel(roomId, winnerView, confirmDialog));
                        }
                    }

                    // roomId is the value captured when the button was clicked, not a fresh
                    // heartbeat read.
                    private void confirmAngel(String roomId, View winnerView, Dialog confirmDialog) {
                        Task.create(getContext()).with(new AngelConfirmRequest(new ResultListener<AngelConfirm>() {
                            @Override
                            public void result(AngelConfirm result) {
                                handleConfirm(result);
                            }

                            public void handleConfirm(AngelConfirm angelConfirm) {
                                //开启成功。
                                confirmDialog.dismiss();
                                // Stores the id the server confirmed. updateAngelButton compares
                                // later ids against it, so the same round cannot enable the button
                                // again.
                                currentAngelId = angelConfirm.getRoomAngelId();
                                // The button is disabled right after success, and the background
                                // below resolves to the disabled drawable.
                                angelEnabled = false;
                                angelButton.setBackground(
                                        angelEnabled ? getResources().getDrawable(R.drawable.bg_open_angle_effect_enable) : getResources().getDrawable(R.drawable.bg_room_open_angle_mode)
                                );
                            }

                            @Override
                            public void fail(ResultCode resultCode) {
                                // Failures show only the result code's text. The dialog stays
                                // open.
                                ToastUtils.show(resultCode.toString());
                            }
                        }, roomId)).execute();
                    }

                    @Override
                    public void fail(ResultCode resultCode) {
                        ToastUtils.show(resultCode.toString());
                    }
                }, roomId)).execute();
            } else {
                //天使模式不可开启
                ToastUtils.show(getResources().getString(R.string.str_light_up_require));
            }
        }
    }

    /**
     * Binds every grid item as a seat tile. As a static class, it reaches the room only through
     * the timeline manager and the singletons.
     */
    private static class MicrophoneProvider extends ItemProvider {

        private UserInfoCardDialog micDialog;

        private TimeLineManager timeLineManager;

        public MicrophoneProvider(TimeLineManager timeLineManerg) {
            this.timeLineManager = timeLineManerg;
        }

        @Override
        public void convert(Context context, DevViewHolder holder, ItemBean item, int position) throws Exception {
            HuaHuoHolder holder1 = (HuaHuoHolder) holder;
            Microphone microphone = (Microphone) item;
            bindItem(context, holder1, microphone, position);
        }

        @Override
        public boolean isInstance(Object item, int position) {
            // Accepting every item means the grid has a single view type, returned by layout() and
            // viewType() alike.
            return true;
        }

        @Override
        public int layout() {
            return R.layout.video_layout_room_p7;
        }

        @Override
        public int viewType() {
            return R.layout.video_layout_room_p7;
        }

        public void bindItem(Context context, HuaHuoHolder holder, Microphone microphone, int position) {
            // Re-registers on every bind, so the tag for position + 1 always points at the view
            // currently holding that seat: grid index 0 maps to MIC_TAGS[1].
            timeLineManager.registerContainer(ChatRoomFragment.MIC_TAGS[position + 1], (ViewGroup) holder.itemView);
            RoomHeartBean roomHeartBean = ChatRoomManager.getInstance().getHeartBean();

            boolean isOwnerInRoom = roomHeartBean != null && roomHeartBean.isOwner();
            UserInfo user = microphone.getUser();
            GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) holder.getView(R.id.rl_frame).getLayoutParams();

            // Integer math: 1080 / 3 = 360, then 360 * 6 / 5 = 432, so two rows fill the 864 px
            // list height.
            params.height = DensityUtils.screenWidth / 3 * 6 / 5;
            holder.getView(R.id.rl_frame).setLayoutParams(params);

            holder.setOnClick(R.id.trtc_tc_cloud_view, v -> {
                onCloudViewClick(position, v);
            });
            holder.setOnClick(R.id.ll_mic_default, v -> {
                onMicDefaultClick(position, v);
            });
            // the seat's heart takes burst-light gifts
            holder.setOnClick(R.id.rl_heart, v -> ChatRoomEventHub.getInstance().onItemClick(v, position));

            // The video view is shown only for an occupied seat.
            holder.setVisible(R.id.trtc_tc_cloud_view, microphone.getUser() != null);
            // Owners get invite and manage controls. Other users see the seat number and a dimmed
            // waiting label instead.
            if (isOwnerInRoom) {
                holder.setVisible(R.id.iv_invite_mic, true);
                if (microphone.getUser() != null) {
                    // The manage click is attached only for an occupied seat.
                    holder.setOnClick(R.id.btn_manage, v -> onManageClick(context, microphone, v));
                }
                holder.setVisible(R.id.btn_manage, microphone.getUser() != null ? true : false);
            } else {
                holder.setVisible(R.id.tv_num, true);
                holder.setText(R.id.tv_num, microphone.getNum() + "");
                holder.setText(R.id.tv_desc, R.string.str_wait_mic);
                // The 0.3 alpha dims the waiting text for non-owners.
                holder.setAlpha(R.id.tv_desc, 0.3f);
            }
            holder.setVisible(R.id.tv_desc, true);

            if (microphone.getUser() != null) {
                holder.setText(R.id.tv_nickname, microphone.getUser().getNickName());
                RankCharmLayout listView = (RankCharmLayout) holder.getView(R.id.rank_charm);
                listView.setRanking(microphone.getCharmRanking());
                AsyncImageLoader.getInstance().displayImageWithOptionsAndDefaultListener(microphone.getUser().getAvatarSrc(), (ImageView) holder.getView(R.id.iv_avatar_bg), (DisplayImageOptions) null);
            } else {
                holder.setVisible(R.id.tv_right_back, false);
            }

            holder.setVisible(R.id.iv_avatar_bg, microphone.getUser() != null);
            // This charm value is replaced below by the PK score when the seat carries team data.
            holder.setText(R.id.tv_charm_value, microphone.getCharmNum() + "");
            // The mic-ban icon appears only for an occupied seat whose status is 1.
            holder.setVisible(R.id.iv_mic_ban, microphone.getStatus() == 1 && microphone.getUser() != null);

            //开启pk相关

            if (microphone.getNum() <= 3) {
                // Seats 1 to 3 get the red badge and seats 4 and up the blue one, the same split
                // findTeamUserInfo uses.
                holder.setBackgroundRes(R.id.tv_team_num, R.drawable.bg_red_team_num);
            } else {
                holder.setBackgroundRes(R.id.tv_team_num, R.drawable.bg_blue_team_num);
            }
            holder.setText(R.id.tv_team_num, "" + microphone.getNum());

            if (microphone.getCharmRanking() != null && microphone.getCharmRanking().size() > 0) {
                holder.setVisible(R.id.rank_charm, true);
            } else {
                holder.setVisible(R.id.rank_charm, false);
            }

            holder.setVisible(R.id.rl_heart, microphone.getUser() != null);
            // Heart states: a light score of 0 shows the default icon, a score between 0 and the
            // target shows progress, and a score at or above the target shows the lit icon.
            holder.setVisible(R.id.iv_light_default, microphone.getLightScore() == 0 && microphone.getUser() != null);
            holder.setVisible(R.id.lighting, microphone.getLightScore() > 0 && microphone.getLightScore() < microphone.getLightTargetScore() && microphone.getUser() != null);

            // The progress is the score divided by the target as floats. For example, 30 of 120
            // gives 0.25.
            if (microphone.getLightScore() > 0 && microphone.getLightScore() < microphone.getLightTargetScore()) {
                ((Heart) holder.getView(R.id.lighting)).start();
                ((Heart) holder.getView(R.id.lighting)).setProgress((float) microphone.getLightScore() / (float) microphone.getLightTargetScore());
            }

            if (microphone.getLightScore() > 0) {
                holder.setVisible(R.id.onlight, microphone.getLightScore() >= microphone.getLightTargetScore() && microphone.getUser() != null);
            } else {
                holder.setVisible(R.id.onlight, false);
            }
            holder.setVisible(R.id.tv_eliminate, microphone.isOut());//pk模式是否显示淘汰

            // Team data turns the tile into PK mode: a PK icon, the PK score in place of charm,
            // and a red or blue background by seat.
            if (microphone.getTeamUserInfo() != null) {
                holder.setImageResource(R.id.iv_value_icon, R.drawable.icon_pk_mic);
                holder.setText(R.id.tv_charm_value, "" + microphone.getTeamUserInfo().getPkScore());//PK积分

                if (microphone.getNum() == 1 || microphone.getNum() == 2 || microphone.getNum() == 3) {
                    holder.setBackgroundRes(R.id.rl_base_info, R.drawable.bg_pk_team_red);
                } else {
                    holder.setBackgroundRes(R.id.rl_base_info, R.drawable.bg_pk_team_blue);
                }
            } else {
                holder.setImageResource(R.id.iv_value_icon, R.drawable.icon_charm);
                holder.setText(R.id.tv_charm_value, "" + microphone.getCharmNum());
                holder.setBackgroundRes(R.id.rl_base_info, R.drawable.bg_room_mic_info_p7);
            }

            // The name, avatar and value area is hidden for an empty seat.
            holder.setVisible(R.id.rl_info, microphone.getUser() != null ? true : false);

            // The user and heartbeat are captured at bind time, so the charm list opens for the
            // seat as it was last bound.
            holder.setOnClick(R.id.rank_charm, v -> openCharmList(user, roomHeartBean, context, v));
        }

        /**
         * Taps on the video and on the empty-seat area both report the grid position to the event
         * hub.
         */
        private static void onCloudViewClick(int position, View v) {
            ChatRoomEventHub.getInstance().onItemClick(v, position);
        }

        private static void onMicDefaultClick(int position, View v) {
            ChatRoomEventHub.getInstance().onItemClick(v, position);
        }


        private void onManageClick(Context context, Microphone microphone, View v) {
            showMicDialog(context, microphone);
        }

        private static void openCharmList(UserInfo user, RoomHeartBean heartBean, Context context, View v) {
            if (user != null && heartBean != null) {
                // Assumes the binding context is an Activity, because of the cast.
                PlayCharmListActivity.start((Activity) context, user.getUid(), user.getNickName(), heartBean.getRoom().getRoomId(), heartBean.getRoom().getPlayId());
            }
        }

        private void showMicDialog(Context context, Microphone microphone) {
            UserInfo klUserInfo = microphone.getUser();
            if (klUserInfo != null) {
                // Builds a new dialog for each tap and replaces the earlier reference.
                micDialog = new UserInfoCardDialog(context);
                micDialog.showUserCard(klUserInfo.getUid(), microphone.getNum(), microphone.getTicketId());
                micDialog.show();
            }
        }
    }


    /**
     * 阻止麦位列表滑动的布局管理器
     */
    public class NoScrollGridLayoutManager extends GridLayoutManager {
        /**
         * Nothing in this class sets the flag to true, so the canScrollVertically() override always returns false.
         */
        private boolean scrollEnabled = false;

        /**
         * Used with three spans in setFragment.
         */
        public NoScrollGridLayoutManager(Context context, int spanCount) {
            super(context, spanCount);
        }

        @Override
        public boolean canScrollVertically() {
            //默认true，此处不允许滑动
            if (!scrollEnabled) {
                // Refusing vertical scrolling keeps the two rows fixed in place.
                return false;
            } else {
                return super.canScrollVertically();
            }
        }
    }
}
