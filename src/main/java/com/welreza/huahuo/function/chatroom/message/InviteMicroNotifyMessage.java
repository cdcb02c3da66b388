/*
 * Notifies a user of an invitation to take a microphone seat (tag HH:MicroInviteNotify). It
 * carries the host's name and avatar, the room and play ids, the current seat holders as one
 * string, the invitation and inviter ids, and an expiry value. The byte[] constructor and encode()
 * translate the nine fields to and from a UTF-8 JSON object. The Parcel constructor and
 * writeToParcel copy them through ParcelUtils in one shared order. The annotation's flag of 0 sets
 * none of the MessageTag flag bits.
 */
package com.welreza.huahuo.function.chatroom.message;

import android.os.Parcel;

import com.welreza.huahuo.log.Logger;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邀請上麥通知
 */
@MessageTag(flag = 0, value = "HH:MicroInviteNotify")
public class InviteMicroNotifyMessage extends MessageContent {
    private int huodian;
    private String headName;//房主名称
    private String headAvatar;//房主头像
    private String roomId; // 房间ID
    private String playId; // 游戏ID
    /**
     * Kept as one string, which this class neither splits nor parses.
     */
    private String microphones; // 当前麦上的人
    private String inviteId;//邀请id
    private String inviteUId;//邀请人id
    /**
     * Read with optLong, so an absent key gives 0. This class does not interpret its unit.
     */
    private long msgExpiredAt;//邀请有效期

    public long getMsgExpiredAt() {
        return msgExpiredAt;
    }

    public void setMsgExpiredAt(long msgExpiredAt) {
        this.msgExpiredAt = msgExpiredAt;
    }

    public int getHuodian() {
        return huodian;
    }

    public void setHuodian(int huodian) {
        this.huodian = huodian;
    }

    public String getHeadName() {
        return headName;
    }

    public void setHeadName(String headName) {
        this.headName = headName;
    }

    public String getHeadAvatar() {
        return headAvatar;
    }

    public void setHeadAvatar(String headAvatar) {
        this.headAvatar = headAvatar;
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

    public String getMicrophones() {
        return microphones;
    }

    public void setMicrophones(String microphones) {
        this.microphones = microphones;
    }

    public String getInviteId() {
        return inviteId;
    }

    public void setInviteId(String inviteId) {
        this.inviteId = inviteId;
    }

    public String getInviteUId() {
        return inviteUId;
    }

    public void setInviteUId(String inviteUId) {
        this.inviteUId = inviteUId;
    }

    public InviteMicroNotifyMessage(byte[] data) {
        super(data);

        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {

        }

        // Absent keys become "" or 0. If the payload does not parse as a JSON object, the
        // exception is logged and all nine fields keep their defaults: msgExpiredAt is 0 and the
        // strings are null.
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            setHuodian(jsonObj.optInt("huodian"));
            setHeadAvatar(jsonObj.optString("headAvatar"));
            setHeadName(jsonObj.optString("headName"));
            setRoomId(jsonObj.optString("roomId"));
            setPlayId(jsonObj.optString("playId"));
            setMicrophones(jsonObj.optString("microphones"));
            setInviteId(jsonObj.optString("inviteId"));
            // The JSON key is "inviteUid" with a lower-case d, not the field name, both here and
            // in encode(). A sender that uses "inviteUId" would leave this field as "".
            setInviteUId(jsonObj.optString("inviteUid"));
            setMsgExpiredAt(jsonObj.optLong("msgExpiredAt"));
        } catch (JSONException e) {
            Logger.log("JSONException", e.getMessage());
        }

    }

    @Override
    public byte[] encode() {
        // Writes the nine keys the decoder reads. put drops any null string, so a null playId, for
        // example, is absent from the JSON and decodes back as "".
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("huodian", huodian);
            jsonObj.put("headAvatar", headAvatar);
            jsonObj.put("headName", headName);
            jsonObj.put("roomId", roomId);
            jsonObj.put("playId", playId);
            jsonObj.put("microphones", microphones);
            jsonObj.put("inviteId", inviteId);
            jsonObj.put("inviteUid", inviteUId);
            jsonObj.put("msgExpiredAt", msgExpiredAt);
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

    /**
     * Android finds this field by name when it rebuilds the message from a Parcel.
     */
    public static final Creator<InviteMicroNotifyMessage> CREATOR = new Creator<InviteMicroNotifyMessage>() {

        @Override
        public InviteMicroNotifyMessage createFromParcel(Parcel source) {
            return new InviteMicroNotifyMessage(source);
        }

        @Override
        public InviteMicroNotifyMessage[] newArray(int size) {
            return new InviteMicroNotifyMessage[size];
        }
    };

    /**
     * Reads in the order writeToParcel writes: huodian, headAvatar, headName, roomId, playId,
     * microphones, inviteId, inviteUId, msgExpiredAt. headAvatar comes before headName here,
     * unlike in the field declarations; only the two Parcel methods have to agree.
     */
    public InviteMicroNotifyMessage(Parcel in) {
        setHuodian(ParcelUtils.readIntFromParcel(in));
        setHeadAvatar(ParcelUtils.readFromParcel(in));
        setHeadName(ParcelUtils.readFromParcel(in));
        setRoomId(ParcelUtils.readFromParcel(in));
        setPlayId(ParcelUtils.readFromParcel(in));
        setMicrophones(ParcelUtils.readFromParcel(in));
        setInviteId(ParcelUtils.readFromParcel(in));
        setInviteUId(ParcelUtils.readFromParcel(in));
        // The long reader pairs with the long that writeToParcel writes last.
        setMsgExpiredAt(ParcelUtils.readLongFromParcel(in));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any field added, removed or moved here needs the same change in the Parcel constructor.
        ParcelUtils.writeToParcel(dest,huodian);
        ParcelUtils.writeToParcel(dest, headAvatar);
        ParcelUtils.writeToParcel(dest, headName);
        ParcelUtils.writeToParcel(dest,roomId);
        ParcelUtils.writeToParcel(dest,playId);
        ParcelUtils.writeToParcel(dest,microphones);
        ParcelUtils.writeToParcel(dest,inviteId);
        ParcelUtils.writeToParcel(dest,inviteUId);
        ParcelUtils.writeToParcel(dest,msgExpiredAt);

    }


    @Override
    public String toString() {
        return "InviteMicroNotifyMessage{" +
                "huodian=" + huodian +
                ", headName='" + headName + '\'' +
                ", headAvatar='" + headAvatar + '\'' +
                ", roomId='" + roomId + '\'' +
                ", playId='" + playId + '\'' +
                ", microphones='" + microphones + '\'' +
                ", inviteId='" + inviteId + '\'' +
                ", inviteUId='" + inviteUId + '\'' +
                ", msgExpiredAt=" + msgExpiredAt +
                '}';
    }

    /**
     * Returns 0, which declares no special contents such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

}
