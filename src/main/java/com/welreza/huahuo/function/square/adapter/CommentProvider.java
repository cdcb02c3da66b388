/*
 * Binds each Comment row in a moment's comment list: author avatar, name, time and city, text,
 * like count, the reply toggle, the more menu, and voice playback for both the comment and the
 * comment it replies to. Taps on an audio view go through selectComment or selectCommentWithVoice,
 * which scroll the list and hand the voice to the inner AudioPlayer. The player's media events
 * come back through the SquareStorage methods, which set a state code on the matching Comment. The
 * state listeners attached in bindComment turn that code into the audio view's look.
 * selectedPosition and selectedComment are shared across these calls to track which row owns the
 * player.
 */
package com.welreza.huahuo.function.square.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.welreza.huahuo.R;
import com.welreza.huahuo.function.account.AccountManager;
import com.welreza.huahuo.function.account.UserInfo;
import com.welreza.huahuo.function.mine.UserSpaceActivity;
import com.welreza.huahuo.function.report.ReportActivity;
import com.welreza.huahuo.function.square.CommentActionListener;
import com.welreza.huahuo.function.square.SquareStorage;
import com.welreza.huahuo.function.square.bean.Comment;
import com.welreza.huahuo.function.square.bean.CommentInfo;
import com.welreza.huahuo.function.square.bean.CommentLike;
import com.welreza.huahuo.function.square.holder.CommentHolder;
import com.welreza.huahuo.function.square.request.CommentGodToggleRequest;
import com.welreza.huahuo.function.square.request.CommentLikeRequest;
import com.welreza.huahuo.function.square.request.CommentRemoveRequest;
import com.welreza.huahuo.function.square.view.MomentPopupWindow;
import com.welreza.huahuo.function.square.view.ReplayAvatar;
import com.welreza.huahuo.utils.ImageUtils;
import com.welreza.huahuo.utils.recyclerview.HuaHuoRecyclerView;
import com.renrerel.devkit.httplibrary.error.ResultCode;
import com.renrerel.devkit.httplibrary.util.ResultListener;
import com.renrerel.devkit.media.MediaListener;
import com.renrerel.devkit.media.core.AudioController;
import com.renrerel.devkit.recyclerview.ItemBean;
import com.renrerel.devkit.recyclerview.provider.ItemProvider;
import com.renrerel.devkit.recyclerview.view.DevViewHolder;
import com.renrerel.devkit.schedule.Dispose;
import com.renrerel.devkit.schedule.Task;

public class CommentProvider extends ItemProvider implements SquareStorage, Dispose {
    private MomentPopupWindow moreMenu;
    private int menuFlags;
    /**
     * Two-entry icon table passed to setImageByState together with the comment's like flag, so the
     * like state picks the thumbs icon.
     */
    private static final int[] likeIcons = {R.drawable.ic_thumbs_up_two_v2, R.drawable.ic_thumbs_up_one_v2};
    private Context context;
    private AudioPlayer audioPlayer;
    /**
     * Provider position of the last row whose audio was selected; selectComment compares the new
     * position with it to choose a scroll direction, and getNames overwrites it.
     */
    private int selectedPosition;
    /**
     * Comment that currently owns the player; a different one is marked state 4 when another is
     * selected, and it is cleared to null after an error, reset or completion callback.
     */
    private Comment selectedComment;
    private CommentActionListener listener;
    /**
     * Format string that receives a seconds value for the audio views' time label.
     */
    private String timeText;
    private String momentId;
    private HuaHuoRecyclerView recyclerView;
    /**
     * Format string that receives the reply target's nickname, truncated to 5 characters.
     */
    private String nameFormat;

    @Override
    public void convert(Context context, DevViewHolder holder, ItemBean data, int position) throws Exception {
        bindComment(context, (CommentHolder) holder, (Comment) data, position);
    }

    public CommentProvider(Context context, String momentId, HuaHuoRecyclerView recyclerView, CommentActionListener listener) {
        this.context = context;
        this.momentId = momentId;
        this.listener = listener;
        // Passing this provider as the SquareStorage callback is what routes the player's start,
        // pause, error and completion events into setName, setValue, updateName and removeName.
        audioPlayer = new AudioPlayer(context, this);
        this.recyclerView = recyclerView;
        timeText = context.getResources().getString(R.string.time);
        nameFormat = context.getResources().getString(R.string.str_name);
    }

