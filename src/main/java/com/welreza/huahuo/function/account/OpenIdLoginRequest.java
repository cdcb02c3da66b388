/*
 * Logs in with a QQ or WeChat open id as an AES256-marked JSON POST to "user/loginByOpenId", and
 * parses the reply as AccountInfo.
 */
package com.welreza.huahuo.function.account;

import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.annotations.Encrypt;
import com.renrerel.devkit.httplibrary.request.JsonPostRequest;

import java.lang.reflect.Type;
import java.util.Map;

@Encrypt("AES256")
public class OpenIdLoginRequest extends JsonPostRequest<AccountInfo> {

    private String openId;
    private int  source; //1为qq登录；2为微信登录

    public OpenIdLoginRequest(String openId, int  source) {
        this.openId = openId;
        this.source = source;
    }

    @Override
    protected void makeForm(Map<String, String> urlParams) {
        urlParams.put("openId", openId);
        // The int is sent as text, so source 2 goes out as "2".
        urlParams.put("source", String.valueOf(source));
    }

    @Override
    protected Type getObjectType() {
        return new TypeToken<AccountInfo>(){}.getType();
    }

    @Override
    protected String url() {
        return "user/loginByOpenId";
    }

}
