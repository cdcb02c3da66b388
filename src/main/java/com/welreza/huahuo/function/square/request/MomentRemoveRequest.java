/*
 * Removes a moment by posting its id to moment/remove, with the reply typed as CommentRemove.
 * postMethod passes the parsed result, code and error message to handleRemoveResult. That method
 * hands the parent a new CommentRemove built from this request's momentId, so what the parent
 * receives names the moment this request targeted.
 */
package com.welreza.huahuo.function.square.request;

import com.welreza.huahuo.function.square.bean.CommentRemove;
import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.request.JsonPostRequest;

import java.lang.reflect.Type;
import java.util.Map;

public class MomentRemoveRequest extends JsonPostRequest {

    private String momentId;

    /**
     * The cast relies on getObjectType naming CommentRemove.
     */
    @Override
    protected void postMethod(Object result, int code, String errorMessage) {
        CommentRemove commentRemove = (CommentRemove) result;
        handleRemoveResult(commentRemove, code, errorMessage);
    }

    public MomentRemoveRequest(String momentId) {
        this.momentId = momentId;
    }

    @Override
    protected Type getObjectType() {
        return new TypeToken<CommentRemove>() {
        }.getType();
    }

    @Override
    protected void makeForm(Map map) {
        map.put("momentId", momentId);
    }

    /**
     * Protected hook a subclass can override. As written, the object passed on is always rebuilt
     * from momentId, and code and errorMessage are forwarded unchanged.
     */
    protected void handleRemoveResult(CommentRemove commentRemove, int code, String errorMessage) {
        super.postMethod(new CommentRemove(momentId), code, errorMessage);
    }

    @Override
    protected String url() {
        return "moment/remove";
    }
}
