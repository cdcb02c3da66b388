/*
 * Holds one master record: an id string, an integer type, an avatar source, a nickname, a contact
 * handle and an integer gender. Each field has a plain getter and setter with no checks, so a
 * field never set stays null or zero.
 */
package com.welreza.huahuo.function.mine.bean;

import com.welreza.huahuo.common.IBean;

public class AllocateMaster implements IBean {

    private String masterId;
    /**
     * No constants for masterType are defined in this class, so its values are read elsewhere. An
     * unset value reads as 0.
     */
    private int masterType;
    private String avatarSrc;
    private String nickName;
    private String contactWechat;
    /**
     * Like masterType, gender is a bare int with no codes defined here and defaults to 0.
     */
    private int gender;

    public String getMasterId() {
        return masterId;
    }

    public void setMasterId(String masterId) {
        this.masterId = masterId;
    }

    public int getMasterType() {
        return masterType;
    }

    public void setMasterType(int masterType) {
        this.masterType = masterType;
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

    public String getContactWechat() {
        return contactWechat;
    }

    public void setContactWechat(String contactWechat) {
        this.contactWechat = contactWechat;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }
}
