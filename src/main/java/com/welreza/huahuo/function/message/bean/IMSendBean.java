/*
 * Holds a status code and two optional text fields, imTips and toastTip, which are set and read
 * through plain accessors.
 */
package com.welreza.huahuo.function.message.bean;

import com.welreza.huahuo.common.IBean;

public class IMSendBean implements IBean {

    private String imTips;
    /**
     * Defaults to 0 when never set; this class defines no values for it.
     */
    private int status;
    private String toastTip;

    public String getImTips() {
        return imTips;
    }

    public void setImTips(String imTips) {
        this.imTips = imTips;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getToastTip() {
        return toastTip;
    }

    public void setToastTip(String toastTip) {
        this.toastTip = toastTip;
    }
}
