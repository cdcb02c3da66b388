/*
 * Posts the fixed form fields foo and bar to test/rsa and parses the reply as RsaTestResult.
 */
package com.welreza.huahuo.test;

import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.annotations.Encrypt;
import com.renrerel.devkit.httplibrary.request.JsonPostRequest;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * The Encrypt annotation with RSA tags this request for the library's RSA handling.
 */
@Encrypt(value = "RSA")
public class RSATest extends JsonPostRequest<RsaTestResult> {
    @Override protected Type getObjectType() {
        return new TypeToken<RsaTestResult>() {
        }.getType();
    }

    @Override protected void makeForm(Map<String, String> form) {
        form.put("foo", "haha");
        form.put("bar", "haha");
    }

    @Override protected String url() {
        return "test/rsa";
    }
}
