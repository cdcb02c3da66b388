/*
 * A bean for one side of an angel record, either the giver or the receiver. It holds uid, avatar
 * source, nickname, gold amount and portrait borders. AngelWinnerWrapper holds two of them, one
 * for the sender and one for the receiver, and nothing here checks or fills in values.
 */
package com.welreza.huahuo.function.chatroom.angeleffect;

import com.welreza.huahuo.common.IBean;
import com.welreza.huahuo.function.mine.bean.PortraitBorders;

import java.util.List;

/**
 * 天使中的送礼者或获取者用户信息
 */
public class AngelWinnerUsers implements IBean {

    private String uid;
    private String avatarSrc;
    private String nickname;
    private int gold;

    /**
     * Null until it is set. Callers that iterate over it must handle that case.
     */
    private List<PortraitBorders> portraitBorders;

    public List<PortraitBorders> getPortraitBorders() {
        return portraitBorders;
    }

    public void setPortraitBorders(List<PortraitBorders> portraitBorders) {
        this.portraitBorders = portraitBorders;
    }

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

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getGold() {
        return gold;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }
}
