/*
 * POSTs a list of room ids to the relative path room/info/v2 and parses the JSON reply into a
 * RoomInfo. makeForm joins the ids into one form parameter.
 */
package com.welreza.huahuo.function.room.request;

import com.welreza.huahuo.function.room.bean.RoomInfo;
import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.request.JsonPostRequest;
import com.renrerel.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class RoomInfoRequest extends JsonPostRequest<RoomInfo> {

    private List<String> roomIds;

    public RoomInfoRequest(ResultListener<RoomInfo> resultListener, List<String> roomIds) {
        super(resultListener);
        this.roomIds = roomIds;
    }

    @Override
    protected Type getObjectType() {
        // The anonymous TypeToken subclass captures RoomInfo as a runtime Type for parsing the
        // reply.
        return new TypeToken<RoomInfo>() {
        }.getType();
    }

    @Override
    protected void makeForm(Map<String, String> paramsMap) {
        // room ids are sent as one comma-separated value
        StringBuilder builder = new StringBuilder();
        // The counter i lets the loop leave out the comma after the last id, so ["a","b"] becomes
        // "a,b". An empty list sends an empty string, and a null list throws NullPointerException
        // when the loop starts.
        int i = 0;
        for (String id : roomIds) {
            builder.append(id);
            if (i < roomIds.size() - 1)
                builder.append(",");
            i++;
        }
        paramsMap.put("roomIds", builder.toString());
    }

    @Override
    protected String url() {
        return "room/info/v2";
    }
}
