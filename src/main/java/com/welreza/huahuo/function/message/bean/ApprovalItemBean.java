/*
 * Holds one approval entry: the user it came from, the moment and comment it refers to, plus city,
 * a new-message flag, a display time and a like type. It implements ItemBean so a recycler list
 * can hold it directly, and every member is a plain field accessor with no checks.
 */
package com.welreza.huahuo.function.message.bean;

import com.welreza.huahuo.common.IBean;
import com.welreza.huahuo.function.account.UserInfo;
import com.welreza.huahuo.function.square.bean.Comment;
import com.welreza.huahuo.function.square.bean.Moment;
import com.renrerel.devkit.recyclerview.ItemBean;

public class ApprovalItemBean implements IBean, ItemBean {
    private UserInfo fromUserInfo;//来自哪个用户
    private Moment moment;//动态的内容
    /**
     * Kept apart from moment, and either may be null because nothing here requires it to be set.
     */
    private Comment comment;
    private String city;//城市
    /**
     * Exposed through getIsNew/setIsNew rather than isNew, so callers must look for that accessor
     * name.
     */
    private boolean isNew;//是否是新的消息
    private String humanTime;//人类可读的时间
    /**
     * A raw int kept as received; no range is checked here.
     */
    private int likeType;//点赞的类型

    public int getLikeType() {
        return likeType;
    }

    public void setLikeType(int likeType) {
        this.likeType = likeType;
    }

    public String getHumanTime() {
        return humanTime;
    }

    public void setHumanTime(String humanTime) {
        this.humanTime = humanTime;
    }

    public boolean getIsNew() {
        return isNew;
    }

    public void setIsNew(boolean isNew) {
        this.isNew = isNew;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public UserInfo getFromUserInfo() {
        return fromUserInfo;
    }

    public void setFromUserInfo(UserInfo fromUserInfo) {
        this.fromUserInfo = fromUserInfo;
    }

    public Moment getMoment() {
        return moment;
    }

    public void setMoment(Moment moment) {
        this.moment = moment;
    }

    public Comment getComment() {
        return comment;
    }

    public void setComment(Comment comment) {
        this.comment = comment;
    }
}
