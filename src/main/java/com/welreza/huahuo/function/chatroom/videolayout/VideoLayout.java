/*
 * Renders one microphone seat in a chat room: a video view, a cover for an empty seat, and a
 * detail panel with avatar, nickname, charm ranking, popularity and a follow or chat button. The
 * host calls setChatRoomFragment, then updateMicType and updateMic. updateMic with VISIBLE passes
 * the Microphone to bindMicrophone, which caches the seat, its user and its ticket for later
 * clicks. Taps go through onClick, which either calls back the MicroLayoutListener or acts through
 * the ChatRoomFragment. The attend button starts a chain of requests: follow, then a room-owner
 * check, then a gift-sent check, ending in a private conversation or the gift board.
 */
package com.welreza.huahuo.function.chatroom.videolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.activity.ActivityStack;
import com.welreza.huahuo.log.Logger;
import com.welreza.huahuo.function.account.AccountManager;
import com.welreza.huahuo.function.account.UserInfo;
import com.welreza.huahuo.function.chatroom.ChatRoomFragment;
import com.welreza.huahuo.function.chatroom.ChatRoomManager;
import com.welreza.huahuo.function.chatroom.PlayCharmListActivity;
import com.welreza.huahuo.function.chatroom.bean.RoomHeartBean;
import com.welreza.huahuo.function.chatroom.bean.RoomOwnerBean;
import com.welreza.huahuo.function.chatroom.request.RoomOwnerRequest;
import com.welreza.huahuo.function.chatroom.view.MaskEffectDialog;
import com.welreza.huahuo.function.chatroom.view.UserInfoCardDialog;
import com.welreza.huahuo.function.gift.GiftsBoardActivity;
import com.welreza.huahuo.function.message.RongMessageHelper;
import com.welreza.huahuo.function.message.bean.CheckCraneResult;
import com.welreza.huahuo.function.message.request.CheckGiftSentRequest;
import com.welreza.huahuo.function.message.request.FollowUserRequest;
import com.welreza.huahuo.function.room.bean.Microphone;
import com.welreza.huahuo.utils.StringUtils;
import com.welreza.huahuo.utils.ToastUtils;
import com.welreza.huahuo.utils.imageLoader.AsyncImageLoader;
import com.welreza.huahuo.view.FrameContainerView;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.renrerel.devkit.httplibrary.error.ResultCode;
import com.renrerel.devkit.httplibrary.util.ResultListener;
import com.renrerel.devkit.schedule.Task;

import de.hdodenhof.circleimageview.CircleImageView;

import io.rong.imlib.model.Conversation;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 麦位布局：头像，名称，礼物，关注
 */
public class VideoLayout extends RelativeLayout implements View.OnClickListener {

    private ViewGroup container;

    private TXCloudVideoView videoView;
    private LinearLayout micApplyLayout;
    private ImageView genderIcon;
    private TextView microDescText;
    private RelativeLayout coverLayout;
    private RelativeLayout detailLayout;

    // 详情页元素
    private CircleImageView avatarView;
    private RelativeLayout userInfoLayout;
    private TextView nicknameText;
    private TextView ageCityText;
    private ImageView micStatusLeft;
    private ImageView micStatusRight;
    private FrameContainerView frameContainer;
    private SVGAImageView waveView;

    private ImageView avatarBg;
    private SVGAVideoEntity waveEntity;

    private ImageView maskButton;
    private ImageView giftButton;
    private TextView popularityText;
    private RankCharmLayout charmRankLayout;
    private TextView attendButton;
    private TextView micDescText;
    private TextView micText;
    private TextView rightBackText;
    private ImageView newUserIcon;

    /**
     * Holds the user from the last bindMicrophone. It is null until a seat with a user is shown,
     * and several click paths return early while it is null.
     */
    private UserInfo userInfo;
    private int micVisibility = View.GONE;
    /**
     * Seat type set by updateMicType: 0 has no gender cover, 1 shows the male cover and 2 the
     * female cover. It is also passed to the user card dialog.
     */
    private int micType;
    /**
     * Holds the last bound seat. followUser updates its follow flag, and showUserInfoDialog passes
     * its ticket id to the card.
     */
    private Microphone microphone;
    private String ticketId;

