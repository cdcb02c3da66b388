/*
 * Combines a topic's info, its Moments page and a separate following flag.
 */
package com.welreza.huahuo.function.square.bean;

import com.welreza.huahuo.common.IBean;

public class TopicPage implements IBean {
    /**
     * Independent of topicInfo's own isFollowing; nothing here keeps the two flags equal.
     */
    private boolean isFollowing;
    private Moments momentsPage;
    private TopicInfo topicInfo;

    public boolean isFollowing() {
        return isFollowing;
    }

    public void setFollowing(boolean following) {
        isFollowing = following;
    }

    public TopicInfo getTopicInfo() {
        return topicInfo;
    }

    public void setTopicInfo(TopicInfo topicInfo) {
        this.topicInfo = topicInfo;
    }

    public Moments getMomentsPage() {
        return momentsPage;
    }

    public void setMomentsPage(Moments momentsPage) {
        this.momentsPage = momentsPage;
    }
}
