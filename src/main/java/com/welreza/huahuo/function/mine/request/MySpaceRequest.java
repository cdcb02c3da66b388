/*
 * Sends a GET to user/mySpace with no parameters and types the response as MySpace. The class
 * declares no constructor, so the base class's no-argument constructor is used and no listener is
 * set here.
 */
package com.welreza.huahuo.function.mine.request;

import com.welreza.huahuo.function.mine.entity.MySpace;
import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.request.JsonGetRequest;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 空间页面信息
 */

public class MySpaceRequest extends JsonGetRequest<MySpace> {
    @Override
    protected Type getObjectType() {
        return new TypeToken<MySpace>() {
        }.getType();
    }

    @Override
    protected void addParams(Map<String, String> param) {
    }

    @Override
    protected String url() {
        return "user/mySpace";
    }
}
