/*
 * GET request to share/todayCheck whose JSON answer is parsed into a ShareStatus for the listener
 * given at construction.
 */
package com.welreza.huahuo.function.share.request;

import com.welreza.huahuo.function.share.entity.ShareStatus;
import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.request.JsonGetRequest;
import com.renrerel.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.Map;

public class ShareStatusRequest extends JsonGetRequest<ShareStatus> {

    public ShareStatusRequest(ResultListener<ShareStatus> listener){
        super(listener);
    }
    @Override
    protected Type getObjectType() {
        return new TypeToken<ShareStatus>() {}.getType();
    }

    /**
     * No query parameters are added; the request is identified by its path alone.
     */
    @Override
    protected void addParams(Map<String, String> params) {

    }

    @Override
    protected String url() {
        return "share/todayCheck";
    }
}
