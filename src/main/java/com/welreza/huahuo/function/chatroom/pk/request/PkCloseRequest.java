/*
 * POST request that closes a PK. It is identified by room, play and PK ids, and its JSON reply is
 * parsed into PkCloseResult for the supplied listener. The base request calls getObjectType,
 * makeForm and url.
 */
package com.welreza.huahuo.function.chatroom.pk.request;

import com.welreza.huahuo.function.chatroom.pk.bean.PkCloseResult;
import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.request.JsonPostRequest;
import com.renrerel.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.Map;

public class PkCloseRequest extends JsonPostRequest<PkCloseResult> {

    private String roomId;
    private String playId;
    private String pkId;

    public PkCloseRequest(ResultListener<PkCloseResult> listener, String roomId, String playId, String pkId) {
        super(listener);
        this.roomId = roomId;
        this.playId = playId;
        this.pkId = pkId;
    }

    @Override
    protected Type getObjectType() {
        // The anonymous TypeToken subclass captures the PkCloseResult type for Gson at runtime.
        Type type = new TypeToken<PkCloseResult>() {}.getType();
        return type;
    }

    @Override
    protected void makeForm(Map<String, String> reqParams) {
        // All three ids are put into the parameter map as given, and null ids are not filtered
        // out.
        reqParams.put("roomId", roomId);
        reqParams.put("playId", playId);
        reqParams.put("pkId", pkId);
    }

    @Override
    protected String url() {
        // Relative endpoint path, completed by the base request.
        return "room/pk/close";
    }
}
