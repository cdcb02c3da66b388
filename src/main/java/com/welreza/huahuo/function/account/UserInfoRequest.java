/*
 * Fetches a UserInfo with a GET to user/userInfo, adding a uid query parameter only when one was
 * given.
 */
package com.welreza.huahuo.function.account;

import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.request.JsonGetRequest;
import com.renrerel.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.Map;

public class UserInfoRequest extends JsonGetRequest<UserInfo> {

    /**
     * "-1" marks that no uid was supplied; the no-argument constructor keeps it, so that request
     * goes out without a uid.
     */
    private String uid = "-1";

    public UserInfoRequest() {

    }

    public UserInfoRequest(ResultListener<UserInfo> listener, String uid) {
        super(listener);
        this.uid = uid;
    }

    @Override
    protected void addParams(Map<String, String> map) {
        // uid must not be null, since equals is called on it.
        if (!uid.equals("-1")) {
            map.put("uid", uid + "");
        }
    }

    @Override
    protected Type getObjectType() {
        return new TypeToken<UserInfo>() {
        }.getType();
    }

    @Override
    protected String url() {
        return "user/userInfo";
    }
}
