/*
 * Requests "user/userSpace" for one uid with a GET and decodes a UserSpace entity. It uses the
 * no-argument super constructor, so no listener is passed in this class.
 */
package com.welreza.huahuo.function.mine.request;

import com.welreza.huahuo.function.mine.entity.UserSpace;
import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.request.JsonGetRequest;

import java.lang.reflect.Type;
import java.util.Map;

public class UserSpaceRequest extends JsonGetRequest<UserSpace> {
    private String uid;

    public UserSpaceRequest(String uid) {
        super();
        this.uid = uid;
    }

    /**
     * The uid key is always sent; a null uid becomes "null" through concatenation.
     */
    @Override
    protected void addParams(Map<String, String> params) {
        params.put("uid",uid+"");
    }

    @Override
    protected Type getObjectType() {
        return new TypeToken<UserSpace>() {
        }.getType();
    }

    @Override
    protected String url() {
        return "user/userSpace";
    }
}
