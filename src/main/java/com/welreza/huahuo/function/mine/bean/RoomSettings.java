package com.welreza.huahuo.function.mine.bean;

import com.welreza.huahuo.common.IBean;

/**
 * Carries a single flag, enableInvitePopup, which defaults to false until its setter is called.
 */
public class RoomSettings implements IBean {
    private boolean enableInvitePopup;

    public boolean isEnableInvitePopup() {
        return enableInvitePopup;
    }

    public void setEnableInvitePopup(boolean enableInvitePopup) {
        this.enableInvitePopup = enableInvitePopup;
    }
}
