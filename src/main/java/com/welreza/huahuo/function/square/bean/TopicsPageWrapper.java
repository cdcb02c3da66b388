/*
 * Wraps one TopicsPage, stored in followingTopicsPage, with a getter and setter and no other
 * logic.
 */
package com.welreza.huahuo.function.square.bean;

import com.welreza.huahuo.common.IBean;

public class TopicsPageWrapper implements IBean {
    private TopicsPage followingTopicsPage;

    public TopicsPage getFollowingTopicsPage() {
        return followingTopicsPage;
    }

    public void setFollowingTopicsPage(TopicsPage followingTopicsPage) {
        this.followingTopicsPage = followingTopicsPage;
    }

}
