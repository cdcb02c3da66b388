package com.welreza.huahuo.function.ad;

import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.request.JsonGetRequest;
import com.renrerel.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * Fetches the image list for one scene with a GET to the imgList endpoint, sending the scene as a
 * string parameter, and parses the response into Ads using the type from getObjectType.
 */
public class AdsListRequest extends JsonGetRequest<Ads> {

    private int scene;

    public AdsListRequest(ResultListener<Ads> listener, int scene) {
        super(listener);
        this.scene = scene;
    }

    @Override
    protected Type getObjectType() {
        return new TypeToken<Ads>() {
        }.getType();
    }

    @Override
    protected void addParams(Map<String, String> paramsMap) {
        paramsMap.put("scene", String.valueOf(scene));
    }

    @Override
    protected String url() {
        return "imgList";
    }

}
