package com.welreza.huahuo.function.chatroom.message;

import android.os.Parcel;
import android.util.Log;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A hint for the user in the room. hintType picks how ext is shown (notice, warning or toast).
 */
@MessageTag(value = "HH:RoomUserHintEvent", flag = 0)
public class RoomUserHintEventMessage extends MessageContent {
    private int hintType;
    private String ext;

    public RoomUserHintEventMessage(byte[] data) {
        super(data);
        try {
            JSONObject jsonObject = new JSONObject(new String(data, "UTF-8"));
            hintType = jsonObject.optInt("hintType");
            ext = jsonObject.optString("ext");
        } catch (JSONException | UnsupportedEncodingException e) {
            Log.e("JSONException", "" + e.getMessage());
        }
    }

    public RoomUserHintEventMessage(Parcel in) {
        hintType = ParcelUtils.readIntFromParcel(in);
        ext = ParcelUtils.readFromParcel(in);
    }

    public int getHintType() {
        return hintType;
    }

    public String getExt() {
        return ext;
    }

    @Override
    public byte[] encode() {
        try {
            return new JSONObject().put("hintType", hintType).put("ext", ext).toString().getBytes("UTF-8");
        } catch (JSONException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, hintType);
        ParcelUtils.writeToParcel(dest, ext);
    }

    public static final Creator<RoomUserHintEventMessage> CREATOR = new Creator<RoomUserHintEventMessage>() {
        @Override
        public RoomUserHintEventMessage createFromParcel(Parcel source) {
            return new RoomUserHintEventMessage(source);
        }

        @Override
        public RoomUserHintEventMessage[] newArray(int size) {
            return new RoomUserHintEventMessage[size];
        }
    };
}
