package com.welreza.huahuo.function.app;

import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.annotations.Encrypt;
import com.renrerel.devkit.httplibrary.request.JsonPostRequest;
import com.renrerel.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * Posts the given imgId as the only form field to the launch endpoint and parses the reply into
 * AppLaunchBean. The class carries the library's Encrypt annotation with the value AES256, and the
 * listener passed in receives the result.
 */
@Encrypt("AES256")
public class AppLaunchRequest extends JsonPostRequest<AppLaunchBean> {

    private String imgId;

    public AppLaunchRequest(ResultListener<AppLaunchBean> listener, String imgId) {
        super(listener);
        this.imgId = imgId;
    }

    @Override
    protected Type getObjectType() {
        return new TypeToken<AppLaunchBean>() {}.getType();
    }

    @Override
    protected void makeForm(Map<String, String> formBody) {
        formBody.put("imgId", imgId);
    }

    @Override
    protected String url() {
        return "launch";
    }
}
