/*
 * Combines a topics page and a Moments page in one object.
 */
package com.welreza.huahuo.function.square.bean;

import com.welreza.huahuo.common.IBean;

public class MomentsPage implements IBean {
    private TopicsPage followingTopicsPage;
    private Moments momentsPage;

    /**
     * getTopicsPage and setTopicsPage read and write the field named followingTopicsPage.
     */
    public TopicsPage getTopicsPage() {
        return followingTopicsPage;
    }

    public void setTopicsPage(TopicsPage topicsPage) {
        this.followingTopicsPage = topicsPage;
    }

    public Moments getMomentsPage() {
        return momentsPage;
    }

    public void setMomentsPage(Moments momentsPage) {
        this.momentsPage = momentsPage;
    }
}
