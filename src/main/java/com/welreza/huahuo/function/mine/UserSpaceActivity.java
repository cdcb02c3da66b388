/*
 * Shows a user's profile space. It reads a uid from the launching Intent and builds a header view
 * that a DynamicFragment displays. It then requests the UserSpace data through a Task. When
 * onUserSpaceResult delivers the data, the activity fills the header and title bar, checks whether
 * the user is currently in a room, attaches the fragment and sets up the follow/chat buttons.
 * Follow and blacklist actions send requests whose @Result callbacks flip local flags in userSpace
 * and refresh the UI. Most handlers return early while userSpace is still null, because only the
 * result callback assigns it.
 */
package com.welreza.huahuo.function.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.activity.SystemBarTintActivity;
import com.welreza.huahuo.application.MyApplication;
import com.welreza.huahuo.component.audio.RecordDialog;
import com.welreza.huahuo.function.account.AccountManager;
import com.welreza.huahuo.function.chatroom.ChatRoomManager;
import com.welreza.huahuo.function.chatroom.bean.InRoom;
import com.welreza.huahuo.function.chatroom.request.RoomSearchRequest;
import com.welreza.huahuo.function.message.RongMessageHelper;
import com.welreza.huahuo.function.message.voice.SingleVoiceCardController;
import com.welreza.huahuo.function.mine.entity.UserSpace;
import com.welreza.huahuo.function.mine.fragment.DynamicFragment;
import com.welreza.huahuo.function.mine.request.BlockUserRequest;
import com.welreza.huahuo.function.mine.request.UserSpaceRequest;
import com.welreza.huahuo.function.mine.request.FollowUserRequest;
import com.welreza.huahuo.function.relation.NotStrangersManager;
import com.welreza.huahuo.function.report.ReportActivity;
import com.welreza.huahuo.function.square.event.FollowEvent;
import com.welreza.huahuo.function.voicecard.VoiceCardActivity;
import com.welreza.huahuo.utils.ImageDisplayUtils;
import com.welreza.huahuo.utils.ImageUtils;
import com.welreza.huahuo.utils.ToastUtils;
import com.welreza.huahuo.utils.imageLoader.AsyncImageLoader;
import com.welreza.huahuo.view.FrameContainerView;
import com.welreza.huahuo.view.IconButton;
import com.welreza.huahuo.view.RoundedImageView;
import com.welreza.huahuo.view.MorePopupWindow2;
import com.welreza.huahuo.view.DialogActionListener;
import com.welreza.huahuo.view.pictureview.ImagePagerActivity;
import com.renrerel.devkit.httplibrary.annotations.Fail;
import com.renrerel.devkit.httplibrary.annotations.Result;
import com.renrerel.devkit.httplibrary.error.ResultCode;
import com.renrerel.devkit.httplibrary.util.ResultListener;
import com.renrerel.devkit.schedule.Task;
import com.yinglan.shadowimageview.ShadowImageView;

import io.rong.imlib.model.Conversation;

import java.util.ArrayList;

/**
 * 用户空间
 */
public class UserSpaceActivity extends SystemBarTintActivity {
  
  public static final String TAG = "UserSpaceActivity";
  private ConstraintLayout rootLayout;
  private RelativeLayout bottomBar;
  private TextView titleText;
  private ImageView moreImage;
  private IconButton followButton;
  private IconButton chatButton;
  private TextView followTipsText;
  private ShadowImageView titleAvatar;
  private RoundedImageView makingFriendsAvatar;
  private RelativeLayout makingFriendsLayout;
  /**
   * Confirmation dialog shown before blocking; its onConfirm sends the block request with type 0,
   * while unblocking skips the dialog.
   */
  private AddBlacklistDialogFragment blacklistDialog;
  private View headerView;
  
  /**
   * Stays null when the Intent carries no non-empty "uid" extra; every request and the own-space
   * check in initViews use it.
   */
  private String userId;
  /**
   * Null until onUserSpaceResult runs. Its isBlocked and isFollowed flags are changed locally by
   * the result callbacks instead of being fetched again.
   */
  private UserSpace userSpace;
  private String voiceCardSrc;
  
  private DynamicFragment dynamicFragment;
  private SingleVoiceCardController voiceCardView;
  
