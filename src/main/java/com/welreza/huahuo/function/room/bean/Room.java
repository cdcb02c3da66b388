/*
 * Holds the state of one room as plain fields: title, ids, invite settings, applicant and online
 * counts, mode, prices, the microphone slots, match and PK state, and the online user list. Except
 * for clone, every method only reads or writes a field. The class is Serializable and also
 * implements ItemBean so it can be used as a list item.
 */
package com.welreza.huahuo.function.room.bean;

import com.welreza.huahuo.common.IBean;
import com.welreza.huahuo.function.chatroom.bean.MatchHeartBeat;
import com.welreza.huahuo.function.chatroom.bean.RoomOnlineUserListBean;
import com.welreza.huahuo.function.chatroom.pk.bean.PkStateData;
import com.renrerel.devkit.recyclerview.ItemBean;

import java.io.Serializable;
import java.util.List;

/**
 * Implementing Cloneable is what lets the super.clone() call in clone return a copy instead of
 * throwing CloneNotSupportedException.
 */
public class Room implements IBean, ItemBean, Serializable, Cloneable {
    /**
     * These are plain int codes 0 and 1; mode is a separate int, and setMode stores any value
     * without checking it against them.
     */
    public static final int NORMAL = 0;
    public static final int EXCLUDE = 1;
    private String title;
    private String announcement;
    private String playId;
    private String roomId;
    private String uid;
    private String applyMpId;
    private String inviteId;
    private String inviteUid;
    /**
     * The two auto-invite flags are independent booleans, and both are false until set.
     */
    private boolean isFemaleAutoInvite;
    private boolean isMaleAutoInvite;


    /**
     * The applying counts are stored separately: applyingMpCount is not computed from the male and
     * female counts, so each one must be set on its own.
     */
    private int applyingMaleCount;
    private int applyingFemaleCount;
    private int applyingMpCount;

    private int onlineMaleCount;
    private int onlineFemaleCount;
    private int mode;
    /**
     * serverMilliSecond and modeChangedAt are raw longs that are stored as given; nothing in this
     * class converts them or compares them.
     */
    private long serverMilliSecond;
    private long modeChangedAt;
    private List<Microphone> microphones;
    private MatchHeartBeat match;

    private int price;

    private int privateModePrice;

    private int microphonePrice;
    private int onlineCount;

    private List<RoomOnlineUserListBean> onlineUserList;  //房间在线用户列表

    private PkStateData PKState;

    private long PKTimeStamp;


    public int getApplyingMpCount() {
        return applyingMpCount;
    }

    public void setApplyingMpCount(int applyingMpCount) {
        this.applyingMpCount = applyingMpCount;
    }

    public List<RoomOnlineUserListBean> getOnlineUserList() {
        return onlineUserList;
    }

    public void setOnlineUserList(List<RoomOnlineUserListBean> onlineUserList) {
        this.onlineUserList = onlineUserList;
    }

    public long getPKTimeStamp() {
        return PKTimeStamp;
    }

    public void setPKTimeStamp(long PKTimeStamp) {
        this.PKTimeStamp = PKTimeStamp;
    }

    public PkStateData getPKState() {
        return PKState;
    }

    public void setPKState(PkStateData PKState) {
        this.PKState = PKState;
    }

    /**
     * This pair reads and writes the same onlineUserList field as getOnlineUserList and
     * setOnlineUserList, so a value set through either pair is seen by both.
     */
    public List<RoomOnlineUserListBean> getOnlintUserList() {
        return onlineUserList;
    }

    public void setOnlintUserList(List<RoomOnlineUserListBean> onlintUserList) {
        this.onlineUserList = onlintUserList;
    }

    public int getOnlineCount() {
        return onlineCount;
    }

    public void setOnlineCount(int onlineCount) {
        this.onlineCount = onlineCount;
    }

    public int getMicrophonePrice() {
        return microphonePrice;
    }

    public void setMicrophonePrice(int microphonePrice) {
        this.microphonePrice = microphonePrice;
    }

    public int getPrivateModePrice() {
        return privateModePrice;
    }

    public void setPrivateModePrice(int privateModePrice) {
        this.privateModePrice = privateModePrice;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public MatchHeartBeat getMatch() {
        return match;
    }

    public void setMatch(MatchHeartBeat match) {
        this.match = match;
    }

    public String getPlayId() {
        return playId;
    }

    public void setPlayId(String playId) {
        this.playId = playId;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAnnouncement() {
        return announcement;
    }

    public void setAnnouncement(String announcement) {
        this.announcement = announcement;
    }

    public int getOnlineMaleCount() {
        return onlineMaleCount;
    }

    public void setOnlineMaleCount(int onlineMaleCount) {
        this.onlineMaleCount = onlineMaleCount;
    }

    public int getOnlineFemaleCount() {
        return onlineFemaleCount;
    }

    public void setOnlineFemaleCount(int onlineFemaleCount) {
        this.onlineFemaleCount = onlineFemaleCount;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public long getServerMilliSecond() {
        return serverMilliSecond;
    }

    public void setServerMilliSecond(long serverMilliSecond) {
        this.serverMilliSecond = serverMilliSecond;
    }

    public List<Microphone> getMicrophones() {
        return microphones;
    }

    public void setMicrophones(List<Microphone> microphones) {
        this.microphones = microphones;
    }

    public int getApplyingMaleCount() {
        return applyingMaleCount;
    }

    public void setApplyingMaleCount(int applyingMaleCount) {
        this.applyingMaleCount = applyingMaleCount;
    }

    public int getApplyingFemaleCount() {
        return applyingFemaleCount;
    }

    public void setApplyingFemaleCount(int applyingFemaleCount) {
        this.applyingFemaleCount = applyingFemaleCount;
    }

    public String getApplyMpId() {
        return applyMpId;
    }

    public void setApplyMpId(String applyMpId) {
        this.applyMpId = applyMpId;
    }

    public String getInviteId() {
        return inviteId;
    }

    public void setInviteId(String inviteId) {
        this.inviteId = inviteId;
    }

    public String getInviteUid() {
        return inviteUid;
    }

    public void setInviteUid(String inviteUid) {
        this.inviteUid = inviteUid;
    }

    public boolean isMaleAutoInvite() {
        return isMaleAutoInvite;
    }

    public void setMaleAutoInvite(boolean maleAutoInvite) {
        isMaleAutoInvite = maleAutoInvite;
    }

    public boolean isFemaleAutoInvite() {
        return isFemaleAutoInvite;
    }

    public void setFemaleAutoInvite(boolean femaleAutoInvite) {
        isFemaleAutoInvite = femaleAutoInvite;
    }

    public long getModeChangedAt() {
        return modeChangedAt;
    }

    public void setModeChangedAt(long modeChangedAt) {
        this.modeChangedAt = modeChangedAt;
    }

    /**
     * Object.clone makes a shallow field-by-field copy: the copy shares the same microphones list,
     * match, PKState and onlineUserList objects as the original, so changing one of those lists in
     * place is visible through both rooms. To keep them apart, pass a new list to the setter.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
