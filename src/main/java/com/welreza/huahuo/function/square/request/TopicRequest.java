/*
 * Fetches one page of a topic looked up by name, with a GET to topic sending the name and page,
 * and expects a TopicPage.
 */
package com.welreza.huahuo.function.square.request;

import com.welreza.huahuo.function.square.bean.TopicPage;
import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.request.JsonGetRequest;
import com.renrerel.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 话题详情
 */
public class TopicRequest extends JsonGetRequest<TopicPage> {

    /**
     * The topic is identified by its name here, while the follow toggle sends a topicId.
     */
    private String topicName;
    private String page;

    public TopicRequest(String topicName, String page, ResultListener<TopicPage> resultListener) {
        super(resultListener);
        this.topicName = topicName;
        this.page = page;
    }

    @Override
    protected Type getObjectType() {
        return new TypeToken<TopicPage>() {
        }.getType();
    }

    @Override
    protected void addParams(Map<String, String> map) {
        // Both values are sent as given, with no filtering of empty values.
        map.put("topicName", topicName);
        map.put("page", page);
    }

    @Override
    protected String url() {
        return "topic";
    }
}
