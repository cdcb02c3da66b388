/*
 * Sends a GET to "owner/isOwner" with one parameter, the target uid, and decodes the answer as
 * IsOwnerResult for the supplied listener.
 */
package com.welreza.huahuo.function.mine.request;

import com.welreza.huahuo.function.mine.bean.IsOwnerResult;
import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.request.JsonGetRequest;
import com.renrerel.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.Map;

public class IsOwnerRequest extends JsonGetRequest<IsOwnerResult> {
    private String targetUid;

    public IsOwnerRequest(ResultListener<IsOwnerResult> listener, String targetUid) {
        super(listener);
        this.targetUid = targetUid;
    }

    @Override
    protected Type getObjectType() {
      return new TypeToken<IsOwnerResult>(){}.getType();
    }

    /**
     * Concatenating with "" puts the targetUid key into every request; a null uid is sent as
     * "null".
     */
    @Override
    protected void addParams(Map<String, String> params) {
        params.put("targetUid",targetUid+"");
    }

    @Override
    protected String url() {
        return "owner/isOwner";
    }
}
