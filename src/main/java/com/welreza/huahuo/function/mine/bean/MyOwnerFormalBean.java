/*
 * Holds one entry of the list carried by MyOwnerFormalPage as plain fields with getters and
 * setters and no logic of its own. It implements both IBean and the recyclerview ItemBean
 * interface, so the same object can be handed to code typed on either. String fields are null and
 * numeric and flag fields are zero or false until a setter is called.
 */
package com.welreza.huahuo.function.mine.bean;

import com.welreza.huahuo.common.IBean;
import com.renrerel.devkit.recyclerview.ItemBean;

public class MyOwnerFormalBean implements IBean, ItemBean {
    private String uid;
    private String avatarSrc;
    private String nickName;
    private String wechat;
    private int praiseNum;
    /**
     * Two setters share the name setIncome, and Java picks by argument type. setIncome(double)
     * stores here and setIncome(boolean) stores the isIncome flag, so setIncome(5) widens the int
     * and stores 5.0 here, while setIncome(true) changes only the flag.
     */
    private double income;
    /**
     * playSecond is kept as text rather than a number, so any parsing is left to the reader.
     */
    private String playSecond;
    /**
     * The flag accessors drop the is prefix of the fields, as in isMaster() with setMaster().
     */
    private boolean isMaster;
    private boolean isPraise;
    private boolean isIncome;
    private boolean isDifferent;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAvatarSrc() {
        return avatarSrc;
    }

    public void setAvatarSrc(String avatarSrc) {
        this.avatarSrc = avatarSrc;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getWechat() {
        return wechat;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }

    public int getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(int praiseNum) {
        this.praiseNum = praiseNum;
    }

    public double getIncome() {
        return income;
    }

    public void setIncome(double income) {
        this.income = income;
    }

    public String getPlaySecond() {
        return playSecond;
    }

    public void setPlaySecond(String playSecond) {
        this.playSecond = playSecond;
    }

    public boolean isMaster() {
        return isMaster;
    }

    public void setMaster(boolean master) {
        isMaster = master;
    }

    public boolean isPraise() {
        return isPraise;
    }

    public void setPraise(boolean praise) {
        isPraise = praise;
    }

    public boolean isIncome() {
        return isIncome;
    }

    public void setIncome(boolean income) {
        isIncome = income;
    }

    public boolean isDifferent() {
        return isDifferent;
    }

    public void setDifferent(boolean different) {
        isDifferent = different;
    }
}
