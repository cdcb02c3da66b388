/*
 * Starts matching in a room by posting the room and play IDs to room/match/start, and parses the
 * reply into a StartMatch bean.
 */
package com.welreza.huahuo.function.chatroom.request;

import com.welreza.huahuo.function.chatroom.bean.StartMatch;
import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.request.JsonPostRequest;
import com.renrerel.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 开始配对
 */
public class StartMatchRequest extends JsonPostRequest<StartMatch> {
    private String roomId;
    private String playId;

    public StartMatchRequest(ResultListener<StartMatch> resultListener, String roomId, String playId) {
        super(resultListener);
        this.roomId = roomId;
        this.playId = playId;
    }

    @Override
    protected Type getObjectType() {
        return new TypeToken<StartMatch>(){}.getType();
    }

    /**
     * Both IDs are fixed at construction and copied in as given, and nothing checks them for null
     * or empty values.
     */
    @Override
    protected void makeForm(Map<String, String> params) {
        params.put("roomId", roomId);
        params.put("playId", playId);
    }

    @Override
    protected String url() {
        return "room/match/start";
    }
}
