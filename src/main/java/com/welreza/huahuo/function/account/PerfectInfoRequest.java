/*
 * Posts profile completion data (nickname, avatar, gender, birthday and an optional invite code)
 * to user/perfectInfo and returns the reply as a JSONObject.
 */
package com.welreza.huahuo.function.account;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.request.JsonPostRequest;
import com.renrerel.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

public class PerfectInfoRequest extends JsonPostRequest<JSONObject> {

    private String nickName;
    private String avatarSrc;
    private String birthday;
    private int gender;

    private String inviteCode;

    /**
     * Builds without a listener through the base class's no-argument constructor; inviteCode stays
     * null, so it is never sent.
     */
    public PerfectInfoRequest(String nickname, String avatarSrc, int gender, String birthday) {
        this.avatarSrc = avatarSrc;
        this.nickName = nickname;
        this.gender = gender;
        this.birthday = birthday;
    }

    public PerfectInfoRequest(ResultListener<JSONObject> listener, String nickName, String avatarSrc, String birthday,
                              int gender, String inviteCode) {
        super(listener);
        this.nickName = nickName;
        this.avatarSrc = avatarSrc;
        this.birthday = birthday;
        this.gender = gender;
        this.inviteCode = inviteCode;
    }

    @Override
    protected void makeForm(Map<String, String> map) {
        map.put("nickName", nickName);
        if (!TextUtils.isEmpty(avatarSrc)) {
            map.put("avatarSrc", avatarSrc);
        }
        map.put("gender", String.valueOf(gender));
        map.put("birthday", birthday);
        if (!TextUtils.isEmpty(inviteCode)) {
            map.put("inviteCode", inviteCode);
        }
    }

    @Override
    protected Type getObjectType() {
        return new TypeToken<JSONObject>() {
        }.getType();
    }

    @Override
    protected String url() {
        return "user/perfectInfo";
    }
}
