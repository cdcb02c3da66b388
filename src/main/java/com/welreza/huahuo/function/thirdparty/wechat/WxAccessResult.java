/*
 * The object is filled in two steps. obtain() sets the five auth fields, then setters add the
 * profile fields one at a time. Only openid, nickname and headimgurl can be read back.
 * accessToken, lang, resultUrl, errMsg, sex, province, city, country and privilege have no
 * getters.
 */
package com.welreza.huahuo.function.thirdparty.wechat;

import java.util.List;

/**
 * What a WeChat login gives: the auth answer, then the user's profile from the userinfo call.
 */
public class WxAccessResult {

    private String accessToken;
    private String lang;
    private String resultUrl;
    private String openid;
    private String errMsg;
    private String nickname;
    private String headimgurl;
    private int sex;
    private String province;
    private String city;
    private String country;
    private List<String> privilege;

    /**
     * A static factory stands in for a public constructor. The profile fields stay null, and sex
     * stays 0, until their setters are called.
     */
    public static WxAccessResult obtain(String accessToken, String lang, String resultUrl, String openid, String errMsg) {
        WxAccessResult result = new WxAccessResult();
        result.accessToken = accessToken;
        result.lang = lang;
        result.resultUrl = resultUrl;
        result.openid = openid;
        result.errMsg = errMsg;
        return result;
    }

    public String getOpenid() {
        return openid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    /**
     * Stores the given list reference as it is, so later changes to that list show through here.
     */
    public void setPrivilege(List<String> privilege) {
        this.privilege = privilege;
    }
}
