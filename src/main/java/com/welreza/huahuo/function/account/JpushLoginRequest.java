package com.welreza.huahuo.function.account;

import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.annotations.Encrypt;
import com.renrerel.devkit.httplibrary.request.JsonPostRequest;
import com.renrerel.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * Posts the one-tap login token from JVerification to user/loginByJpush and parses the reply into
 * AccountInfo. The annotation marks it for AES256, like the other login requests.
 */
@Encrypt("AES256")
public class JpushLoginRequest extends JsonPostRequest<AccountInfo> {

    private String token;

    public JpushLoginRequest(ResultListener<AccountInfo> listener, String token) {
        super(listener);
        this.token = token;
    }

    @Override
    protected Type getObjectType() {
        return new TypeToken<AccountInfo>(){}.getType();
    }

    @Override
    protected void makeForm(Map<String, String> params) {
        params.put("token", token);
    }

    @Override
    protected String url() {
        return "user/loginByJpush";
    }
}
