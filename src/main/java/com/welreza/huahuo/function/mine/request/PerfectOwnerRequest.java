/*
 * Posts up to two optional identifiers, refereeId and masterId, to "owner/perfectOwner" with Void
 * as the result type.
 */
package com.welreza.huahuo.function.mine.request;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.request.JsonPostRequest;
import com.renrerel.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.Map;

public class PerfectOwnerRequest extends JsonPostRequest<Void> {
    private String refereeId, masterId;

    public PerfectOwnerRequest(ResultListener<Void> resultListener, String refereeId, String masterId) {
        super(resultListener);
        this.refereeId = refereeId;
        this.masterId = masterId;
    }

    @Override
    protected Type getObjectType() {
      return new TypeToken<Void>(){}.getType();
    }

    /**
     * Each id is sent only when TextUtils.isEmpty is false, so both null and "" leave its key out.
     * For example, refereeId "" with masterId "7" gives a form holding only masterId=7.
     */
    @Override
    protected void makeForm(Map<String, String> params) {
        if (!TextUtils.isEmpty(refereeId)) {
            params.put("refereeId", refereeId);
        }
        if (!TextUtils.isEmpty(masterId)) {
            params.put("masterId", masterId);
        }
    }

    @Override
    protected String url() {
        return "owner/perfectOwner";
    }
}
