/*
 * Builds a POST to user/bindMobile that carries the phone number and verification code as the form
 * fields mobileNumber and code; the reply is read as a JSONObject through the Gson TypeToken.
 */
package com.welreza.huahuo.function.account;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.request.JsonPostRequest;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

public class BindMobileRequest extends JsonPostRequest<JSONObject> {
    private String mobileNumber;
    private String code;

    /**
     * No ResultListener is passed to the parent by this constructor.
     */
    public BindMobileRequest(String mobileNumber, String code){
        this.mobileNumber = mobileNumber;
        this.code = code;
    }

    @Override
    protected Type getObjectType() {
        return new TypeToken<JSONObject>(){}.getType();
    }

    @Override
    protected void makeForm(Map<String, String> params) {
        params.put("mobileNumber", mobileNumber);
        params.put("code", code);
    }

    @Override
    protected String url() {
        return "user/bindMobile";
    }
}
