/*
 * Skips a question in a match by posting the match ID, an integer num and the question ID to
 * room/match/skip. The result type is Void.
 */
package com.welreza.huahuo.function.chatroom.request;

import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.request.JsonPostRequest;
import com.renrerel.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 跳题
 */
public class SkipMatchRequest extends JsonPostRequest<Void> {
    private String matchId;
    private int num;
    private String questionId;

    public SkipMatchRequest(ResultListener<Void> resultListener, String matchId, int num, String questionId) {
        super(resultListener);
        this.matchId = matchId;
        this.num = num;
        this.questionId = questionId;
    }

    @Override
    protected Type getObjectType() {
        return new TypeToken<Void>(){}.getType();
    }

    @Override
    protected void makeForm(Map<String, String> params) {
        params.put("matchId", matchId);
        // Concatenating with an empty string renders num as decimal text, just as String.valueOf
        // would, so 3 becomes "3".
        params.put("num", "" + num);
        params.put("questionId", questionId);
    }

    @Override
    protected String url() {
        return "room/match/skip";
    }

}
