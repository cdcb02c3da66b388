/*
 * Reads the current room settings with a GET, with no parameters, to "room/settings" and decodes
 * the body as RoomSettings. UpdateRoomSettingRequest posts changes and decodes the same type.
 */
package com.welreza.huahuo.function.mine.request;

import com.welreza.huahuo.function.mine.bean.RoomSettings;
import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.request.JsonGetRequest;
import com.renrerel.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.Map;

public class RoomSettingsRequest extends JsonGetRequest<RoomSettings> {
    public RoomSettingsRequest(ResultListener<RoomSettings> listener) {
        super(listener);
    }

    @Override
    protected Type getObjectType() {
        return new TypeToken<RoomSettings>() {
        }.getType();
    }

    /**
     * No query parameters are added.
     */
    @Override
    protected void addParams(Map<String, String> params) {
    }

    @Override
    protected String url() {
        return "room/settings";
    }
}
