/*
 * Posts a change to the enableInvitePopup room setting to "room/setting" and decodes the reply as
 * RoomSettings, the same type that RoomSettingsRequest reads.
 */
package com.welreza.huahuo.function.mine.request;

import android.text.TextUtils;

import com.welreza.huahuo.function.mine.bean.RoomSettings;
import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.request.JsonPostRequest;
import com.renrerel.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.Map;

public class UpdateRoomSettingRequest extends JsonPostRequest<RoomSettings> {
    /**
     * Held as a string rather than a boolean, so the value can be left unset.
     */
    private String enableInvitePopup;

    public UpdateRoomSettingRequest(ResultListener<RoomSettings> resultListener, String enableInvitePopup) {
        super(resultListener);
        this.enableInvitePopup = enableInvitePopup;
    }

    @Override
    protected Type getObjectType() {
        return new TypeToken<RoomSettings>() {
        }.getType();
    }

    /**
     * A null or "" value leaves the key out and posts an empty form; any other text, such as "1",
     * is sent unchanged.
     */
    @Override
    protected void makeForm(Map<String, String> params) {
        if (!TextUtils.isEmpty(enableInvitePopup)) {
            params.put("enableInvitePopup", enableInvitePopup);
        }
    }

    @Override
    protected String url() {
        return "room/setting";
    }
}
