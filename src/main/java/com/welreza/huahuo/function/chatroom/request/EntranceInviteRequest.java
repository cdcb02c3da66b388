/*
 * Posts an entrance invitation for a room's play to "room/entrance/invite", carrying an optional
 * target user, a slot number and a from code, and returns the reply as a JSONObject. makeForm puts
 * the fields in a fixed order and skips the target user when it is null or empty.
 */
package com.welreza.huahuo.function.chatroom.request;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.request.JsonPostRequest;
import com.renrerel.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

public class EntranceInviteRequest extends JsonPostRequest<JSONObject> {

    private String roomId;
    private String playId;
    private String targetUid;
    private int num;
    private int from;//1：开场套餐  2：解除开场套餐

    public EntranceInviteRequest(ResultListener<JSONObject> l, String roomId, String playId, String targetUid, int num, int from) {
        super(l);
        this.roomId = roomId;
        this.playId = playId;
        this.targetUid = targetUid;
        this.num = num;
        this.from = from;
    }

    @Override
    protected Type getObjectType() {
        TypeToken<JSONObject> typeToken = new TypeToken<JSONObject>() {
        };
        return typeToken.getType();
    }

    @Override
    protected void makeForm(Map<String, String> form) {
        form.put("roomId", roomId);
        form.put("playId", playId);
        // If targetUid is null or "", the form holds only roomId, playId, num and from; otherwise
        // targetUid is added as a fifth field.
        if (!TextUtils.isEmpty(targetUid)) {
            form.put("targetUid", targetUid);
        }
        form.put("num", String.valueOf(num));
        // from is sent as decimal text, so 2 becomes "2"; values other than the two listed on the
        // field are passed through without a check.
        form.put("from", String.valueOf(from));
    }


    @Override
    protected String url() {
        return "room/entrance/invite";
    }
}
