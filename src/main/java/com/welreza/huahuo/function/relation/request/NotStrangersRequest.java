/*
 * Builds a GET request to the "nonStrangers" endpoint with no extra parameters. The JSON reply is
 * parsed as a NotStrangersWrapper and handed to the given listener.
 */
package com.welreza.huahuo.function.relation.request;

import com.welreza.huahuo.function.relation.bean.NotStrangersWrapper;
import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.request.JsonGetRequest;
import com.renrerel.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * Description:非陌生人列表
 */
public class NotStrangersRequest extends JsonGetRequest<NotStrangersWrapper> {


    public NotStrangersRequest( ResultListener<NotStrangersWrapper> listener) {
        super(listener);

    }

    @Override
    protected Type getObjectType() {
        // The anonymous TypeToken subclass keeps the generic type, so Gson can build a
        // NotStrangersWrapper.
        return new TypeToken<NotStrangersWrapper>() {
        }.getType();
    }

    @Override
    protected void addParams(Map<String, String> def) {

    }

    @Override
    protected String url() {
        return "nonStrangers";
    }
}
