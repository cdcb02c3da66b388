/*
 * Holds one feed post: author, content, counters, flags and its attached comments. Upload
 * progress, favor count and following state are observable: their setters assign the field, then
 * synchronously pass the new value to one registered ValueListener. likeCount, shareCount,
 * commentCount, isLike and isFavor change silently. Comments are held two ways, a String-keyed map
 * created empty with each instance and a separate CommentsPage, and nothing here keeps the two in
 * step.
 */
package com.welreza.huahuo.function.square.bean;

import com.welreza.huahuo.common.IBean;
import com.welreza.huahuo.function.account.UserInfo;
import com.welreza.huahuo.function.square.callback.ValueListener;
import com.renrerel.devkit.recyclerview.ItemBean;

import java.util.HashMap;
import java.util.Map;

public class Moment implements IBean, ItemBean {
    /**
     * Codes 0 to 3 whose names fit momentType. setMomentType accepts any int, and a new Moment
     * holds 0, which is TEXT_MOMENT.
     */
    public static final int TEXT_MOMENT = 0;
    public static final int TEXT_PIC_MOMENT = 1;
    public static final int TEXT_VOICE_MOMENT = 2;
    public static final int TEXT_VIDEO_MOMENT = 3;

    /**
     * A second pair of codes, 0 and 1. No setter here checks them, and tagType starts at 0, which
     * equals DEFAULT.
     */
    public static final int DEFAULT = 0;
    public static final int TOPIC = 1;

    private String momentId;
    private UserInfo fromUserInfo;
    private MomentInfo momentInfo;
    private String humanTime;
    private String tagName;
    private int momentType;

    private long favorCount;
    private long likeCount;
    private long shareCount;
    private long commentCount;

    /**
     * Created empty for each instance, so getCommentMap returns a usable map until setCommentMap
     * replaces it, possibly with null.
     */
    private Map<String, Comment> mCommentMap = new HashMap<>();
    private CommentsPage commentsPage;
    private boolean isLike;
    private boolean isFavor;

    private int tagType;
    private boolean isFollowing;

    /**
     * Plain int with no range check; setUploadProgress forwards whatever it receives, such as 50,
     * to the progress listener.
     */
    private int uploadProgress;

    private ValueListener<Integer> mProgressObserverListener;
    private ValueListener<Long> mFavorObserverListener;
    private ValueListener<Boolean> mFollowObserverListener;

    private boolean isDeleted;

    private boolean isShowFollow;

    private String city;

    /**
     * The only way to set the favor listener; unlike the other two listeners, it has no getter.
     */
    public void setFavorObserverListener(ValueListener<Long> listener) {
        mFavorObserverListener = listener;
    }

    public ValueListener<Boolean> getFollowObserverListener() {
        return mFollowObserverListener;
    }

    public void setFollowObserverListener(ValueListener<Boolean> followObserverListener) {
        mFollowObserverListener = followObserverListener;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public void setExpand(boolean expand) {
        isExpand = expand;
    }

    /**
     * Declared after its accessors, which makes no difference in Java; it starts false.
     */
    private boolean isExpand;

    public int getUploadProgress() {
        return uploadProgress;
    }

    /**
     * Notifies on every call, even when the value is unchanged, so two updates of 30 in a row fire
     * twice.
     */
    public void setUploadProgress(int uploadProgress) {
        this.uploadProgress = uploadProgress;
        if (mProgressObserverListener != null) {
            mProgressObserverListener.onValueChanged(uploadProgress);
        }
    }

    public boolean isShowFollow() {
        return isShowFollow;
    }

    public void setShowFollow(boolean showFollow) {
        isShowFollow = showFollow;
    }

    public ValueListener<Integer> getProgressObserverListener() {
        return mProgressObserverListener;
    }

    public void setProgressObserverListener(ValueListener<Integer> progressObserverListener) {
        mProgressObserverListener = progressObserverListener;
    }

    public boolean isFollowing() {
        return isFollowing;
    }

    /**
     * Fires the follow listener with the new flag. isShowFollow is separate and is not changed
     * here.
     */
    public void setFollowing(boolean following) {
        isFollowing = following;
        if (mFollowObserverListener != null) {
            mFollowObserverListener.onValueChanged(isFollowing);
        }
    }

    public int getTagType() {
        return tagType;
    }

    public void setTagType(int tagType) {
        this.tagType = tagType;
    }

    public String getMomentId() {
        return momentId;
    }

    public void setMomentId(String momentId) {
        this.momentId = momentId;
    }

    public UserInfo getFromUserInfo() {
        return fromUserInfo;
    }

    public void setFromUserInfo(UserInfo fromUserInfo) {
        this.fromUserInfo = fromUserInfo;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public String getHumanTime() {
        return humanTime;
    }

    public void setHumanTime(String humanTime) {
        this.humanTime = humanTime;
    }

    public int getMomentType() {
        return momentType;
    }

    public void setMomentType(int momentType) {
        this.momentType = momentType;
    }

    public MomentInfo getMomentInfo() {
        return momentInfo;
    }

    public void setMomentInfo(MomentInfo momentInfo) {
        this.momentInfo = momentInfo;
    }

    public long getFavorCount() {
        return favorCount;
    }

    /**
     * The only counter that notifies. favorCount and isFavor are independent, and setFavor changes
     * neither the count nor the listener.
     */
    public void setFavorCount(long favorCount) {
        this.favorCount = favorCount;
        if (mFavorObserverListener != null) {
            mFavorObserverListener.onValueChanged(favorCount);
        }
    }

    public long getLikeCount() {
        return likeCount;
    }

    /**
     * Silent setter with no listener, unlike setFavorCount.
     */
    public void setLikeCount(long likeCount) {
        this.likeCount = likeCount;
    }

    public long getShareCount() {
        return shareCount;
    }

    public void setShareCount(long shareCount) {
        this.shareCount = shareCount;
    }

    public boolean isLike() {
        return isLike;
    }

    public void setLike(boolean like) {
        isLike = like;
    }

    public boolean isFavor() {
        return isFavor;
    }

    public void setFavor(boolean favor) {
        isFavor = favor;
    }

    public long getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(long commentCount) {
        this.commentCount = commentCount;
    }

    public CommentsPage getCommentsPage() {
        return commentsPage;
    }

    public void setCommentsPage(CommentsPage commentsPage) {
        this.commentsPage = commentsPage;
    }

    /**
     * Returns the live map, not a copy, so callers' puts and removes change this Moment directly.
     */
    public Map<String, Comment> getCommentMap() {
        return mCommentMap;
    }

    public void setCommentMap(Map<String, Comment> commentMap) {
        mCommentMap = commentMap;
    }

    public boolean isDeleted() {
        return isDeleted;
    }

    public void setDeleted(boolean deleted) {
        isDeleted = deleted;
    }
}
