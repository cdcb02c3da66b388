/*
 * Sends a GET to user/check with no parameters and types the response as TakeTestRO.
 * TakeTestFragment has a handler annotated with Result for this request class.
 */
package com.welreza.huahuo.function.mine.request;

import com.welreza.huahuo.function.mine.entity.TakeTestRO;
import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.request.JsonGetRequest;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 测一测：用户页面-空间-测一测
 */

public class UserCheckRequest extends JsonGetRequest<TakeTestRO> {

    @Override
    protected Type getObjectType() {
        return new TypeToken<TakeTestRO>() {
        }.getType();
    }

    @Override
    protected void addParams(Map<String, String> param) {
    }

    @Override
    protected String url() {
        return "user/check";
    }
}
