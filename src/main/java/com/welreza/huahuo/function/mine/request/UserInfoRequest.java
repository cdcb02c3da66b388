/*
 * Posts profile changes to user/userInfo. The two constructors fill separate groups of fields, and
 * makeForm sends only the fields that are non-null. As a result, each request carries just the
 * values its constructor set, and the response is typed as Void.
 */
package com.welreza.huahuo.function.mine.request;

import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.request.JsonPostRequest;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 修改个人资料
 */

public class UserInfoRequest extends JsonPostRequest<Void> {

    private String avatarSrc;
    private String avatarUuid;
    private String nickName;
    private String birthday;
    private String province;
    private String city;
    private String signature;

    /**
     * 修改头像、昵称、生日
     */
    public UserInfoRequest(String avatarSrc, String avatarUuid, String nickName, String birthday, String signature) {
        this.avatarSrc = avatarSrc;
        this.avatarUuid = avatarUuid;
        this.nickName = nickName;
        this.birthday = birthday;
        this.signature = signature;
    }

    /**
     * 省市
     */
    public UserInfoRequest(String province, String city)  {
        this.province = province;
        this.city = city;
    }

    @Override
    protected Type getObjectType() {
        return new TypeToken<Void>() {
        }.getType();
    }

    @Override
    protected void makeForm(Map<String, String> param) {
        // Only null is skipped. An empty string is still put, so signature "" goes out as an empty
        // value.
        if (null != avatarSrc) {
            param.put("avatarSrc", avatarSrc);
        }
        if (null != avatarUuid) {
            param.put("avatarUuid", avatarUuid);
        }
        if (null != nickName) {
            param.put("nickName", nickName);
        }
        if (null != birthday) {
            param.put("birthday", birthday);
        }
        if (null != province) {
            param.put("province", province);
        }
        if (null != city) {
            param.put("city", city);
        }
        if (null != signature) {
            param.put("signature", signature);
        }


    }

    @Override
    protected String url() {
        return "user/userInfo";
    }
}
