/*
 * Toggles following a topic by posting its id to topic/following/toggle, with Follow as the reply
 * type.
 */
package com.welreza.huahuo.function.square.request;

import com.welreza.huahuo.function.square.bean.Follow;
import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.request.JsonPostRequest;
import com.renrerel.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.Map;

public class FollowTopicRequest extends JsonPostRequest<Follow> {

    private String topicId;

    /**
     * Listener-free form. The other constructor hands its listener to the parent instead.
     */
    public FollowTopicRequest(String topicId) {
        this.topicId = topicId;
    }

    public FollowTopicRequest(ResultListener<Follow> resultListener, String topicId) {
        super(resultListener);
        this.topicId = topicId;
    }

    @Override
    protected Type getObjectType() {
        return new TypeToken<Follow>() {
        }.getType();
    }

    @Override
    protected void makeForm(Map<String, String> map) {
        // The topic id is the only field sent.
        map.put("topicId", topicId);
    }

    @Override
    protected String url() {
        return "topic/following/toggle";
    }
}
