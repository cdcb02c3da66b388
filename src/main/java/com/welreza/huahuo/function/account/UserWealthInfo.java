/*
 * Holds a user's wealth level both as text and as an int, plus two image sources.
 * AccountManager.updateWealthLevel fills one from message JSON with Gson and copies all four
 * values onto the account.
 */
package com.welreza.huahuo.function.account;

import com.welreza.huahuo.common.IBean;

import java.io.Serializable;

/**
 * Gson sets the private fields by name, so they must match the JSON keys; wealthLevelInt stays 0
 * when its key is missing.
 */
public class UserWealthInfo implements IBean, Serializable {
    private String wealthLevel; // 用户财富等级
    private int wealthLevelInt; // 用户财富等级转int
    private String wealthLevelFrameSrc; // 用户财富等级专属边框
    private String wealthLevelIconSrc; // 用户财富等级专属勋章

    public String getWealthLevel() {
        return wealthLevel;
    }

    public void setWealthLevel(String wealthLevel) {
        this.wealthLevel = wealthLevel;
    }

    public int getWealthLevelInt() {
        return wealthLevelInt;
    }

    public void setWealthLevelInt(int wealthLevelInt) {
        this.wealthLevelInt = wealthLevelInt;
    }

    public String getWealthLevelFrameSrc() {
        return wealthLevelFrameSrc;
    }

    public void setWealthLevelFrameSrc(String wealthLevelFrameSrc) {
        this.wealthLevelFrameSrc = wealthLevelFrameSrc;
    }

    public String getWealthLevelIconSrc() {
        return wealthLevelIconSrc;
    }

    public void setWealthLevelIconSrc(String wealthLevelIconSrc) {
        this.wealthLevelIconSrc = wealthLevelIconSrc;
    }
}
