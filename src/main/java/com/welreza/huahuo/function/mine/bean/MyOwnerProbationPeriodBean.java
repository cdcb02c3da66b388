/*
 * Holds one entry of the list carried by MyOwnerProbationPeriodPageBean as plain fields with
 * getters and setters and no logic. It has the same fields as MyOwnerFormalBean plus taskTime, and
 * it implements both IBean and the recyclerview ItemBean interface. Strings stay null and numbers
 * and flags stay zero or false until set.
 */
package com.welreza.huahuo.function.mine.bean;

import com.welreza.huahuo.common.IBean;
import com.renrerel.devkit.recyclerview.ItemBean;

public class MyOwnerProbationPeriodBean implements IBean, ItemBean {
    private String uid;
    private String avatarSrc;
    private String nickName;
    private String wechat;
    private int praiseNum;
    /**
     * setIncome is overloaded: the double version stores here and the boolean version sets
     * isIncome. An int argument such as setIncome(3) widens to double and stores 3.0, never
     * touching the flag.
     */
    private double income;
    private String playSecond;
    /**
     * taskTime and playSecond are both held as text, so no time arithmetic or validation happens
     * in this class.
     */
    private String taskTime;
    /**
     * Each flag defaults to false, and its accessors drop the is prefix, as in isPraise() with
     * setPraise().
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

    public String getTaskTime() {
        return taskTime;
    }

    public void setTaskTime(String taskTime) {
        this.taskTime = taskTime;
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
