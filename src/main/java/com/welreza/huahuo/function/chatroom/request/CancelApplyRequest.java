/*
 * Posts a single applyId to room/mp/apply/cancel to withdraw an application, and takes the reply
 * as a raw org.json JSONObject instead of a bean.
 */
package com.welreza.huahuo.function.chatroom.request;

import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.request.JsonPostRequest;
import com.renrerel.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

public class CancelApplyRequest extends JsonPostRequest<JSONObject> {
    private String applyId ;

    public CancelApplyRequest(ResultListener<JSONObject> resultListener, String applyId) {
        super(resultListener);
        this.applyId = applyId;
    }

    @Override
    protected Type getObjectType() {
        return new TypeToken<JSONObject>() {}.getType();
    }

    /**
     * The applyId is sent exactly as it was given to the constructor, and a null ID still goes
     * into the map.
     */
    @Override
    protected void makeForm(Map<String, String> params) {
        params.put("applyId", applyId);
    }

    @Override
    protected String url() {
        return "room/mp/apply/cancel";
    }
}
