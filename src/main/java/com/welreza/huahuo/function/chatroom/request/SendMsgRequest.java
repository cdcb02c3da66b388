/*
 * Posts a room ID and a play ID to room/sendMsg, and takes the reply as a raw org.json JSONObject.
 * The form built here carries no message text.
 */
package com.welreza.huahuo.function.chatroom.request;

import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.request.JsonPostRequest;
import com.renrerel.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

/**
 * 发送信息
 */
public class SendMsgRequest extends JsonPostRequest<JSONObject> {
    private String roomId;
    private String playId;

    public SendMsgRequest(ResultListener<JSONObject> resultListener, String roomId, String playId) {
        super(resultListener);
        this.roomId = roomId;
        this.playId = playId;
    }

    @Override
    protected Type getObjectType() {
        return new TypeToken<JSONObject>(){}.getType();
    }

    /**
     * Both IDs are fixed at construction and sent exactly as given, without any null or empty
     * check.
     */
    @Override
    protected void makeForm(Map<String, String> params) {
        params.put("roomId", roomId);
        params.put("playId", playId);
    }

    @Override
    protected String url() {
        return "room/sendMsg";
    }

}
