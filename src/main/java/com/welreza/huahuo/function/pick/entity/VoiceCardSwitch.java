/*
 * Carries one hide flag for the voice card switch, false until set.
 */
package com.welreza.huahuo.function.pick.entity;

import com.welreza.huahuo.common.IBean;

/**
 * 录音名片开关
 */

public class VoiceCardSwitch implements IBean {
    private boolean isHide;

    public boolean isHide() {
        return isHide;
    }

    public void setHide(boolean hide) {
        isHide = hide;
    }
}
