/*
 * Fetches the current user's gold with a GET to user/myGold that takes no parameters, and parses
 * the JSON reply into a MyGold object for the given listener.
 */
package com.welreza.huahuo.function.chatroom.request;

import com.welreza.huahuo.function.chatroom.bean.MyGold;
import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.request.JsonGetRequest;
import com.renrerel.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.Map;

public class MyGoldRequest extends JsonGetRequest<MyGold> {
    public MyGoldRequest(ResultListener<MyGold> resultListener) {
        super(resultListener);
    }

    @Override
    protected Type getObjectType() {
        return new TypeToken<MyGold>() {}.getType();
    }

    /**
     * Nothing is added here, because the endpoint needs no query parameters.
     */
    @Override
    protected void addParams(Map<String, String> params) {}

    @Override
    protected String url() {
        return "user/myGold";
    }
}
