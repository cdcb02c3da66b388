/*
 * GET request that fetches a PK's result by room, play and PK ids. The response is deserialised
 * into PkResult and handed to the listener. The base class calls getObjectType, addParams and url.
 */
package com.welreza.huahuo.function.chatroom.pk.request;

import com.welreza.huahuo.function.chatroom.pk.bean.PkResult;
import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.request.JsonGetRequest;
import com.renrerel.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.Map;

public class PkResultRequest extends JsonGetRequest<PkResult> {

    private String roomId;
    private String playId;
    private String pkId;

    public PkResultRequest(ResultListener<PkResult> listener, String roomId, String playId, String pkId) {
        super(listener);
        this.roomId = roomId;
        this.playId = playId;
        this.pkId = pkId;
    }

    @Override
    protected Type getObjectType() {
        // The anonymous TypeToken subclass keeps the PkResult type available to Gson at runtime.
        Type type = new TypeToken<PkResult>() {}.getType();
        return type;
    }

    @Override
    protected void addParams(Map<String, String> reqParams) {
        // Ids go into the map passed by the base GET request, and null ids are not filtered out.
        reqParams.put("roomId", roomId);
        reqParams.put("playId", playId);
        reqParams.put("pkId", pkId);
    }

    @Override
    protected String url() {
        // Relative endpoint path for fetching the result.
        return "room/pk/getResult";
    }
}
