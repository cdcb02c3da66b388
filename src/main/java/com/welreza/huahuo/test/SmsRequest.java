/*
 * Posts a single mobile number to sms/send and parses the reply as SmsResult.
 */
package com.welreza.huahuo.test;

import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.request.JsonPostRequest;

import java.lang.reflect.Type;
import java.util.Map;

public class SmsRequest extends JsonPostRequest<SmsResult> {
    /**
     * Public field read when the form is built, so set it before the request runs.
     */
    public String mobileNumber;

    @Override protected void makeForm(Map<String, String> form) {
        form.put("mobileNumber", mobileNumber);
    }

    @Override protected Type getObjectType() {
        return new TypeToken<SmsResult>() {
        }.getType();
    }

    @Override protected String url() {
        return "sms/send";
    }
}
