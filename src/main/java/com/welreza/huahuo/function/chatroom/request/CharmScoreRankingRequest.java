/*
 * Requests one page of the charm-score ranking for a play in a room, using a GET to
 * room/charmScoreRanking. The room, play, user and page values are held as strings from
 * construction, and all four go into the parameter map. The reply is parsed as a PlayCharmWrapper.
 */
package com.welreza.huahuo.function.chatroom.request;

import com.welreza.huahuo.function.chatroom.bean.PlayCharmWrapper;
import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.request.JsonGetRequest;
import com.renrerel.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.Map;

public class CharmScoreRankingRequest extends JsonGetRequest<PlayCharmWrapper> {
    //房间id
    private String roomId;
    //播ID
    private String playId;
    //用户id
    private String uid;
    //页码
    private String page;

    public CharmScoreRankingRequest(ResultListener<PlayCharmWrapper> resultListener, String roomId, String playId, String uid, String page) {
        super(resultListener);
        this.roomId = roomId;
        this.playId = playId;
        this.uid = uid;
        this.page = page;
    }

    @Override
    protected Type getObjectType() {
        return new TypeToken<PlayCharmWrapper>(){}.getType();
    }

    /**
     * The page is already a string, so the caller chooses its format and numbering; nothing here
     * converts or validates it.
     */
    @Override
    protected void addParams(Map<String, String> params) {
        params.put("roomId", roomId);
        params.put("playId", playId);
        params.put("uid", uid);
        params.put("page", page);
    }

    @Override
    protected String url() {
        return "room/charmScoreRanking";
    }

}
