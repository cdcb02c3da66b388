/*
 * Posts a follow change for a target user to user/follow, sending the target uid and an integer
 * type, and types the reply as an org.json JSONObject.
 */
package com.welreza.huahuo.function.square.request;

import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.request.JsonPostRequest;
import com.renrerel.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

public class UserFollowRequest extends JsonPostRequest<JSONObject> {
    private String uid;
    private String targetUid;
    private int type;

    public UserFollowRequest(ResultListener<JSONObject> resultListener, String uid, String targetUid, int type) {
        super(resultListener);
        this.uid = uid;
        this.targetUid = targetUid;
        this.type = type;
    }

    /**
     * Shorter form that sets only the target and type, and passes the listener to the parent like
     * the longer one.
     */
    public UserFollowRequest(ResultListener<JSONObject> resultListener, String targetUid, int type) {
        super(resultListener);
        this.targetUid = targetUid;
        this.type = type;
    }

    @Override
    protected Type getObjectType() {
        // The TypeToken here captures JSONObject itself as the reply type.
        return new TypeToken<JSONObject>() {
        }.getType();
    }

    @Override
    protected void makeForm(Map<String, String> map) {
        map.put("targetUid", targetUid);
        // type is sent as decimal text, so 1 becomes "1".
        map.put("type", type + "");
    }

    @Override
    protected String url() {
        return "user/follow";
    }
}