    public void setMenuFlags(int menuFlags) {
        this.menuFlags = menuFlags;
    }

    @Override
    public boolean isInstance(Object obj, int position) {
        // Exact class comparison, so a subclass of Comment is not matched by this provider.
        return obj.getClass().equals(Comment.class);
    }

    /**
     * Fills the row from the comment, treating missing user info, time or city as empty strings,
     * then attaches the like, reply and playback listeners that later updates redraw through. When
     * the comment has a reply target, the same is done for the nested guest block.
     */
    public void bindComment(Context context, CommentHolder holder, final Comment commentItem, int position) {
        holder.bindComment(commentItem);
        String cityCode = "";
        String voiceText = null;
        if (commentItem.getCommentInfo() != null) {
            cityCode = commentItem.getCommentInfo().getCity();
            voiceText = commentItem.getCommentInfo().getVoiceText();
        }
        String hTime = "";
        if (commentItem.getHumanTime() != null) {
            hTime = commentItem.getHumanTime();
        }

        String uid = "";
        String avatar = "";
        String nickName = "";

        if (commentItem.getFromUserInfo() != null) {
            UserInfo userInfo = commentItem.getFromUserInfo();
            if (userInfo.getAvatarSrc() != null)
                avatar = userInfo.getAvatarSrc();

            if (userInfo.getNickName() != null)
                nickName = userInfo.getNickName();

            if (userInfo.getUid() != null)
                uid = userInfo.getUid();

            holder.setImageResource(R.id.iv_gender, ImageUtils.getBgDrawable(userInfo.getGender()));
        }
        // Final copy of the author uid so the avatar and menu lambdas capture a fixed value; it
        // stays "" when there is no user info.
        final String authorUid = uid;
        holder.setImageUrl(R.id.iv_good_comment_author, avatar);
        holder.setOnClick(R.id.iv_good_comment_author, v -> openUserSpace(authorUid, v));
        holder.setText(R.id.tv_good_comment_name, nickName);
        holder.setText(R.id.tv_good_comment_area_time, hTime + " " + ImageUtils.nullToEmpty(cityCode));
        holder.setTextOrHide(R.id.tv_good_content, voiceText);
        // Registers updateLikeCount so a later count value redraws the thumbs text and icon of
        // this holder.
        commentItem.setObserverListener(t -> updateLikeCount(holder, commentItem, t));
        // The reply toggle is only wired for other users' comments; for the current user's own
        // comment the reply block is set with false and gets no click handler.
        if (uid.equals(AccountManager.getInstance().getAccountInfo().getUid())) {
            holder.setGone(R.id.ll_reply, false);
        } else {
            holder.setGone(R.id.ll_reply, true);
            if (commentItem.isToReply()) {
                holder.setImageDrawable(R.id.iv_reply, this.context.getResources().getDrawable(R.drawable.ic_reply_v2));
            } else {
                holder.setImageDrawable(R.id.iv_reply, this.context.getResources().getDrawable(R.drawable.ic_moment_reply_cancel_v2));
            }
            commentItem.setReplyListener(t -> updateReplyIcon(holder, t));
            holder.setOnClick(R.id.iv_reply, v -> toggleReply(commentItem, v));
        }

        // Counts up to 100 are shown as they are, and anything larger is shown as 99: 100 shows
        // "100", 101 shows "99".
        holder.setText(R.id.tv_thumbs, String.format("%d"
                , commentItem.getLikeCount() <= 100 ? (int) commentItem.getLikeCount() : 99));
        holder.setImageByState(R.id.iv_thumbs, commentItem.isLike(), likeIcons);
        holder.setOnClick(R.id.iv_thumbs, v -> toggleLike(commentItem, v));

        // Only comment type 2 shows the host audio view; the click listener below is attached in
        // either case.
        if (commentItem.getCommentType() != 2) {
            holder.hostAudio.setVisibility(View.GONE);
        } else {
            holder.hostAudio.setVisibility(View.VISIBLE);
        }
        holder.hostAudio.setOnClickListener(v -> selectComment(position, commentItem, v));
        if (!commentItem.isDeleted()) {
            commentItem.setStateListener(t -> updatePlayState(commentItem, holder, t));
            // Re-applies the stored state right after attaching the listener, so the audio view
            // reflects the current playback state on this bind, including when a recycled holder
            // is reused.
            commentItem.setState(commentItem.getState());
            holder.setOnClick(R.id.iv_more, v -> showMoreMenu(authorUid, holder, commentItem, v));
        } else {
            holder.hostAudio.setDeleted();
            // A deleted comment gets the deleted look and no more menu.
            holder.setOnClick(R.id.iv_more, null);
        }
        // Reply-target block: shows the replied-to comment's author, text and, for type 2, its own
        // playable audio.
        if (commentItem.getToComment() != null) {
            final Comment guestComment = commentItem.getToComment();
            holder.setGone(R.id.ll_guest, true);
            UserInfo from = guestComment.getFromUserInfo();
            ReplayAvatar replayAvatar = (ReplayAvatar) holder.getView(R.id.fl_guest);
            int duration = 0;
            String contentText = "";
            String voice = "";
            if (guestComment.getCommentInfo() != null) {
                CommentInfo guestInfo = guestComment.getCommentInfo();
                contentText = guestInfo.getVoiceText();
                duration = guestInfo.getVoiceDuration();
                voice = guestInfo.getVoiceSrc();
            }
            holder.setTextOrHide(R.id.tv_guest_content, contentText);

            if (from != null) {
                replayAvatar.setOnline(guestComment.getFromUserInfo().isActive());
                replayAvatar.setAvatar(guestComment.getFromUserInfo().getAvatarSrc());
                replayAvatar.setGender(guestComment.getFromUserInfo().getGender());
                holder.setText(R.id.tv_guest, String.format(nameFormat, ImageUtils.truncate(from.getNickName(), 5)));
                if (!guestComment.isDeleted()) {
                    if (guestComment.getCommentType() == 2) {
                        holder.guestAudio.setVisibility(View.VISIBLE);
                        String finalVoice = voice;
                        holder.guestAudio.setOnClickListener(v -> selectCommentWithVoice(position, guestComment, finalVoice, v));
                        // The guest's voice duration divided by 1000, e.g. 15000 becomes 15, which
                        // is then fed to timeText.
                        int timeInMilliSeconds = (int) (duration / 1000);
                        guestComment.setStateListener(t -> updateGuestPlayState(guestComment, holder, timeInMilliSeconds, t));
                        guestComment.setState(guestComment.getState());
                    } else {
                        holder.guestAudio.setOnClickListener(null);
                        holder.guestAudio.setVisibility(View.GONE);
                        // Detaching the guest's state listener keeps a recycled holder from being
                        // redrawn by a comment that is not shown as audio here.
                        guestComment.setStateListener(null);
                    }
                } else {
                    holder.guestAudio.setOnClickListener(null);
                    holder.guestAudio.setDeleted();
                    guestComment.setStateListener(null);
                }
            } else {
                holder.guestAudio.setOnClickListener(null);
                guestComment.setStateListener(null);
            }
        } else {
            holder.setGone(R.id.ll_guest, false);
        }
    }

