/*
 * Posts the room and play ids to "room/quit" and delivers the reply as a JSONObject.
 */
package com.welreza.huahuo.function.chatroom.request;

import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.request.JsonPostRequest;
import com.renrerel.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

public class QuitRoomRequest extends JsonPostRequest<JSONObject> {

    private String roomId;
    private String playId;

    public QuitRoomRequest(ResultListener<JSONObject> l, String roomId, String playId) {
        super(l);
        this.roomId = roomId;
        this.playId = playId;
    }

    @Override
    protected Type getObjectType() {
        // The anonymous TypeToken subclass captures JSONObject as the result type.
        return new TypeToken<JSONObject>() {
        }.getType();
    }

    @Override
    protected void makeForm(Map<String, String> form) {
        form.put("roomId", roomId);
        // Both ids are put unchecked, and the request has no optional fields.
        form.put("playId", playId);
    }

    @Override
    protected String url() {
        return "room/quit";
    }
}
