/*
 * Posts a target uid and an integer type to "user/follow". It is built through the no-argument
 * super constructor and declares Void as its result.
 */
package com.welreza.huahuo.function.mine.request;

import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.request.JsonPostRequest;

import java.lang.reflect.Type;
import java.util.Map;

public class FollowUserRequest extends JsonPostRequest<Void> {
    private String targetUid;
    private int type;

    public FollowUserRequest(String targetUid, int type) {
        super();
        this.targetUid = targetUid;
        this.type = type;
    }

    @Override
    protected Type getObjectType() {
        return new TypeToken<Void>() {
        }.getType();
    }

    /**
     * Both keys are always sent. A type of 1 becomes "1", and a null targetUid becomes "null"
     * through string concatenation.
     */
    @Override
    protected void makeForm(Map<String, String> params) {
        params.put("targetUid", targetUid + "");
        params.put("type", type + "");
    }

    @Override
    protected String url() {
        return "user/follow";
    }
}
