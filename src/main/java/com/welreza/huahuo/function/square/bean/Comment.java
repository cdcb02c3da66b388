/*
 * Holds one comment's data plus its view state: like count, playback state and a reply flag. Three
 * setters assign their field and then synchronously pass the new value to one registered
 * ValueListener. Registering another listener replaces the earlier one, and null turns
 * notification off. A comment can point at another Comment through toComment. Two copy paths
 * duplicate only part of the fields.
 */
package com.welreza.huahuo.function.square.bean;

import com.welreza.huahuo.common.IBean;
import com.welreza.huahuo.function.account.UserInfo;
import com.welreza.huahuo.function.square.callback.ValueListener;
import com.renrerel.devkit.recyclerview.ItemBean;

public class Comment implements IBean, ItemBean {
    /**
     * Codes whose names match commentType; setCommentType stores any int without checking it, and
     * a new object holds 0, which is COMMENT_TYPE_TEXT.
     */
    public static final int COMMENT_TYPE_TEXT = 0;
    public static final int COMMENT_TYPE_IMAGE_TEXT = 1;
    public static final int COMMENT_TYPE_VOICE = 2;
    public static final int COMMENT_TYPE_VIDEO = 3;

    /**
     * Values for mState. A new Comment starts at 0, which equals IDLE, and setState does no range
     * check.
     */
    public static final int IDLE = 0;
    public static final int PAUSE = 1;
    public static final int PLAYING = 2;
    public static final int ERROR = 3;
    public static final int PLAYED = 4;

    private String commentId;
    private UserInfo fromUserInfo;
    private UserInfo toUserInfo;
    private CommentInfo commentInfo;
    private String humanTime;
    private long likeCount;
    private boolean isLike;
    private boolean isGod;
    private String momentId;
    private Comment toComment;
    private int commentType;

    /**
     * The only listener fired by setLikeCount. It is set through setObserverListener, which has no
     * matching getter.
     */
    private ValueListener<Long> mLikeCountListener;
    private int mState;
    private ValueListener<Integer> mStateListener;

    private boolean isToReply;
    private ValueListener<Boolean> mReplyListener;

    private boolean isDeleted;
    private String deletedTips;

    public boolean isDeleted() {
        return isDeleted;
    }

    public void setDeleted(boolean deleted) {
        isDeleted = deleted;
    }

    public String getMomentId() {
        return momentId;
    }

    public boolean isToReply() {
        return isToReply;
    }

    /**
     * Notifies mReplyListener after assigning, even when the value is unchanged, so calling
     * setToReply(true) twice fires the listener twice.
     */
    public void setToReply(boolean toReply) {
        isToReply = toReply;
        if (mReplyListener != null) {
            mReplyListener.onValueChanged(isToReply);
        }
    }

    public ValueListener<Boolean> getReplyListener() {
        return mReplyListener;
    }

    public void setReplyListener(ValueListener<Boolean> replyListener) {
        mReplyListener = replyListener;
    }

    public void setMomentId(String momentId) {
        this.momentId = momentId;
    }

    public Comment getToComment() {
        return toComment;
    }

    public void setToComment(Comment toComment) {
        this.toComment = toComment;
    }

    public String getHumanTime() {
        return humanTime;
    }

    public void setHumanTime(String humanTime) {
        this.humanTime = humanTime;
    }

    public void setObserverListener(ValueListener<Long> listener) {
        mLikeCountListener = listener;
    }

    public int getState() {
        return mState;
    }

    /**
     * Assigns first, then calls the listener with the stored value; for example, setState(PLAYING)
     * passes 2. There is no check that the state changed or is in range.
     */
    public void setState(int state) {
        mState = state;
        if (mStateListener != null) {
            mStateListener.onValueChanged(mState);
        }
    }

    public ValueListener<Integer> getStateListener() {
        return mStateListener;
    }

    public void setStateListener(ValueListener<Integer> stateListener) {
        mStateListener = stateListener;
    }

    /**
     * Leaves commentId, likeCount, isLike, isGod, commentType, state, the deletion fields and all
     * listeners at their defaults (null, 0, false), so they must be set afterwards through
     * setters.
     */
    public Comment(String momentId, UserInfo fromUserInfo, UserInfo toUserInfo, CommentInfo commentInfo, String humanTime, Comment toComment) {
        this.fromUserInfo = fromUserInfo;
        this.toUserInfo = toUserInfo;
        this.commentInfo = commentInfo;
        this.momentId = momentId;
        this.toComment = toComment;
        this.humanTime = humanTime;
    }

    public long getLikeCount() {
        return likeCount;
    }

    /**
     * The listener gets the count only after the field is written. setLike neither touches
     * likeCount nor fires this listener, so the count and the flag are updated separately.
     */
    public void setLikeCount(long likeCount) {
        this.likeCount = likeCount;
        if (mLikeCountListener != null) {
            mLikeCountListener.onValueChanged(likeCount);
        }
    }

    public boolean isLike() {
        return isLike;
    }

    public void setLike(boolean like) {
        isLike = like;
    }

    public boolean isGod() {
        return isGod;
    }

    public void setGod(boolean god) {
        isGod = god;
    }

    /**
     * Shallow copy of seven fields: commentId, both users, commentInfo, likeCount, isLike and
     * isGod. The copy shares the same UserInfo and CommentInfo objects. momentId, humanTime,
     * toComment, commentType, state, the reply flag, the deletion fields and the listeners stay at
     * their defaults.
     */
    public Comment(Comment comment) {
        commentId = comment.commentId;
        fromUserInfo = comment.fromUserInfo;
        toUserInfo = comment.toUserInfo;
        commentInfo = comment.commentInfo;
        likeCount = comment.likeCount;
        isLike = comment.isLike;
        isGod = comment.isGod;
    }

    /**
     * Overwrites the same seven fields in place by direct assignment, so no listener fires even
     * when likeCount changes. Every other field, listeners included, keeps its current value.
     */
    public void copy(Comment comment) {
        commentId = comment.commentId;
        fromUserInfo = comment.fromUserInfo;
        toUserInfo = comment.toUserInfo;
        commentInfo = comment.commentInfo;
        likeCount = comment.likeCount;
        isLike = comment.isLike;
        isGod = comment.isGod;
    }

    public UserInfo getFromUserInfo() {
        return fromUserInfo;
    }

    public void setFromUserInfo(UserInfo fromUserInfo) {
        this.fromUserInfo = fromUserInfo;
    }

    public UserInfo getToUserInfo() {
        return toUserInfo;
    }

    public void setToUserInfo(UserInfo toUserInfo) {
        this.toUserInfo = toUserInfo;
    }

    public CommentInfo getCommentInfo() {
        return commentInfo;
    }

    public void setCommentInfo(CommentInfo commentInfo) {
        this.commentInfo = commentInfo;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getDeletedTips() {
        return deletedTips;
    }

    public void setDeletedTips(String deletedTips) {
        this.deletedTips = deletedTips;
    }

    public int getCommentType() {
        return commentType;
    }

    public void setCommentType(int commentType) {
        this.commentType = commentType;
    }
}
