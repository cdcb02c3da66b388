/*
 * One application entry, usable as an ItemBean row. It holds the applicant uid, avatar, nickname,
 * contact handle, referee nickname, apply time string and a status code.
 */
package com.welreza.huahuo.function.mine.bean;

import com.welreza.huahuo.common.IBean;
import com.renrerel.devkit.recyclerview.ItemBean;

public class MyOwnerApplyingBean  implements IBean, ItemBean {

    /**
     * Codes for getStatus: 1 is passed, 2 is not passed, 3 is under review. This numbering differs
     * from IsOwnerResult, where 2 is under review and 3 is not passed, so the two sets must not be
     * mixed.
     */
    public static final int STATUS_PASS = 1;//审核通过
    public static final int STATUS_NO_PASS = 2;//审核不通过
    public static final int STATUS_CHECKING = 3;//审核中

    private String uid;
    private String avatarSrc;
    private String applyNickName;
    private String wechat;
    private String refereeNickName;
    private String applyTime;
    /**
     * Defaults to 0, which matches none of the constants above.
     */
    private int status;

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

    public String getApplyNickName() {
        return applyNickName;
    }

    public void setApplyNickName(String applyNickName) {
        this.applyNickName = applyNickName;
    }

    public String getWechat() {
        return wechat;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }

    public String getRefereeNickName() {
        return refereeNickName;
    }

    public void setRefereeNickName(String refereeNickName) {
        this.refereeNickName = refereeNickName;
    }

    public String getApplyTime() {
        return applyTime;
    }

    public void setApplyTime(String applyTime) {
        this.applyTime = applyTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
