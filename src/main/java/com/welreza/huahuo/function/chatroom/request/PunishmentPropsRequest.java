/*
 * Loads the punishment props with a GET to room/punishmentProps that takes no parameters, and
 * parses the reply into a PunishmentPropWrapper.
 */
package com.welreza.huahuo.function.chatroom.request;

import com.welreza.huahuo.function.chatroom.bean.PunishmentPropWrapper;
import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.request.JsonGetRequest;
import com.renrerel.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 惩罚道具
 */
public class PunishmentPropsRequest extends JsonGetRequest<PunishmentPropWrapper> {

    public PunishmentPropsRequest(ResultListener<PunishmentPropWrapper> resultListener) {
        super(resultListener);
    }

    @Override
    protected Type getObjectType() {
        return new TypeToken<PunishmentPropWrapper>(){}.getType();
    }

    /**
     * The endpoint takes no parameters, so the map is left untouched.
     */
    @Override
    protected void addParams(Map<String, String> params) {}

    @Override
    protected String url() {
        return "room/punishmentProps";
    }
}
