/*
 * Loads one page from topic/following with a GET that sends only the page value, expecting a
 * TopicsPageWrapper.
 */
package com.welreza.huahuo.function.square.request;

import com.welreza.huahuo.function.square.bean.TopicsPageWrapper;
import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.request.JsonGetRequest;
import com.renrerel.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.Map;

public class TopicFollowingListRequest extends JsonGetRequest<TopicsPageWrapper> {

    private String page;

    public TopicFollowingListRequest(String page, ResultListener<TopicsPageWrapper> resultListener) {
        // The listener goes to the parent, and page is kept for addParams.
        super(resultListener);
        this.page = page;
    }

    @Override
    protected Type getObjectType() {
        return new TypeToken<TopicsPageWrapper>() {
        }.getType();
    }

    @Override
    protected void addParams(Map<String, String> map) {
        // page is the only parameter. It is already a String and is sent without conversion.
        map.put("page", page);
    }

    @Override
    protected String url() {
        return "topic/following";
    }
}
