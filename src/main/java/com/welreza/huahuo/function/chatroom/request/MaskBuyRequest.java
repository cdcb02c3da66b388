/*
 * Buys a mask by posting its ID and a scene code to room/masks/buy; the result type is Void.
 */
package com.welreza.huahuo.function.chatroom.request;

import com.renrerel.devkit.httplibrary.annotations.Encrypt;
import com.renrerel.devkit.httplibrary.request.JsonPostRequest;
import com.renrerel.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * Carries the http library's Encrypt annotation with the value AES256.
 */
@Encrypt("AES256")
public class MaskBuyRequest extends JsonPostRequest<Void> {
    //面具ID
    private String maskId;
    //来源
    private int scene;

    public MaskBuyRequest(ResultListener<Void> resultListener, String maskId, int scene) {
        super(resultListener);
        this.maskId = maskId;
        this.scene = scene;
    }

    /**
     * This constructor leaves maskId null and scene at 0, so makeForm then sends a null maskId and
     * a scene of "0".
     */
    public MaskBuyRequest(ResultListener<Void> resultListener) {
        super(resultListener);
    }

    @Override
    protected void makeForm(Map<String, String> params) {
        params.put("maskId", maskId);
        params.put("scene", String.valueOf(scene));
    }

    /**
     * No response type is supplied, matching the Void result type.
     */
    @Override
    protected Type getObjectType() {
        return null;
    }

    @Override
    protected String url() {
        return "room/masks/buy";
    }

}
