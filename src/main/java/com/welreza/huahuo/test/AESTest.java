/*
 * Posts the fixed form fields foo and bar to test/aes and parses the reply as AesTestResult.
 */
package com.welreza.huahuo.test;

import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.annotations.Encrypt;
import com.renrerel.devkit.httplibrary.request.JsonPostRequest;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * The Encrypt annotation with AES256 tags this request for the library's AES256 encryption
 * handling.
 */
@Encrypt(value = "AES256")
public class AESTest extends JsonPostRequest<AesTestResult> {
    @Override protected void makeForm(Map<String, String> form) {
        form.put("foo", "haha");
        form.put("bar", "haha");
    }

    @Override protected Type getObjectType() {
        return new TypeToken<AesTestResult>() {
        }.getType();
    }

    @Override protected String url() {
        return "test/aes";
    }
}
