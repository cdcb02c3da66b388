/*
 * Carries a mic ban or unban notice for one seat and user, along with a ticket id. The byte-array
 * constructor parses incoming UTF-8 JSON, and encode builds the JSON for sending. writeToParcel
 * and the protected Parcel constructor copy the four fields in one shared order. The ticket id is
 * written under the key tickId but read from ticketId first, falling back to tickId, so payloads
 * using either spelling decode.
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

@MessageTag("HH:RoomMicroBan")
public class RoomMicroBanMessage extends MessageContent {
    private String ticketId;
    private int num;// 麦位编号
    private String uid;//用户编号
    private int isBan;//1禁麦 0取消禁麦

    public String getTicketId() {
        return ticketId;
    }

    public void setTicketId(String ticketId) {
        this.ticketId = ticketId;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getIsBan() {
        return isBan;
    }

    public void setIsBan(int isBan) {
        this.isBan = isBan;
    }

    public RoomMicroBanMessage(byte[] data) {
        super(data);
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // ignore
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // The fallback form of optString returns ticketId when it is present, otherwise the
            // tickId value, otherwise an empty string. For example, a payload holding only tickId
            // "7" sets ticketId to "7".
            setTicketId(jsonObject.optString("ticketId", jsonObject.optString("tickId")));
            setNum(jsonObject.optInt("num"));
            setUid(jsonObject.optString("uid"));
            // A missing isBan reads as 0.
            setIsBan(jsonObject.optInt("isBan"));
        } catch (JSONException e) {
            Logger.error("JSONException", e.getMessage());
        }
    }

    /**
     * Writes ticketId, num, uid and isBan, the same order the Parcel constructor reads them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.ticketId);
        dest.writeInt(this.num);
        dest.writeString(this.uid);
        dest.writeInt(this.isBan);
    }

    /**
     * Lets a sender build an outgoing notice through the setters before calling encode.
     */
    public RoomMicroBanMessage() {
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            // Only tickId is written; the constructor reaches it through its fallback lookup.
            json.put("tickId", ticketId);
            json.put("num", num);
            json.put("uid", uid);
            json.put("isBan", isBan);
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

    protected RoomMicroBanMessage(Parcel in) {
        this.ticketId = in.readString();
        this.num = in.readInt();
        this.uid = in.readString();
        this.isBan = in.readInt();
    }

    /**
     * Android rebuilds parcelled instances through this static field, which delegates to the
     * protected Parcel constructor.
     */
    public static final Parcelable.Creator<RoomMicroBanMessage> CREATOR = new Parcelable.Creator<RoomMicroBanMessage>() {
        @Override
        public RoomMicroBanMessage createFromParcel(Parcel source) {
            return new RoomMicroBanMessage(source);
        }

        @Override
        public RoomMicroBanMessage[] newArray(int size) {
            return new RoomMicroBanMessage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
