/*
 * Renders one moment in a detail screen: the author header, a follow toggle, hash-tagged text, a
 * media block chosen by moment type, and one featured comment with reply, voice playback, like and
 * menu actions. The constructor builds the three media presenters and one shared AudioPlayer,
 * inflates the layout and caches its child views, so bindMoment runs afterwards and can run again
 * on the same view. Follow and like state flow back from Moment and Comment through ValueListener
 * callbacks: network results update the model, and the model repaints the views. Moment voice
 * playback from VoiceView and comment voice playback both go through the one AudioPlayer, so
 * starting either sends onReset to the other's listener.
 */
package com.welreza.huahuo.function.square.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.application.MyApplication;
import com.welreza.huahuo.function.account.AccountManager;
import com.welreza.huahuo.function.account.UserInfo;
import com.welreza.huahuo.function.chatroom.ChatRoomManager;
import com.welreza.huahuo.function.mine.UserSpaceActivity;
import com.welreza.huahuo.function.report.ReportActivity;
import com.welreza.huahuo.function.square.CommentActionListener;
import com.welreza.huahuo.function.square.VoicePlayer;
import com.welreza.huahuo.function.square.audio.VoiceView;
import com.welreza.huahuo.function.square.bean.Comment;
import com.welreza.huahuo.function.square.bean.CommentLike;
import com.welreza.huahuo.function.square.bean.ImageInfo;
import com.welreza.huahuo.function.square.bean.Moment;
import com.welreza.huahuo.function.square.bean.MomentInfo;
import com.welreza.huahuo.function.square.callback.ValueListener;
import com.welreza.huahuo.function.square.event.FollowEvent;
import com.welreza.huahuo.function.square.video.VideoPlayer;
import com.welreza.huahuo.function.square.hashtag.TopicSpan;
import com.welreza.huahuo.function.square.imagegrid.ImageGridLayout;
import com.welreza.huahuo.function.square.request.CommentGodToggleRequest;
import com.welreza.huahuo.function.square.request.CommentLikeRequest;
import com.welreza.huahuo.function.square.request.CommentRemoveRequest;
import com.welreza.huahuo.function.square.request.UserFollowRequest;
import com.welreza.huahuo.utils.ImageUtils;
import com.welreza.huahuo.utils.ToastUtils;
import com.welreza.huahuo.utils.imageLoader.AsyncImageLoader;
import com.welreza.huahuo.view.FrameContainerView;
import com.welreza.huahuo.view.pictureview.ImagePagerActivity;
import com.renrerel.devkit.httplibrary.error.ResultCode;
import com.renrerel.devkit.httplibrary.util.ResultListener;
import com.renrerel.devkit.media.MediaListener;
import com.renrerel.devkit.media.core.AudioController;
import com.renrerel.devkit.recyclerview.DevkitRecyclerView;
import com.renrerel.devkit.schedule.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class MomentDetailView extends FrameLayout implements VoicePlayer, DevkitRecyclerView.OnViewDispose {

    /**
     * Regex read from the hash_tag_match string resource; group 1 of each match is handed to
     * TopicSpan as the topic text.
     */
    private String hashTagPattern;
    private int hashTagColor;
    private FrameContainerView frameContainer;
    private ImageView avatarView;
    private TextView nameView;
    private ImageView genderView;
    private TextView areaTimeView;
    private TextView followButton;
    private LinearLayout followLayout;
    private TextView contentView;
    private FrameLayout mediaContainer;
    /**
     * Holds the VoiceView that binds type-2 moments; it receives this view as its VoicePlayer, so
     * playback it requests arrives at startRecord and stopRecord below.
     */
    private VoiceView momentPresenter;
    /**
     * Holds the video presenter bound for type-3 moments and paused by pauseAll.
     */
    private VideoPlayer videoPresenter;
    /**
     * Holds the ImageGridLayout that binds the image list of type-1 moments.
     */
    private ImageGridLayout voicePresenter;
    /**
     * The single player shared by the moment voice (through startRecord and stopRecord) and the
     * featured comment's voice clip.
     */
    private AudioPlayer voicePlayer;
    private FrameLayout goodCommentLayout;
    private ImageView goodCommentAvatar;
    private ImageView goodCommentGenderView;
    private TextView goodCommentName;
    private TextView goodCommentAreaTime;
    private ReplyMiniInteraction audioInteraction;
    private LinearLayout replyLayout;
    private ImageView replyIcon;
    private ImageView moreButton;
    private FrameLayout chatRoomContainer;
    private ImageView thumbsIcon;
    private TextView thumbsCountView;
    private TextView goodContentView;
    private LinearLayout audioPanel;

    public MomentDetailView(Context context) {
        super(context);
        this.momentPresenter = new VoiceView(context,this);
        this.videoPresenter = new VideoPlayer(context);
        this.voicePresenter = new ImageGridLayout(context);
        this.voicePlayer = new AudioPlayer(context);
        // The pattern source and span colour are read once here and reused by every bindMoment
        // call.
        this.hashTagPattern = context.getResources().getString(R.string.hash_tag_match);
        this.hashTagColor = context.getResources().getColor(R.color.square_hash_tag);
        // Inflating with attach set to true makes this FrameLayout the parent, so every
        // findViewById call below has to come after this line.
        LayoutInflater.from(context).inflate(R.layout.view_moment_detail, this, true);
        this.frameContainer = (FrameContainerView) findViewById(R.id.fl_frame);
        this.avatarView =  (ImageView) findViewById(R.id.iv_author);
        this.nameView =  (TextView) findViewById(R.id.tv_name);
        this.areaTimeView =  (TextView) findViewById(R.id.tv_area_time);
        this.contentView =  (TextView) findViewById(R.id.tv_content);
        this.followButton =  (TextView) findViewById(R.id.tv_follow);
        this.mediaContainer =  (FrameLayout) findViewById(R.id.fl_container);
        this.audioInteraction = (ReplyMiniInteraction) findViewById(R.id.ll_audio);
        this.goodCommentLayout =  (FrameLayout) findViewById(R.id.fl_good_comment);
        this.goodCommentAvatar =  (ImageView) findViewById(R.id.iv_good_comment_author);
        this.goodCommentName = (TextView) findViewById(R.id.tv_good_comment_name);
        this.goodCommentAreaTime =  (TextView) findViewById(R.id.tv_good_comment_area_time);
        this.genderView = (ImageView)findViewById(R.id.iv_gender);
        this.replyIcon = (ImageView) findViewById(R.id.iv_reply);
        this.replyLayout = (LinearLayout)findViewById(R.id.ll_reply);
        this.thumbsCountView = (TextView) findViewById(R.id.tv_thumbs);
        this.goodContentView = (TextView) findViewById(R.id.tv_good_content);
        this.moreButton = (ImageView) findViewById(R.id.iv_more);
        this.followLayout = (LinearLayout) findViewById(R.id.ll_follow);
        this.thumbsIcon = (ImageView) findViewById(R.id.iv_thumbs);
        this.goodCommentGenderView = (ImageView)findViewById(R.id.iv_good_comment_author_gender);
        this.audioPanel = (LinearLayout) findViewById(R.id.ll_audio_panel);
        this.chatRoomContainer = (FrameLayout)findViewById(R.id.fl_in_chat_room);
    }

    /**
     * Created on the first tap of the more button and reused for every later tap.
     */
    private MomentPopupWindow commentMenu;
    private boolean flagBound;

    /**
     * Fills each section from moment and from the first element of commentList; position is only
     * forwarded to the comment menu. Click listeners and model listeners are set again on each
     * call, so a reused view does not keep handlers from a previous moment. Any exception thrown
     * anywhere inside is caught and printed, leaving the view bound only as far as it got.
     */
    public void bindMoment(Moment moment, int position, List<Comment> commentList, CommentActionListener commentActionListener) {
        try {
            flagBound = false;
            UserInfo userInfo = moment.getFromUserInfo();
            MomentInfo momentInfo = moment.getMomentInfo();
            // Empty-string defaults keep the later setText, isEmpty and image calls working when
            // userInfo or momentInfo is null; with no userInfo the uid stays empty, so an avatar
            // tap opens nothing.
            String nickName = "";
            String headImg = "";
            String uid = "";
            String roomId = "";
            String content = "";
            if (userInfo != null) {
                uid = userInfo.getUid();
                headImg = userInfo.getAvatarSrc();
                nickName = userInfo.getNickName();
                roomId = userInfo.getRoomId();
                genderView.setImageResource(ImageUtils.getBgDrawable(userInfo.getGender()));
                frameContainer.setFrame(userInfo.getPortraitBorders());
            }
            if (momentInfo != null) {
                content = momentInfo.getContent();
            }
            // The click lambdas below can only capture effectively final locals, hence these
            // copies.
            final String finalUid = uid;
            final String finalRoomId = roomId;
            final UserInfo finalUserInfo = userInfo;
            // A non-empty room id switches the header into chat-room mode: the room indicator is
            // shown, the area/time line shows the make-friend label in its own colour, and an
            // avatar tap joins the room instead of opening the user space.
            if (!TextUtils.isEmpty(finalRoomId)) {
                this.chatRoomContainer.setVisibility(VISIBLE);
                areaTimeView.setVisibility(VISIBLE);
                areaTimeView.setText(getContext().getString(R.string.str_make_friend));
                areaTimeView.setTextColor(getContext().getResources().getColor(R.color.make_friend_color));
                avatarView.setOnClickListener(v-> joinChatRoom(finalRoomId,v));
            }else{
                areaTimeView.setTextColor(Color.parseColor("#FFADACA8"));
                // Either part alone is enough to show the line; for example humanTime "5 min" with
                // no city formats as "5 min " with a trailing space.
                boolean isHumanTimeShown = !TextUtils.isEmpty(moment.getHumanTime());
                boolean isCitySrc = !TextUtils.isEmpty(moment.getCity());
                if (!isHumanTimeShown && !isCitySrc) {
                    areaTimeView.setVisibility(GONE);
                } else {
                    areaTimeView.setVisibility(VISIBLE);
                    String humanTime = ImageUtils.nullToEmpty(moment.getHumanTime());
                    String city = ImageUtils.nullToEmpty(moment.getCity());
                    areaTimeView.setText(String.format("%s %s",humanTime,city));
                }
                this.chatRoomContainer.setVisibility(GONE);
                avatarView.setOnClickListener(v-> openUserSpace(finalUid,v));
            }

            AsyncImageLoader.getInstance().displayImage(headImg, avatarView);
            // Repaints the follow button whenever the moment's follow flag changes, including
            // after toggleFollow succeeds.
            moment.setFollowObserverListener(new ValueListener<Boolean>() {
                @Override
                public void onValueChanged(final Boolean aBoolean) {
                    updateFollowState(moment,aBoolean);
                }
            });
            // Writing back the current value lets the listener just registered paint the initial
            // follow state when setFollowing notifies it.
            moment.setFollowing(moment.isFollowing());
            followLayout.setOnClickListener(v-> toggleFollow(finalUid,moment,v));

            nameView.setText(nickName);

            // Highlight every hash tag in the content as a clickable topic span
            Pattern p = Pattern.compile(hashTagPattern);
            Matcher m = p.matcher(content);
            SpannableStringBuilder spannableString = new SpannableStringBuilder(content);
            // matches() covers content that is one hash tag as a whole; the find() loop covers
            // tags that appear inside longer text.
            if (m.matches()) {
                String matched = m.group(1);
                // The span runs over the whole match, while only group 1 becomes the topic carried
                // by the span.
                spannableString.setSpan(new TopicSpan(hashTagColor,matched), m.start(), m.end(),
                        Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
            while (m.find()) {
                String matched = m.group(1);
                spannableString.setSpan(new TopicSpan(hashTagColor,matched), m.start(), m.end(),
                        Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
            // LinkMovementMethod is what passes taps on to clickable spans in a TextView; empty
            // content hides the text view.
            if (spannableString.length() > 0) {
                contentView.setText(spannableString);
                contentView.setMovementMethod(LinkMovementMethod.getInstance());
                contentView.setVisibility(VISIBLE);
            } else {
                contentView.setVisibility(GONE);
            }

            // Type 1 binds the image grid, whose item taps open the pager; type 2 binds the voice
            // view; type 3 binds the video. Any other type, or missing info, clears the container
            // so a reused view shows no stale media.
            switch (moment.getMomentType()) {
                case 1:
                    if (momentInfo != null) {
                        voicePresenter.bind(mediaContainer, momentInfo.getImgInfoList(), (position3, imageInfoList2) -> openImagePager(position3,imageInfoList2));
                    } else {
                        mediaContainer.removeAllViews();
                    }
                    break;
                case 2:
                    if (userInfo != null && momentInfo != null) {
                        // Type 2 is bound only when userInfo is present as well; headImg, the
                        // author's avatar URL, is passed along with the voice info.
                        momentPresenter.bind(mediaContainer, moment.getMomentId(), headImg, momentInfo.getVoiceInfo());
                    } else {
                        mediaContainer.removeAllViews();
                    }
                    break;
                case 3:
                    if (momentInfo != null) {
                        videoPresenter.bindVideo(mediaContainer, momentInfo.getVideoInfo());
                    } else {
                        mediaContainer.removeAllViews();
                    }
                    break;
                default:
                    mediaContainer.removeAllViews();
            }
            // Only the first comment is featured; a null or empty list hides the section.
            if (commentList == null || commentList.size() <= 0) {
                this.goodCommentLayout.setVisibility(GONE);
            } else {
                final Comment comment = commentList.get(0);
                // When the first comment, its info or its author is missing, none of the
                // featured-comment views are rebound.
                if (comment != null && comment.getCommentInfo() != null && comment.getFromUserInfo() != null) {
                    final UserInfo commentUserInfo = comment.getFromUserInfo();
                    if (commentUserInfo != null) {
                        this.goodCommentGenderView.setImageResource(ImageUtils.getBgDrawable(commentUserInfo.getGender()));
                        goodCommentLayout.setVisibility(VISIBLE);
                        AsyncImageLoader.getInstance().displayImage(commentUserInfo.getAvatarSrc(), goodCommentAvatar);
                        goodCommentAvatar.setOnClickListener(view -> openAuthorSpace(commentUserInfo,view));
                        goodCommentName.setText(commentUserInfo.getNickName());
                        boolean isHumanTimeShown = !TextUtils.isEmpty(comment.getHumanTime());
                        boolean isCitySrc = !TextUtils.isEmpty(comment.getCommentInfo().getCity());
                        if (!isHumanTimeShown && !isCitySrc) {
                            goodCommentAreaTime.setVisibility(GONE);
                        } else {
                            goodCommentAreaTime.setVisibility(VISIBLE);
                            String humanTime = ImageUtils.nullToEmpty(comment.getHumanTime());
                            String city = ImageUtils.nullToEmpty(comment.getCommentInfo().getCity());
                            goodCommentAreaTime.setText(String.format("%s %s",humanTime,city));
                        }
                        moreButton.setOnClickListener(view -> showCommentMenu(position,moment,comment,view));

                        // Reply is offered only for comments whose author uid is non-null and
                        // differs from the signed-in account's uid.
                        if (comment.getFromUserInfo().getUid()!=null && !AccountManager.getInstance().getAccountInfo().getUid().equals(comment.getFromUserInfo().getUid())) {
                            replyLayout.setVisibility(VISIBLE);
                        } else {
                            replyLayout.setVisibility(GONE);
                        }
                        // Keeps the reply icon in step with the comment's toReply flag as
                        // toggleReply flips it.
                        comment.setReplyListener(reply->updateReplyIcon(reply));
                        replyLayout.setOnClickListener(view->toggleReply(comment,commentActionListener,view));

                        // Only type-2 comments get the voice control; for other types the click
                        // listener is also cleared, so a reused view cannot play an earlier
                        // comment's clip.
                        if (comment.getCommentType() == 2) {
                            audioInteraction.setVisibility(VISIBLE);
                            audioInteraction.setOnClickListener(view->playVoiceComment(comment,commentActionListener,view));
                        }else{
                            audioInteraction.setVisibility(GONE);
                            audioInteraction.setOnClickListener(null);
                        }
                        thumbsIcon.setOnClickListener(view -> likeComment(comment,moment,view));
                        // Count and thumbs icon repaint through this listener, which likeComment
                        // triggers through setLikeCount.
                        comment.setObserverListener(new ValueListener<Long>() {
                            @Override
                            public void onValueChanged(final Long value) {
                                updateLikeCount(comment,value);
                            }
                        });
                        // As with the follow flag, re-setting the current count paints the count
                        // and icon at bind time when setLikeCount notifies.
                        comment.setLikeCount(comment.getLikeCount());
                        // The featured comment's body comes from its voice text.
                        this.goodContentView.setText(comment.getCommentInfo().getVoiceText());
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * roomId has to parse as a long; a non-numeric id throws NumberFormatException, which is
     * caught and printed, so the tap does nothing.
     */
    private void joinChatRoom(String roomId,View view){
        try{
            long hostId = Long.valueOf(roomId);
            ChatRoomManager.getInstance().enterRoomWithCode(getContext(),hostId,0L,5);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void openUserSpace(String uid,View view){
        if(!TextUtils.isEmpty(uid))
            UserSpaceActivity.start(getContext(),uid);
    }

    /**
     * isShowFollow alone decides whether the follow control appears; when shown, its label follows
     * isFollowing.
     */
    private void updateFollowState(Moment moment,Boolean isFollowing){
        if (moment.isShowFollow()) {
            followLayout.setVisibility(VISIBLE);
            if (isFollowing) {
                followButton.setText(R.string.has_focused);
            } else {
                followButton.setText(R.string.focus);
            }
        } else {
            followLayout.setVisibility(GONE);
        }
    }

    /**
     * Sends the current flag as 1 when following and 0 otherwise; the local flag flips only on
     * success. The JSON body is not read: success toggles the moment, posts a FollowEvent carrying
     * the uid and the new value, and shows a toast, while failure only shows the result code's
     * text. An empty uid sends nothing.
     */
    private void toggleFollow(final String uid, Moment moment, View view){
        if (!TextUtils.isEmpty(uid)) {
            final Moment finalMoment = moment;
            Task.create(getContext())
                    .with(new UserFollowRequest(new ResultListener() {
                        @Override
                        public void result(Object o) {
                            handleResult((JSONObject) o);
                        }

                        public void handleResult(JSONObject jsonObject) {
                            finalMoment.setFollowing(!finalMoment.isFollowing());
                            MyApplication.postEvent(new FollowEvent(uid, finalMoment.isFollowing()));
                            if (finalMoment.isFollowing()) {
                                ToastUtils.show(R.string.focus_success);
                            } else {
                                ToastUtils.show(R.string.focus_cancel);
                            }
                        }

                        @Override
                        public void fail(ResultCode resultCode) {
                            ToastUtils.show(resultCode.toString());
                        }
                    }, moment.getMomentId(), uid,moment.isFollowing()?1:0))
                    .execute();
        }
    }

    /**
     * Maps the raw list's ImageInfo items to their src strings in order, so position still points
     * at the tapped image; any element that isn't an ImageInfo makes the cast throw. Nothing opens
     * when the context is not an Activity.
     */
    private void openImagePager(int position,List mImageInfoList){
        ArrayList<String> imageInfoList = new ArrayList<>();
        for (int i = 0; i < mImageInfoList.size(); i++) {
            imageInfoList.add(((ImageInfo)mImageInfoList.get(i)).getSrc());
        }
        if (getContext() instanceof Activity) {
            ImagePagerActivity.start((Activity) getContext(), position,imageInfoList);
        }
    }

    private void openAuthorSpace(UserInfo info,View view){
        if (!TextUtils.isEmpty(info.getUid())) {
            UserSpaceActivity.start(getContext(), info.getUid());
        }
    }

    /**
     * The popup is anchored on moreButton. Delete and set-good fire requests without a result
     * listener, so this view is not refreshed by them, and report opens ReportActivity aimed at
     * the comment author.
     */
    private void showCommentMenu(int position,Moment moment,Comment comment,View view){
        if (commentMenu == null)
            commentMenu = new MomentPopupWindow(getContext());

        commentMenu.showMenu(moreButton, position, true, new MomentPopupWindow.MomentActionListener() {
            @Override
            public void onDelete() {
                Task.create(getContext())
                        .with(new CommentRemoveRequest(moment.getMomentId(), comment.getCommentId()))
                        .execute();
            }

            @Override
            public void onSetGood() {
                Task.create(getContext())
                        .with(new CommentGodToggleRequest(moment.getMomentId(), comment.getCommentId()))
                        .execute();
            }

            @Override
            public void onReport() {
                ReportActivity.startWithTarget(getContext(),comment.getFromUserInfo().getUid(), 6,comment.getCommentId(),2);
            }
        });
    }
    /**
     * Shows one icon while toReply is true and another while it is false.
     */
    private void updateReplyIcon(Boolean isToReply){
        if (isToReply) {
            replyIcon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_reply_v2));
        } else {
            replyIcon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_moment_reply_cancel_v2));
        }
    }

    /**
     * Flips the comment's toReply flag and tells commentActionListener: entering reply mode passes
     * false with the comment and pauses the shared player, while leaving it passes true with null.
     */
    private void toggleReply(Comment comment,CommentActionListener commentActionListener,View view){
        if (!comment.isToReply()) {
            comment.setToReply(true);
            commentActionListener.onCommentLiked(false, comment);
            voicePlayer.pause();
        } else {
            comment.setToReply(false);
            commentActionListener.onCommentLiked(true, null);
        }
    }

    /**
     * One control toggles playback: if the shared player is playing anything, including the moment
     * voice, the tap pauses it; otherwise this comment's clip starts.
     */
    private void playVoiceComment(Comment comment,CommentActionListener commentActionListener,View view){
        if (voicePlayer.isPlaying()) {
            voicePlayer.pause();
        }else {
            voicePlayer.play(comment.getCommentInfo().getVoiceSrc(), new MediaListener() {
                @Override
                public void onStart() {
                    // The duration label uses integer division by 1000, so 15300 becomes "15";
                    // starting playback also sends onCommentLiked(true, null), the same call as
                    // leaving reply mode.
                    audioInteraction.setPlaying(String.valueOf(comment.getCommentInfo().getVoiceDuration() / 1000));
                    commentActionListener.onCommentLiked(true, null);
                }

                @Override
                public void onStateError(final int errType, final int extra) {
                    audioInteraction.showError();
                }

                @Override
                public void onStatePause() {
                    audioInteraction.setPause(String.valueOf(comment.getCommentInfo().getVoiceDuration() / 1000));
                }

                @Override
                public void onStatePreparing() {

                }

                @Override
                public void onReset() {
                    // Reset and completion both put the control into its played state.
                    audioInteraction.setPlayed(String.valueOf(comment.getCommentInfo().getVoiceDuration() / 1000));
                }

                @Override
                public void onAutoCompletion() {
                    audioInteraction.setPlayed(String.valueOf(comment.getCommentInfo().getVoiceDuration() / 1000));
                }

                @Override
                public void onVideoSizeChanged(final int width, final int height) {

                }

                @Override
                public void onBufferProgress(final int percent) {

                }

                @Override
                public void onSeekComplete() {

                }

                @Override
                public void onInfo(final int infoType, final int infoWhat) {

                }

                @Override
                public void onProgress(final int progress, final long pos, final long length) {

                }

                @Override
                public void onPrepared() {

                }
            });
        }
    }

    /**
     * The flag and count change only when the server's like flag differs from the local one. For
     * example, a local unliked comment with count 4 and a liked response becomes liked with 5, and
     * a repeated identical response changes nothing. Failures are ignored.
     */
    private void likeComment(Comment comment,Moment moment,View view){
        final Comment finalComment = comment;
        Task.create(getContext())
                .with(new CommentLikeRequest(new ResultListener() {
                    @Override
                    public void result(Object o) {
                        handleResult((CommentLike) o);
                    }

                    public void handleResult(CommentLike commentLike) {
                        if (commentLike.isLike() != finalComment.isLike()) {
                            finalComment.setLike(commentLike.isLike());
                            if (commentLike.isLike()) {
                                finalComment.setLikeCount(finalComment.getLikeCount() + 1);
                            } else {
                                finalComment.setLikeCount(finalComment.getLikeCount() - 1);
                            }
                        }
                    }

                    @Override
                    public void fail(ResultCode resultCode) {
                    }
                }, moment.getMomentId(), comment.getCommentId()))
                .execute();
    }

    private void updateLikeCount(Comment comment,Long count){
        // The displayed count is capped at 99
        int size = count <= 99L ? count.intValue() : 99;
        // For example, a count of 150 shows "99", while 42 shows "42"; the icon follows the
        // comment's like flag, not the count.
        thumbsCountView.setText(String.format("%d",size));
        if (comment.isLike()) {
            thumbsIcon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_thumbs_up_two_v2));
        } else {
            thumbsIcon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_thumbs_up_one_v2));
        }
    }

    /**
     * Plays voiceSrc through the shared player; evaluation and voiceId are not used.
     */
    @Override
    public void startRecord(String voiceSrc, String evaluation, long voiceId, MediaListener mediaListener) {
        voicePlayer.play(voiceSrc,mediaListener);
    }

    /**
     * Pauses the shared player rather than resetting it.
     */
    @Override
    public void stopRecord() {
        voicePlayer.pause();
    }

    /**
     * Releases the presenters and the shared player; the view is not usable for playback
     * afterwards.
     */
    @Override
    public void onDestroy() {
        if (momentPresenter != null)
            momentPresenter.release();
        if (voicePresenter != null)
            voicePresenter.recycle();
        if (videoPresenter != null)
            videoPresenter.release();
        if (voicePlayer != null)
            voicePlayer.onDestroy();
    }

    /**
     * Pauses audio and video without releasing them, unlike onDestroy; the image grid has nothing
     * to pause.
     */
    public void pauseAll(){
        if (voicePlayer != null)
            voicePlayer.pause();
        if (videoPresenter != null)
            videoPresenter.pause();
    }

    // Shared audio player that forwards playback events to the listener of the clip currently playing
    private class AudioPlayer extends AudioController implements MediaListener{
        /**
         * Listener of the clip currently playing; the callbacks below forward to it and do nothing
         * while it is still null before the first play.
         */
        private MediaListener listener;

        public AudioPlayer(final Context context) {
            super(context);
            // Registers this object as AudioController's listener so the controller's events reach
            // the forwarding methods below.
            mMediaListener = this;
        }

        /**
         * The outgoing listener gets onReset before being replaced, so the previous clip's UI
         * returns to its idle state; setUp has to precede start.
         */
        public void play(String voiceSrc,MediaListener mediaListener){
            if (listener != null) {
                listener.onReset();
            }
            this.listener = mediaListener;
            setUp(voiceSrc);
            start();
        }

        @Override
        public void onStart() {
            if (listener != null) {
                listener.onStart();
            }
        }

        @Override
        public void onStateError(final int errType, final int extra) {
            if (listener != null) {
                listener.onStateError(errType, extra);
            }
        }

        @Override
        public void onStatePause() {
            if (listener != null) {
                listener.onStatePause();
            }
        }

        /**
         * Preparing, size, buffer, seek, info, progress and prepared events are not forwarded to
         * the clip listener.
         */
        @Override
        public void onStatePreparing() {

        }

        @Override
        public void onReset() {
            if (listener != null) {
                listener.onReset();
            }
        }

        @Override
        public void onAutoCompletion() {
            if (listener != null) {
                listener.onAutoCompletion();
            }
        }

        @Override
        public void onVideoSizeChanged(final int width, final int height) {

        }

        @Override
        public void onBufferProgress(final int percent) {

        }

        @Override
        public void onSeekComplete() {

        }

        @Override
        public void onInfo(final int infoType, final int infoWhat) {

        }

        @Override
        public void onProgress(final int progress, final long pos, final long length) {

        }

        @Override
        public void onPrepared() {

        }
    }
}
