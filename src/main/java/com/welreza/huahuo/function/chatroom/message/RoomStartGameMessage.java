/*
 * Carries the start signal of a room match: a match id, a start time and a send time. The
 * byte-array constructor parses incoming UTF-8 JSON, and encode writes the same three keys.
 * writeToParcel and the Parcel constructor carry the fields through ParcelUtils in one fixed
 * order.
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

@MessageTag(flag = 0, value = "HH:RoomStartGame")
public class RoomStartGameMessage extends MessageContent {
    private String matchId;
    private long startAt;
    private long sentAt;

    /**
     * Reads matchId, startAt and sentAt in the order writeToParcel writes them. Changing one side
     * alone would swap or misalign the two longs.
     */
    public RoomStartGameMessage(Parcel in) {
        setMatchId(ParcelUtils.readFromParcel(in));
        setStartAt(ParcelUtils.readLongFromParcel(in));
        setSentAt(ParcelUtils.readLongFromParcel(in));
    }

    /**
     * Unlike the question and result messages, sentAt here uses optLong, so a missing key gives 0
     * without throwing. A JSONException comes only from the text not parsing as a JSON object.
     */
    public RoomStartGameMessage(byte[] data) {
        super(data);
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // ignore
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            setMatchId(jsonObject.optString("matchId"));
            setStartAt(jsonObject.optLong("startAt"));
            setSentAt(jsonObject.optLong("sentAt"));
        } catch (JSONException e) {
            Logger.error("JSONException", e.getMessage());
        }
    }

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

    public long getStartAt() {
        return startAt;
    }

    public void setStartAt(long startAt) {
        this.startAt = startAt;
    }

    /**
     * A null matchId is dropped by put and decodes back as an empty string, while both longs are
     * always written.
     */
    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("matchId", matchId);
            json.put("startAt", startAt);
            json.put("sentAt", sentAt);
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

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order must match the Parcel constructor, because startAt and sentAt are both longs and a
     * swap would go unnoticed.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, getMatchId());
        ParcelUtils.writeToParcel(dest, getStartAt());
        ParcelUtils.writeToParcel(dest, getSentAt());
    }

    /**
     * Android rebuilds parcelled instances through this static field, which delegates to the
     * Parcel constructor.
     */
    public static final Creator<RoomStartGameMessage> CREATOR = new Creator<RoomStartGameMessage>() {
        @Override
        public RoomStartGameMessage createFromParcel(Parcel source) {
            return new RoomStartGameMessage(source);
        }

        @Override
        public RoomStartGameMessage[] newArray(int size) {
            return new RoomStartGameMessage[size];
        }
    };

    @Override
    public String toString() {
        return "RoomStartGameMessage{" +
                "matchId='" + matchId + '\'' +
                ", startAt=" + startAt +
                ", sentAt=" + sentAt +
                '}';
    }
}
