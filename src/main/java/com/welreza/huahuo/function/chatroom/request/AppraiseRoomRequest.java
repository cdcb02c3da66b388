/*
 * Posts a rating of a room to room/appraise. The constructor stores the room, play and target IDs,
 * a star level, free text and tags. makeForm turns these into string form fields and joins the tag
 * array into one comma-separated field. The result type is Void.
 */
package com.welreza.huahuo.function.chatroom.request;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.request.JsonPostRequest;
import com.renrerel.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 评价房间
 */
public class AppraiseRoomRequest extends JsonPostRequest<Void> {
    //房间id
    private String roomId;
    //播ID
    private String playId;
    //对方uid
    private String targetUid;
    //评价星级
    private int level;
    //评价详述
    private String detail;
    //评价标签
    private String[] tags;

    public AppraiseRoomRequest(ResultListener<Void> resultListener, String roomId, String playId, String targetUid, int level, String detail, String[] tags) {
        super(resultListener);
        this.roomId = roomId;
        this.playId = playId;
        this.targetUid = targetUid;
        this.level = level;
        this.detail = detail;
        this.tags = tags;
    }

    @Override
    protected Type getObjectType() {
        return new TypeToken<Void>(){}.getType();
    }

    @Override
    protected void makeForm(Map<String, String> params) {
        params.put("roomId", roomId);
        params.put("playId", playId);
        params.put("targetUid", targetUid);
        // The int level is sent as its decimal text, so 5 becomes "5".
        params.put("level", String.valueOf(level));
        params.put("detail", detail);
        // A null array leaves the tags field out entirely, and an empty array sends an empty
        // string.
        if (tags != null) {
            StringBuilder builder = new StringBuilder();
            // Empty or null entries are skipped, and a comma follows each non-empty tag unless it
            // is the array's last element; for example {"a", "", "b"} gives "a,b".
            for (int i = 0; i < tags.length; i++) {
                if (!TextUtils.isEmpty(tags[i])) {
                    builder.append(tags[i]);
                    if (i < tags.length - 1) {
                        builder.append(",");
                    }
                }
            }
            params.put("tags", builder.toString());
        }
    }

    @Override
    protected String url() {
        return "room/appraise";
    }
}
