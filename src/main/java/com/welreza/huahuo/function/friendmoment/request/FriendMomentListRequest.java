/*
 * Defines a paged GET request for the related-moments list. The page given to the constructor is
 * sent as the "page" query parameter, and Gson parses the JSON response into a
 * FriendMomentWrapper.
 */
package com.welreza.huahuo.function.friendmoment.request;

import com.welreza.huahuo.function.friendmoment.bean.FriendMomentWrapper;
import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.request.JsonGetRequest;
import com.renrerel.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.Map;

public class FriendMomentListRequest extends JsonGetRequest<FriendMomentWrapper> {

    /**
     * Kept as a string and put into the parameter map unchanged, so a null page is passed through
     * rather than filtered out here.
     */
    private String page;

    public FriendMomentListRequest(ResultListener<FriendMomentWrapper> resultListener, String page) {
        super(resultListener);
        this.page = page;
    }

    @Override
    protected Type getObjectType() {
        return new TypeToken<FriendMomentWrapper>() {
        }.getType();
    }

    @Override
    protected void addParams(Map<String, String> map) {
        map.put("page", page);
    }

    @Override
    protected String url() {
        return "room/user/related";
    }
}
