/*
 * POST request to the relative path shareCallback that sends the given shareId as its only form
 * field and expects no response body, as its Void type shows.
 */
package com.welreza.huahuo.function.share.request;

import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.request.JsonPostRequest;

import java.lang.reflect.Type;
import java.util.Map;

public class ShareCallbackRequest extends JsonPostRequest<Void> {
    private String shareId;

    public ShareCallbackRequest(String shareId){
        this.shareId = shareId;
    }
    @Override
    protected Type getObjectType() {
        return new TypeToken<Void>() {}.getType();
    }

    @Override
    protected void makeForm(Map<String, String> form) {
        // The id is stored as passed to the constructor and written unchanged into the form.
        form.put("shareId", shareId);
    }

    @Override
    protected String url() {
        return "shareCallback";
    }
}
