package com.welreza.huahuo.function.share.request;

import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.request.JsonPostRequest;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * Records a finished invite share on the server: posts the share id as the form field "shareId".
 */
public class ShareInviteRequest extends JsonPostRequest<Void> {
    private String shareId;

    public ShareInviteRequest(String shareId) {
        this.shareId = shareId;
    }

    @Override
    protected Type getObjectType() {
        return new TypeToken<Void>() {}.getType();
    }

    @Override
    protected void makeForm(Map<String, String> form) {
        form.put("shareId", shareId);
    }

    @Override
    protected String url() {
        return "share/invite";
    }
}
