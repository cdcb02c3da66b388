/*
 * POSTs an empty form to user/loginByToken and parses the reply into an AccountInfo for the
 * listener; the class carries the library's Encrypt annotation with AES256.
 */
package com.welreza.huahuo.function.account;

import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.annotations.Encrypt;
import com.renrerel.devkit.httplibrary.request.JsonPostRequest;
import com.renrerel.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.Map;

@Encrypt("AES256")
public class TokenLoginRequest extends JsonPostRequest<AccountInfo> {

    public TokenLoginRequest(ResultListener<AccountInfo> listener) {
        super(listener);
    }

    /**
     * The TypeToken tells the parent to build an AccountInfo from the response.
     */
    @Override
    protected Type getObjectType() {
        return new TypeToken<AccountInfo>(){}.getType();
    }

    @Override
    protected void makeForm(Map<String, String> params) {

    }

    @Override
    protected String url() {
        return "user/loginByToken";
    }
}
