/*
 * Posts an empty form to user/releaseAccount with a Void response. It takes a ResultPlusListener,
 * while the other requests here take a ResultListener.
 */
package com.welreza.huahuo.function.mine.request;

import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.request.JsonPostRequest;
import com.renrerel.devkit.httplibrary.util.ResultPlusListener;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 释放猫小二账号
 */
public class ReleaseAccountRequest extends JsonPostRequest<Void> {

    public ReleaseAccountRequest(ResultPlusListener<Void> listener) {
        super(listener);
    }

    @Override
    protected Type getObjectType() {
        return new TypeToken<Void>() {
        }.getType();
    }

    /**
     * No fields are sent, so the endpoint alone identifies the action.
     */
    @Override
    protected void makeForm(Map<String, String> param) {
    }

    @Override
    protected String url() {
        return "user/releaseAccount";
    }
}
