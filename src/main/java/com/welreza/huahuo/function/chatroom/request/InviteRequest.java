/*
 * Posts an invitation for a user to take mic slot num in a room's play to "room/mp/invite", with a
 * free flag, and returns the reply as a JSONObject. makeForm writes all five fields
 * unconditionally.
 */
package com.welreza.huahuo.function.chatroom.request;

import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.request.JsonPostRequest;
import com.renrerel.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

public class InviteRequest extends JsonPostRequest<JSONObject> {

    private String roomId;
    private String playId;
    private int num;
    private String targetUid;
    private int free;

    /**
     * 邀请上麦
     * @param l
     * @param roomId
     * @param playId
     * @param num 麦序
     * @param targetUid
     * @param free 邀请上麦 0 默认收费，1 免费上麦
     */
    public InviteRequest(ResultListener<JSONObject> l, String roomId, String playId, int num, String targetUid, int free) {
        super(l);
        this.roomId = roomId;
        this.playId = playId;
        this.num = num;
        this.targetUid = targetUid;
        this.free = free;
    }

    @Override
    protected Type getObjectType() {
        // The anonymous TypeToken subclass keeps JSONObject as the runtime result type.
        TypeToken<JSONObject> typeToken = new TypeToken<JSONObject>() {
        };
        return typeToken.getType();
    }

    @Override
    protected void makeForm(Map<String, String> form) {
        form.put("roomId", roomId);
        form.put("playId", playId);
        form.put("num", String.valueOf(num));
        // targetUid is put with no emptiness check, so a null or empty value is passed on as
        // given.
        form.put("targetUid", targetUid);
        // free is sent under the key "isFree", so a free invitation (free = 1) gives "1" and the
        // default charged case gives "0".
        form.put("isFree",String.valueOf(free));
    }


    @Override
    protected String url() {
        return "room/mp/invite";
    }
}
