/*
 * Toggles a comment's god status by posting its moment id and comment id to comment/god/toggle,
 * with a GoodComment as the reply type.
 */
package com.welreza.huahuo.function.square.request;

import com.welreza.huahuo.function.square.bean.GoodComment;
import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.request.JsonPostRequest;

import java.lang.reflect.Type;
import java.util.Map;

public class CommentGodToggleRequest extends JsonPostRequest<GoodComment> {

    private String momentId;
    private String commentId;

    /**
     * Built without a result listener, so the parent's no-argument constructor runs implicitly.
     */
    public CommentGodToggleRequest(String momentId, String commentId) {
        this.momentId = momentId;
        this.commentId = commentId;
    }

    @Override
    protected Type getObjectType() {
        // An anonymous TypeToken subclass captures GoodComment as a reflective Type that keeps its
        // generic information at runtime.
        return new TypeToken<GoodComment>() {
        }.getType();
    }

    @Override
    protected void makeForm(Map<String, String> map) {
        map.put("momentId", momentId);
        map.put("commentId", commentId);
    }

    @Override
    protected String url() {
        return "comment/god/toggle";
    }
}
