/*
 * Fetches a room's rules with a GET to room/rule keyed by a single roomId, and parses the reply
 * into a RoomRuleBean.
 */
package com.welreza.huahuo.function.chatroom.request;

import com.welreza.huahuo.function.chatroom.bean.RoomRuleBean;
import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.request.JsonGetRequest;
import com.renrerel.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 房间规则
 */
public class RoomRuleRequest extends JsonGetRequest<RoomRuleBean> {
    private String roomId;

    public RoomRuleRequest(ResultListener<RoomRuleBean> resultListener, String roomId) {
        super(resultListener);
        this.roomId = roomId;
    }

    @Override
    protected Type getObjectType() {
        return new TypeToken<RoomRuleBean>(){}.getType();
    }

    /**
     * The roomId is passed through unchanged, and a null value is passed through as well.
     */
    @Override
    protected void addParams(Map<String, String> params) {
        params.put("roomId", roomId);
    }

    @Override
    protected String url() {
        return "room/rule";
    }
}
