/*
 * Carries a microphone application count for a room, together with a num value, room and play ids,
 * and a send time. The byte-array constructor parses incoming UTF-8 JSON, and encode writes the
 * same five keys. writeToParcel and the protected Parcel constructor call the platform Parcel
 * methods directly, in one shared order. The public no-arg constructor lets a sender fill the
 * fields through setters before encoding.
 */
package com.welreza.huahuo.function.chatroom.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.welreza.huahuo.log.Logger;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag("HH:MicroApplication")
public class RoomMicApplyNumMessage extends MessageContent {
    private int applicationCount;
    private int num;
    private String roomId;
    private String playId;
    private long msgSentAt;

    public long getMsgSentAt() {
        return msgSentAt;
    }

    public void setMsgSentAt(long msgSentAt) {
        this.msgSentAt = msgSentAt;
    }

    public int getApplicationCount() {
        return applicationCount;
    }

    public void setApplicationCount(int applicationCount) {
        this.applicationCount = applicationCount;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getPlayId() {
        return playId;
    }

    public void setPlayId(String playId) {
        this.playId = playId;
    }

    /**
     * Every key is read with an opt getter, so a missing key yields 0, 0L or an empty string
     * instead of throwing. A JSONException here comes from the text itself not parsing as a JSON
     * object, and it leaves every field at its default.
     */
    public RoomMicApplyNumMessage(byte[] data) {
        super(data);
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // ignore
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            setApplicationCount(jsonObject.optInt("applicationCount"));
            setNum(jsonObject.optInt("num"));
            setRoomId(jsonObject.optString("roomId"));
            setPlayId(jsonObject.optString("playId"));
            setMsgSentAt(jsonObject.optLong("msgSentAt"));
        } catch (JSONException e) {
            Logger.error("JSONException", e.getMessage());
        }
    }

    /**
     * Writes applicationCount, num, roomId, playId and msgSentAt, the same order the Parcel
     * constructor reads them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.applicationCount);
        dest.writeInt(this.num);
        dest.writeString(this.roomId);
        dest.writeString(this.playId);
        dest.writeLong(this.msgSentAt);
    }

    /**
     * Lets a sender build an outgoing message through the setters before calling encode.
     */
    public RoomMicApplyNumMessage() {
    }

    /**
     * put drops a key whose value is null. So a null roomId or playId is left out and comes back
     * as an empty string after decoding.
     */
    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("applicationCount", applicationCount);
            json.put("num", num);
            json.put("roomId", roomId);
            json.put("playId", playId);
            json.put("msgSentAt", msgSentAt);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            return json.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * writeString accepts null and readString returns it as null. So unlike the JSON path, a null
     * id survives the parcel round trip.
     */
    protected RoomMicApplyNumMessage(Parcel in) {
        this.applicationCount = in.readInt();
        this.num = in.readInt();
        this.roomId = in.readString();
        this.playId = in.readString();
        this.msgSentAt = in.readLong();
    }

    /**
     * Android rebuilds parcelled instances through this static field, which delegates to the
     * protected Parcel constructor.
     */
    public static final Parcelable.Creator<RoomMicApplyNumMessage> CREATOR = new Parcelable.Creator<RoomMicApplyNumMessage>() {
        @Override
        public RoomMicApplyNumMessage createFromParcel(Parcel source) {
            return new RoomMicApplyNumMessage(source);
        }

        @Override
        public RoomMicApplyNumMessage[] newArray(int size) {
            return new RoomMicApplyNumMessage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
