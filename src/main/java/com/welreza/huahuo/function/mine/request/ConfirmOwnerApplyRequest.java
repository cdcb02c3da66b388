/*
 * Posts an empty form to "owner/sureApply" and decodes the reply as ApplyOwnerResult for the
 * supplied listener.
 */
package com.welreza.huahuo.function.mine.request;

import com.welreza.huahuo.function.mine.bean.ApplyOwnerResult;
import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.request.JsonPostRequest;
import com.renrerel.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.Map;

public class ConfirmOwnerApplyRequest extends JsonPostRequest<ApplyOwnerResult> {
    public ConfirmOwnerApplyRequest(ResultListener<ApplyOwnerResult> listener) {
        super(listener);
    }

    /**
     * The TypeToken anonymous subclass sets the decoding target to ApplyOwnerResult.
     */
    @Override
    protected Type getObjectType() {
      return new TypeToken<ApplyOwnerResult>(){}.getType();
    }

    /**
     * No form fields are added, so the endpoint path alone carries the request.
     */
    @Override
    protected void makeForm(Map<String, String> params) {
    }

    @Override
    protected String url() {
        return "owner/sureApply";
    }
}
