/*
 * Toggles a like on a comment by posting the moment and comment ids to comment/like/toggle, taking
 * a listener typed for a CommentLike result.
 */
package com.welreza.huahuo.function.square.request;

import com.welreza.huahuo.function.square.bean.CommentLike;
import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.request.JsonPostRequest;
import com.renrerel.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.Map;

public class CommentLikeRequest extends JsonPostRequest<CommentLike> {

    private String momentId;
    private String commentId;

    public CommentLikeRequest(ResultListener<CommentLike> resultListener, String momentId, String commentId) {
        // The listener goes to the parent, while the two ids are only kept for makeForm to read
        // later.
        super(resultListener);
        this.momentId = momentId;
        this.commentId = commentId;
    }

    @Override
    protected Type getObjectType() {
        return new TypeToken<CommentLike>() {
        }.getType();
    }

    @Override
    protected void makeForm(Map<String, String> map) {
        // Both ids are sent each time, under the same keys the god-toggle request uses.
        map.put("momentId", momentId);
        map.put("commentId", commentId);
    }

    @Override
    protected String url() {
        return "comment/like/toggle";
    }
}
