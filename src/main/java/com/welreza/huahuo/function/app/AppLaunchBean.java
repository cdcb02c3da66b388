package com.welreza.huahuo.function.app;

import com.welreza.huahuo.common.IBean;

/**
 * Holds the result of AppLaunchRequest, whose TypeToken names this class as the parse target for
 * the launch response. Its seven string fields each have a plain getter and setter, with no checks
 * and no derived values. A field the response leaves out stays null, so callers should treat each
 * getter as possibly null. It implements IBean and declares none of that interface's methods
 * itself.
 */
public class AppLaunchBean implements IBean {

    private String imgId;

    private String imgSrc;

    private String h5Src;

    private String userPrivacyProvisions;

    private String userUsageProtocol;

    private String monthRankListSrc;

    private String defaultTab;

    public String getImgId() {
        return imgId;
    }

    public void setImgId(String imgId) {
        this.imgId = imgId;
    }

    public String getImgSrc() {
        return imgSrc;
    }

    public void setImgSrc(String imgSrc) {
        this.imgSrc = imgSrc;
    }

    public String getH5Src() {
        return h5Src;
    }

    public void setH5Src(String h5Src) {
        this.h5Src = h5Src;
    }

    public String getUserPrivacyProvisions() {
        return userPrivacyProvisions;
    }

    public void setUserPrivacyProvisions(String userPrivacyProvisions) {
        this.userPrivacyProvisions = userPrivacyProvisions;
    }

    public String getUserUsageProtocol() {
        return userUsageProtocol;
    }

    public void setUserUsageProtocol(String userUsageProtocol) {
        this.userUsageProtocol = userUsageProtocol;
    }

    public String getMonthRankListSrc() {
        return monthRankListSrc;
    }

    public void setMonthRankListSrc(String monthRankListSrc) {
        this.monthRankListSrc = monthRankListSrc;
    }

    public String getDefaultTab() {
        return defaultTab;
    }

    public void setDefaultTab(String defaultTab) {
        this.defaultTab = defaultTab;
    }
}
