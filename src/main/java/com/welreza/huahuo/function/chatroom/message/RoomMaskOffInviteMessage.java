/*
 * Carries one invite-and-reply exchange in a chat room as an io.rong MessageContent: the room id,
 * the sending user, the invited user and a reply code. encode() writes the seven fields as a flat
 * UTF-8 JSON object, and the byte[] constructor reads them back. writeToParcel and the public
 * Parcel constructor copy the same fields in the same order through ParcelUtils. reply travels as
 * a plain int, so nothing limits it to the three declared codes.
 */
package com.welreza.huahuo.function.chatroom.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.welreza.huahuo.log.Logger;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * flag = 0 is the library's NONE flag: the message is neither stored nor counted as unread.
 */
@MessageTag(value = "HH:RoomMaskOffInvite", flag = 0)
public class RoomMaskOffInviteMessage extends MessageContent {

    /**
     * These are the values for reply. A payload with no reply key decodes to 0, which equals
     * INVITE.
     */
    public static final int INVITE = 0;
    public static final int ACCEPT = 1;
    public static final int REJECT = 2;
    private String roomId;
    private String fromUid;
    private String fromName;
    private String invitedId;
    private String invitedUid;
    private String invitedName;
    private int reply;

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getFromUid() {
        return fromUid;
    }

    public void setFromUid(String fromUid) {
        this.fromUid = fromUid;
    }

    public String getFromName() {
        return fromName;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public String getInvitedId() {
        return invitedId;
    }

    public void setInvitedId(String invitedId) {
        this.invitedId = invitedId;
    }

    public String getInvitedUid() {
        return invitedUid;
    }

    public void setInvitedUid(String invitedUid) {
        this.invitedUid = invitedUid;
    }

    public String getInvitedName() {
        return invitedName;
    }

    public void setInvitedName(String invitedName) {
        this.invitedName = invitedName;
    }

    public int getReply() {
        return reply;
    }

    public void setReply(int reply) {
        this.reply = reply;
    }

    public RoomMaskOffInviteMessage() {
    }


    /**
     * Reads the seven fields in the order writeToParcel writes them. The strings and the boxed
     * reply go through matching ParcelUtils read and write calls, so both methods must change
     * together.
     */
    public RoomMaskOffInviteMessage(Parcel in) {
        setRoomId(ParcelUtils.readFromParcel(in));
        setFromUid(ParcelUtils.readFromParcel(in));
        setFromName(ParcelUtils.readFromParcel(in));
        setInvitedId(ParcelUtils.readFromParcel(in));
        setInvitedUid(ParcelUtils.readFromParcel(in));
        setInvitedName(ParcelUtils.readFromParcel(in));
        setReply(ParcelUtils.readIntFromParcel(in));
    }

    public RoomMaskOffInviteMessage(byte[] data) {
        super(data);

        String jsonStr;

        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            jsonStr = null;
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);

            setRoomId(jsonObject.optString("roomId"));
            setFromUid(jsonObject.optString("fromUid"));
            // Falls back to the key fromeName when fromName is absent, although encode() writes
            // only fromName. Example: {"fromeName":"A"} gives fromName "A", and with neither key
            // present the inner optString yields "".
            setFromName(jsonObject.optString("fromName", jsonObject.optString("fromeName")));
            setInvitedId(jsonObject.optString("invitedId"));
            setInvitedUid(jsonObject.optString("invitedUid"));
            setInvitedName(jsonObject.optString("invitedName"));
            setReply(jsonObject.optInt("reply"));

        } catch (JSONException e) {
            // Malformed text is logged rather than thrown. Only the JSONObject constructor throws
            // here, so every string field stays null and reply stays 0.
            Logger.log("JSONException", e.getMessage());
        }
    }

    /**
     * Null string fields are dropped by JSONObject.put and decode as empty strings on the
     * receiving side.
     */
    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("roomId", roomId);
            jsonObject.put("fromUid", fromUid);
            jsonObject.put("fromName", fromName);
            jsonObject.put("invitedId", invitedId);
            jsonObject.put("invitedUid", invitedUid);
            jsonObject.put("invitedName", invitedName);
            jsonObject.put("reply", reply);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            return jsonObject.toString().getBytes("UTF-8");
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
    public void writeToParcel(Parcel parcel, int i) {

        ParcelUtils.writeToParcel(parcel, getRoomId());
        ParcelUtils.writeToParcel(parcel, getFromUid());
        ParcelUtils.writeToParcel(parcel, getFromName());
        ParcelUtils.writeToParcel(parcel, getInvitedId());
        ParcelUtils.writeToParcel(parcel, getInvitedUid());
        ParcelUtils.writeToParcel(parcel, getInvitedName());
        // reply is boxed so it can use the same ParcelUtils helper; the Parcel constructor reads
        // it back with readIntFromParcel.
        ParcelUtils.writeToParcel(parcel, Integer.valueOf(getReply()));

    }


    @Override
    public String toString() {
        return "RoomMaskOffInviteMessage{" +
                "roomId='" + roomId + '\'' +
                ", fromUid='" + fromUid + '\'' +
                ", fromName='" + fromName + '\'' +
                ", invitedId='" + invitedId + '\'' +
                ", invitedUid='" + invitedUid + '\'' +
                ", invitedName='" + invitedName + '\'' +
                ", reply=" + reply +
                '}';
    }

    /**
     * Parcelable requires this; it rebuilds an instance through the public Parcel constructor.
     */
    public static final Parcelable.Creator<RoomMaskOffInviteMessage> CREATOR = new Parcelable.Creator<RoomMaskOffInviteMessage>() {
        @Override
        public RoomMaskOffInviteMessage createFromParcel(Parcel source) {
            return new RoomMaskOffInviteMessage(source);
        }

        @Override
        public RoomMaskOffInviteMessage[] newArray(int size) {
            return new RoomMaskOffInviteMessage[size];
        }
    };
}
