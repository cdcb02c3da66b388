/*
 * POST request that starts a PK in a room for a given play id. It needs no PK id, and its reply is
 * parsed into PkStartResult for the listener.
 */
package com.welreza.huahuo.function.chatroom.pk.request;

import com.welreza.huahuo.function.chatroom.pk.bean.PkStartResult;
import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.request.JsonPostRequest;
import com.renrerel.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.Map;

public class PkStartRequest extends JsonPostRequest<PkStartResult> {

    private String roomId;
    private String playId;

    public PkStartRequest(ResultListener<PkStartResult> listener, String roomId, String playId) {
        super(listener);
        this.roomId = roomId;
        this.playId = playId;
    }

    @Override
    protected Type getObjectType() {
        // The anonymous TypeToken subclass exposes PkStartResult as the Gson target type.
        Type type = new TypeToken<PkStartResult>() {}.getType();
        return type;
    }

    @Override
    protected void makeForm(Map<String, String> reqParams) {
        // Only the room and play ids are sent, and null values are not filtered out.
        reqParams.put("roomId", roomId);
        reqParams.put("playId", playId);
    }

    @Override
    protected String url() {
        // Relative endpoint path for starting a PK.
        return "room/pk/start";
    }
}
