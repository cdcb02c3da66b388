/*
 * Carries a chat-room notice for a user outside the room: a user id, a count and a status code.
 * encode and the byte[] constructor turn these three fields into and out of a UTF-8 JSON object.
 * writeToParcel, the Parcel constructor and CREATOR move the same fields between Android
 * processes. Each writer and its reader must handle the fields under the same keys and in the same
 * order.
 */
package com.welreza.huahuo.function.chatroom.message;

import android.os.Parcel;

import com.welreza.huahuo.log.Logger;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(flag = 0, value = "HH:OutRoomUserStatusChange")
public class OutRoomUserStatusChangeMessage extends MessageContent {

    private String uid;
    private int num;
    private int status;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Decodes the JSON that encode produces. Missing num or status become 0, and a missing uid
     * becomes an empty string, because the opt getters fall back to these values instead of
     * throwing.
     */
    public OutRoomUserStatusChangeMessage(byte[] data) {
        super(data);
        String str = null;
        try {
            str = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        try {
            JSONObject jsonObject = new JSONObject(str);
            setUid(jsonObject.optString("uid"));
            setNum(jsonObject.optInt("num"));
            setStatus(jsonObject.optInt("status"));

        } catch (JSONException e) {
            Logger.error("JSONException", e.getMessage());
        }
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();

        try {
            // A null uid leaves the key out, since org.json's put removes a mapping whose value is
            // null. Decoding then yields an empty string rather than null.
            jsonObj.put("uid", uid);
            jsonObj.put("num", num);
            jsonObj.put("status", status);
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
    public void writeToParcel(Parcel dest, int flags) {
        // The order uid, num, status must match the Parcel constructor, which reads the raw values
        // back in sequence with no keys.
        dest.writeString(uid);
        dest.writeInt(num);
        dest.writeInt(status);
    }

    protected OutRoomUserStatusChangeMessage(Parcel in) {
        uid = in.readString();
        num = in.readInt();
        status = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OutRoomUserStatusChangeMessage> CREATOR = new Creator<OutRoomUserStatusChangeMessage>() {
        @Override
        public OutRoomUserStatusChangeMessage createFromParcel(Parcel source) {
            return new OutRoomUserStatusChangeMessage(source);
        }

        @Override
        public OutRoomUserStatusChangeMessage[] newArray(int size) {
            return new OutRoomUserStatusChangeMessage[size];
        }
    };

}
