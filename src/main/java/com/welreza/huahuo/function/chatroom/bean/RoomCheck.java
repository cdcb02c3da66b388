/*
 * Holds the result of a room check: a mode, tip text, a price with its own tip text, and flags
 * saying whether a popup and a charge are needed. The nested RoomCheckWrapper carries it under
 * roomInfo, so a reply nested one level deep maps onto the wrapper and getRoomInfo yields this
 * object.
 */
package com.welreza.huahuo.function.chatroom.bean;

import com.welreza.huahuo.common.IBean;

public class RoomCheck implements IBean {

    private int mode;
    private String tips;
    private int price;
    private String priceTips;

    /**
     * Both flags default to false when the data omits them.
     */
    private boolean needPopup;
    private boolean needCharge;

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getPriceTips() {
        return priceTips;
    }

    public void setPriceTips(String priceTips) {
        this.priceTips = priceTips;
    }

    public boolean isNeedPopup() {
        return needPopup;
    }

    public void setNeedPopup(boolean needPopup) {
        this.needPopup = needPopup;
    }

    public boolean isNeedCharge() {
        return needCharge;
    }

    public void setNeedCharge(boolean needCharge) {
        this.needCharge = needCharge;
    }

    public static class RoomCheckWrapper implements IBean {

        private RoomCheck roomInfo;

        public RoomCheck getRoomInfo() {
            return roomInfo;
        }

        public void setRoomInfo(RoomCheck roomInfo) {
            this.roomInfo = roomInfo;
        }
    }
}
