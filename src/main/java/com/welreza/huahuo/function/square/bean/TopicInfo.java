/*
 * Describes one topic for list display: id, name, avatar source, counts, and flags for following,
 * selection and newness. The constructor sets only selection. Every other field starts at null, 0
 * or false, and no setter notifies a listener.
 */
package com.welreza.huahuo.function.square.bean;

import com.welreza.huahuo.common.IBean;
import com.renrerel.devkit.recyclerview.ItemBean;

public class TopicInfo implements IBean, ItemBean {
    private String topicId;
    private String topicName;
    private String topicAvatarSrc;
    private long momentCount;
    private long followCount;
    private boolean isFollowing;
    private boolean selection;
    private boolean isNew;

    /**
     * Sole constructor, so every instance needs an explicit selection value; for example, new
     * TopicInfo(false) yields an unselected topic with zero counts.
     */
    public TopicInfo(boolean selection) {
        this.selection = selection;
    }

    public boolean isNew() {
        return isNew;
    }

    /**
     * The parameter is named aNew because new is a Java keyword.
     */
    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    public boolean isSelection() {
        return selection;
    }

    public void setSelection(boolean selection) {
        this.selection = selection;
    }

    public boolean isFollowing() {
        return isFollowing;
    }

    /**
     * Changes only the flag and leaves followCount alone, so setFollowing(true) leaves a count of
     * 10 at 10.
     */
    public void setFollowing(boolean following) {
        isFollowing = following;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getTopicName() {
        return topicName;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public String getTopicAvatarSrc() {
        return topicAvatarSrc;
    }

    public void setTopicAvatarSrc(String topicAvatarSrc) {
        this.topicAvatarSrc = topicAvatarSrc;
    }

    public long getMomentCount() {
        return momentCount;
    }

    public void setMomentCount(long momentCount) {
        this.momentCount = momentCount;
    }

    public long getFollowCount() {
        return followCount;
    }

    public void setFollowCount(long followCount) {
        this.followCount = followCount;
    }
}