    /**
     * Does nothing when the uid is empty, which is the case when the comment has no user info.
     */
    private void openUserSpace(String uid, View v) {
        if (!TextUtils.isEmpty(uid)) {
            UserSpaceActivity.start(context, uid);
        }
    }

    /**
     * Same display rule as the bind: a count above 100 shows 99, otherwise the count itself.
     */
    private static void updateLikeCount(CommentHolder holder, Comment commentItem, Long t) {
        holder.setText(R.id.tv_thumbs, String.format("%d", t <= 100 ? t.intValue() : 99));
        holder.setImageByState(R.id.iv_thumbs, commentItem.isLike(), likeIcons);
    }

    private void updateReplyIcon(CommentHolder holder, Boolean t) {
        if (t) {
            holder.setImageDrawable(R.id.iv_reply, context.getResources().getDrawable(R.drawable.ic_reply_v2));
        } else {
            holder.setImageDrawable(R.id.iv_reply, context.getResources().getDrawable(R.drawable.ic_moment_reply_cancel_v2));
        }
    }

    /**
     * Turning reply on reports (false, comment) to the listener and pauses playback; turning it
     * off reports (true, null).
     */
    private void toggleReply(Comment commentItem, View v) {
        if (!commentItem.isToReply()) {
            commentItem.setToReply(true);
            listener.onCommentLiked(false, commentItem);
            audioPlayer.pause();
        } else {
            commentItem.setToReply(false);
            listener.onCommentLiked(true, null);
        }
    }

