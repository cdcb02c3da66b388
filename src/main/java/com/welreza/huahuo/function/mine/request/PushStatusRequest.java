/*
 * Posts to user/updatePushStatus the setting for notifications about friends' new posts. The
 * response is typed as Void.
 */
package com.welreza.huahuo.function.mine.request;

import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.request.JsonPostRequest;
import com.renrerel.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.Map;

/**
 *更新允许接收好友发表动态提醒通知
 */
public class PushStatusRequest extends JsonPostRequest<Void> {

    /**
     * An Integer rather than an int, so that null can mean "do not send the setting".
     */
    private Integer allowFriendMpNotify;
    public PushStatusRequest(ResultListener<Void> listener, Integer  allowFriendMpNotify) {
        super(listener);
        this.allowFriendMpNotify = allowFriendMpNotify;
    }

    @Override
    protected Type getObjectType() {
        return new TypeToken<Void>() {
        }.getType();
    }

    @Override
    protected void makeForm(Map<String, String> param) {
        // A null value leaves the form empty. Otherwise the number is sent as a string, so 1
        // becomes "1".
        if(null != allowFriendMpNotify){
            param.put("allowFriendMpNotify", allowFriendMpNotify + "");
        }
    }

    @Override
    protected String url() {
        return "user/updatePushStatus";
    }
}
