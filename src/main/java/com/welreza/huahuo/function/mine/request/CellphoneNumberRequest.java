/*
 * Sends a GET with no parameters to "owner/userMobile" and decodes the result as
 * CellphoneNumberResult, which is delivered to the listener passed in.
 */
package com.welreza.huahuo.function.mine.request;

import com.welreza.huahuo.function.mine.bean.CellphoneNumberResult;
import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.request.JsonGetRequest;
import com.renrerel.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.Map;

public class CellphoneNumberRequest extends JsonGetRequest<CellphoneNumberResult> {
    public CellphoneNumberRequest(ResultListener<CellphoneNumberResult> listener) {
        super(listener);
    }

    /**
     * The anonymous TypeToken subclass supplies the runtime type used to decode the response body.
     */
    @Override
    protected Type getObjectType() {
        return new TypeToken<CellphoneNumberResult>() {
        }.getType();
    }

    /**
     * Left empty: this GET carries no query parameters.
     */
    @Override
    protected void addParams(Map<String, String> params) {
    }

    @Override
    protected String url() {
        return "owner/userMobile";
    }
}
