/*
 * Holds the state of one microphone slot in a room as plain fields with getters and setters: the
 * user on it, its stream and cover sources, scores, prices, charm ranking and team info. The only
 * method that derives anything is getCharmNumStr, which turns charmNum into a short display
 * string. Room keeps a list of these, and the class also implements ItemBean so it can be used as
 * a list item.
 */
package com.welreza.huahuo.function.room.bean;

import com.welreza.huahuo.common.IBean;
import com.welreza.huahuo.function.account.UserInfo;
import com.welreza.huahuo.function.chatroom.pk.bean.TeamInfo;
import com.renrerel.devkit.recyclerview.ItemBean;

import java.io.Serializable;
import java.util.List;

/**
 * Because the class is Serializable, every non-transient field is written out with it, so a
 * non-null UserInfo, TeamUserInfo or CharmRanking must also be Serializable, or serialization
 * throws NotSerializableException.
 */
public class Microphone implements IBean, ItemBean, Serializable {
    /**
     * These are plain int codes 0 and 1; status itself is an int, and setStatus stores any value
     * without checking it against them.
     */
    public static final int STATUS_NORMAL = 0;
    public static final int STATUS_BAN = 1;
    private String ticketId;
    private String coverSrc;
    private boolean isOut;
    private int num;
    private String cdnFlvSrc;
    private long startAt;
    private int status;
    private UserInfo user;
    /**
     * isNewUser, isFollowing and isUncover are ints rather than booleans, and their setters store
     * whatever int they receive, unchanged.
     */
    private int isNewUser;
    private int popularNum;
    private long charmNum;
    private int isFollowing;
    private int isUncover;

    /**
     * lightScore and lightTargetScore are stored independently; nothing in this class compares
     * them or caps one by the other.
     */
    private int lightScore;

    private int lightTargetScore;
    private String maskId;

    private int price;

    private long gold;

    private int income;

    private List<CharmRanking> charmRanking;

    private TeamInfo.TeamUserInfo teamUserInfo;

    public TeamInfo.TeamUserInfo getTeamUserInfo() {
        return teamUserInfo;
    }

    public void setTeamUserInfo(TeamInfo.TeamUserInfo teamUserInfo) {
        this.teamUserInfo = teamUserInfo;
    }

    public long getCharmNum() {
        return charmNum;
    }

    public void setCharmNum(long charmNum) {
        this.charmNum = charmNum;
    }

    public boolean isOut() {
        return isOut;
    }

    public void setOut(boolean out) {
        isOut = out;
    }

    public int getLightScore() {
        return lightScore;
    }

    public void setLightScore(int lightScore) {
        this.lightScore = lightScore;
    }

    public int getLightTargetScore() {
        return lightTargetScore;
    }

    public void setLightTargetScore(int lightTargetScore) {
        this.lightTargetScore = lightTargetScore;
    }

    public long getStartAt() {
        return startAt;
    }

    public void setStartAt(long startAt) {
        this.startAt = startAt;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public List<CharmRanking> getCharmRanking() {
        return charmRanking;
    }

    public void setCharmRanking(List<CharmRanking> charmRanking) {
        this.charmRanking = charmRanking;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getTicketId() {
        return ticketId;
    }

    public void setTicketId(String ticketId) {
        this.ticketId = ticketId;
    }

    public String getCoverSrc() {
        return coverSrc;
    }

    public void setCoverSrc(String coverSrc) {
        this.coverSrc = coverSrc;
    }

    public int getIsNewUser() {
        return isNewUser;
    }

    public void setIsNewUser(int isNewUser) {
        this.isNewUser = isNewUser;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getPopularNum() {
        return popularNum;
    }

    /**
     * Values of 10000 or more are shown in whole units of 10000 with a "w+" suffix, and integer
     * division drops the remainder: 123456 becomes "12w+", 10000 becomes "1w+", and 9999 stays
     * "9999". Negative values always take the else branch and print as plain digits.
     */
    public String getCharmNumStr() {
        if (charmNum >= 10000) {
            return (charmNum / 10000) + "w+";
        } else {
            return "" + charmNum;
        }
    }

    public void setPopularNum(int popularNum) {
        this.popularNum = popularNum;
    }

    public UserInfo getUser() {
        return user;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }

    public String getCdnFlvSrc() {
        return cdnFlvSrc;
    }

    public void setCdnFlvSrc(String cdnFlvSrc) {
        this.cdnFlvSrc = cdnFlvSrc;
    }

    public long getGold() {
        return gold;
    }

    public void setGold(long gold) {
        this.gold = gold;
    }

    public int getIncome() {
        return income;
    }

    public void setIncome(int income) {
        this.income = income;
    }

    public int getIsFollowing() {
        return isFollowing;
    }

    public void setIsFollowing(int isFollowing) {
        this.isFollowing = isFollowing;
    }

    public String getMaskId() {
        return maskId;
    }

    public void setMaskId(String maskId) {
        this.maskId = maskId;
    }


    public int getIsUncover() {
        return isUncover;
    }

    public void setIsUncover(int isUncover) {
        this.isUncover = isUncover;
    }
}