    private UserInfoCardDialog userInfoDialog;

    /**
     * Held weakly. While it is null or collected, onClick ignores every tap, including taps
     * handled through the fragment.
     */
    public WeakReference<MicroLayoutListener> micListener;

    /**
     * Must be set before updateMicType is called with a non-zero type and before taps on the video
     * or attend button, because those paths use it without a null check.
     */
    private ChatRoomFragment chatRoomFragment;
    // 私聊map标识
    private Map<String, Boolean> privateChatFlags = new HashMap<>();
    /**
     * True from the start of a wave until its onFinished callback, so overlapping speak events do
     * not restart the animation.
     */
    private boolean animating = false;

    public VideoLayout(Context context) {
        this(context, null);
    }

    public VideoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    @Override
    public void onClick(View v) {
        MicroLayoutListener listener = null;
        if (micListener != null)
            listener = micListener.get();

        // Without a listener the seat is not wired up yet, so taps are ignored even for cases that
        // only use the fragment.
        if (listener == null)
            return;

        switch (v.getId()) {
            case R.id.avatar:
            case R.id.rl_user_info:
                showUserInfoDialog();
                break;
            case R.id.btn_gift:
                if (chatRoomFragment != null) {
                    chatRoomFragment.onGiftClick(userInfo);
                }
                break;
            case R.id.btn_mask:
                if (userInfo != null && chatRoomFragment != null)
                    new MaskEffectDialog(getContext()).show((view, index, gift) -> chatRoomFragment.sendGift(gift, 14, userInfo, null));
                break;
            case R.id.tv_bd_value:
                listener.onBdValueClick();
                break;
            case R.id.rank_meili:
                if (userInfo != null && chatRoomFragment != null) {
                    RoomHeartBean roomHeart = chatRoomFragment.getRoomHeartBean();
                    // Without room heart data there is no room id or play id to open the charm
                    // list with.
                    if (roomHeart == null) return;
                    PlayCharmListActivity.start(chatRoomFragment.getActivity(), userInfo.getUid(), userInfo.getNickName()
                            , roomHeart.getRoom().getRoomId(), roomHeart.getRoom().getPlayId());
                }
                break;
            case R.id.ll_mic_apply:
                listener.onMicApplyClick(this);
                break;
            case R.id.trtc_tc_cloud_view:
                if (userInfo == null)
                    return;

                // 点击自己的画面
                if (userInfo.getUid().equals(AccountManager.getInstance().getAccountInfo().getUid())) {
                    listener.onAvatarClick(userInfo.getUid());
                    return;
                }

                // When the input panel is open, the first tap only closes it. A later tap opens
                // the gift board with type 21 in mic mode and 11 otherwise.
                if (!chatRoomFragment.isInputShowing()) {
                    int type = ChatRoomManager.getInstance().isMicMode() ? 21 : 11;
                    GiftsBoardActivity.startWithUser(chatRoomFragment.getActivity(), type, userInfo,
                            chatRoomFragment.getRoomHeartBean().getRoom().getRoomId());
                } else {
                    chatRoomFragment.hideInputPanel();
                }
                break;
            default:
                break;
        }
    }

    public TXCloudVideoView getVideoView() {
        return videoView;
    }

