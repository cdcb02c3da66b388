/*
 * GET request to the relative path share whose JSON answer is parsed into a Share. The platform
 * type, scene and target id given to either constructor are sent as query parameters, the two ints
 * as decimal strings.
 */
package com.welreza.huahuo.function.share.request;

import com.welreza.huahuo.function.share.entity.Share;
import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.request.JsonGetRequest;
import com.renrerel.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.Map;

public class ShareRequest extends JsonGetRequest<Share> {
    private int platformType;
    private int scene;
    private String targetId;

    public ShareRequest(int platformType,int scene , String targetId){
        this.platformType = platformType;
        this.scene = scene;
        this.targetId = targetId;
    }
    /**
     * Same fields as the other constructor, but also hands the listener to the base request so it
     * can receive the parsed Share or the failure.
     */
    public ShareRequest(ResultListener<Share> listener,int platformType,int scene , String targetId){
        super(listener);
        this.platformType = platformType;
        this.scene = scene;
        this.targetId = targetId;
    }
    @Override
    protected Type getObjectType() {
        return new TypeToken<Share>() {}.getType();
    }

    @Override
    protected void addParams(Map<String, String> params) {
        // Ints become text through string concatenation, so a platformType of 2 is sent as "2";
        // targetId is put in as given.
        params.put("platformType",""+platformType);
        params.put("scene",""+scene);
        params.put("targetId",targetId);
    }

    @Override
    protected String url() {
        return "share";
    }
}
