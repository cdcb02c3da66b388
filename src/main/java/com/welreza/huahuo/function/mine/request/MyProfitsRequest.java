/*
 * Sends a GET to user/myProfits with no parameters. The response is parsed into MyEarnings through
 * the Gson type token and passed to the listener.
 */
package com.welreza.huahuo.function.mine.request;

import com.welreza.huahuo.function.mine.bean.MyEarnings;
import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.request.JsonGetRequest;
import com.renrerel.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.Map;

public class MyProfitsRequest extends JsonGetRequest<MyEarnings>{
    public MyProfitsRequest(ResultListener<MyEarnings> listener) {
        super(listener);
    }

    @Override
    protected Type getObjectType() {
        return new TypeToken<MyEarnings>() {
        }.getType();
    }

    /**
     * Nothing is added to the query, so the request consists of the URL alone.
     */
    @Override
    protected void addParams(Map<String, String> param) {
    }

    @Override
    protected String url() {
        return "user/myProfits";
    }
}
