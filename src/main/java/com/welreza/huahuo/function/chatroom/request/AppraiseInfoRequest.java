/*
 * Builds a GET to room/appraise/info that identifies an evaluation by room, play and ticket IDs.
 * The three values are fixed at construction and copied into the parameter map when the base
 * request asks for them. The result type is Void.
 */
package com.welreza.huahuo.function.chatroom.request;

import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.request.JsonGetRequest;
import com.renrerel.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 评价信息
 */
public class AppraiseInfoRequest extends JsonGetRequest<Void> {
    //房间id
    private String roomId;
    //播ID
    private String playId;
    //票根ID
    private String ticketId;

    public AppraiseInfoRequest(ResultListener<Void> resultListener, String roomId, String playId, String ticketId) {
        super(resultListener);
        this.roomId = roomId;
        this.playId = playId;
        this.ticketId = ticketId;
    }

    @Override
    protected Type getObjectType() {
        return new TypeToken<Void>(){}.getType();
    }

    /**
     * Each ID is put in as given, and a null value still goes into the map because nothing here
     * checks for empty values.
     */
    @Override
    protected void addParams(Map<String, String> params) {
        params.put("roomId", roomId);
        params.put("playId", playId);
        params.put("ticketId", ticketId);
    }

    @Override
    protected String url() {
        return "room/appraise/info";
    }

}
