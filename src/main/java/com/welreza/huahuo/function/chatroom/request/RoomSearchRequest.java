/*
 * Searches for a room with a GET to room/search that sends one targetUid parameter, and parses the
 * reply into an InRoom bean.
 */
package com.welreza.huahuo.function.chatroom.request;

import com.welreza.huahuo.function.chatroom.bean.InRoom;
import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.request.JsonGetRequest;
import com.renrerel.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.Map;

public class RoomSearchRequest extends JsonGetRequest<InRoom> {
    private String targetUid;

    public RoomSearchRequest(ResultListener<InRoom> resultListener, String targetUid) {
        super(resultListener);
        this.targetUid = targetUid;
    }

    @Override
    protected Type getObjectType() {
        return new TypeToken<InRoom>() {}.getType();
    }

    /**
     * Only the target user ID is sent, so no room ID is part of this search.
     */
    @Override
    protected void addParams(Map<String, String> params) {
        params.put("targetUid", targetUid);
    }

    @Override
    protected String url() {
        return "room/search";
    }
}
