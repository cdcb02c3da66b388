/*
 * Carries notice that a room game, identified by matchId, was aborted, along with a long sentAt.
 * The byte[] constructor and encode map both fields to and from UTF-8 JSON under the keys matchId
 * and sentAt. writeToParcel, the Parcel constructor and CREATOR copy them across processes through
 * ParcelUtils.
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

@MessageTag(value = "HH:RoomGameAbort", flag = 0)
public class RoomGameAbortMessage extends MessageContent {
    private String matchId;
    private long sentAt;

    public long getSentAt() {
        return sentAt;
    }

    public void setSentAt(long sentAt) {
        this.sentAt = sentAt;
    }

    public String getMatchId() {
        return matchId;
    }

    public void setMatchId(String matchId) {
        this.matchId = matchId;
    }


    /**
     * Reads matchId and then sentAt, the same order writeToParcel writes them. Reordering one side
     * without the other misaligns the values.
     */
    public RoomGameAbortMessage(Parcel in) {
        setMatchId(ParcelUtils.readFromParcel(in));
        setSentAt(ParcelUtils.readLongFromParcel(in));
    }

    /**
     * Missing keys fall back instead of throwing. For example, {"matchId":"m1"} yields matchId m1
     * and sentAt 0.
     */
    public RoomGameAbortMessage(byte[] data) {
        super(data);
        String str = null;
        try {
            str = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        try {
            JSONObject jsonObject = new JSONObject(str);
            setMatchId(jsonObject.optString("matchId"));
            setSentAt(jsonObject.optLong("sentAt"));
        } catch (JSONException e) {
            Logger.error("JSONException", e.getMessage());
        }
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();

        try {
            // A null matchId omits the key, because org.json's put removes null values, so after
            // decoding it comes back as an empty string.
            jsonObj.put("matchId", matchId);
            jsonObj.put("sentAt", sentAt);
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
        ParcelUtils.writeToParcel(dest, getMatchId());
        ParcelUtils.writeToParcel(dest, getSentAt());
    }

    @Override
    public String toString() {
        return "RoomGameAbortMessage{" +
                "matchId='" + matchId + '\'' +
                ", sentAt=" + sentAt +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses CREATOR to rebuild instances from a parcel; it forwards to the Parcel
     * constructor.
     */
    public static final Creator<RoomGameAbortMessage> CREATOR = new Creator<RoomGameAbortMessage>() {
        public RoomGameAbortMessage createFromParcel(Parcel source) {
            return new RoomGameAbortMessage(source);
        }

        public RoomGameAbortMessage[] newArray(int size) {
            return new RoomGameAbortMessage[size];
        }
    };

}
