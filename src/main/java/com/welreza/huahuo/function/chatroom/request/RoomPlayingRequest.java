/*
 * Fetches a RoomPlayingBean from room/playing, using a GET that adds no parameters of its own.
 */
package com.welreza.huahuo.function.chatroom.request;

import com.welreza.huahuo.function.chatroom.bean.RoomPlayingBean;
import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.request.JsonGetRequest;
import com.renrerel.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.Map;

public class RoomPlayingRequest extends JsonGetRequest<RoomPlayingBean> {
    public RoomPlayingRequest(ResultListener<RoomPlayingBean> resultListener) {
        super(resultListener);
    }

    @Override
    protected Type getObjectType() {
        return new TypeToken<RoomPlayingBean>(){}.getType();
    }

    /**
     * Nothing is added, so the request depends only on the endpoint.
     */
    @Override
    protected void addParams(Map<String, String> params) {}

    @Override
    protected String url() {
        return "room/playing";
    }
}
