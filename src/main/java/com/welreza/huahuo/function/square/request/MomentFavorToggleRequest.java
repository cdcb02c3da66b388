/*
 * Toggles a favor on a moment by posting its id to moment/favor/toggle, with MomentFavor as the
 * reply type.
 */
package com.welreza.huahuo.function.square.request;

import com.welreza.huahuo.function.square.bean.MomentFavor;
import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.request.JsonPostRequest;
import com.renrerel.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.Map;

public class MomentFavorToggleRequest extends JsonPostRequest<MomentFavor> {

    private String momentId;

    /**
     * The two constructors differ only in whether a listener is passed up to the parent.
     */
    public MomentFavorToggleRequest(String momentId) {
        this.momentId = momentId;
    }

    public MomentFavorToggleRequest(ResultListener<MomentFavor> resultListener, String momentId) {
        super(resultListener);
        this.momentId = momentId;
    }

    @Override
    protected Type getObjectType() {
        return new TypeToken<MomentFavor>() {
        }.getType();
    }

    @Override
    protected void makeForm(Map<String, String> map) {
        // The moment id is the only form field, under the key momentId.
        map.put("momentId", momentId);
    }

    @Override
    protected String url() {
        return "moment/favor/toggle";
    }
}
