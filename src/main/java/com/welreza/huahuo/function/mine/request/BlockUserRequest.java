/*
 * Posts a block-user form to user/block with a target uid and an integer type. The response is
 * typed as Void through a Gson TypeToken, so a successful call carries no data.
 */
package com.welreza.huahuo.function.mine.request;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.request.JsonPostRequest;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 拉黑用户
 */

public class BlockUserRequest extends JsonPostRequest<Void> {

    private String targetUid;
    private int type;

    public BlockUserRequest(String targetUid, int type) {
        this.targetUid = targetUid;
        this.type = type;
    }

    @Override
    protected Type getObjectType() {
        return new TypeToken<Void>(){}.getType();
    }

    @Override
    protected void makeForm(Map<String, String> param) {
        // targetUid is left out when it is null or empty. type is always sent as a decimal string,
        // so 2 becomes "2".
        if (!TextUtils.isEmpty(targetUid)) {
            param.put("targetUid", targetUid);
        }
        param.put("type", type + "");
    }

    @Override
    protected String url() {
        return "user/block";
    }
}