    /**
     * Sends a like request for this comment; only the server's answer changes local state, and on
     * failure the comment is left as it was.
     */
    private void toggleLike(final Comment comment, View v) {
        Task.create(context).with(new CommentLikeRequest(new ResultListener<CommentLike>() {
            @Override
            public void result(CommentLike commentLike) {
                applyLike(commentLike);
            }

            @Override
            public void fail(ResultCode code) {
            }

            public void applyLike(CommentLike commentLike) {
                // Adjusts the count only when the server flag differs from the local one, so a
                // repeated answer does not count twice: liked at 7 with the answer liked stays 7,
                // and unliked at 7 with the answer liked becomes 8.
                if (commentLike.isLike() != comment.isLike()) {
                    comment.setLike(commentLike.isLike());
                    if (commentLike.isLike()) {
                        comment.setLikeCount(comment.getLikeCount() + 1);
                    } else {
                        comment.setLikeCount(comment.getLikeCount() - 1);
                    }
                }
            }
        }, momentId, comment.getCommentId())).execute();
    }

    /**
     * Scrolls toward the tapped row, then makes it the selected comment and toggles its voice in
     * the player.
     */
    private void selectComment(int position, Comment comment, View v) {
        // Tapping row 0 while row 0 is already selected skips scrolling.
        if (position == 0 && selectedPosition == position) {

        } else {
            int itemCount = mAdapter.getItemCount();
            // Moving up scrolls one row above the tap, clamped at 0, plus the header count:
            // position 3 with 1 header scrolls to 3.
            if (position < selectedPosition) {
                int n = position - 1;
                if (n < 0) {
                    n = 0;
                }
                recyclerView.getRecyclerView().smoothScrollToPosition(n + mAdapter.getHeaderLayoutCount());
            } else if (position > selectedPosition && selectedPosition != 0) {
                int n = position + 1;
                if (n >= itemCount) {
                    n = itemCount;
                }
                recyclerView.getRecyclerView().smoothScrollToPosition(n - mAdapter.getHeaderLayoutCount());
            }
        }
        selectedPosition = position;
        // Switching to another comment marks the old one as played (state 4), clears its reply
        // flag and reports (true, null); a first selection only reports (true, null).
        if (selectedComment != null && selectedComment != comment) {
            selectedComment.setState(4);
            selectedComment.setToReply(false);
            listener.onCommentLiked(true, null);
        } else {
            if (selectedComment == null) {
                listener.onCommentLiked(true, null);
            }
        }
        selectedComment = comment;
        // play decides between resume, pause and a fresh start depending on the player state and
        // whether the id matches the current one.
        audioPlayer.play(position, comment.getCommentId(), comment.getCommentInfo().getVoiceSrc());
    }

    /**
     * Maps the comment's state code to the host audio look: 0 idle, 1 paused, 2 playing, 3 error,
     * 4 played; the time label is the voice duration divided by 1000.
     */
    private void updatePlayState(Comment commentItem, CommentHolder holder, Integer t) {
        int state = commentItem.getState();
        switch (state) {
            case 0:
                holder.hostAudio.setIdle(String.format(timeText, commentItem.getCommentInfo().getVoiceDuration() / 1000L));
                break;
            case 1:
                holder.hostAudio.setPause(String.format(timeText, commentItem.getCommentInfo().getVoiceDuration() / 1000L));
                break;
            case 2:
                holder.hostAudio.setPlaying(String.format(timeText, commentItem.getCommentInfo().getVoiceDuration() / 1000L));
                break;
            case 3:
                holder.hostAudio.showError();
                break;
            case 4:
                holder.hostAudio.setPlayed(String.format(timeText, commentItem.getCommentInfo().getVoiceDuration() / 1000L));
                break;
        }
    }

