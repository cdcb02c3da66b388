/*
 * A mutable holder in which every field has a setter, but only openid, nickname and figureurl_qq_1
 * have getters. The access token and expiry stored here cannot be read back through this class.
 */
package com.welreza.huahuo.function.thirdparty.qq;

/**
 * What a QQ login gives: the access token and the user's openid, nickname and avatar.
 */
public class QQAccessResult {

    private String openid;
    private String access_token;
    /**
     * The expiry is kept as a String and is never parsed into a number here.
     */
    private String expires_in;
    private String nickname;
    private String figureurl_qq_1;

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setExpires_in(String expires_in) {
        this.expires_in = expires_in;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getFigureurl_qq_1() {
        return figureurl_qq_1;
    }

    public void setFigureurl_qq_1(String figureurl_qq_1) {
        this.figureurl_qq_1 = figureurl_qq_1;
    }
}
