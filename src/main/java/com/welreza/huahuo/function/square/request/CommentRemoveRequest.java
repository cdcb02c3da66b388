/*
 * Removes a comment by posting its moment and comment ids to comment/remove, declaring no reply
 * type.
 */
package com.welreza.huahuo.function.square.request;

import com.renrerel.devkit.httplibrary.request.JsonPostRequest;

import java.lang.reflect.Type;
import java.util.Map;

public class CommentRemoveRequest extends JsonPostRequest<Void> {

    private String momentId;

    private String commentId;

    public CommentRemoveRequest(String momentId, String commentId) {
        this.momentId = momentId;
        this.commentId = commentId;
    }

    @Override
    protected void makeForm(Map<String, String> map) {
        map.put("momentId", momentId);
        map.put("commentId", commentId);
    }

    /**
     * Returns null to match the Void type parameter, so no response object type is supplied.
     */
    @Override
    protected Type getObjectType() {
        return null;
    }

    @Override
    protected String url() {
        return "comment/remove";
    }
}