    private void initViews() {
        container = (ViewGroup) LayoutInflater.from(getContext())
                .inflate(getLayout(), this, true);
        frameContainer = container.findViewById(R.id.fl_frame);
        videoView = container.findViewById(R.id.trtc_tc_cloud_view);
        videoView.clearLastFrame(false);
        micApplyLayout = container.findViewById(R.id.ll_mic_apply);
        // 基本信息区域
        genderIcon = container.findViewById(R.id.icon_micro_gender);
        microDescText = container.findViewById(R.id.tv_micro_desc);
        // 封面区域
        coverLayout = container.findViewById(R.id.rl_cover);
        // 详情区域
        detailLayout = container.findViewById(R.id.rl_detail);
        charmRankLayout = container.findViewById(R.id.rank_meili);
        maskButton = container.findViewById(R.id.btn_mask);
        giftButton = container.findViewById(R.id.btn_gift);
        popularityText = container.findViewById(R.id.tv_bd_value);
        attendButton = container.findViewById(R.id.btn_attend);
        nicknameText = container.findViewById(R.id.tv_nickname);
        ageCityText = container.findViewById(R.id.tv_age_city);
        avatarView = container.findViewById(R.id.avatar);
        micStatusLeft = container.findViewById(R.id.micro_status_left);
        micStatusRight = container.findViewById(R.id.micro_status_right);
        waveView = container.findViewById(R.id.iv_wave);
        newUserIcon = container.findViewById(R.id.iv_new_user);

        // Each of these views routes its taps to onClick, which dispatches on the view id.
        giftButton.setOnClickListener(this);
        maskButton.setOnClickListener(this);
        popularityText.setOnClickListener(this);
        charmRankLayout.setOnClickListener(this);
        micApplyLayout.setOnClickListener(this);

        userInfoLayout = container.findViewById(R.id.rl_user_info);
        userInfoLayout.setOnClickListener(this);
        avatarView.setOnClickListener(this);

        videoView.setOnClickListener(this);

        micDescText = container.findViewById(R.id.tv_mic_desc);
        micText = container.findViewById(R.id.tv_mic);
        rightBackText = container.findViewById(R.id.tv_right_back);
        avatarBg = container.findViewById(R.id.iv_avatar_bg);
    }

    public void setChatRoomFragment(ChatRoomFragment chatRoomFragment) {
        this.chatRoomFragment = chatRoomFragment;
    }

