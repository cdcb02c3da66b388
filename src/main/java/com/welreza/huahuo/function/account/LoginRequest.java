/*
 * Sends a phone number and SMS code as a JSON POST to "user/login" and parses the reply as
 * AccountInfo. @Encrypt("AES256") marks the request for the HTTP library's encryption. The
 * constructor that takes a listener sends results to that callback.
 */
package com.welreza.huahuo.function.account;

import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.annotations.Encrypt;
import com.renrerel.devkit.httplibrary.request.JsonPostRequest;
import com.renrerel.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.Map;

@Encrypt("AES256")
public class LoginRequest  extends JsonPostRequest<AccountInfo> {

    private String mobileNumber;
    private String code;

    public LoginRequest(String mobileNumber, String code) {
        this.mobileNumber = mobileNumber;
        this.code = code;
    }

    public LoginRequest(ResultListener<AccountInfo> callback, String mobileNumber, String code) {
        super(callback);
        this.mobileNumber = mobileNumber;
        this.code = code;
    }

    @Override
    protected Type getObjectType() {
        // The anonymous TypeToken subclass captures AccountInfo as the generic type, so the
        // response body can be deserialized into it.
        return new TypeToken<AccountInfo>(){}.getType();
    }

    @Override
    protected void makeForm(Map<String, String> urlParams) {
        // The keys are the field names the endpoint reads; values are sent exactly as typed, with
        // no trimming.
        urlParams.put("mobileNumber",mobileNumber);
        urlParams.put("code",code);
    }

    @Override
    protected String url() {
        return "user/login";
    }
}
