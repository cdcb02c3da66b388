/*
 * Binds feed posts ("moments") into MomentHolder rows of a DevkitRecyclerView and handles the
 * actions on each row: follow, favor, comment likes, sharing, recording voice comments and playing
 * audio. A map from moment id to Moment, filled by addMoments, is where server results for favors
 * and comment likes are applied; follow results instead walk the provider's own item list. Two
 * AudioController subclasses handle playback: one plays a post's voice clip and forwards its
 * events to feedCallback, the other plays comment clips and uses SquareStorage to chain to the
 * next clip. setDevkitRecyclerView must run before any long press, because it creates the voice
 * recorder that the row listeners use. The constructor registers for app events and onDestroy
 * unregisters them, so the two calls must be paired.
 */
package com.welreza.huahuo.function.square.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.application.MyApplication;
import com.welreza.huahuo.component.audio.AudioRecorder;
import com.welreza.huahuo.component.audio.RecordDialog;
import com.welreza.huahuo.function.account.AccountInfo;
import com.welreza.huahuo.function.account.AccountManager;
import com.welreza.huahuo.function.account.UserInfo;
import com.welreza.huahuo.function.chatroom.ChatRoomManager;
import com.welreza.huahuo.function.mine.UserSpaceActivity;
import com.welreza.huahuo.function.publish.upload.MomentPublisher;
import com.welreza.huahuo.function.relation.NotStrangersManager;
import com.welreza.huahuo.function.share.ShareInviteDialog;
import com.welreza.huahuo.function.share.ShareManager;
import com.welreza.huahuo.function.share.entity.Share;
import com.welreza.huahuo.function.share.request.ShareRequest;
import com.welreza.huahuo.function.square.AudioPlayListener;
import com.welreza.huahuo.function.square.MomentDetailActivity;
import com.welreza.huahuo.function.square.MomentRepository;
import com.welreza.huahuo.function.square.SquareActionListener;
import com.welreza.huahuo.function.square.SquareStorage;
import com.welreza.huahuo.function.square.VoicePlayer;
import com.welreza.huahuo.function.square.bean.Comment;
import com.welreza.huahuo.function.square.bean.CommentInfo;
import com.welreza.huahuo.function.square.bean.CommentLike;
import com.welreza.huahuo.function.square.bean.CommentsPage;
import com.welreza.huahuo.function.square.bean.ImageInfo;
import com.welreza.huahuo.function.square.bean.Moment;
import com.welreza.huahuo.function.square.bean.MomentFavor;
import com.welreza.huahuo.function.square.bean.MomentInfo;
import com.welreza.huahuo.function.square.event.FollowEvent;
import com.welreza.huahuo.function.square.hashtag.TopicSpan;
import com.welreza.huahuo.function.square.holder.MomentHolder;
import com.welreza.huahuo.function.square.request.CommentLikeRequest;
import com.welreza.huahuo.function.square.request.MomentFavorToggleRequest;
import com.welreza.huahuo.function.square.request.UserFollowRequest;
import com.welreza.huahuo.function.square.view.FlipVoiceView;
import com.welreza.huahuo.utils.DensityUtils;
import com.welreza.huahuo.utils.ImageUtils;
import com.welreza.huahuo.utils.ToastUtils;
import com.welreza.huahuo.view.ProgressDialogHelper;
import com.welreza.huahuo.view.pictureview.ImagePagerActivity;
import com.renrerel.devkit.httplibrary.error.ResultCode;
import com.renrerel.devkit.httplibrary.util.ResultListener;
import com.renrerel.devkit.media.MediaListener;
import com.renrerel.devkit.media.core.AudioController;
import com.renrerel.devkit.recyclerview.DevkitRecyclerView;
import com.renrerel.devkit.recyclerview.provider.ItemProvider;
import com.renrerel.devkit.schedule.Task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * One instance acts as the row binder, as the SquareActionListener that drives comment audio, as
 * the VoicePlayer for post audio, as the MomentRepository lookup and as the touch intercept
 * listener for the recycler view.
 */