    private void showMoreMenu(String authorUID, CommentHolder holder, Comment commentItem, View v) {
        if (moreMenu == null) {
            moreMenu = new MomentPopupWindow(context);
        }
        // flag 2: the comment belongs to the current user
        if (!TextUtils.isEmpty(authorUID) && authorUID.equals(AccountManager.getInstance().getAccountInfo().getUid())) {
            menuFlags = menuFlags | 2;
        } else {
            menuFlags = menuFlags & ~2;
        }
        // menuFlags is a field, so the bits set through setMenuFlags are kept and only bit 2 is
        // recomputed for each menu opening.
        moreMenu.showMenu(holder.getView(R.id.iv_more), menuFlags, true, new MomentPopupWindow.MomentActionListener() {
            @Override
            public void onDelete() {
                // Delete and set-good send their requests without a result listener, so the list
                // is not changed from here.
                Task.create(context).with(new CommentRemoveRequest(momentId, commentItem.getCommentId())).execute();
            }

            @Override
            public void onSetGood() {
                Task.create(context).with(new CommentGodToggleRequest(momentId, commentItem.getCommentId())).execute();
            }

            @Override
            public void onReport() {
                ReportActivity.startWithTarget(context, commentItem.getFromUserInfo().getUid(), 6,
                        commentItem.getCommentId(), 2);
            }
        });
    }

    /**
     * Same selection and scrolling as selectComment, but plays the given voice source, which
     * bindComment passes in for the reply target; in the downward case the header count is added
     * instead of subtracted.
     */
    private void selectCommentWithVoice(int position, Comment comment, String voice, View v) {
        if (position == 0 && selectedPosition == position) {

        } else {
            int itemCount = mAdapter.getItemCount();
            if (position < selectedPosition) {
                int n = position - 1;
                if (n < 0) {
                    n = 0;
                }
                recyclerView.getRecyclerView().smoothScrollToPosition(n + mAdapter.getHeaderLayoutCount());
            } else if (position > selectedPosition && selectedPosition != 0) {
                int n = position + 1;
                if (n >= itemCount) {
                    n = itemCount;
                }
                recyclerView.getRecyclerView().smoothScrollToPosition(n + mAdapter.getHeaderLayoutCount());
            }
        }
        selectedPosition = position;
        if (selectedComment != null && selectedComment != comment) {
            selectedComment.setState(4);
            selectedComment.setToReply(false);
            listener.onCommentLiked(true, null);
        } else {
            if (selectedComment == null) {
                listener.onCommentLiked(true, null);
            }
        }
        selectedComment = comment;
        audioPlayer.play(position, comment.getCommentId(), voice);
    }

    /**
     * Guest version of updatePlayState, using the seconds value computed at bind time instead of
     * reading the duration again.
     */
    private void updateGuestPlayState(Comment commentItem, CommentHolder holder, int time, Integer t) {
        int state = commentItem.getState();
        switch (state) {
            case 0:
                holder.guestAudio.setIdle(String.format(timeText, time));
                break;
            case 1:
                holder.guestAudio.setPause(String.format(timeText, time));
                break;
            case 2:
                holder.guestAudio.setPlaying(String.format(timeText, time));
                break;
            case 3:
                holder.guestAudio.showError();
                break;
            case 4:
                holder.guestAudio.setPlayed(String.format(timeText, time));
                break;
        }
    }

    @Override
    public void setName(int position, String name) {
        Comment item = (Comment) getItem(position);
        if (item != null) {
            Comment c = resolveReplyTarget(item, name);
            c.setState(2);
            c.setToReply(false);
            listener.onCommentLiked(true, null);
        }
    }

    @Override
    public void setValue(int position, String value) {
        Comment item = (Comment) getItem(position);
        if (item != null) {
            Comment c = resolveReplyTarget(item, value);
            c.setState(1);
        }
    }

    @Override
    public void updateName(int position, String name) {
        Comment item = (Comment) getItem(position);
        if (item != null) {
            Comment c = resolveReplyTarget(item, name);
            c.setState(3);
        }
        selectedComment = null;
    }

    @Override
    public void removeName(int position, String name) {
        Comment item = (Comment) getItem(position);
        if (item != null) {
            Comment c = resolveReplyTarget(item, name);
            c.setState(4);
            c.setToReply(false);
        }
        selectedComment = null;
    }

    @Override
    public int getCount(int t) {
        int count = mAdapter.getItemCount();
        int n = t + 1;
        if (n >= count - mAdapter.getHeaderLayoutCount()) {
            n = count - mAdapter.getHeaderLayoutCount() - 1;
        }
        if (n != t) {
            recyclerView.getRecyclerView().smoothScrollToPosition(n + mAdapter.getHeaderLayoutCount());
        }
        return n;
    }

