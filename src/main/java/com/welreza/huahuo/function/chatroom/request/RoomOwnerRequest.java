/*
 * Looks up a room owner with a GET to room/owner, which sends one targetUid parameter, and parses
 * the reply into a RoomOwnerBean.
 */
package com.welreza.huahuo.function.chatroom.request;

import com.welreza.huahuo.function.chatroom.bean.RoomOwnerBean;
import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.request.JsonGetRequest;
import com.renrerel.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 查看房主
 */
public class RoomOwnerRequest extends JsonGetRequest<RoomOwnerBean> {
    private String targetUid;

    public RoomOwnerRequest(ResultListener<RoomOwnerBean> resultListener, String targetUid) {
        super(resultListener);
        this.targetUid = targetUid;
    }

    @Override
    protected Type getObjectType() {
        return new TypeToken<RoomOwnerBean>(){}.getType();
    }

    /**
     * Only the target user ID is sent, and no room ID is part of this query.
     */
    @Override
    protected void addParams(Map<String, String> params) {
        params.put("targetUid", targetUid);
    }

    @Override
    protected String url() {
        return "room/owner";
    }
}
