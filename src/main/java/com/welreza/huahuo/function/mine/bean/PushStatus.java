package com.welreza.huahuo.function.mine.bean;

import com.welreza.huahuo.common.IBean;

/**
 * Carries a single on/off setting in allowFriendMpNotify, which is false until set.
 */
public class PushStatus implements IBean {

    private boolean allowFriendMpNotify;

    public boolean isAllowFriendMpNotify() {
        return allowFriendMpNotify;
    }

    public void setAllowFriendMpNotify(boolean allowFriendMpNotify) {
        this.allowFriendMpNotify = allowFriendMpNotify;
    }
}
