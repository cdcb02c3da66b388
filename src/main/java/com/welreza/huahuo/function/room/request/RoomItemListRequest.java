/*
 * Sends a GET to the relative path room/v2 with a page and a room type, and parses the JSON reply
 * into a RoomItemRequestWrapper.
 */
package com.welreza.huahuo.function.room.request;

import com.welreza.huahuo.function.room.bean.RoomItemRequestWrapper;
import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.request.JsonGetRequest;
import com.renrerel.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.Map;

public class RoomItemListRequest extends JsonGetRequest<RoomItemRequestWrapper> {
    private String page;
    private int roomType;

    public RoomItemListRequest(ResultListener<RoomItemRequestWrapper> listener, int roomType, String page) {
        super(listener);
        this.page = page;
        this.roomType = roomType;
    }

    @Override
    protected Type getObjectType() {
        return new TypeToken<RoomItemRequestWrapper>() {
        }.getType();
    }

    @Override
    protected void addParams(Map<String, String> paramsMap) {
        paramsMap.put("page", page);
        // page is passed through unchanged, while roomType becomes its decimal text through string
        // concatenation, so 2 is sent as "2".
        paramsMap.put("roomType", roomType + "");
    }

    @Override
    protected String url() {
        return "room/v2";
    }
}
