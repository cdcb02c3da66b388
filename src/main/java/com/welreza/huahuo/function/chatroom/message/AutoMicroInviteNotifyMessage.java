/*
 * Carries an auto-mic invitation as Rong IM message content in two forms. The JSON form is UTF-8
 * bytes, read by the byte[] constructor and written by encode. The Parcel form is written by
 * writeToParcel and read back by the Parcel constructor through CREATOR. Each pair must agree on
 * the same six fields: JSON by matching key names, Parcel by matching order and type. Plain
 * getters and setters hold the values between those steps.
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
 * The tag value is the type name sent with the message, so both sides must use it. Flag 0 is
 * MessageTag.NONE.
 */
@MessageTag(flag = 0, value = "HH:AutoMicroInviteNotify")
public class AutoMicroInviteNotifyMessage extends MessageContent {
    /**
     * 房间ID
     */
    private String roomId;
    /**
     * 播放ID
     */
    private String playId;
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
    /**
     * 倒计时时间
     */
    private int countDown;

    public long getMsgExpiredAt() {
        return msgExpiredAt;
    }

    public void setMsgExpiredAt(long msgExpiredAt) {
        this.msgExpiredAt = msgExpiredAt;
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

    public String getInviteId() {
        return inviteId;
    }

    public void setInviteId(String inviteId) {
        this.inviteId = inviteId;
    }

    public String getInviteUId() {
        return inviteUId;
    }

    public int getCountDown() {
        return countDown;
    }

    public void setCountDown(int countDown) {
        this.countDown = countDown;
    }

    public void setInviteUId(String inviteUId) {
        this.inviteUId = inviteUId;
    }

    /**
     * Decodes UTF-8 JSON with opt* readers, which give "" for a missing string and 0 for a missing
     * number. So a payload of {"roomId":"r1"} yields playId "" and countDown 0. On a JSON parse
     * error the error is logged and every field keeps null or 0, since the opt* reads themselves
     * never throw.
     */
    public AutoMicroInviteNotifyMessage(byte[] data) {
        super(data);

        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            setRoomId(jsonObject.optString("roomId"));
            setPlayId(jsonObject.optString("playId"));
            setInviteId(jsonObject.optString("inviteId"));
            // The key is inviteUid with a lower-case u, unlike the field name; encode writes the
            // same key.
            setInviteUId(jsonObject.optString("inviteUid"));
            setMsgExpiredAt(jsonObject.optLong("msgExpiredAt"));
            setCountDown(jsonObject.optInt("countDown"));
        } catch (JSONException e) {
            Logger.e("JSONException", e.getMessage());
        }
    }

    @Override
    public byte[] encode() {
        // JSONObject.put with a null value removes the key. So a null string field is left out and
        // decodes back as "" rather than null.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("roomId", roomId);
            jsonObject.put("playId", playId);
            jsonObject.put("inviteId", inviteId);
            jsonObject.put("inviteUid", inviteUId);
            jsonObject.put("msgExpiredAt", msgExpiredAt);
            jsonObject.put("countDown", countDown);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // UTF-8 is always available in Java, so the null return below is not reached in
            // practice.
            return jsonObject.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return null;
    }

    public static final Parcelable.Creator<AutoMicroInviteNotifyMessage> CREATOR = new Creator<AutoMicroInviteNotifyMessage>() {
        @Override
        public AutoMicroInviteNotifyMessage createFromParcel(Parcel in) {
            return new AutoMicroInviteNotifyMessage(in);
        }

        @Override
        public AutoMicroInviteNotifyMessage[] newArray(int size) {
            return new AutoMicroInviteNotifyMessage[size];
        }
    };

    /**
     * Reads in exactly the order writeToParcel writes: four strings, then a long, then an int.
     * Changing one side alone misreads every later field.
     */
    public AutoMicroInviteNotifyMessage(Parcel in) {
        setRoomId(ParcelUtils.readFromParcel(in));
        setPlayId(ParcelUtils.readFromParcel(in));
        setInviteId(ParcelUtils.readFromParcel(in));
        setInviteUId(ParcelUtils.readFromParcel(in));
        setMsgExpiredAt(ParcelUtils.readLongFromParcel(in));
        setCountDown(ParcelUtils.readIntFromParcel(in));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, roomId);
        ParcelUtils.writeToParcel(dest, playId);
        ParcelUtils.writeToParcel(dest, inviteId);
        ParcelUtils.writeToParcel(dest, inviteUId);
        ParcelUtils.writeToParcel(dest, msgExpiredAt);
        ParcelUtils.writeToParcel(dest, countDown);
    }

    @Override
    public String toString() {
        return "AutoMicroInviteNotifyMessage{" +
                "roomId='" + roomId + '\'' +
                ", playId='" + playId + '\'' +
                ", inviteId='" + inviteId + '\'' +
                ", inviteUId='" + inviteUId + '\'' +
                ", msgExpiredAt=" + msgExpiredAt +
                ", countDown=" + countDown +
                '}';
    }
}
