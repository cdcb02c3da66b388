/*
 * Defines a GET request with no query parameters whose JSON response Gson parses into a
 * FriendMomentCount, sent to the relative path from url().
 */
package com.welreza.huahuo.function.friendmoment.request;

import com.welreza.huahuo.function.friendmoment.bean.FriendMomentCount;
import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.request.JsonGetRequest;
import com.renrerel.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.Map;

public class FriendMomentCountRequest extends JsonGetRequest<FriendMomentCount> {

    public FriendMomentCountRequest(ResultListener<FriendMomentCount> resultListener) {
        super(resultListener);
    }

    /**
     * Builds the request without passing a result listener to the parent, so any listener has to
     * be supplied another way.
     */
    public FriendMomentCountRequest() {

    }

    @Override
    protected Type getObjectType() {
        return new TypeToken<FriendMomentCount>() {
        }.getType();
    }

    /**
     * Adds nothing to the map, so the count endpoint is called with no query parameters.
     */
    @Override
    protected void addParams(Map<String, String> map) {

    }

    @Override
    protected String url() {
        return "room/user/relatedActiveCount";
    }
}
