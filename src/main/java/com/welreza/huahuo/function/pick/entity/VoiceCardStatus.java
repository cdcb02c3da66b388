/*
 * Holds the voice card status parsed from the voiceCard/status reply: a hide flag plus string
 * fields for my card id, popup tips, the reviewing card id and maxPlayCount, each readable and
 * writable through a getter and setter pair.
 */
package com.welreza.huahuo.function.pick.entity;

import com.welreza.huahuo.common.IBean;

public class VoiceCardStatus implements IBean {
    /**
     * The accessors are named isHide and setHide, not after the field, so any mapping by accessor
     * name sees the property as hide.
     */
    private boolean isHide;
    private String myCardId;
    private String popupOpenTips;
    private String reviewingCardId;
    /**
     * Stored as a String, so callers must parse it before using it as a number; it stays null when
     * absent.
     */
    private String maxPlayCount;


    public boolean isHide() {
        return isHide;
    }

    public void setHide(boolean hide) {
        isHide = hide;
    }

    public String getMyCardId() {
        return myCardId;
    }

    public void setMyCardId(String myCardId) {
        this.myCardId = myCardId;
    }

    public String getPopupOpenTips() {
        return popupOpenTips;
    }

    public void setPopupOpenTips(String popupOpenTips) {
        this.popupOpenTips = popupOpenTips;
    }

    public String getReviewingCardId() {
        return reviewingCardId;
    }

    public void setReviewingCardId(String reviewingCardId) {
        this.reviewingCardId = reviewingCardId;
    }

    public String getMaxPlayCount() {
        return maxPlayCount;
    }

    public void setMaxPlayCount(String maxPlayCount) {
        this.maxPlayCount = maxPlayCount;
    }
}
