/*
 * Carries the id of a mic application; applyId is public as well as exposed through its getter and
 * setter.
 */
package com.welreza.huahuo.function.chatroom.bean;

import com.welreza.huahuo.common.IBean;

public class MicApplyBean implements IBean {

    public String applyId;

    public String getApplyId() {
        return applyId;
    }

    public void setApplyId(String applyId) {
        this.applyId = applyId;
    }
}
