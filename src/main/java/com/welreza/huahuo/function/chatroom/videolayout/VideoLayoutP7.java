/*
 * Shows one seat of a video chat room. When updateMicrophone receives a microphone with a user, it
 * reveals that user's info, charm ranking, mute marker and a follow button; otherwise it shows the
 * empty-seat placeholder. The seat's microphone and user are kept in fields, so later clicks act
 * on the last update. A click on the follow button sends a follow request and hides the button on
 * success. A click on the ranking opens the charm list, which needs setChatRoomFragment to have
 * been called, and a click on the video view is passed to ChatRoomEventHub.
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
import com.welreza.huahuo.function.account.UserInfo;
import com.welreza.huahuo.function.chatroom.ChatRoomEventHub;
import com.welreza.huahuo.function.chatroom.ChatRoomFragment;
import com.welreza.huahuo.function.chatroom.ChatRoomManager;
import com.welreza.huahuo.function.chatroom.PlayCharmListActivity;
import com.welreza.huahuo.function.chatroom.bean.RoomHeartBean;
import com.welreza.huahuo.function.message.request.FollowUserRequest;
import com.welreza.huahuo.function.room.bean.Microphone;
import com.welreza.huahuo.utils.ToastUtils;
import com.welreza.huahuo.utils.imageLoader.AsyncImageLoader;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.renrerel.devkit.httplibrary.error.ResultCode;
import com.renrerel.devkit.httplibrary.util.ResultListener;
import com.renrerel.devkit.schedule.Task;

import org.json.JSONObject;

public class VideoLayoutP7 extends RelativeLayout implements  View.OnClickListener {

    private ViewGroup rootView;
    private TXCloudVideoView cloudView;
    private ImageView avatarBgImage;
    private ImageView inviteMicIcon;
    private LinearLayout defaultMicLayout;
    private ImageView authHeadImage;
    private TextView descText;
    private TextView numText;
    private TextView attendButton;
    private TextView teamNumText;
    private Microphone microphone;
    private RelativeLayout infoLayout;
    private TextView nicknameText;
    private TextView charmValueText;
    private UserInfo user;
    private ImageView micBanIcon;
    private ChatRoomFragment chatRoomFragment;
    private RankCharmLayout rankCharmLayout;

    public VideoLayoutP7(Context context) {
        super(context);
    }

    /**
     * Only this constructor calls initViews, so only layouts built from XML have their child views
     * bound.
     */
    public VideoLayoutP7(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Resource that initViews inflates into this view.
     */
    public int getLayout(){
        return R.layout.video_layout_room_p7;
    }
    private void initViews(){
        // With attachToRoot true, the inflater adds the inflated content to this layout and
        // returns this layout, so rootView is the view itself.
        rootView = (ViewGroup) LayoutInflater.from(getContext()).inflate(getLayout(),this,true);
        cloudView = rootView.findViewById(R.id.trtc_tc_cloud_view);
        descText = rootView.findViewById(R.id.tv_desc);
        numText = rootView.findViewById(R.id.tv_num);
        inviteMicIcon = rootView.findViewById(R.id.iv_invite_mic);
        defaultMicLayout = rootView.findViewById(R.id.ll_mic_default);
        authHeadImage = rootView.findViewById(R.id.iv_auth_Head);
        attendButton = rootView.findViewById(R.id.btn_attend);
        teamNumText = rootView.findViewById(R.id.tv_team_num);
        infoLayout = rootView.findViewById(R.id.rl_info);
        charmValueText = rootView.findViewById(R.id.tv_charm_value);
        nicknameText = rootView.findViewById(R.id.tv_nickname);
        micBanIcon  = rootView.findViewById(R.id.iv_mic_ban);
        rankCharmLayout = rootView.findViewById(R.id.rank_charm);
        attendButton.setOnClickListener(this);
        rankCharmLayout.setOnClickListener(this);
    }

    public TXCloudVideoView getVideoView(){
        return cloudView;
    }

    /**
     * A null microphone, or a microphone without a user, counts as an empty seat. For an empty
     * seat, inviteMic picks between the invite icon and the dimmed waiting text.
     */
    public void updateMicrophone(Microphone microphone,boolean inviteMic){
        this.microphone=microphone;
        user = microphone != null ? microphone.getUser() : null;
        if(microphone != null && microphone.getUser() != null){
            defaultMicLayout.setVisibility(View.GONE);
            authHeadImage.setVisibility(View.VISIBLE);
            attendButton.setVisibility(View.VISIBLE);
            attendButton.setEnabled(true);
            infoLayout.setVisibility(View.VISIBLE);
            teamNumText.setVisibility(View.GONE);
            //魅力排名
            if(microphone.getCharmRanking()!=null&&microphone.getCharmRanking().size()>0){
                rankCharmLayout.setRanking(microphone.getCharmRanking());
                rankCharmLayout.setVisibility(View.VISIBLE);
            }else{
                rankCharmLayout.setVisibility(View.GONE);

            }
            nicknameText.setText(microphone.getUser().getNickName());
            avatarBgImage = rootView.findViewById(R.id.iv_avatar_bg);
            AsyncImageLoader.getInstance().displayImageWithDefaults(microphone.getUser().getAvatarSrc(), avatarBgImage);
            charmValueText.setText(microphone.getCharmNumStr());
            rootView.findViewById(R.id.rl_heart).setVisibility(View.GONE);
            rootView.findViewById(R.id.onlight).setVisibility(View.GONE);

            // Status 1 shows the mute marker; any other status hides it.
            micBanIcon.setVisibility(microphone.getStatus()==1 ? View.VISIBLE : View.GONE);
            // This overrides the VISIBLE set earlier in the branch: the follow button stays only
            // when isFollowing is 0, and the owner check below can still hide it, so these steps
            // must keep this order.
            attendButton.setVisibility(microphone.getIsFollowing()==0? View.VISIBLE : View.GONE);

            // When the heart bean held by ChatRoomManager reports isOwner, the follow button is
            // hidden whatever the follow state.
            if(ChatRoomManager.getInstance().getHeartBean()!=null && ChatRoomManager.getInstance().getHeartBean().isOwner()){
                attendButton.setVisibility(View.GONE);
            }
            // The video view forwards clicks only while the seat is occupied; the empty branch
            // removes the listener.
            cloudView.setOnClickListener(this);
        }else{
            defaultMicLayout.setVisibility(View.VISIBLE);
            authHeadImage.setVisibility(View.GONE);
            attendButton.setVisibility(View.GONE);
            infoLayout.setVisibility(View.GONE);
            rankCharmLayout.setVisibility(View.GONE);
            micBanIcon.setVisibility(View.GONE);
            cloudView.setOnClickListener(null);
            if(inviteMic){
                inviteMicIcon.setVisibility(View.VISIBLE);
            }else{
                descText.setAlpha(0.3f);
                descText.setText(getResources().getString(R.string.str_wait_mic));
            }
        }
    }

    @Override
    public void onClick(View view) {
        // One listener serves the follow button, the ranking layout and, while the seat is
        // occupied, the video view, told apart by view id.
        int id = view.getId();
        if(id == R.id.btn_attend){
            followUser();
        }else if(id==R.id.rank_charm){
            // The charm list opens only when a user is on the seat, a fragment was set and that
            // fragment has a heart bean; otherwise the click does nothing.
            if(user!=null){
                if(chatRoomFragment!=null){
                    RoomHeartBean bean = chatRoomFragment.getRoomHeartBean();
                    if(bean!=null){
                        PlayCharmListActivity.start(chatRoomFragment.getActivity(),user.getUid(),user.getNickName(),bean.getRoom().getRoomId(),bean.getRoom().getPlayId());
                    }
                }
            }
        }else if(id==R.id.trtc_tc_cloud_view){
            ChatRoomEventHub.getInstance().onItemClick(view, -1);
        }
    }


    /**
     * Does nothing without a seated user. The button is disabled before the request so repeated
     * taps can't send it twice, re-enabled on failure, and on success hidden with a confirmation
     * toast.
     */
    private void followUser(){
        if(microphone!=null&&microphone.getUser()!=null){
            attendButton.setEnabled(false);
            Task.create(getContext())
                    .after(new FollowUserRequest(new ResultListener(){
                        @Override
                        public void result(Object obj) {
                            onFollowSuccess((JSONObject) obj);
                        }

                        public void onFollowSuccess(JSONObject object){
                            if(attendButton!=null){
                                ToastUtils.showToast(R.string.tips_attention_success);
                                attendButton.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void fail(ResultCode resultCode) {
                            attendButton.setEnabled(true);
                        }
                    },microphone.getUser().getUid(), "0")).execute();
        }
    }

    /**
     * Needed for the ranking click, which reads the room id and play id from this fragment's heart
     * bean.
     */
    public void setChatRoomFragment(ChatRoomFragment fragment){
        this.chatRoomFragment = fragment;
    }


}
