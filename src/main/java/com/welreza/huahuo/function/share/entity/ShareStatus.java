/*
 * Holds the server's answer on whether sharing has been done, as an int status plus a share text;
 * isShared() turns the status into a boolean.
 */
package com.welreza.huahuo.function.share.entity;

import com.welreza.huahuo.common.IBean;

public class ShareStatus implements IBean {
    public static final int STATUS_NOT_SHARED = 0; //未分享
    public static final int STATUS_SHARED     = 1; //当天已分享

    //1:已分享，0:未分享
    private int status;
    private String shareText;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getShareText() {
        return shareText;
    }

    public void setShareText(String shareText) {
        this.shareText = shareText;
    }

    /**
     * True only for STATUS_SHARED; any other value, including ones outside the two constants,
     * reads as not shared.
     */
    public boolean isShared(){
        return status == STATUS_SHARED;
    }
}