    @Override
    public String[] getNames(int position) {
        selectedPosition = position;
        String[] audios = new String[0];
        Comment p = (Comment) getItem(position);
        if (p != null) {
            if (!p.isDeleted() && p.getCommentType() == 2) {
                audios = new String[]{p.getCommentId(), p.getCommentInfo().getVoiceSrc(), String.valueOf(position)};
            } else {
                int next = getCount(position);
                if (next != position) {
                    audios = getNames(next);
                }
            }
        }
        return audios;
    }

    /**
     * Picks which comment a player id refers to: the reply target when the item has one whose id
     * equals name, otherwise the item itself. For example, name "b" on item "a" that replies to
     * "b" gives "b".
     */
    private Comment resolveReplyTarget(Comment c, String name) {
        Comment r = null;
        if (c.getToComment() != null && c.getCommentId() != null &&
                c.getToComment().getCommentId().equals(name)) {
            r = c.getToComment();
        } else {
            r = c;
        }
        return r;
    }


    /**
     * Releases the player; pauseAudio likewise tolerates a null player.
     */
    @Override
    public void onDestroy() {
        if (audioPlayer != null) {
            audioPlayer.onDestroy();
        }
    }

    public void pauseAudio() {
        if (audioPlayer != null) {
            audioPlayer.pause();
        }
    }

    @Override
    public int layout() {
        // layout and viewType both return this layout id, so the layout id also serves as the view
        // type key.
        return R.layout.item_moment_detail_comment;
    }

    @Override
    public int viewType() {
        return R.layout.item_moment_detail_comment;
    }

    /**
     * Player bound to one comment at a time; it remembers the comment id, position and source of
     * the last started playback so that each media callback reports that same comment.
     */
    private class AudioPlayer extends AudioController implements MediaListener {

        AudioPlayer(Context context, SquareStorage callback) {
            super(context);
            // Registering itself as the media listener is what makes the callbacks below fire.
            this.mMediaListener = CommentProvider.AudioPlayer.this;
            this.callback = callback;
        }

        void play(int position, String commentId, String voiceSrc) {
            // In the state codes 8, 7, 0, 6 and 5, a tap starts fresh playback, except in state 5
            // with the same id, where it resumes. In any other state, the same id pauses and a
            // different id resets and starts the new source.
            if (mState == 8 || mState == 7 ||
                    mState == 0 || mState == 6 ||
                    mState == 5) {
                if (mState == 5) {
                    if (getCurrentId().equals(commentId)) {
                        start();
                        return;
                    }
                }
                reset();
                startPlayback(position, commentId, voiceSrc);
            } else {
                if (getCurrentId().equals(commentId)) {
                    pause();
                } else {
                    reset();
                    startPlayback(position, commentId, voiceSrc);
                }
            }
        }

        private void startPlayback(int position, String commentId, String voiceSrc) {
            // The fields are stored before setUp and start, so the callbacks fired by them already
            // report the new comment.
            this.commentId = commentId;
            this.position = position;
            this.voiceSrc = voiceSrc;
            setUp(this.voiceSrc);
            start();
        }

        private SquareStorage callback;
        private Handler handler = new Handler(Looper.getMainLooper());
        private int position;
        private String commentId;
        private String voiceSrc;

        public String getCurrentId() {
            // Returns "" instead of null before any playback, so the equals checks in play do not
            // fail.
            return commentId == null ? "" : commentId;
        }

        @Override
        public void onProgress(int percent, long allTime, long currentTime) {

        }

        @Override
        public void onStart() {
            if (callback != null) {
                callback.setName(position, commentId);
            }
        }

        @Override
        public void onVideoSizeChanged(int width, int height) {

        }

        @Override
        public void onBufferProgress(int bufferProgress) {

        }

        @Override
        public void onSeekComplete() {

        }

        @Override
        public void onInfo(int what, int extra) {

        }

        @Override
        public void onReset() {
            if (isPlaying()) {
                if (callback != null) {
                    callback.removeName(position, commentId);
                }
            }
        }

        @Override
        public void onPrepared() {

        }

        @Override
        public void onStatePause() {
            if (callback != null) {
                callback.setValue(position, commentId);
            }
        }

        @Override
        public void onStatePreparing() {
        }

        @Override
        public void onAutoCompletion() {
            if (callback != null) {
                callback.removeName(position, commentId);
            }
        }

        @Override
        public void onStateError(int what, int extra) {
            if (callback != null) {
                callback.updateName(position, commentId);
            }
        }
    }

}
