/*
 * Carries what a room heartbeat returns: server time, the Room, whether this user is the owner, IM
 * signing data, an interval, a current count, two tracking times and a mask id array. Because it
 * is Serializable, writing it out also needs Room to be serializable.
 */
package com.welreza.huahuo.function.chatroom.bean;

import com.welreza.huahuo.common.IBean;
import com.welreza.huahuo.function.room.bean.Room;

import java.io.Serializable;

public class RoomHeartBean implements IBean, Serializable {
    /**
     * 服务器时间(毫秒)
     */
    private long serverMilliSecond;
    private Room room;
    /**
     * 是否是主播
     */
    private boolean isOwner;
    /**
     * IM用户签名
     */
    private String userSig;
    /**
     * The same userSig and privateMapKey pair also arrives in UserSig, which additionally gives an
     * expiry time.
     */
    private String privateMapKey;

    /**
     * Plain ints with no unit conversion here; callers must apply whatever unit the data uses.
     */
    private int interval;

    private int curNum;
    private int trackingTime;
    /**
     * 警告时间阈值
     */
    private int trackingAlertTime;

    /**
     * An int array shaped like MaskUncover's maskIds; it is null when absent.
     */
    private int[] maskIds;

    public int getTrackingTime() {
        return trackingTime;
    }

    public void setTrackingTime(int trackingTime) {
        this.trackingTime = trackingTime;
    }

    public int getTrackingAlertTime() {
        return trackingAlertTime;
    }

    public void setTrackingAlertTime(int trackingAlertTime) {
        this.trackingAlertTime = trackingAlertTime;
    }

    public long getServerMilliSecond() {
        return serverMilliSecond;
    }

    public void setServerMilliSecond(long serverMilliSecond) {
        this.serverMilliSecond = serverMilliSecond;
    }

    public Room getRoom() {
        return room;
    }

    public void setRoom(Room room) {
        this.room = room;
    }

    public boolean isOwner() {
        return isOwner;
    }

    /**
     * The setter is named setOwner, not setIsOwner, even though it writes the isOwner field.
     */
    public void setOwner(boolean owner) {
        isOwner = owner;
    }

    public String getUserSig() {
        return userSig;
    }

    public void setUserSig(String userSig) {
        this.userSig = userSig;
    }

    public String getPrivateMapKey() {
        return privateMapKey;
    }

    public void setPrivateMapKey(String privateMapKey) {
        this.privateMapKey = privateMapKey;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public int getCurNum() {
        return curNum;
    }

    public void setCurNum(int curNum) {
        this.curNum = curNum;
    }

    public int[] getMaskIds() {
        return maskIds;
    }

    public void setMaskIds(int[] maskIds) {
        this.maskIds = maskIds;
    }
}
