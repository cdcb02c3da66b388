/*
 * Carries an invitation to enter a room: room and play IDs, an exclusive-room flag, the inviter's
 * nickname and avatar, a microphones string, invite IDs, an expiry value and a huodian value.
 * encode and the byte[] constructor exchange ten of the fields as UTF-8 JSON. writeToParcel and
 * the Parcel constructor, via CREATOR, exchange the same ten in one fixed order. headCity and
 * headAge appear only in accessors and toString. Neither form carries them, so they read as null
 * and 0 after decoding or unparceling.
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

@MessageTag(flag = 0, value = "HH:EnterRoomInviteNotify")
public class EnterRoomInviteNotifyMessage extends MessageContent {
    /**
     * 房间ID
     */
    private long roomId;
    private long huodian;
    /**
     * 用户昵称
     */
    private String headName;
    /**
     * 用户头像
     */
    private String headAvatar;
    /**
     * 用户所在城市
     */
    private String headCity;
    /**
     * 用户年龄
     */
    private int headAge;
    /**
     * 播放ID
     */
    private long playId;
    /**
     * 是否独家房间
     */
    private int exclusiveRoom;
    /**
     * 麦位
     */
    private String microphones;
    /**
     * 邀请ID
     */
    private String inviteId;
    /**
     * 邀请用户ID
     */
    private String inviteUId;
    /**
     * 消息超时时间
     */
    private long msgExpiredAt;

    public long getMsgExpiredAt() {
        return msgExpiredAt;
    }

    public void setMsgExpiredAt(long msgExpiredAt) {
        this.msgExpiredAt = msgExpiredAt;
    }

    public int getExclusiveRoom() {
        return exclusiveRoom;
    }

    public void setExclusiveRoom(int exclusiveRoom) {
        this.exclusiveRoom = exclusiveRoom;
    }

    public long getHuodian() {
        return huodian;
    }

    public void setHuodian(long huodian) {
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

    public String getHeadCity() {
        return headCity;
    }

    public void setHeadCity(String headCity) {
        this.headCity = headCity;
    }

    public int getHeadAge() {
        return headAge;
    }

    public void setHeadAge(int headAge) {
        this.headAge = headAge;
    }

    public long getRoomId() {
        return roomId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public long getPlayId() {
        return playId;
    }

    public void setPlayId(long playId) {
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

    /**
     * Reads numbers with optLong and optInt, which give 0 for a missing key and also accept
     * numeric strings. So "roomId":"1024" and "roomId":1024 both yield 1024. String fields missing
     * from the payload become "".
     */
    public EnterRoomInviteNotifyMessage(byte[] data) {
        super(data);

        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }

        // If the text is not a JSON object, the exception is logged and every field stays null or
        // 0. The opt* reads after it never throw.
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            setHuodian(jsonObject.optLong("huodian"));
            setHeadAvatar(jsonObject.optString("headAvatar"));
            setHeadName(jsonObject.optString("headName"));
            setRoomId(jsonObject.optLong("roomId"));
            setPlayId(jsonObject.optLong("playId"));
            // If the payload holds an array or object under microphones, optString returns its
            // JSON text, which is stored as is.
            setMicrophones(jsonObject.optString("microphones"));
            setInviteId(jsonObject.optString("inviteId"));
            // The key is inviteUid with a lower-case u, matching encode.
            setInviteUId(jsonObject.optString("inviteUid"));
            setExclusiveRoom(jsonObject.optInt("exclusiveRoom"));
            setMsgExpiredAt(jsonObject.optLong("msgExpiredAt"));
        } catch (JSONException e) {
            Logger.e("JSONException", e.getMessage());
        }
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Key order does not matter in JSON. put drops null strings, so a null microphones
            // decodes back as "".
            jsonObject.put("exclusiveRoom", exclusiveRoom);
            jsonObject.put("huodian", huodian);
            jsonObject.put("headAvatar", headAvatar);
            jsonObject.put("headName", headName);
            jsonObject.put("roomId", roomId);
            jsonObject.put("playId", playId);
            jsonObject.put("microphones", microphones);
            jsonObject.put("inviteId", inviteId);
            jsonObject.put("inviteUid", inviteUId);
            jsonObject.put("msgExpiredAt", msgExpiredAt);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            return jsonObject.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Returned only if UTF-8 encoding fails, which does not happen in Java.
        return null;
    }

    public static final Parcelable.Creator<EnterRoomInviteNotifyMessage> CREATOR = new Creator<EnterRoomInviteNotifyMessage>() {
        @Override
        public EnterRoomInviteNotifyMessage createFromParcel(Parcel in) {
            return new EnterRoomInviteNotifyMessage(in);
        }

        @Override
        public EnterRoomInviteNotifyMessage[] newArray(int size) {
            return new EnterRoomInviteNotifyMessage[size];
        }
    };

    /**
     * Must read in writeToParcel's order: int exclusiveRoom, long huodian, two strings, two longs,
     * three strings, long msgExpiredAt. Reading roomId as a string here, for instance, would shift
     * every later field.
     */
    public EnterRoomInviteNotifyMessage(Parcel in) {
        setExclusiveRoom(ParcelUtils.readIntFromParcel(in));
        setHuodian(ParcelUtils.readLongFromParcel(in));
        setHeadAvatar(ParcelUtils.readFromParcel(in));
        setHeadName(ParcelUtils.readFromParcel(in));
        setRoomId(ParcelUtils.readLongFromParcel(in));
        setPlayId(ParcelUtils.readLongFromParcel(in));
        setMicrophones(ParcelUtils.readFromParcel(in));
        setInviteId(ParcelUtils.readFromParcel(in));
        setInviteUId(ParcelUtils.readFromParcel(in));
        setMsgExpiredAt(ParcelUtils.readLongFromParcel(in));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each ParcelUtils.writeToParcel overload is picked by the field's static type. So
        // changing a field from long to int also changes what the Parcel constructor must read.
        ParcelUtils.writeToParcel(dest, exclusiveRoom);
        ParcelUtils.writeToParcel(dest, huodian);
        ParcelUtils.writeToParcel(dest, headAvatar);
        ParcelUtils.writeToParcel(dest, headName);
        ParcelUtils.writeToParcel(dest, roomId);
        ParcelUtils.writeToParcel(dest, playId);
        ParcelUtils.writeToParcel(dest, microphones);
        ParcelUtils.writeToParcel(dest, inviteId);
        ParcelUtils.writeToParcel(dest, inviteUId);
        ParcelUtils.writeToParcel(dest, msgExpiredAt);
    }

    @Override
    public String toString() {
        // Lists headCity and headAge too, though neither encoded form carries them.
        return "EnterRoomInviteNotifyMessage{" +
                "exclusiveRoom=" + exclusiveRoom +
                ", huodian=" + huodian +
                ", headName='" + headName + '\'' +
                ", headAvatar='" + headAvatar + '\'' +
                ", headCity='" + headCity + '\'' +
                ", headAge=" + headAge +
                ", roomId=" + roomId +
                ", playId=" + playId +
                ", microphones='" + microphones + '\'' +
                ", inviteId='" + inviteId + '\'' +
                ", inviteUId='" + inviteUId + '\'' +
                ", msgExpiredAt=" + msgExpiredAt +
                '}';
    }
}
