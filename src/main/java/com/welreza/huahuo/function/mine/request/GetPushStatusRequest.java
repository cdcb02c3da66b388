/*
 * The three overrides give JsonGetRequest the decode type, the query parameters and the relative
 * path. The listener passed to the constructor goes straight to the base class.
 */
package com.welreza.huahuo.function.mine.request;

import com.welreza.huahuo.function.mine.bean.PushStatus;
import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.request.JsonGetRequest;
import com.renrerel.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * GET to user/pushStatus with no parameters, decoded as PushStatus.
 */
public class GetPushStatusRequest extends JsonGetRequest<PushStatus> {
    public GetPushStatusRequest(ResultListener<PushStatus> listener) {
        super(listener);
    }

    @Override
    protected Type getObjectType() {
        // This must match the class's type argument.
        return new TypeToken<PushStatus>() {
        }.getType();
    }

    @Override
    protected void addParams(Map<String, String> params) {
    }

    @Override
    protected String url() {
        // A relative path only; no base address is set here.
        return "user/pushStatus";
    }
}
