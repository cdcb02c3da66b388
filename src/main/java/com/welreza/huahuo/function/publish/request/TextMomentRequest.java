/*
 * Posts a text-only moment to moment/post with momentType "0" and parses the reply as
 * UploadMoment, which goes to the listener given at construction.
 */
package com.welreza.huahuo.function.publish.request;

import com.welreza.huahuo.function.publish.entity.UploadMoment;
import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.request.JsonPostRequest;
import com.renrerel.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.Map;

public class TextMomentRequest extends JsonPostRequest<UploadMoment> {

    private String content;

    public TextMomentRequest(String content, ResultListener<UploadMoment> listener) {
        super(listener);
        this.content = content;
    }

    @Override
    protected Type getObjectType() {
        return new TypeToken<UploadMoment>() {
        }.getType();
    }

    @Override
    protected void makeForm(Map<String, String> map) {
        // Unlike the image, video and voice requests, this form sends no city, and content is put
        // even when empty.
        map.put("content", content);
        map.put("momentType", "0");
    }

    @Override
    protected String url() {
        return "moment/post";
    }

}
