package com.welreza.huahuo.function.app;

import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.annotations.Encrypt;
import com.renrerel.devkit.httplibrary.request.JsonGetRequest;
import com.renrerel.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * Asks the version endpoint with a GET that sends no parameters and parses the reply into
 * AppVersionBean. The class carries the Encrypt annotation set to AES256, and the given listener
 * receives the result.
 */
@Encrypt("AES256")
public class AppUpdateRequest extends JsonGetRequest<AppVersionBean> {

    public AppUpdateRequest(ResultListener<AppVersionBean> listener) {
        super(listener);
    }

    @Override
    protected Type getObjectType() {
        return new TypeToken<AppVersionBean>() {}.getType();
    }

    @Override
    protected void addParams(Map<String, String> paramsMap) {

    }

    @Override
    protected String url() {
        return "version";
    }
}
