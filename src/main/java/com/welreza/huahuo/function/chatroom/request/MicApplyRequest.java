/*
 * Posts an application to take mic slot num in a room's play to "room/mp/apply", with a free flag,
 * and parses the reply into a MicApplyBean. makeForm always sends roomId, playId, num and isFree,
 * and adds maskId only when it is non-empty.
 */
package com.welreza.huahuo.function.chatroom.request;

import android.text.TextUtils;

import com.welreza.huahuo.function.chatroom.bean.MicApplyBean;
import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.request.JsonPostRequest;
import com.renrerel.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.Map;

public class MicApplyRequest extends JsonPostRequest<MicApplyBean> {

    private String roomId;
    private String playId;
    private int num;
    private String maskId;
    private int free;//免费上麦  0 默认收费，1 免费上麦

    public MicApplyRequest(ResultListener<MicApplyBean> l, String roomId, String playId, int num, int free) {
        super(l);
        this.roomId = roomId;
        this.playId = playId;
        this.num = num;
        this.free = free;
    }

    @Override
    protected Type getObjectType() {
        // The anonymous TypeToken subclass keeps MicApplyBean as the runtime result type.
        TypeToken<MicApplyBean> typeToken = new TypeToken<MicApplyBean>() {
        };
        return typeToken.getType();
    }

    @Override
    protected void makeForm(Map<String, String> form) {
        form.put("roomId", roomId);
        form.put("playId", playId);
        form.put("num", String.valueOf(num));
        form.put("isFree",String.valueOf(free));
        // TextUtils.isEmpty covers both null and "", so with no mask id the form has exactly four
        // fields.
        if (!TextUtils.isEmpty(maskId)) {
            form.put("maskId", maskId);
        }
    }

    @Override
    protected String url() {
        return "room/mp/apply";
    }
}
