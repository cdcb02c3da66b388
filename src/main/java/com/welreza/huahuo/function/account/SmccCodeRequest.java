/*
 * POSTs to user/smcc with a scene number and a phone number as form fields, and reads the reply as
 * a JSONObject.
 */
package com.welreza.huahuo.function.account;

import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.request.JsonPostRequest;
import com.renrerel.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

public class SmccCodeRequest extends JsonPostRequest<JSONObject> {
    private int scene;
    private String mobileNumber;

    /**
     * This constructor takes no listener; the second constructor passes one to the parent.
     */
    public SmccCodeRequest(int scene, String mobileNumber){
        this.scene = scene;
        this.mobileNumber = mobileNumber;
    }

    public SmccCodeRequest(ResultListener<JSONObject> listener, int scene, String mobileNumber){
        super(listener);
        this.scene = scene;
        this.mobileNumber = mobileNumber;
    }

    @Override
    protected Type getObjectType() {
        return new TypeToken<JSONObject>(){}.getType();
    }

    @Override
    protected void makeForm(Map<String, String> params) {
        // scene is sent as its decimal string, so 2 becomes "2".
        params.put("scene", String.valueOf(scene));
        params.put("mobileNumber", mobileNumber);
    }

    @Override
    protected String url() {
        return "user/smcc";
    }
}
