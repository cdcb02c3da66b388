/*
 * Gets a user's total charm score for one play in one room with a GET to room/totalCharmScore. It
 * sends the room, play and user IDs and parses the reply into a TotalCharm bean.
 */
package com.welreza.huahuo.function.chatroom.request;

import com.welreza.huahuo.function.chatroom.bean.TotalCharm;
import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.request.JsonGetRequest;
import com.renrerel.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.Map;

public class TotalCharmScoreRequest extends JsonGetRequest<TotalCharm> {
    //房间id
    private String roomId;
    //播ID
    private String playId;
    //用户id
    private String uid;

    public TotalCharmScoreRequest(ResultListener<TotalCharm> resultListener, String roomId, String playId, String uid) {
        super(resultListener);
        this.roomId = roomId;
        this.playId = playId;
        this.uid = uid;
    }

    @Override
    protected Type getObjectType() {
        return new TypeToken<TotalCharm>(){}.getType();
    }

    /**
     * Uses the same keys as the ranking request except for page, and each value is put in as
     * given, null included.
     */
    @Override
    protected void addParams(Map<String, String> params) {
        params.put("roomId", roomId);
        params.put("playId", playId);
        params.put("uid", uid);
    }

    @Override
    protected String url() {
        return "room/totalCharmScore";
    }

}
