/*
 * Posts the fixed form fields foo and bar to test/sign and parses the reply as SignTestResult.
 */
package com.welreza.huahuo.test;

import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.annotations.Sign;
import com.renrerel.devkit.httplibrary.request.JsonPostRequest;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * The Sign annotation marks this request for the library's signing step.
 */
@Sign
public class SignTestRequest extends JsonPostRequest<SignTestResult> {
    @Override protected Type getObjectType() {
        return new TypeToken<SignTestResult>() {
        }.getType();
    }

    @Override protected void makeForm(Map<String, String> form) {
        form.put("foo", "haha");
        form.put("bar", "haha");
    }

    @Override protected String url() {
        return "test/sign";
    }
}
