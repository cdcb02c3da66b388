/*
 * Posts feedback text and an optional image reference to "feedback", with Void as the result type.
 * The constructor calls the no-argument super constructor, so no listener is passed in this class.
 */
package com.welreza.huahuo.function.mine.request;

import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.request.JsonPostRequest;

import java.lang.reflect.Type;
import java.util.Map;

public class FeedbackRequest extends JsonPostRequest<Void> {
    private String content, imgSrc;

    public FeedbackRequest(String content, String imgSrc) {
        super();
        this.content = content;
        this.imgSrc = imgSrc;
    }

    @Override
    protected Type getObjectType() {
        return new TypeToken<Void>() {
        }.getType();
    }

    /**
     * Each key is added only when its value is non-null. An empty string, which TextUtils.isEmpty
     * checks elsewhere would drop, is still sent here.
     */
    @Override
    protected void makeForm(Map<String, String> params) {
        if (content != null) {
            params.put("content", content);
        }
        if (imgSrc != null) {
            params.put("imgSrc", imgSrc);
        }
    }

    @Override
    protected String url() {
        return "feedback";
    }
}
