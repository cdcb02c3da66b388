/*
 * Posts a mobile number and a code to user/login and parses the reply as LoginResult.
 */
package com.welreza.huahuo.test;

import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.request.JsonPostRequest;

import java.lang.reflect.Type;
import java.util.Map;

public class LoginRequest extends JsonPostRequest<LoginResult> {
    private String mobileNumber;
    private String code;

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * The form takes whatever the two setters stored, so both must be called before the request
     * runs.
     */
    @Override protected void makeForm(Map<String, String> form) {
        form.put("mobileNumber", mobileNumber);
        form.put("code", code);
    }

    @Override protected Type getObjectType() {
        return new TypeToken<LoginResult>() {
        }.getType();
    }

    @Override protected String url() {
        return "user/login";
    }
}
