/*
 * Posts a new comment on a moment to comment/post, addressed to toCommentId, as text content or as
 * a voice clip described by two source paths and a duration. The optional text fields are left out
 * of the form when null. The numeric fields are always sent.
 */
package com.welreza.huahuo.function.square.request;

import com.welreza.huahuo.function.square.bean.PostComment;
import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.request.JsonPostRequest;
import com.renrerel.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.Map;

public class PostCommentRequest extends JsonPostRequest<PostComment> {

    private String momentId;
    private String toCommentId;
    private int commentType;
    private String voiceSrc;
    private String voicePcmSrc;
    private int voiceDuration;
    private String content;

    /**
     * Every value is fixed at construction and no setters exist, so one instance describes exactly
     * one comment.
     */
    public PostCommentRequest(ResultListener<PostComment> resultListener, String momentId, String toCommentId, int commentType, String voiceSrc, String voicePcmSrc, int voiceDuration, String content) {
        super(resultListener);
        this.momentId = momentId;
        this.toCommentId = toCommentId;
        this.commentType = commentType;
        this.voiceSrc = voiceSrc;
        this.voicePcmSrc = voicePcmSrc;
        this.voiceDuration = voiceDuration;
        this.content = content;
    }

    @Override
    protected Type getObjectType() {
        return new TypeToken<PostComment>() {
        }.getType();
    }

    @Override
    protected void makeForm(Map<String, String> map) {
        map.put("momentId", momentId);
        map.put("toCommentId", toCommentId);
        // commentType becomes its decimal text, so 1 gives "1".
        map.put("commentType", commentType + "");

        // voiceSrc, voicePcmSrc and content are each added only when non-null. A text comment can
        // therefore pass null voice paths, and a voice comment can pass null content.
        if (voiceSrc != null) {
            map.put("voiceSrc", voiceSrc);
        }

        if (voicePcmSrc != null) {
            map.put("voicePcmSrc", voicePcmSrc);
        }

        // Sent even for text comments, as "0" when 0 was passed.
        map.put("voiceDuration", String.valueOf(voiceDuration));

        if (content != null) {
            map.put("content", content);

        }
    }

    @Override
    protected String url() {
        return "comment/post";
    }
}
