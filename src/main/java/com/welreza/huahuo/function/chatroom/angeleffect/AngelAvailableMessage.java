/*
 * A RongCloud custom message content, tagged "HH:AngelAvailable", that carries one room angel id.
 * It has two matching encodings: UTF-8 JSON through encode and the byte-array constructor, and
 * Parcel through writeToParcel and the Parcel constructor.
 */
package com.welreza.huahuo.function.chatroom.angeleffect;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 天使判定消息
 */
@MessageTag(value = "HH:AngelAvailable")
public class AngelAvailableMessage extends MessageContent {

    /**
     * 0 when the JSON has no roomAngelId key, because optInt falls back to 0.
     */
    private int roomAngelId;

    public int getRoomAngelId() {
        return roomAngelId;
    }

    public void setRoomAngelId(int roomAngelId) {
        this.roomAngelId = roomAngelId;
    }

    /**
     * Reads the single int written by writeToParcel, so the two must stay in step.
     */
    public AngelAvailableMessage(Parcel in) {
        roomAngelId = ParcelUtils.readIntFromParcel(in);
    }

    /**
     * When the JSON fails to parse, the stack trace is printed and roomAngelId stays 0.
     */
    public AngelAvailableMessage(byte[] data) {
        super(data);
        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }

        try {
            JSONObject jsonObj = new JSONObject(jsonStr);

            setRoomAngelId(jsonObj.optInt("roomAngelId"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Lets Parcel rebuild instances through the Parcel constructor.
     */
    public static final Parcelable.Creator<AngelAvailableMessage> CREATOR = new Parcelable.Creator<AngelAvailableMessage>() {
        @Override
        public AngelAvailableMessage createFromParcel(Parcel source) {
            return new AngelAvailableMessage(source);
        }

        @Override
        public AngelAvailableMessage[] newArray(int size) {
            return new AngelAvailableMessage[size];
        }
    };

    /**
     * Produces {"roomAngelId":n} as UTF-8 bytes. Null is returned only if UTF-8 encoding is
     * unavailable.
     */
    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();

        try {
            jsonObj.put("roomAngelId", roomAngelId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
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
        ParcelUtils.writeToParcel(dest, roomAngelId);
    }
}
