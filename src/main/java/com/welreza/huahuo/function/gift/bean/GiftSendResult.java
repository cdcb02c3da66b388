/*
 * Carries the outcome of sending a gift: the gift id, the user's balance after the send, the
 * wealth level and the frame image url for that level. All four are filled through setters and
 * read through getters.
 */
package com.welreza.huahuo.function.gift.bean;

import com.welreza.huahuo.common.IBean;

public class GiftSendResult implements IBean {
    /**
     * 礼物ID：String
     */
    private String giftId;
    /**
     * 发送礼物后，用户余额：long
     */
    private long userGold;
    /**
     * 财富等级：int
     */
    private int wealthLevel;
    /**
     * 财富等级对应的边框图片url：String
     */
    private String wealthLevelFrameSrc;

    public String getGiftId() {
        return giftId;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }

    /**
     * The balance is a long, so it is not bounded by int range.
     */
    public long getUserGold() {
        return userGold;
    }

    public void setUserGold(long userGold) {
        this.userGold = userGold;
    }

    public int getWealthLevel() {
        return wealthLevel;
    }

    public void setWealthLevel(int wealthLevel) {
        this.wealthLevel = wealthLevel;
    }

    public String getWealthLevelFrameSrc() {
        return wealthLevelFrameSrc;
    }

    public void setWealthLevelFrameSrc(String wealthLevelFrameSrc) {
        this.wealthLevelFrameSrc = wealthLevelFrameSrc;
    }

    /**
     * Only the gift id and the balance are printed; the wealth level and its frame url are left
     * out of the text.
     */
    @Override
    public String toString() {
        return "GiftSendResult{" +
                "giftId='" + giftId + '\'' +
                ", userGold=" + userGold +
                '}';
    }
}
