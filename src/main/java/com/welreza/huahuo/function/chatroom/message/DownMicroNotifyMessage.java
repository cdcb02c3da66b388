/*
 * Carries a notice that a user is leaving a mic seat: seat number, user ID, nickname, avatar, play
 * ID and ticket ID. The two field constructors build outgoing messages, and encode turns them into
 * UTF-8 JSON. The byte[] constructor decodes received JSON. writeToParcel and the Parcel
 * constructor, reached through CREATOR, carry the same six values in a fixed order.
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

@MessageTag(flag = 0, value = "HH:DownMicroNotify")
public class DownMicroNotifyMessage extends MessageContent {
    /**
     * 麦位号
     */
    private int microID;
    /**
     * 正在下麦的用户ID
     */
    private String userID;
    /**
     * 用户昵称
     */
    private String nickName;
    /**
     * 用户头像
     */
    private String header;
    /**
     * 播放ID
     */
    private String playId;
    /**
     * Sent and read under JSON key ticketId, and reached through getTicketID and setTicketID.
     * Neither field constructor sets it, so it starts null there.
     */
    private String ticketId;

    public String getTicketID() {
        return ticketId;
    }

    public void setTicketID(String ticketId) {
        this.ticketId = ticketId;
    }

    public String getPlayId() {
        return playId;
    }

    public void setPlayId(String playId) {
        this.playId = playId;
    }

    public int getMicroID() {
        return microID;
    }

    public void setMicroID(int microID) {
        this.microID = microID;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    /**
     * Leaves playId and ticketId null. Since JSONObject.put drops null values, encode sends
     * neither key.
     */
    public DownMicroNotifyMessage(int microID, String userID, String nickName, String header) {
        this.microID = microID;
        this.userID = userID;
        this.nickName = nickName;
        this.header = header;
    }

    public DownMicroNotifyMessage(int microID, String userID, String nickName, String header, String playId) {
        this.microID = microID;
        this.userID = userID;
        this.nickName = nickName;
        this.header = header;
        this.playId = playId;
    }

    /**
     * Missing keys decode to defaults. A payload without microID gives seat 0, indistinguishable
     * from an explicit 0, and missing strings become "". A parse error is logged and leaves every
     * field at null or 0, because the opt* calls do not throw.
     */
    public DownMicroNotifyMessage(byte[] data) {
        super(data);

        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // optInt also accepts a numeric string, so "3" and 3 both give seat 3.
            setMicroID(jsonObject.optInt("microID"));
            setUserID(jsonObject.optString("userID"));
            setNickName(jsonObject.optString("nickName"));
            setHeader(jsonObject.optString("header"));
            setPlayId(jsonObject.optString("playId"));
            setTicketID(jsonObject.optString("ticketId"));
        } catch (JSONException e) {
            Logger.e("JSONException", e.getMessage());
        }
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("microID", microID);
            jsonObject.put("userID", userID);
            jsonObject.put("nickName", nickName);
            jsonObject.put("header", header);
            jsonObject.put("playId", playId);
            jsonObject.put("ticketId", ticketId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            return jsonObject.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Reached only if UTF-8 encoding fails, and Java always supports UTF-8.
        return null;
    }

    public static final Parcelable.Creator<DownMicroNotifyMessage> CREATOR = new Creator<DownMicroNotifyMessage>() {
        @Override
        public DownMicroNotifyMessage createFromParcel(Parcel in) {
            return new DownMicroNotifyMessage(in);
        }

        @Override
        public DownMicroNotifyMessage[] newArray(int size) {
            return new DownMicroNotifyMessage[size];
        }
    };

    /**
     * The order must match writeToParcel: one int, then five strings. Swapping playId and ticketId
     * on only one side would swap their values after a round trip.
     */
    public DownMicroNotifyMessage(Parcel in) {
        setMicroID(ParcelUtils.readIntFromParcel(in));
        setUserID(ParcelUtils.readFromParcel(in));
        setNickName(ParcelUtils.readFromParcel(in));
        setHeader(ParcelUtils.readFromParcel(in));
        setPlayId(ParcelUtils.readFromParcel(in));
        setTicketID(ParcelUtils.readFromParcel(in));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // ParcelUtils.writeToParcel is chosen by argument type, here the int overload, which pairs
        // with readIntFromParcel.
        ParcelUtils.writeToParcel(dest, microID);
        ParcelUtils.writeToParcel(dest, userID);
        ParcelUtils.writeToParcel(dest, nickName);
        ParcelUtils.writeToParcel(dest, header);
        ParcelUtils.writeToParcel(dest, playId);
        ParcelUtils.writeToParcel(dest, ticketId);
    }

    @Override
    public String toString() {
        return "DownMicroNotifyMessage{" +
                "microID=" + microID +
                ", userID='" + userID + '\'' +
                ", nickName='" + nickName + '\'' +
                ", header='" + header + '\'' +
                ", playId='" + playId + '\'' +
                ", ticketId='" + ticketId + '\'' +
                '}';
    }
}
