/*
 * Pairs the user's current mask id with a list of mask ids.
 */
package com.welreza.huahuo.function.chatroom.bean;

import com.welreza.huahuo.common.IBean;

import java.util.List;

public class MaskIdsBean implements IBean {

    /**
     * Defaults to 0 when nothing sets it, while maskIds stays null, so callers check the list
     * before iterating.
     */
    private int userCurrentMaskId;
    private List<Integer> maskIds;

    public List<Integer> getMaskIds() {
        return maskIds;
    }

    public void setMaskIds(List<Integer> maskIds) {
        this.maskIds = maskIds;
    }

    public int getUserCurrentMaskId() {
        return userCurrentMaskId;
    }

    public void setUserCurrentMaskId(int userCurrentMaskId) {
        this.userCurrentMaskId = userCurrentMaskId;
    }
}
