/*
 * Posts one answer option for one question of a match to "room/match/reply". The result is typed
 * Void, and all three strings are passed through as given.
 */
package com.welreza.huahuo.function.chatroom.request;

import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.request.JsonPostRequest;
import com.renrerel.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.Map;

public class MatchReplyRequest extends JsonPostRequest<Void> {

    private String matchId;
    private String questionId;
    private String option;

    public MatchReplyRequest(ResultListener<Void> l, String matchId, String questionId, String option) {
        super(l);
        this.matchId = matchId;
        this.questionId = questionId;
        this.option = option;
    }

    @Override
    protected Type getObjectType() {
        // The Void token matches the result type declared on the class.
        return new TypeToken<Void>() {
        }.getType();
    }

    @Override
    protected void makeForm(Map<String, String> form) {
        form.put("matchId", matchId);
        form.put("questionId", questionId);
        // option is sent as given with no check, so a null or empty value reaches the form
        // unchanged.
        form.put("option", option);
    }

    @Override
    protected String url() {
        return "room/match/reply";
    }
}