  /**
   * Created lazily on the first click of the more button and reused afterwards; its items are
   * reset on each show.
   */
  private MorePopupWindow2 moreDialog;
  /**
   * While its isTouching() returns true, dispatchTouchEvent hands every touch event to it instead
   * of the normal view tree.
   */
  private RecordDialog touchDispatcher;
  private FrameContainerView avatarFrame;
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_user_space);
    // Must run before initViews, which compares userId with the logged-in account, passes it to
    // DynamicFragment.newInstance and sends the first request with it.
    readUidFromIntent();
    initViews();
  }
  
  /**
   * 读取用户ID
   */
  private void readUidFromIntent() {
    Intent intent = getIntent();
    if (intent == null) {
      return;
    }
    String uid = intent.getStringExtra("uid");
    if (TextUtils.isEmpty(uid)) {
      return;
    }
    // An empty or missing extra leaves userId untouched, so it stays null.
    userId = intent.getStringExtra("uid");
  }
  
  /**
   * 初始化视图
   */
  private void initViews() {
    rootLayout = findViewById(R.id.cl_root);
    bottomBar = findViewById(R.id.rlBottomBar);
    titleText = findViewById(R.id.tv_title);
    moreImage = findViewById(R.id.iv_more);
    followButton = findViewById(R.id.btnFollow);
    chatButton = findViewById(R.id.btnChat);
    followTipsText = findViewById(R.id.tvFollowTips);
    titleAvatar = findViewById(R.id.sivTitleAvatar);
    makingFriendsLayout = findViewById(R.id.rlMakingFriends);
    makingFriendsAvatar = findViewById(R.id.rivAvatarMakingFriends);
    
    String nowUid = AccountManager.getInstance().getAccountInfo().getUid();
    // Viewing your own space hides the bottom bar with the follow and chat buttons. The null check
    // on nowUid avoids an exception, and equals is false when userId is null.
    if (nowUid != null && nowUid.equals(userId)) {
      bottomBar.setVisibility(View.GONE);
    }
    
    findViewById(R.id.iv_back).setOnClickListener(this::onBackClick);
    findViewById(R.id.iv_more).setOnClickListener(this::onMoreClick);
    
    // Inflated without a parent and handed to dynamicFragment as its header. Header widgets must
    // therefore be found through headerView.findViewById, not through the activity.
    headerView = LayoutInflater.from(this).inflate(R.layout.header_user_space, null);
    avatarFrame = headerView.findViewById(R.id.flAvatar);
    avatarFrame.setOnClickListener(this::onAvatarClick);
    voiceCardView = new SingleVoiceCardController(this, headerView);
    dynamicFragment = DynamicFragment.newInstance(userId, 2);
    dynamicFragment.setHeaderView(headerView);
    dynamicFragment.setScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Uses the header avatar's on-screen Y to switch the title bar. For example, an avatar at
        // y=120 keeps the title hidden; after scrolling up 150 px its y is -30, which is <= 0, so
        // the title text and avatar appear and the root turns white.
        View imageView = headerView.findViewById(R.id.sivAvatar);
        int[] location = new int[2];
        imageView.getLocationOnScreen(location);
        if (location[1] <= 0) {
          titleText.setVisibility(View.VISIBLE);
          titleAvatar.setVisibility(View.VISIBLE);
          rootLayout.setBackgroundColor(Color.WHITE);
        } else {
          titleText.setVisibility(View.INVISIBLE);
          titleAvatar.setVisibility(View.GONE);
          rootLayout.setBackgroundColor(getResources().getColor(R.color.app_bg_theme_color));
        }
      }
    });
    
    // The response arrives later in onUserSpaceResult; until then userSpace is null and the click
    // handlers do nothing.
    requestUserSpace();
    
    blacklistDialog = new AddBlacklistDialogFragment();
    blacklistDialog.setListener(new DialogActionListener() {
      @Override
      public void onConfirm() {
        requestBlacklistToggle(0);
      }
      
      @Override
      public void onCancel() {
      }
      
      @Override
      public void onDismiss() {
      }
    });
    
    // Bound to rootLayout; every callback of its listener is left empty.
    touchDispatcher = new RecordDialog(this, rootLayout);
    touchDispatcher.addListener(new RecordDialog.RecordDialogListener() {
      @Override
      public void onStart() {
      }
      
      @Override
      public void onError(int error) {
      }
      
      @Override
      public void onComplete(String record, String duration, long size) {
      }
    });
  }
  
  private void onBackClick(View view) {
    finish();
  }
  
  private void onMoreClick(View view) {
    if (userSpace == null) {
      return;
    }
    // The label of the second menu item follows the current block flag: 0 shows "add blacklist",
    // any other value shows "remove blacklist".
    int millId;
    if (userSpace.getIsBlocked() == 0) {
      millId = R.string.add_blacklist;
    } else {
      millId = R.string.remove_blacklist;
    }
    if (moreDialog == null) {
      moreDialog = new MorePopupWindow2(this);
      // The listener is built once but reads userSpace when an item is picked, so it acts on the
      // latest block flag.
      moreDialog.setListener(new MorePopupWindow2.OnItemSelectListener() {
        @Override
        public void onItemSelected(int position) {
          // Position 0 opens the report screen. Position 1 either asks for confirmation before
          // blocking or sends the unblock request (type 1) directly.
          if (position == 0) {
            ReportActivity.start(UserSpaceActivity.this, userId, 8, 0);
          } else if (position == 1) {
            if (userSpace.getIsBlocked() == 0) {
              blacklistDialog.show(getSupportFragmentManager(), "add_blacklist");
            } else {
              requestBlacklistToggle(1);
            }
          }
          moreDialog.dismiss();
        }
        
        @Override
        public void onCancel() {
        }
      });
    }
    // Items are set again on every show so the blacklist label matches the flag as changed by
    // onAddBlacklistResult.
    moreDialog.setItems(new int[]{R.string.report, millId});
    moreDialog.show(rootLayout);
  }
  
  private void onAvatarClick(View view) {
    if (userSpace == null) {
      return;
    }
    previewAvatar(userSpace.getAvatarSrc());
  }
  
  /**
   * 设置信息
   */
  private void fillUserInfo() {
    if (userSpace == null) {
      return;
    }
    
    // Writes the same data into both the title bar views and the header views.
    avatarFrame.setFrame(userSpace.getPortraitBorders());
    titleText.setText(userSpace.getNickName());
    ((TextView) headerView.findViewById(R.id.tvNickname)).setText(userSpace.getNickName());
    ShadowImageView sivAvatar = headerView.findViewById(R.id.sivAvatar);
    // Avatars are loaded only for a non-empty source; otherwise both image views keep their layout
    // defaults.
    if (!TextUtils.isEmpty(userSpace.getAvatarSrc())) {
      ImageDisplayUtils.display(userSpace.getAvatarSrc(), sivAvatar.getRoundImageView());
      ImageDisplayUtils.display(userSpace.getAvatarSrc(), titleAvatar.getRoundImageView());
    }
    
    // 声卡
    voiceCardView.setVoiceCard(userSpace.getVoiceCardId(), userSpace.getVoiceCardSrc());
    
    // 魅力榜头像
    ImageView ivCharmListAvatar = headerView.findViewById(R.id.rivCharmList);
    String avatarSrc = userSpace.getCharmsTop1AvatarSrc();
    // An empty top-charm avatar falls back to a bundled default image, so a stale image is not
    // kept.
    if (!TextUtils.isEmpty(avatarSrc)) {
      AsyncImageLoader.getInstance().displayImage(avatarSrc, ivCharmListAvatar);
    } else {
      ivCharmListAvatar.setImageResource(R.drawable.ic_charm_list_default_avatar);
    }
    headerView.findViewById(R.id.rlCharmList).setOnClickListener(this::onCharmListClick);
    
    TextView tvId = headerView.findViewById(R.id.tvId);
    if (!TextUtils.isEmpty(userSpace.getUid())) {
      tvId.setText(getString(R.string.id, userSpace.getUid()));
    }
    final TextView tvGenderAge = headerView.findViewById(R.id.tv_gender_age);
    LinearLayout ivGender = headerView.findViewById(R.id.ll_gender);
    ImageView imageView = headerView.findViewById(R.id.iv_gender);
    // The "" prefix makes the number a String; passing an int to setText would select the
    // resource-id overload instead. The counts below use the same pattern.
    tvGenderAge.setText("" + userSpace.getAge());
    // Gender 1 enables the gender container; any other value disables it. The same value 1 also
    // selects the male shadow colour here and the male main-tone background at the end.
    ivGender.setEnabled(userSpace.getGender() == 1);
    imageView.setImageResource(ImageUtils.getAvatarIcon(userSpace.getGender()));
    if (userSpace.getGender() == 1) {
      titleAvatar.a(getResources().getColor(R.color.male_avatar_shadow_color)).a();
      sivAvatar.a(getResources().getColor(R.color.male_avatar_shadow_color)).a();
    } else {
      titleAvatar.a(getResources().getColor(R.color.female_avatar_shadow_color)).a();
      sivAvatar.a(getResources().getColor(R.color.female_avatar_shadow_color)).a();
    }
    TextView tvPledge = headerView.findViewById(R.id.tvSignature);
    if (!TextUtils.isEmpty(userSpace.getSignature())) {
      tvPledge.setText(userSpace.getSignature());
    } else {
      tvPledge.setText(R.string.not_set_signature_hint);
    }
    TextView tvLocation = headerView.findViewById(R.id.tv_location);
    ImageView ivLocation = headerView.findViewById(R.id.iv_location);
    // City text and its icon are shown or hidden together.
    if (!TextUtils.isEmpty(userSpace.getCity())) {
      tvLocation.setVisibility(View.VISIBLE);
      ivLocation.setVisibility(View.VISIBLE);
      tvLocation.setText(userSpace.getCity());
    } else {
      tvLocation.setVisibility(View.GONE);
      ivLocation.setVisibility(View.GONE);
    }
    ImageView ivTreasureIcon = headerView.findViewById(R.id.ivTreasureIcon);
    AsyncImageLoader.getInstance().displayImage(userSpace.getWealthLevelFrameSrc(), ivTreasureIcon);
    headerView.findViewById(R.id.ivOwner)
        .setVisibility(userSpace.isOwner() ? View.VISIBLE : View.GONE);
    ((TextView) headerView.findViewById(R.id.tvAttentCount)).setText("" + userSpace.getFollowCount());
    ((TextView) headerView.findViewById(R.id.tvFansCount)).setText(
        "" + userSpace.getFollowedCount());
    ((TextView) headerView.findViewById(R.id.tvBounceVoiceCount)).setText(
        "" + userSpace.getVoiceCommentCount());
    
    // 声卡
    LinearLayout llVoiceCard = headerView.findViewById(R.id.llVoiceCard);
    TextView tvHeartbeatScore = headerView.findViewById(R.id.tvHeartbeatScore);
    TextView tvMainVoiceColor = headerView.findViewById(R.id.tvMainVoiceColor);
    TextView tvVoiceCharacter = headerView.findViewById(R.id.tvVoiceCharacter);
    LinearLayout llMainTone = headerView.findViewById(R.id.llMainTone);
    // The voice card block is shown and made clickable only when a voice card id exists. The
    // main-tone background below is set either way.
    if (!TextUtils.isEmpty(userSpace.getVoiceCardId())) {
      llVoiceCard.setVisibility(View.VISIBLE);
      llVoiceCard.setOnClickListener(this::onVoiceCardClick);
      
      tvHeartbeatScore.setText("" + userSpace.getHeartbeatScore());
      tvMainVoiceColor.setText("" + userSpace.getMainVoiceColor());
      tvVoiceCharacter.setText("" + userSpace.getVoiceCharacter());
    } else {
      llVoiceCard.setVisibility(View.GONE);
    }
    
    llMainTone.setBackgroundResource(
        userSpace.getGender() == 1 ? R.drawable.ic_main_tone_male : R.drawable.ic_main_tone_female);
  }
  
  /**
   * 打开榜单
   */
  private void onCharmListClick(View view) {
    // Reached only through the listener attached in fillUserInfo, so userSpace is non-null here.
    CharmListActivity.start(this, this.userSpace.getUid());
  }
  
  private void onVoiceCardClick(View view) {
    VoiceCardActivity.start(this, this.userSpace.getVoiceCardId());
  }
  
  private void previewAvatar(String src) {
    // Wraps the single avatar URL in a one-item list and opens the pager at index 0.
    ArrayList<String> list = new ArrayList<>();
    list.add(src);
    ImagePagerActivity.start(UserSpaceActivity.this, 0, list);
  }
  
  /**
   * 请求用户空间
   */
  private void requestUserSpace() {
    UserSpaceRequest request = new UserSpaceRequest(userId);
    // The response is delivered to the method annotated @Result(UserSpaceRequest.class) below.
    Task.create(this).after(request).execute();
  }
  
  /**
   * 用户空间数据结果
   */
  @Result(UserSpaceRequest.class)
  public void onUserSpaceResult(UserSpace space) {
    // A null result is ignored, leaving the page without user data and without the dynamic
    // fragment.
    if (space == null) {
      return;
    }
    // userSpace must be assigned first, because fillUserInfo, requestRoomInfo and
    // refreshFollowState each return early on null. The fragment is attached only after the data
    // has arrived.
    this.userSpace = space;
    fillUserInfo();
    requestRoomInfo();
    getSupportFragmentManager().beginTransaction().add(R.id.flContent, dynamicFragment).commit();
    if (!TextUtils.isEmpty(userSpace.getVoiceCardSrc())) {
      voiceCardSrc = userSpace.getVoiceCardSrc();
    }
    refreshFollowState();
  }
  
  /**
   * 刷新关注状态
   */
  private void refreshFollowState() {
    if (userSpace == null) {
      return;
    }
    // A followed user (flag 1) shows the chat button. Any other value shows the follow button and
    // plays the shaking tip.
    if (userSpace.getIsFollowed() == 1) {
      chatButton.setVisibility(View.VISIBLE);
      followButton.setVisibility(View.GONE);
    } else {
      chatButton.setVisibility(View.GONE);
      followButton.setVisibility(View.VISIBLE);
      playFollowTipsAnimation();
    }
    // Broadcasts the uid and the resulting follow state through the application event bus every
    // time the state is refreshed.
    MyApplication.postEvent(new FollowEvent(userSpace.getUid(), userSpace.getIsFollowed() == 1));
  }
  
  /**
   * 播放关注提示动画
   */
  private void playFollowTipsAnimation() {
    // The tip is made visible, shaken with the animation stretched to 3000 ms, and hidden again
    // when the animation ends.
    followTipsText.setVisibility(View.VISIBLE);
    Animation followTipsAnim = AnimationUtils.loadAnimation(this, R.anim.shake);
    followTipsAnim.setDuration(3000);
    followTipsAnim.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {
      }
      
      @Override
      public void onAnimationEnd(Animation animation) {
        followTipsText.setVisibility(View.GONE);
      }
      
      @Override
      public void onAnimationRepeat(Animation animation) {
      }
    });
    followTipsText.startAnimation(followTipsAnim);
  }
  
  /**
   * 请求添加黑名单，type 0拉黑，1取消拉黑
   */
  private void requestBlacklistToggle(int type) {
    // type 0 blocks and type 1 unblocks; the result goes to onAddBlacklistResult.
    BlockUserRequest request = new BlockUserRequest(userId, type);
    Task.create(this).after(request).execute();
  }
  
  /**
   * 拉黑或取消拉黑结果
   */
  @Result(BlockUserRequest.class)
  public void onAddBlacklistResult(Void nil) {
    // The new state comes from flipping the local flag, not from the response. For example, with
    // isBlocked 0 it shows the block toast and sets 1, so the next more menu offers "remove
    // blacklist".
    if (userSpace.getIsBlocked() == 0) {
      ToastUtils.show("拉黑成功");
      userSpace.setIsBlocked(1);
    } else {
      ToastUtils.show("取消拉黑成功");
      userSpace.setIsBlocked(0);
    }
  }
  
  /**
   * 请求关注或取消关注
   */
  private void requestFollow(int followOrNot) {
    FollowUserRequest request = new FollowUserRequest(userId, followOrNot);
    Task.create(this).after(request).execute();
  }
  
  /**
   * 关注结果
   */
  @Result(FollowUserRequest.class)
  public void onFollowUserResult(Void nil) {
    // Flips the local flag. 1 becomes 0 with a cancel toast. 0 becomes 1, the user is recorded as
    // a non-stranger and a private conversation opens. Other values fall through both branches,
    // but the buttons are still refreshed.
    if (userSpace.getIsFollowed() == 1) {
      userSpace.setIsFollowed(0);
      ToastUtils.show(R.string.focus_cancel);
    } else if (userSpace.getIsFollowed() == 0) {
      userSpace.setIsFollowed(1);
      ToastUtils.show(R.string.focus_success);
      NotStrangersManager.getInstance().addNonStranger(userSpace.getUid());
      // 打开对话界面
      RongMessageHelper.openConversation(this, Conversation.ConversationType.PRIVATE, userId,
          userSpace.getNickName());
    }
    refreshFollowState();
  }
  
  /**
   * 关注或取关用户
   */
  public void followOrNot(View view) {
    // Ignores taps until the profile has loaded. onFollowUserResult then derives the new state
    // from the current local flag.
    if (userSpace == null) {
      return;
    }
    requestFollow(0);
  }
  
  /**
   * 聊天
   */
  public void chat(View view) {
    if (userSpace == null) {
      return;
    }
    // Opens a private conversation keyed by userId and titled with the loaded nickname.
    RongMessageHelper.openConversation(this, Conversation.ConversationType.PRIVATE, userId,
        userSpace.getNickName());
  }
  
  private void requestRoomInfo() {
    if (userSpace == null) {
      return;
    }
    // The listener is passed straight to the request, so the room result is handled here instead
    // of in an @Result method of the activity.
    RoomSearchRequest searchRequest = new RoomSearchRequest(new ResultListener() {
      @Override
      public void result(Object o) {
        onRoomInfo((InRoom) o);
      }
      
      public void onRoomInfo(InRoom info) {
        // The entry stays hidden when roomId or playId is 0, or when isOnMp() is false. Otherwise
        // it is shown with the user's avatar, and a click enters that room.
        if (info.getRoomId() == 0 || info.getPlayId() == 0) {
          makingFriendsLayout.setVisibility(View.GONE);
          return;
        } else if (!info.isOnMp()) {
          makingFriendsLayout.setVisibility(View.GONE);
          return;
        }
        makingFriendsLayout.setVisibility(View.VISIBLE);
        // Inside this anonymous class, this refers to the listener, so enterRoom is the listener's
        // own method and captures info for the click.
        makingFriendsLayout.setOnClickListener((view -> this.enterRoom(info, view)));
        AsyncImageLoader.getInstance()
            .displayImage(userSpace.getAvatarSrc(), makingFriendsAvatar);
      }
      
      private void enterRoom(InRoom info, View view) {
        ChatRoomManager.getInstance()
            .enterRoomWithCode(UserSpaceActivity.this, info.getRoomId(), info.getPlayId(), 8);
      }
      
      @Override
      public void fail(ResultCode code) {
        // Concatenating with "" turns a null message into text before it is shown.
        ToastUtils.show(code.getMsg() + "");
      }
    }, userSpace.getUid());
    Task.create(this).with(searchRequest).execute();
  }
  
  public static void start(Context context, String uid) {
    Intent intent = new Intent(context, UserSpaceActivity.class);
    // The extra key must match the "uid" key read by readUidFromIntent.
    intent.putExtra("uid", uid);
    context.startActivity(intent);
  }
  
  @Fail
  public void onFail(ResultCode code) {
  }
  
  @Override
  protected void onStop() {
    // Playback of the voice card is paused whenever the activity stops.
    if (voiceCardView.isPlaying()) {
      voiceCardView.pause();
    }
    super.onStop();
  }
  
  @Override
  protected void onDestroy() {
    // Releases the voice card controller before the activity itself is destroyed.
    voiceCardView.onDestroy();
    super.onDestroy();
  }
  
  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    // While recording touches are active, every event goes to touchDispatcher and is reported as
    // consumed, so the normal views receive nothing. Otherwise normal dispatch applies.
    if (touchDispatcher.isTouching()) {
      touchDispatcher.handleTouch(ev);
    } else {
      return super.dispatchTouchEvent(ev);
    }
    return true;
  }
}
