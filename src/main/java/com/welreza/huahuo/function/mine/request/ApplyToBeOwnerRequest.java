/*
 * Sends a GET with no parameters to the fixed path "owner/ownerApply" and decodes the reply as
 * ApplyToBeOwnerResult for the supplied listener.
 */
package com.welreza.huahuo.function.mine.request;

import com.welreza.huahuo.function.mine.bean.ApplyToBeOwnerResult;
import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.request.JsonGetRequest;
import com.renrerel.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.Map;

public class ApplyToBeOwnerRequest extends JsonGetRequest<ApplyToBeOwnerResult> {
    public ApplyToBeOwnerRequest(ResultListener<ApplyToBeOwnerResult> listener) {
        super(listener);
    }

    /**
     * The anonymous TypeToken subclass captures the target type at runtime, so the JSON body is
     * decoded into ApplyToBeOwnerResult.
     */
    @Override
    protected Type getObjectType() {
      return new TypeToken<ApplyToBeOwnerResult>(){}.getType();
    }

    /**
     * Left empty because this request carries no parameters.
     */
    @Override
    protected void addParams(Map<String, String> params) {
    }

    @Override
    protected String url() {
        return "owner/ownerApply";
    }
}