public class MomentProvider extends ItemProvider<Moment, MomentHolder>
implements SquareActionListener, VoicePlayer, MomentRepository, DevkitRecyclerView.OnInterceptListener {
    /**
     * Starts at 1 and is overwritten by onPlatformSelected just before shareMoment reads it; the
     * same value goes to both ShareRequest and shareManager.share.
     */
    private int shareType = 1;
    private Context context;
    /**
     * Holds only moments passed through addMoments. A moment that was never added is ignored by
     * applyFavor, applyCommentLike and findMoment. A duplicate id replaces the earlier entry.
     */
    private Map<String, Moment> momentMap;
    private CommentAudioPlayer commentPlayer;
    private FeedAudioPlayer momentPlayer;
    private ShareInviteDialog shareDialog;
    private ShareManager shareManager;
    /**
     * Set by showShareMenu when the share icon is tapped and read later by shareMoment, once a
     * platform has been chosen in the dialog. It is not cleared after a share.
     */
    private String pendingMomentId;
    /**
     * Compiled again on every bind. Group 1 of each match is used as the topic name, so the
     * resource pattern must define at least one capturing group.
     */
    public String hashTagRegex;
    private RecordDialog voiceRecorder;
    /**
     * The holder's playing index captured at long press; sendVoiceComment uses it to choose where
     * the new comment is inserted.
     */
    private int voicePosition;
    /**
     * When 0, updateFollowButton always hides the follow button.
     */
    private int momentMode;

    /**
     * Target of the recording in progress, set by the row's long press. It is shared by every row,
     * so the most recent long press decides which moment the finished recording is attached to.
     */
    private Moment voiceMoment;
    /**
     * Set by onCommentStarted. It stays null for a top-level comment, and in that case
     * sendVoiceComment leaves the recipient empty.
     */
    private Comment voiceReplyTo;

    private String justNowText;
    private String thousandText;
    public int hashTagColor;

    private AudioPlayListener feedCallback;

    /**
     * Two-state icon pair, selected icon first, that setImageByState picks from according to the
     * moment's isFavor flag.
     */
    private static final int[] LIKE_ICONS = {R.drawable.ic_like_selected_square, R.drawable.ic_like_square };
    private static final int[] GENDER_BACKGROUNDS = { 0,
            R.drawable.bg_female_shape,
            R.drawable.bg_male_shape,
    };

    /**
     * Reads string and color resources, so the context must be live. It builds both audio players
     * and the share dialog, but not the voice recorder, which waits for setDevkitRecyclerView.
     */
    public MomentProvider(Context context, int momentMode) {
        this.context = context;
        this.momentMode = momentMode;
        momentMap = new HashMap<>();
        hashTagRegex = context.getResources().getString(R.string.hash_tag_match);
        justNowText = context.getResources().getString(R.string.just_now);
        thousandText = context.getResources().getString(R.string.str_k_count);
        hashTagColor = context.getResources().getColor(R.color.square_hash_tag);
        commentPlayer = new CommentAudioPlayer(context);
        momentPlayer = new FeedAudioPlayer(context);
        shareDialog = new ShareInviteDialog(context);
        // When a platform is picked, the dialog closes, the platform is stored in shareType and
        // shareMoment requests share data for pendingMomentId. A failed share only shows a toast.
        shareManager = new ShareManager(this.context, shareDialog.getContentView(), new ShareManager.ShareListener() {
            @Override
            public void onShareSuccess() {
            }

            @Override
            public void onShareError(Throwable e) {
                ToastUtils.show(R.string.share_failed);
            }


            @Override
            public void onShareDismissed() {
                shareDialog.dismiss();
            }

            @Override
            public void onPlatformSelected(int platform) {
                shareDialog.dismiss();
                shareType = platform;
                shareMoment();
            }
        });

        // Lets onEvent receive FollowEvent broadcasts; onDestroy unregisters.
        MyApplication.registerEvent(this);
    }

    @Override
    public boolean isInstance(Object model, int position) {
        // The provider claims every item in the list, so each row is bound as a moment.
        return true;
    }

    @Override
    public void convert(Context context, MomentHolder holder, Moment moment, int position) throws Exception {
        bindMoment(context, holder, moment, position);
    }

    @Override
    public void onClick(Context context, MomentHolder holder, Moment m, int position) {
        openMomentDetail(context, holder, m, position);
    }

    @Override
    public int layout() {
        return R.layout.item_moment;
    }

    @Override
    public int viewType() {
        return R.layout.item_moment;
    }

    public void onViewAttach() {
    }

    /**
     * Forwards a tap on a comment voice to commentPlayer.play, which starts, resumes, pauses or
     * switches clips depending on the player state and id.
     */
    @Override
    public void onPublished(int i, String s, String s1) {
        commentPlayer.play(i, s, s1);
    }

    @Override
    public void bindStorage(SquareStorage callback) {
        commentPlayer.setCallback(callback);
    }

    @Override
    public void reset2() {
        commentPlayer.reset();
    }

    /**
     * Returns the id of the comment voice currently loaded, or an empty string when none has been
     * played.
     */
    @Override
    public String getTopicName() {
        return commentPlayer.getCurrentId();
    }

    /**
     * Paired with onDismiss: comment audio is paused here only if it is playing, and onDismiss
     * restarts it only if media is loaded.
     */
    @Override
    public void onCancel() {
        if (commentPlayer.isPlaying()) {
            commentPlayer.pause();
        }
    }

    @Override
    public void onDismiss() {
        if (commentPlayer.isLoadMedia()) {
            commentPlayer.start();
        }
    }

    /**
     * Destroys only players that have media loaded; a player that never played is left alone.
     */
    public void releasePlayers() {
        if (commentPlayer.isLoadMedia()) {
            commentPlayer.onDestroy();
        }
        if (momentPlayer.isLoadMedia()) {
            momentPlayer.onDestroy();
        }
    }

    /**
     * The base class sets mRecyclerView first, and everything below depends on it.
     */
    @Override
    public void setDevkitRecyclerView(DevkitRecyclerView rv) {
        super.setDevkitRecyclerView(rv);
        // canPass and passThrough on this object route touches to the voice recorder while a
        // recording press is active.
        mRecyclerView.setOnInterceptListener(this);
        // On every scroll, each attached FlipVoiceView in a visible MomentHolder gets its hint
        // restored, so hints left over from rows that scrolled away are reset.
        mRecyclerView.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            private LinearLayoutManager layoutManager;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Caches the layout manager and fetches it again only when it changes. The loop
                // below runs only once a LinearLayoutManager has been seen.
                if (layoutManager != recyclerView.getLayoutManager() && recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                    layoutManager =  (LinearLayoutManager) recyclerView.getLayoutManager();
                }
                if (layoutManager != null) {
                    for (int i = 0; i < recyclerView.getChildCount(); i++) {
                        View child = recyclerView.getChildAt(i);
                        if (child != null && (recyclerView.getChildViewHolder(child) instanceof MomentHolder)) {
                            MomentHolder holder = (MomentHolder) recyclerView.getChildViewHolder(child);
                            FlipVoiceView flipView = holder.getFlipView();
                            if (flipView != null && flipView.isAttachedToWindow()) {
                                flipView.restoreHint();
                            }
                        }
                    }
                }
            }
        });
        // Audio is recorded in 3000 ms slices and capped at 20000 ms. The cap keeps the later int
        // cast of the duration in range.
        voiceRecorder = new RecordDialog(context, mRecyclerView);
        voiceRecorder.setSliceDuration(3000L);
        voiceRecorder.setMaxDuration(20000L);
        // Stays registered for the provider's lifetime. The one-shot listeners added on long press
        // only restore hints; this listener is the one that sends the comment.
        voiceRecorder.addListener(new RecordDialog.RecordDialogListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(String outputPath, String actualSrc, long duration) {
                if (voiceMoment != null) {
                    sendVoiceComment(voiceMoment, voiceReplyTo, actualSrc, outputPath, duration, voicePosition);
                }
            }

            @Override
            public void onError(int error) {
                // Error code 4 gets the record_short_hint text formatted with 3; every other code
                // is mapped through AudioRecorder.getErrorMessageRes.
                if (error == 4) {
                    ToastUtils.show(String.format(MomentProvider.this.context.getString(R.string.record_short_hint), 3));
                } else {
                    ToastUtils.show(AudioRecorder.getErrorMessageRes(error));
                }
            }

        });
    }

    /**
     * Builds the comment from the logged-in account as sender and the reply target's sender as
     * recipient, publishes it through MomentPublisher, then inserts it into the moment's local
     * comment page so it shows without a reload.
     */
    private void sendVoiceComment(Moment moment, Comment replyTo, String voiceSrc, String voicePcmSrc,
                                  long duration, int position) {
        AccountInfo accountInfo = AccountManager.getInstance().getAccountInfo();
        UserInfo fromInfo = new UserInfo();
        fromInfo.setNickName(accountInfo.getNickName());
        fromInfo.setUid(accountInfo.getUid());
        fromInfo.setAvatarSrc(accountInfo.getAvatarSrc());

        UserInfo toInfo = null;
        if (replyTo != null) {
            toInfo = replyTo.getFromUserInfo();
        }
        CommentInfo commentInfo = new CommentInfo();
        commentInfo.setVoiceSrc(voiceSrc);
        commentInfo.setVoicePcmSrc(voicePcmSrc);
        // Narrowing is safe here because the recorder caps durations at 20000.
        commentInfo.setVoiceDuration((int) duration);
        // justNowText serves as the new comment's time label until real data replaces it.
        Comment comment = new Comment(moment.getMomentId(), fromInfo, toInfo, commentInfo, justNowText, replyTo);
        MomentPublisher.getInstance().publishComment(comment);

        // 拿到对应的评论分页
        CommentsPage commentsPage = moment.getCommentsPage();
        // A moment with no comments yet gets an empty page, so the insertion below always has a
        // list to use.
        if (commentsPage == null) {
            commentsPage = new CommentsPage();
            commentsPage.setList(new ArrayList<Comment>());
            moment.setCommentsPage(commentsPage);
        }

        // Example: with 5 comments and position 1, index becomes 2; with position 3, 3 < 3 fails
        // and index stays -1, so the comment is appended. With 0 or 1 comments it is always
        // appended.
        int index = -1;
        if (commentsPage.getList().size() > 1) {
            if (position < commentsPage.getList().size() - 2) {
                index = position + 1;
            }
        }

        // When an insert listener is attached, it receives the comment and the index, including
        // -1, and does the insertion itself. Otherwise the list is changed directly; index 0,
        // which comes from position -1, falls through to an append.
        if (commentsPage.getInsertListener() != null) {
            commentsPage.getInsertListener().onValueChanged(comment, index);
        } else {
            //没有插入监听时，直接加入列表
            if (index > 0) {
                commentsPage.getList().add(index, comment);
            } else {
                commentsPage.getList().add(comment);
            }
        }
    }

    public void setFeedCallback(AudioPlayListener callback) {
        this.feedCallback = callback;
    }

    /**
     * Must be called for every loaded page, or favor and comment-like results for those moments
     * are dropped by the map lookup.
     */
    public void addMoments(List<Moment> moments) {
        for (int i = 0; i < moments.size(); i++) {
            momentMap.put(moments.get(i).getMomentId(), moments.get(i));
        }
    }

    public void clearMoments() {
        momentMap.clear();
    }

    /**
     * Sends a CommentLikeRequest for the given comment. On success, the returned like state is
     * applied to the cached comment; on failure, the result code text is shown as a toast.
     */
    @Override
    public void updateMoment(String momentId, String commentId) {
        Task.create(context).with(new CommentLikeRequest(new ResultListener() {
            @Override
            public void result(Object value) {
                handleLike((CommentLike) value);
            }

            private void handleLike(CommentLike like) {
                applyCommentLike(like);
            }

            @Override
            public void fail(ResultCode resultCode) {
                ToastUtils.show(resultCode.toString());
            }
        }, momentId, commentId)).execute();
    }

    /**
     * The server reply carries the new favor state; applyFavor reconciles the local flag and count
     * with it.
     */
    public void requestFavorMoment(String momentId) {
        Task.create(context).with(new MomentFavorToggleRequest(new ResultListener() {
            @Override
            public void result(Object value) {
                handleFavor((MomentFavor) value);
            }

            private void handleFavor(MomentFavor favor) {
                applyFavor(favor);
            }


            @Override
            public void fail(ResultCode resultCode) {
                ToastUtils.show(resultCode.toString());
            }
        }, momentId)).execute();
    }

    // type: 0 关注, 1 取消关注
    public void requestFollow(String momentId, String userId, final int type) {
        // On success, every moment in the provider's item list whose author uid equals userId gets
        // its following flag set to type == 0. That setter is where bindMoment's follow observer
        // is installed, so it is how bound follow buttons get their text.
        Task.create(context).with(new UserFollowRequest(new ResultListener() {
            @Override
            public void result(Object value) {
                handleFollow((JSONObject) value);
            }

            private void handleFollow(JSONObject value) {
                for (int i = 0; i < getDataMapSize(); i++) {
                    Moment moment = getItemByIndex(i);
                    UserInfo userInfo = moment.getFromUserInfo();
                    if (userInfo != null && userInfo.getUid().equals(userId)) {
                        moment.setFollowing(type == 0);
                    }
                }

                if (type == 0) {
                    ToastUtils.show(R.string.focus_success);
                    // Only a follow, not an unfollow, records the user with NotStrangersManager.
                    NotStrangersManager.getInstance().addNonStranger(userId);
                } else {
                    ToastUtils.show(R.string.focus_cancel);
                }
            }


            @Override
            public void fail(ResultCode resultCode) {
                ToastUtils.show(resultCode.toString());
            }
        }, momentId, userId, type)).execute();
    }

    @Override
    public Moment findMoment(String id) {
        // Returns null for an id that was never added or was removed by clearMoments.
        return momentMap.get(id);
    }

    /**
     * Adjusts the count only when the server state differs from the local flag, so a repeated
     * result is not counted twice. Example: local false with count 10 and result true gives true
     * with 11; the same result again leaves 11.
     */
    private void applyFavor(MomentFavor favor) {
        Moment moment = momentMap.get(favor.getMomentId());
        if (moment != null && favor.isFavor() != moment.isFavor()) {
            moment.setFavor(favor.isFavor());
            if (favor.isFavor()) {
                moment.setFavorCount(moment.getFavorCount() + 1);
            } else {
                moment.setFavorCount(moment.getFavorCount() - 1);
            }
        }
    }

    /**
     * Same reconciliation as applyFavor, applied to one comment found through the moment's comment
     * map; a missing moment or comment is skipped.
     */
    private void applyCommentLike(CommentLike like) {
        Moment moment = momentMap.get(like.getMomentId());
        if (moment != null) {
            Comment comment = moment.getCommentMap().get(like.getCommentId());
            if (comment != null && like.isLike() != comment.isLike()) {
                comment.setLike(like.isLike());
                if (like.isLike()) {
                    comment.setLikeCount(comment.getLikeCount() + 1);
                } else {
                    comment.setLikeCount(comment.getLikeCount() - 1);
                }
            }
        }
    }

    /**
     * Holders are recycled, so every view state and listener is set on each bind, in both branches
     * of every condition. Observers installed on the Moment replace those from the previous bind,
     * which points later follow and favor changes at this holder.
     */
    public void bindMoment(Context context, final MomentHolder holder, final Moment moment, final int position) {
        holder.bindMoment(moment);

        // Empty defaults mean a moment without an author shows a blank avatar and name and takes
        // the no-room branch below.
        String avatarSrc = "";
        String roomId = "";
        String fromUserName = "";

        final UserInfo fromUserInfo = moment.getFromUserInfo();
        final MomentInfo momentInfo = moment.getMomentInfo();

        if (fromUserInfo != null) {
            roomId = fromUserInfo.getRoomId();
            avatarSrc = fromUserInfo.getAvatarSrc();
            fromUserName = fromUserInfo.getNickName();
            holder.setImageResource(R.id.iv_gender, ImageUtils.getBgDrawable(fromUserInfo.getGender()));


            holder.setFrames(R.id.fl_frame, fromUserInfo.getPortraitBorders());
        }

        String content = "";
        if (momentInfo != null && momentInfo.getContent() != null) {
            content = momentInfo.getContent();
        }

        holder.setImageUrl(R.id.iv_author, avatarSrc);
        // A tap on the avatar opens the author's chat room if the author has one; otherwise it
        // opens their user space.
        holder.setOnClick(R.id.iv_author, clickView -> openUserOrRoom(fromUserInfo, context, clickView));

        holder.setText(R.id.tv_name, fromUserName);

        TextView tvTag = (TextView) holder.getView(R.id.tv_tag);
        LinearLayout.LayoutParams tvParams = (LinearLayout.LayoutParams) tvTag.getLayoutParams();

        // 标签类型 1 为话题
        if (moment.getTagType() != 1) {
            // Width and height are set in both branches because the holder may carry the other
            // branch's size. A non-topic tag wraps its text on a tag background and hides when
            // empty, while a topic shows a fixed 43x18 dp icon with no text.
            tvParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            tvParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            tvTag.setLayoutParams(tvParams);
            holder.getView(R.id.tv_tag).setBackgroundResource(R.drawable.bg_moment_tag);
            holder.setTextOrHide(R.id.tv_tag, moment.getTagName());
        } else {
            tvTag.setBackgroundResource(R.drawable.ic_square_topic);
            tvParams.width = DensityUtils.dpToPx(43);
            tvParams.height = DensityUtils.dpToPx(18);
            tvTag.setLayoutParams(tvParams);
            tvTag.setVisibility(View.VISIBLE);
            tvTag.setText("");
        }

        TextView tvAreaTime = (TextView) holder.getView(R.id.tv_area_time);
        LinearLayout.LayoutParams areaTimeParams = (LinearLayout.LayoutParams) tvAreaTime.getLayoutParams();
        // An author with a room id shows the in-room frame and a make-friend label in place of the
        // area and time. Otherwise the time shows in gray, or is hidden when empty. Each branch
        // sets the text color because the view is reused.
        if (!TextUtils.isEmpty(roomId)) {
            holder.setGone(R.id.fl_in_chat_room, true);
            areaTimeParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            areaTimeParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            tvAreaTime.setLayoutParams(areaTimeParams);
            tvAreaTime.setBackground(null);
            tvAreaTime.setText(context.getString(R.string.str_make_friend));
            tvAreaTime.setVisibility(View.VISIBLE);
            tvAreaTime.setTextColor(context.getResources().getColor(R.color.make_friend_color));
        } else {
            holder.setTextOrHide(R.id.tv_area_time, moment.getHumanTime());
            tvAreaTime.setTextColor(Color.parseColor("#FF9B9B9B"));
            holder.setGone(R.id.fl_in_chat_room, false);
        }

        // Setting the current value again right after installing the observer is how tv_follow
        // gets its initial text; nothing else in bindMoment sets that text.
        moment.setFollowObserverListener(follow -> updateFollowButton(holder, moment, follow));
        moment.setFollowing(moment.isFollowing());

        // Uses the moment's current following flag at tap time to choose between follow and
        // unfollow.
        holder.setOnClick(R.id.tv_follow, clickView -> onFollowClick(fromUserInfo, moment, clickView));

        Pattern pattern = Pattern.compile(hashTagRegex);
        Matcher matcher = pattern.matcher(content);
        // Each regex match gets a TopicSpan in hashTagColor, carrying group 1 as its topic.
        // Content with no match is shown as plain text.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(content);

        if (matcher.matches()) {
             String group = matcher.group(1);
            TopicSpan span = new TopicSpan(hashTagColor, group);
            spannableStringBuilder.setSpan(span, matcher.start(), matcher.end(),
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }

        while (matcher.find()) {
            String group = matcher.group(1);
            TopicSpan span = new TopicSpan(hashTagColor, group);
            spannableStringBuilder.setSpan(span, matcher.start(), matcher.end(),
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }

        // The content view and link movement are enabled only for non-empty text; empty content
        // hides the view.
        holder.setText(R.id.tv_content, spannableStringBuilder);
        if (spannableStringBuilder.length() > 0) {
            holder.setGone(R.id.tv_content, true);
            holder.setLinkMovement(R.id.tv_content, true);
        } else {
            holder.setGone(R.id.tv_content, false);
        }

        // Posted because a TextView reports its line count only after layout. Checking during bind
        // would see no lines and always hide the expand toggle.
        holder.post(() -> checkExpandable(holder));
        holder.setOnClick(R.id.tv_expand, clickView -> toggleExpand(moment, holder, clickView));

        // Counts go through ImageUtils.formatCount for display.
        holder.setText(R.id.tv_comment_count, ImageUtils.formatCount(moment.getCommentCount()));
        holder.setText(R.id.tv_share_count, ImageUtils.formatCount(moment.getShareCount()));
        holder.setText(R.id.tv_like_count, ImageUtils.formatCount(moment.getFavorCount()));

        // Later favor changes on this moment refresh this holder's count and icon through
        // updateLikeCount.
        moment.setFavorObserverListener(value -> updateLikeCount(holder, moment, value));

        holder.setImageByState(R.id.iv_like, moment.isFavor(), LIKE_ICONS);
        holder.setOnClick(R.id.iv_like, clickView -> onLikeClick(moment, clickView));

        holder.loadComments(moment.getMomentId(), moment.getCommentsPage());
        // Started by the holder's comment UI. It reveals the press area and flip view and stores
        // the reply target for the recorder. A true first argument resets the hint; false shows
        // the reply target's avatar, so replyTo and its sender must then be non-null.
        holder.setListener(new CommentVoiceListener() {

            @Override
            public void onCommentStarted(boolean forward, Comment replyTo) {
                holder.setVisible(R.id.ll_press, true);
                voiceReplyTo = replyTo;
                if (forward) {
                    holder.getFlipView().setVisibility(View.VISIBLE);
                    holder.getFlipView().resetHint();
                } else {
                    holder.getFlipView().setVisibility(View.VISIBLE);
                    holder.getFlipView().showReplyHint(replyTo.getFromUserInfo().getAvatarSrc());
                }
            }

            @Override
            public void onCommentStopped() {
                holder.getFlipView().setVisibility(View.INVISIBLE);
            }
        });

        FlipVoiceView flipView = (FlipVoiceView) holder.getView(R.id.flip_view);
        // A long press marks this moment and the holder's playing index as the recording target
        // and starts the recorder's touch tracking at x.
        flipView.setOnFlipTouchEvent(new FlipVoiceView.FlipTouchListener() {
            @Override
            public void onTouchEvent(View v, MotionEvent event) {

            }

            @Override
            public void onLongPressAt(float x) {
                voiceMoment = moment;
                voicePosition = holder.getPlayingIndex();
                onVoiceTouchStart(x);
                // 录音结束后恢复提示并移除自身
                final RecordDialog.RecordDialogListener listener = new RecordDialog.RecordDialogListener() {
                    @Override
                    public void onStart() {
                        flipView.restoreHint();
                        voiceRecorder.removeListener(this);
                    }

                    @Override
                    public void onComplete(String outputPath, String actualSrc, long duration) {
                        flipView.restoreHint();
                        voiceRecorder.removeListener(this);
                    }

                    @Override
                    public void onError(int error) {
                        flipView.restoreHint();
                        voiceRecorder.removeListener(this);
                    }

                };
                voiceRecorder.addListener(listener);
            }
        });

        holder.setOnClick(R.id.iv_share, clickView -> showShareMenu(moment, clickView));

        // 1 图片, 2 语音, 3 视频
        int momentType = moment.getMomentType();
        // Each branch clears the container when its required data is missing, and unknown types
        // are cleared too, so a recycled row never shows the previous moment's media.
        switch (momentType) {
            case 1:
                if (momentInfo != null) {
                    holder.bindImages(R.id.fl_container, momentInfo.getImgInfoList(), this::openImages);
                } else {
                    holder.clearContainer(R.id.fl_container);
                }
                break;
            case 3:
                if (momentInfo != null) {
                    holder.bindVideo(R.id.fl_container, momentInfo.getVideoInfo());
                } else {
                    holder.clearContainer(R.id.fl_container);
                }
                break;
            case 2:
                // Voice needs the author as well, because the author's avatar is shown in the
                // voice view.
                if (fromUserInfo != null && momentInfo != null) {
                    holder.bindVoice(R.id.fl_container, fromUserInfo.getAvatarSrc(), moment.getMomentId(), momentInfo.getVoiceInfo());
                } else {
                    holder.clearContainer(R.id.fl_container);
                }
                break;
            default:
                holder.clearContainer(R.id.fl_container);
        }

    }


    /**
     * Does nothing for a null user. A room id that does not parse as a long is caught and only
     * printed, so the tap then has no effect.
     */
    private static void openUserOrRoom(UserInfo userInfo, Context context, View clickView) {
        if (userInfo != null) {
            if (!TextUtils.isEmpty(userInfo.getRoomId())) {
                try {
                    long rn = Long.valueOf(userInfo.getRoomId());
                    ChatRoomManager.getInstance().enterRoomWithCode(context, rn, 0L, 4);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                UserSpaceActivity.start(context, userInfo.getUid());
            }
        }
    }

    /**
     * The text follows the observed value. The button is visible only when the moment allows
     * following and momentMode is not 0.
     */
    private void updateFollowButton(MomentHolder holder, Moment moment, Boolean value) {
        holder.setText(R.id.tv_follow, value ? R.string.has_focused : R.string.plus_focus);
        holder.setGone(R.id.tv_follow, moment.isShowFollow() && momentMode != 0);
    }

    private void onFollowClick(UserInfo userInfo, Moment moment, View clickView) {
        if (userInfo != null) {
            // Sends 1 when already following and 0 otherwise, so each tap toggles.
            requestFollow(moment.getMomentId(), userInfo.getUid(), moment.isFollowing() ? 1 : 0);
        }
    }

    /**
     * The 8-line threshold matches the collapsed limit used by toggleExpand.
     */
    private static void checkExpandable(MomentHolder holder) {
        TextView textView = (TextView) holder.getView(R.id.tv_content);
        int lines = textView.getLineCount();
        if (lines > 8) {
            holder.setGone(R.id.tv_expand, true);
        } else {
            holder.setGone(R.id.tv_expand, false);
        }
    }

    /**
     * Expand state lives on the Moment. A collapse caps the content at 8 lines; an expand lifts
     * the cap to Integer.MAX_VALUE and flips the button label.
     */
    private static void toggleExpand(Moment moment, MomentHolder holder, View clickView) {
        if (moment.isExpand()) {
            holder.setText(R.id.tv_expand, R.string.str_whole_text);
            holder.setMaxTextLine(R.id.tv_content, 8);
            moment.setExpand(false);
        } else {
            holder.setMaxTextLine(R.id.tv_content, Integer.MAX_VALUE);
            holder.setText(R.id.tv_expand, R.string.str_close_up);
            moment.setExpand(true);
        }
    }


    /**
     * The value is written as its plain decimal string, and the icon is read again from the
     * moment's favor flag.
     */
    private static void updateLikeCount(MomentHolder holder, Moment moment, Long value) {
        holder.setText(R.id.tv_like_count, value + "");
        holder.setImageByState(R.id.iv_like, moment.isFavor(), LIKE_ICONS);
    }

    private void onLikeClick(Moment moment, View clickView) {
        requestFavorMoment(moment.getMomentId());
    }

    /**
     * Only remembers the moment and shows the platform dialog at the bottom of the root view. The
     * share request starts from onPlatformSelected.
     */
    private void showShareMenu(Moment moment, View clickView) {
        pendingMomentId = moment.getMomentId();
        shareDialog.showAtLocation(clickView.getRootView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Each element of the raw list is cast to ImageInfo to collect its source. The pager opens
     * only when the provider's context is an Activity.
     */
    private void openImages(int index, List images) {
        ArrayList<String> temp = new ArrayList<>();
        for (int i = 0; i < images.size(); i++) {
            temp.add(((ImageInfo)images.get(i)).getSrc());
        }

        if (context instanceof Activity) {
            ImagePagerActivity.start((Activity) context, index, temp);
        }
    }

    /**
     * Runs the base click handling, then opens the detail screen with an empty third argument; a
     * moment without an id skips the detail screen.
     */
    public void openMomentDetail(Context context, MomentHolder holder, Moment moment, int position) {
        super.onClick(context, holder, moment, position);
        if (!TextUtils.isEmpty(moment.getMomentId())) {
            MomentDetailActivity.start(context, moment.getMomentId(), "");
        }
    }

    /**
     * Resumes when the requested id is the clip already loaded. Otherwise the clip is played fresh
     * through FeedAudioPlayer.play with the given position and listener.
     */
    @Override
    public void startRecord(String id, String momentId, long pos, MediaListener listener) {
        if (momentPlayer.playingId != null && momentPlayer.playingId.equals(id)) {
            momentPlayer.start();
        } else {
            momentPlayer.play(id, momentId, pos, listener);
        }
    }

    @Override
    public void stopRecord() {
        momentPlayer.pause();
    }

    /**
     * Marks the recorder as touched, so canPass turns false and later motion events are handed to
     * the recorder via passThrough.
     */
    public void onVoiceTouchStart(float x) {
        voiceRecorder.setTouching(true);
        voiceRecorder.setTouchStartX(x);
    }

    @Override
    public boolean canPass() {
        return !voiceRecorder.isTouching();
    }

    @Override
    public void passThrough(MotionEvent event) {
        voiceRecorder.handleTouch(event);
    }

    /**
     * Receives follow changes broadcast through MyApplication and applies them to every listed
     * moment by that author, the same loop as requestFollow's success path.
     */
    public void onEvent(FollowEvent event) {
        for (int i = 0; i < getDataMapSize(); i++) {
            Moment moment = getItemByIndex(i);
            UserInfo userInfo = moment.getFromUserInfo();
            if (userInfo != null && userInfo.getUid().equals(event.getUserId())) {
                moment.setFollowing(event.isFollow());
            }
        }
    }

    /**
     * Releases players that have media and the recorder if one was created, then drops the context
     * and unregisters from events.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (commentPlayer.isLoadMedia()) {
            commentPlayer.onDestroy();
        }
        if (momentPlayer.isLoadMedia()) {
            momentPlayer.onDestroy();
        }

        if (voiceRecorder != null) {
            voiceRecorder.onDestroy();
        }
        context = null;
        MyApplication.unregisterEvent(this);
    }

    /**
     * Does nothing without a pending moment. A progress dialog is shown until the request returns,
     * and the share goes ahead only when the reply has both an image source and a share id;
     * otherwise the dialog closes with a toast.
     */
    private void shareMoment() {
        if (TextUtils.isEmpty(pendingMomentId)) {
            return;
        }

        ProgressDialogHelper.getInstance().show(context);

        ShareRequest request = new ShareRequest(new ResultListener() {
            @Override
            public void result(Object value) {
                handleShare((Share) value);
            }

            private void handleShare(Share share) {
                ProgressDialogHelper.getInstance().dismiss();
                if (share != null && !TextUtils.isEmpty(share.getImgSrc()) && !TextUtils.isEmpty(share.getShareId())) {
                    shareManager.share(shareType, share, 4);
                } else {
                    ToastUtils.show(R.string.share_failed);
                    shareDialog.dismiss();
                }
            }

            @Override
            public void fail(ResultCode resultCode) {
                ProgressDialogHelper.getInstance().dismiss();
                // A failed request only dismisses the progress dialog and logs; no toast is shown.
                Log.i("tag", "分享失败");
            }
        }, shareType, 4, pendingMomentId);
        Task.create(context).after(request).execute();
    }

    /**
     * Implemented per row in bindMoment to show or hide the flip view while a voice comment is
     * being started.
     */
    public interface CommentVoiceListener {
        void onCommentStarted(boolean clear, Comment replyTo);
        void onCommentStopped();
    }

    /**
     * Registers itself as the controller's media listener and passes each event to both the
     * per-call listener and feedCallback. playingId lets startRecord resume the same clip, and it
     * is cleared on completion, error and reset.
     */
    private class FeedAudioPlayer extends AudioController implements MediaListener{
        private MediaListener listener;
        private String playingId;

        public FeedAudioPlayer(Context context) {
            super(context);
            mMediaListener = this;
        }

        public void play(String id, String momentId, long pos, MediaListener listener) {
            // The reset happens before the new id and listener are stored, so any reset callback
            // it triggers reaches the previous listener.
            reset();

            if (feedCallback != null) {
                // feedCallback is told about the new playback, together with this player, before
                // the media is set up.
                feedCallback.onPlayback(momentId, pos, this);
            }
            this.playingId = id;
            this.listener = listener;
            setUp(id);
            start();
        }

        @Override
        public void onStatePreparing() {

        }

        @Override
        public void onPrepared() {

        }

        @Override
        public void onStart() {
            if (listener != null) {
                listener.onStart();
            }

            if (feedCallback != null) {
                feedCallback.onStart();
            }
        }

        @Override
        public void onBufferProgress(int percent) {
            if (feedCallback != null) {
                feedCallback.onBufferProgress(percent);
            }
        }

        @Override
        public void onStatePause() {
            if (listener != null) {
                listener.onStatePause();
            }
            if (feedCallback != null) {
                feedCallback.onStatePause();
            }
        }

        @Override
        public void onSeekComplete() {

        }

        @Override
        public void onAutoCompletion() {
            if (listener != null) {
                listener.onAutoCompletion();
            }
            if (feedCallback != null) {
                feedCallback.onAutoCompletion();
            }
            playingId = null;
        }

        @Override
        public void onStateError(int what, int extra) {
            if (listener != null) {
                listener.onStateError(what, extra);
            }
            if (feedCallback != null) {
                feedCallback.onStateError(what, extra);
            }
            playingId = null;
        }

        @Override
        public void onProgress(int percent, long current, long duration) {
            if (feedCallback != null) {
                feedCallback.onProgress(percent, current, duration);
            }
        }

        @Override
        public void onReset() {
            if (listener != null) {
                listener.onReset();
            }
            if (feedCallback != null) {
                feedCallback.onReset();
            }
            playingId = null;
        }

        @Override
        public void onVideoSizeChanged(int width, int height) {

        }

        @Override
        public void onInfo(int what, int extra) {

        }
    }

    /**
     * Plays comment voices and keeps per-index playing and paused markers in SquareStorage. When a
     * clip ends or fails, it asks the storage for the next clip and plays it.
     */
    private class CommentAudioPlayer extends AudioController implements MediaListener {
        private String voiceId;
        private String url;
        private int index;
        private SquareStorage callback;

        /**
         * Main-thread handler used to start the next clip after the current callback returns, not
         * inside it.
         */
        private Handler handler = new Handler(Looper.getMainLooper());

        CommentAudioPlayer(Context context) {
            super(context);
            mMediaListener = this;
        }

        public void setCallback(SquareStorage callback) {
            this.callback = callback;
        }

        /**
         * In states 0, 5, 6, 7 and 8 it starts playback; state 5 with the same id resumes instead
         * of reloading. In any other state the same id pauses, and a different id resets and
         * switches.
         */
        public void play(int position, String id, String urlSrc) {
            if (mState == 8 || mState == 7 || mState == 0
                    || mState == 6 || mState == 5) {
                if (mState == 5 && getCurrentId().equals(id)) {
                    start(); //进行一次恢复播放
                } else{
                    reset();
                    switchTo(position, id, urlSrc);
                }
            } else {
                if (getCurrentId().equals(id)) {
                    pause();
                } else {
                    reset();
                    switchTo(position, id, urlSrc);
                }
            }
        }

        /**
         * The marker for the previous index and id is removed before the new clip's fields replace
         * them.
         */
        private void switchTo(int position, String id, String urlSrc) {
            if (this.callback != null) {
                this.callback.removeName(index, voiceId);
            }
            this.voiceId = id;
            this.index = position;
            this.url = urlSrc;
            setUp(url);
            start();
        }

        public String getCurrentId() {
            return voiceId == null ? "" : voiceId;
        }

        @Override
        public void onStatePreparing() {

        }

        @Override
        public void onPrepared() {

        }

        /**
         * Marks the current index and id as playing in storage; onStatePause records them with
         * setValue.
         */
        @Override
        public void onStart() {
            if (this.callback != null) {
                this.callback.setName(index, voiceId);
            }
        }

        @Override
        public void onBufferProgress(int percent) {

        }

        @Override
        public void onStatePause() {
            if (this.callback != null) {
                this.callback.setValue(index, voiceId);
            }
        }

        @Override
        public void onSeekComplete() {

        }

        @Override
        public void onAutoCompletion() {
            if (this.callback != null) {
                this.callback.removeName(index, voiceId);
                // This local index shadows the field: this.index is the finished clip's position,
                // and the local holds the next position from getCount.
                int index = this.callback.getCount(this.index);
                String[] id = this.callback.getNames(index);
                // Playback continues only when storage returns exactly two entries, an id and a
                // URL; otherwise the chain stops.
                if (id.length == 2) {
                    handler.post(() -> playNextVoice(index, id));
                }
            }
        }

        private void playNextVoice(int index, String[] value) {
            play(index, value[0], (value[1]));
        }

        @Override
        public void onStateError(int what, int extra) {
            if (this.callback != null) {
                // Errors use updateName rather than removeName, then look up the next clip the
                // same way as onAutoCompletion.
                this.callback.updateName(index, voiceId);
                final int index = this.callback.getCount(this.index);
                final String[] id = this.callback.getNames(index);
                if (id.length == 2) {
                    handler.post(() -> playRetryVoice(index, id));
                }
            }
        }

        private void playRetryVoice(int index, String[] value) {
            play(index, value[0], (value[1]));
        }

        @Override
        public void onProgress(int percent, long current, long duration) {

        }

        @Override
        public void onReset() {
            // Clears the storage marker of the clip that was loaded when the player resets.
            if (this.callback != null) {
                this.callback.removeName(index, voiceId);
            }
        }

        @Override
        public void onVideoSizeChanged(int width, int height) {

        }

        @Override
        public void onInfo(int what, int extra) {

        }
    }
}
