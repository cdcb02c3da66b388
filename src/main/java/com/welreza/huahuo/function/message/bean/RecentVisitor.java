/*
 * One row of the recent visitors list: who visited (uid, nickname, avatar, gender, age and city),
 * when the visit happened, and the avatar borders. It implements ItemBean so it can sit in a
 * recycler list, and RecentVisitorsPage carries a List of these for each page. Members are plain
 * accessors with no validation.
 */
package com.welreza.huahuo.function.message.bean;

import com.welreza.huahuo.common.IBean;
import com.welreza.huahuo.function.mine.bean.PortraitBorders;
import com.renrerel.devkit.recyclerview.ItemBean;

import java.util.List;

public class RecentVisitor implements IBean ,ItemBean{

    /**
     * The visiting user's id, kept as a String.
     */
    private String visitedUid;
    private String nickName;//用户的昵称
    private String avatarSrc;//用户的头像
    /**
     * Stored as a raw int; this class defines no values for it.
     */
    private int gender;//用户的性别
    private int age;//用户的年龄
    private String city;//城市
    /**
     * Kept as a preformatted String rather than a timestamp, so no parsing happens here.
     */
    private String visitedTime;//访问的时间
    /**
     * May be null if never set; the getter returns the list itself, not a copy.
     */
    private List<PortraitBorders> portraitBorders;//头像边框


    public String getVisitedUid() {
        return visitedUid;
    }

    public void setVisitedUid(String visitedUid) {
        this.visitedUid = visitedUid;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatarSrc() {
        return avatarSrc;
    }

    public void setAvatarSrc(String avatarSrc) {
        this.avatarSrc = avatarSrc;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getVisitedTime() {
        return visitedTime;
    }

    public void setVisitedTime(String visitedTime) {
        this.visitedTime = visitedTime;
    }


    public List<PortraitBorders> getPortraitBorders() {
        return portraitBorders;
    }

    public void setPortraitBorders(List<PortraitBorders> portraitBorders) {
        this.portraitBorders = portraitBorders;
    }
}