    /**
     * 播放说话波纹动画，正在播放时忽略
     */
    public void playSpeakAnimation(int confMode, boolean isSpeak) {
        if (animating) return;
        if (waveEntity == null) {
            // The flag is set before the asynchronous decode, so calls arriving while the file
            // parses are dropped.
            animating = true;
            // confMode 0 picks the leader wave and any other value the ordinary mic wave. The
            // decoded entity is cached in waveEntity, and later calls reuse it until the view is
            // detached.
            String name = confMode == 0 ? "leader_speak.svga" : "mic_speak.svga";
            SVGAParser.Companion.shareParser().decodeFromAssets(name, new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                    waveEntity = svgaVideoEntity;
                    startWaveAnimation();
                }

                @Override
                public void onError() {}

            });
        } else {
            animating = true;
            startWaveAnimation();
        }
    }

    private void startWaveAnimation() {
        SVGADrawable drawable = new SVGADrawable(waveEntity);
        // Plays one loop per call, so each speak event plays the wave once.
        waveView.setLoops(1);
        waveView.setImageDrawable(drawable);
        waveView.startAnimation();
        waveView.setCallback(new SVGACallback() {
            @Override
            public void onPause() {
            }

            @Override
            public void onRepeat() {
            }

            @Override
            public void onFinished() {
                // Clearing the drawable removes the last frame, and resetting the flag lets the
                // next playSpeakAnimation start a new wave.
                waveView.setImageDrawable(null);
                animating = false;
            }

            @Override
            public void onStep(int i, double v) {

            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the cached wave so a reattached view decodes it again from assets.
        waveEntity = null;
    }

    // 设置麦位类型
    public void updateMicType(int type) {
        micType = type;
        // Type 0 hides the gender cover and the apply button and shows only the description.
        if (micType == 0) {
            coverLayout.setVisibility(GONE);
            microDescText.setVisibility(VISIBLE);
            micApplyLayout.setVisibility(GONE);
        } else {
            coverLayout.setVisibility(VISIBLE);
            // A viewer who is not the room owner sees the apply button only on a seat matching
            // their gender: gender 1 on type 1, others on type 2. The other seat shows the cover
            // with a description of the gender it expects.
            if (!chatRoomFragment.getRoomHeartBean().isOwner()) {
                if (AccountManager.getInstance().getAccountInfo().getGender() == 1) {
                    // 男用户
                    if (type == 1) {
                        genderIcon.setImageResource(R.drawable.icon_mask_man_micro);
                        micApplyLayout.setVisibility(VISIBLE);
                    } else {
                        genderIcon.setImageResource(R.drawable.icon_mask_lady_micro);
                        microDescText.setVisibility(VISIBLE);
                        micApplyLayout.setVisibility(GONE);
                        microDescText.setText(getContext().getString(R.string.title_micro_female_desc));;
                    }
                } else if (type == 2) {
                    // 女用户
                    genderIcon.setImageResource(R.drawable.icon_mask_lady_micro);
                    micApplyLayout.setVisibility(VISIBLE);
                } else {
                    genderIcon.setImageResource(R.drawable.icon_mask_man_micro);
                    microDescText.setVisibility(VISIBLE);
                    micApplyLayout.setVisibility(GONE);
                    microDescText.setText(getContext().getString(R.string.title_micro_male_desc));
                }
            } else {
                // The owner never gets the apply button. The seat shows the cover with female text
                // for type 2 and male text for any other type.
                microDescText.setVisibility(VISIBLE);
                micApplyLayout.setVisibility(GONE);
                if (type == 2) {
                    genderIcon.setImageResource(R.drawable.icon_mask_lady_micro);
                    microDescText.setText(getContext().getString(R.string.title_micro_female_desc));
                } else {
                    genderIcon.setImageResource(R.drawable.icon_mask_man_micro);
                    microDescText.setText(getContext().getString(R.string.title_micro_male_desc));
                }
            }
        }
    }

    /**
     * 刷新详情页数据
     */
    public void updateMic(Microphone microphone, int visible) {
        micVisibility = visible;
        // The visibility value is applied as given to the video and the avatar background, while
        // the cover and detail panels are set opposite to each other.
        videoView.setVisibility(visible);
        avatarBg.setVisibility(visible);
        if (visible == View.VISIBLE) {
            coverLayout.setVisibility(GONE);
            detailLayout.setVisibility(VISIBLE);
            // Only the VISIBLE path binds, so microphone must be non-null then. Other values leave
            // the previously bound user and ticket in place.
            bindMicrophone(microphone);
        } else {
            coverLayout.setVisibility(VISIBLE);
            detailLayout.setVisibility(GONE);
            // Clearing the frame and the back label keeps a vacated seat from showing the previous
            // user's decoration.
            frameContainer.setFrame(null);
            setRightBackVisible(false);
        }
    }

    public void setRightBackVisible(boolean show) {
        if (show) {
            rightBackText.setVisibility(VISIBLE);
        } else {
            rightBackText.setVisibility(GONE);
        }
    }

    public void updateMicApply(int visible, int descType, String btnText, String descText) {
        if (micApplyLayout == null) return;
        // A visible value of 0 hides the block; any other value shows it with the given texts.
        if (visible == 0) {
            micApplyLayout.setVisibility(GONE);
        } else {
            micApplyLayout.setVisibility(VISIBLE);
            micDescText.setText(descText);
            micText.setText(btnText);
            // descType 0 shows the description line, 1 and 2 hide it, and other values leave its
            // visibility unchanged.
            switch (descType) {
                case 1:
                    micDescText.setVisibility(GONE);
                    break;
                case 0:
                    micDescText.setVisibility(VISIBLE);
                    break;
                case 2:
                    micDescText.setVisibility(GONE);
                    break;
            }
        }
    }

    private void bindMicrophone(Microphone microphone) {
        this.microphone = microphone;
        this.ticketId = microphone.getTicketId();
        // 魅力榜展示
        if (microphone.getCharmRanking() != null && microphone.getCharmRanking().size() > 0) {
            charmRankLayout.setRanking(microphone.getCharmRanking());
            charmRankLayout.setVisibility(VISIBLE);
        } else {
            charmRankLayout.setVisibility(GONE);
        }

        final double popular = microphone.getPopularNum();
        // Values from 10000 up are shown in units of ten thousand with one decimal: 12345 gives
        // 1.2345 and prints 1.2w. Above 100 units a plus sign is added, so 1500000 gives 150.0 and
        // prints 150.0w+.
        if (popular > 9999) {
            DecimalFormat df = new DecimalFormat("0.0");
            double d = popular/10000;
            if (d > 100) {
                popularityText.setText(df.format(d) + "w+");
            } else {
                popularityText.setText(df.format(d) + "w");
            }
        } else {
            popularityText.setText(microphone.getPopularNum()+"");
        }
        /*
         * 麦克风状态更新
         */
        if (microphone.getNum() == 1) {
            micStatusLeft.setVisibility(microphone.getStatus() == 1 ?
                    View.VISIBLE : View.GONE);
        } else {
            micStatusRight.setVisibility(microphone.getStatus() == 1 ?
                    View.VISIBLE : View.GONE);
        }
        if (newUserIcon != null) {
            newUserIcon.setVisibility(microphone.getIsNewUser() == 1 ? VISIBLE : GONE);
        }
        userInfo = microphone.getUser();
        if (userInfo != null) {
            AsyncImageLoader.getInstance().displayImage(userInfo.getAvatarSrc(), avatarView);
            AsyncImageLoader.getInstance().displayImage(userInfo.getAvatarSrc(), avatarBg);
            findViewById(R.id.ll_user_info).setVisibility(View.VISIBLE);
            // The nickname goes through StringUtils.truncate with a limit of 8 to fit the panel.
            nicknameText.setText(StringUtils.truncate(userInfo.getNickName(), 8));
            if (ageCityText != null) {
                // Seat 0 hides the age and city line; other seats show the age followed by the
                // city.
                if (microphone.getNum() == 0) {
                    ageCityText.setVisibility(GONE);
                } else {
                    ageCityText.setText(userInfo.getAge() + "岁 " + userInfo.getCity());
                }
            }
            frameContainer.setFrame(userInfo.getPortraitBorders());
            // The attend button is hidden on the viewer's own seat. On seat 0 an unfollowed user
            // gets the follow text; in every other case the text comes from refreshAttendButton
            // and privateChatFlags.
            if (!AccountManager.getInstance().getAccountInfo().getUid().equals(userInfo.getUid())) {
                if (microphone.getNum() == 0) {
                    if (microphone.getIsFollowing() == 0) {
                        attendButton.setText(R.string.focus);
                    } else {
                        refreshAttendButton();
                    }
                } else {
                    refreshAttendButton();
                }
                // The lambda captures this microphone, so the click acts on the seat as bound now,
                // including its follow state.
                attendButton.setOnClickListener(v->onAttendClick(microphone, v));
                attendButton.setVisibility(VISIBLE);
            } else {
                attendButton.setVisibility(GONE);
            }
        }
    }

    private void onAttendClick(Microphone microphone, View v) {
        // On seat 0 the first click follows the user, and later clicks go through the owner and
        // gift checks. Other seats skip following, and a room owner opens the conversation
        // directly.
        if (microphone.getNum() == 0) {
            // 房主加关注
            if (microphone.getIsFollowing() == 0) {
                followUser();
            } else {
                queryRoomOwner(userInfo.getUid());
            }
        } else {
            RoomHeartBean roomHeart = chatRoomFragment.getRoomHeartBean();
            // 房主点击开启私聊
            if (roomHeart.isOwner()) {
                openPrivateChat(userInfo.getUid(), userInfo.getNickName());
            } else {
                queryRoomOwner(userInfo.getUid());
            }
        }
    }

    private void refreshAttendButton() {
        // A uid missing from the map counts as false and shows the add-friend text. The flag is
        // set only after an owner check or gift check succeeds.
        Boolean isPrivate = privateChatFlags.get(userInfo.getUid());
        if (isPrivate == null || !isPrivate) {
            attendButton.setText(R.string.btn_add_friend);
        } else {
            attendButton.setText(R.string.chat_private);
        }
    }

    // 查询当前用户是否为房主，决定直接私聊还是检查送礼
    private void queryRoomOwner(final String uid) {
        // The request carries the current account's uid, not the target's. A failed request is
        // ignored and the button stays as it is.
        Task.create(this)
                .after(new RoomOwnerRequest(new ResultListener<RoomOwnerBean>() {
                    @Override
                    public void result(RoomOwnerBean o) {
                        handleRoomOwner(o);
                    }

                    @Override
                    public void fail(ResultCode rc) {

                    }

                    public void handleRoomOwner(RoomOwnerBean bean) {
                        // An owner skips the gift check. The flag recorded here makes later binds
                        // of the same uid show the private chat text.
                        if (bean.isOwner()) {
                            // 房主直接发起聊天, 不需要弹送礼界面
                            if (attendButton != null) {
                                attendButton.setText(getContext().getString(R.string.chat_private));
                                privateChatFlags.put(uid, true);
                                openPrivateChat(userInfo.getUid(), userInfo.getNickName());
                            }
                        } else {
                            // 非房主检查是否送过礼物，没有则弹礼物选择界面
                            checkCraneAndChat(uid);
                        }
                    }
                }, AccountManager.getInstance().getAccountInfo().getUid())).execute();
    }

    // 查询是否有送礼, 然后判断进入聊天还是打开送礼界面
    private void checkCraneAndChat(final String uid) {
        Task.create(this)
                .after(new CheckGiftSentRequest(new ResultListener<CheckCraneResult>() {
                    @Override
                    public void result(CheckCraneResult o) {
                        handleCraneResult(o);
                    }

                    @Override
                    public void fail(ResultCode rc) {
                        Logger.error("error:" + rc.getMsg());
                    }

                    public void handleCraneResult(CheckCraneResult result) {
                        // A true result lets the chat open. Otherwise the gift board opens on tab
                        // 1 for this user, with type 21 in mic mode and 11 otherwise.
                        if (result.isQianzhihe()) {
                            if (attendButton != null) {
                                attendButton.setText(getContext().getString(R.string.chat_private));
                                privateChatFlags.put(uid, true);
                                openPrivateChat(userInfo.getUid(), userInfo.getNickName());
                            }
                        } else {
                            if (chatRoomFragment != null && chatRoomFragment.getRoomHeartBean() != null) {
                                int type = ChatRoomManager.getInstance().isMicMode() ? 21 : 11;
                                GiftsBoardActivity.startWithUserAndTab(ActivityStack.getInstance().getCurrentActivity(), type,
                                        userInfo, chatRoomFragment.getRoomHeartBean().getRoom().getRoomId(), 1);
                            }
                        }
                    }
                }, uid)).execute();
    }

    /**
     * The listener is wrapped weakly; null clears the reference so onClick ignores all taps.
     */
    public void setIMicroLayoutListener(MicroLayoutListener listener) {
        if (listener == null) {
            micListener = null;
        } else {
            micListener = new WeakReference<>(listener);
        }
    }

    private void showUserInfoDialog() {
        if (userInfo == null)
            return;
        // The dialog is created once and reused. Each call reloads the card for the current user,
        // seat type and ticket.
        if (userInfoDialog == null) {
            userInfoDialog = new UserInfoCardDialog(container.getContext());
        }
        userInfoDialog.showUserCard(userInfo.getUid(), micType, ticketId);
        userInfoDialog.show();
    }

    private void openPrivateChat(String targetUid, String name) {
        RongMessageHelper.openConversation(getContext(), Conversation.ConversationType.PRIVATE,
                targetUid, name);
    }

    private void followUser() {
        // Sends a follow request for the bound user with a second argument of "0". Failures are
        // ignored.
        Task.create(getContext())
                .after(new FollowUserRequest(new ResultListener<JSONObject>() {

                    @Override
                    public void result(JSONObject o) {
                        handleFollowResult(o);
                    }

                    public void handleFollowResult(JSONObject ret) {
                        if (attendButton != null) {
                            ToastUtils.show(R.string.tips_attention_success);
                            if (microphone != null) {
                                // Marking the seat object as followed makes the next attend click
                                // on seat 0 go to the owner check instead of following again.
                                microphone.setIsFollowing(1);
                            }
                            attendButton.setText(R.string.btn_add_friend);
                        }
                    }

                    @Override
                    public void fail(ResultCode rc) {

                    }
                }, userInfo.getUid(), "0"))
                .execute();
    }

    public int getLayout() {
        return R.layout.video_layout_room;
    }

    /**
     * Callbacks for taps the view leaves to its host: the apply block, the viewer's own video and
     * the popularity value.
     */
    public interface MicroLayoutListener {
        void onMicApplyClick(VideoLayout view);
        void onAvatarClick(String uid);
        void onBdValueClick();
    }
}
