/*
 * Posts a room change request from the given room and play, with a mode code as listed on the
 * field, and delivers the reply as a JSONObject. targetUid is optional and is sent only when it is
 * non-empty.
 */
package com.welreza.huahuo.function.chatroom.request;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.request.JsonPostRequest;
import com.renrerel.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

public class ChangeRoomRequest extends JsonPostRequest<JSONObject> {

    private String roomId;
    private String playId;
    private int mode;//申请换房模式 1普通换房 2匹配换房 3手选换房
    private String targetUid; //被邀请人的用户uid，多个用逗号隔开，手选换房时传该参数

    public ChangeRoomRequest(ResultListener<JSONObject> l, String roomId, String playId, int mode, String targetUid) {
        super(l);
        this.roomId = roomId;
        this.playId = playId;
        this.mode = mode;
        this.targetUid = targetUid;
    }

    @Override
    protected Type getObjectType() {
        // The anonymous TypeToken subclass captures JSONObject as the result type.
        return new TypeToken<JSONObject>() {
        }.getType();
    }

    @Override
    protected void makeForm(Map<String, String> form) {
        form.put("roomId", roomId);
        form.put("playId", playId);
        form.put("mode", String.valueOf(mode));
        // TextUtils.isEmpty treats both null and "" as empty, so a call with no picked users sends
        // only roomId, playId and mode. A targetUid such as "a,b" is sent unchanged as one field.
        if (!TextUtils.isEmpty(targetUid)) {
            form.put("targetUid", targetUid);
        }
    }

    @Override
    protected String url() {
        return "room/change";
    }
}
