/*
 * Plain IBean that carries three int values, myFollow, followMe and followEachOther, through
 * getters and setters, with no other logic.
 */
package com.welreza.huahuo.function.message;

import com.welreza.huahuo.common.IBean;

/**
 * 新增关注Bean
 */
public class NewFollowBean implements IBean {

    private int myFollow;

    private int followMe;

    private int followEachOther;

    public int getMyFollow() {
        return myFollow;
    }

    public void setMyFollow(int myFollow) {
        this.myFollow = myFollow;
    }

    public int getFollowMe() {
        return followMe;
    }

    public void setFollowMe(int followMe) {
        this.followMe = followMe;
    }

    public int getFollowEachOther() {
        return followEachOther;
    }

    public void setFollowEachOther(int followEachOther) {
        this.followEachOther = followEachOther;
    }
}
