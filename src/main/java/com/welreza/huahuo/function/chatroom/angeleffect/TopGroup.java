/*
 * Response bean whose only field, topgroup, holds the sender and receiver pair of an angel record.
 */
package com.welreza.huahuo.function.chatroom.angeleffect;

import com.welreza.huahuo.common.IBean;

/**
 * 包含天使赠与/接受信息的返回值
 */
public class TopGroup implements IBean {

    private AngelWinnerWrapper topgroup;

    public AngelWinnerWrapper getTopgroup() {
        return topgroup;
    }

    public void setTopgroup(AngelWinnerWrapper topgroup) {
        this.topgroup = topgroup;
    }
}
