/*
 * Carries the result of a room game: a match id, an int result, a list of strings named matchID, a
 * long sentAt, an effect string and an int position. The byte[] constructor and encode map these
 * fields to UTF-8 JSON. The list is stored as its own JSON text inside a string value, converted
 * by the helper Utils. writeToParcel, the Parcel constructor and CREATOR pass all six fields
 * through ParcelUtils in one fixed order.
 */
package com.welreza.huahuo.function.chatroom.message;

import android.os.Parcel;

import com.welreza.huahuo.log.Logger;
import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.util.Utils;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "HH:RoomGameResult", flag = 0)
public class RoomGameResultMessage extends MessageContent {
    private String matchId;
    private int gameResult;
    /**
     * This list is separate from matchId above; the two are told apart only by letter case. It is
     * the field that encode nests as JSON text inside a string.
     */
    private List<String> matchID;
    private long sentAt;
    private String matchSpecialEffect;
    private int position;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getMatchSpecialEffect() {
        return matchSpecialEffect;
    }

    public void setMatchSpecialEffect(String matchSpecialEffect) {
        this.matchSpecialEffect = matchSpecialEffect;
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

    public int getGameResult() {
        return gameResult;
    }

    public void setGameResult(int gameResult) {
        this.gameResult = gameResult;
    }

    public List<String> getMatchID() {
        return matchID;
    }

    public void setMatchID(List<String> matchID) {
        this.matchID = matchID;
    }


    /**
     * Reads in the order writeToParcel writes: matchId, gameResult, matchID, sentAt,
     * matchSpecialEffect, position. Any new field must go at the same position on both sides.
     */
    public RoomGameResultMessage(Parcel in) {
        setMatchId(ParcelUtils.readFromParcel(in));
        setGameResult(ParcelUtils.readIntFromParcel(in));
        setMatchID(ParcelUtils.readListFromParcel(in, String.class));
        setSentAt(ParcelUtils.readLongFromParcel(in));
        setMatchSpecialEffect(ParcelUtils.readFromParcel(in));
        setPosition(ParcelUtils.readIntFromParcel(in));
    }

    public RoomGameResultMessage(byte[] data) {
        super(data);
        String str = null;
        try {
            str = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        try {
            JSONObject jsonObject = new JSONObject(str);
            setMatchId(jsonObject.optString("matchId"));
            setGameResult(jsonObject.optInt("gameResult"));
            // matchID arrives as a string holding JSON, so it is read with optString and then
            // parsed again into a list. A missing key gives an empty string.
            String matchIDJson = jsonObject.optString("matchID");
            if (matchIDJson != null) {
                setMatchID((List<String>) Utils.jsonToObject(matchIDJson, new TypeToken<List<String>>() {
                }.getType()));
            } else {
                setMatchID(new ArrayList<String>());
            }
            // Unlike the other keys, getLong throws when sentAt is missing or not a number. The
            // catch then skips the remaining setters, so matchSpecialEffect and position stay null
            // and 0.
            setSentAt(jsonObject.getLong("sentAt"));
            setMatchSpecialEffect(jsonObject.optString("matchSpecialEffect"));
            setPosition(jsonObject.optInt("position"));
        } catch (JSONException e) {
            Logger.error("JSONException", e.getMessage());
        }
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();

        try {
            jsonObj.put("matchId", matchId);
            jsonObj.put("gameResult", gameResult);

            // A null list is sent as an empty string. Otherwise the helper's JSON text for the
            // list, for example a list of a and b, becomes the single string value of matchID
            // instead of a nested array.
            String matchIDJson = "";
            if (getMatchID() != null) {
                matchIDJson = Utils.objectToJson(getMatchID());
                // If the helper returns null, an empty string is used instead, so put always
                // receives a string and never drops the key.
                matchIDJson = matchIDJson == null ? "" : matchIDJson;
            }
            jsonObj.put("matchID", matchIDJson);
            jsonObj.put("sentAt", sentAt);
            jsonObj.put("matchSpecialEffect", matchSpecialEffect);
            jsonObj.put("position", position);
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
        ParcelUtils.writeToParcel(dest, getGameResult());
        ParcelUtils.writeToParcel(dest, getMatchID());
        ParcelUtils.writeToParcel(dest, getSentAt());
        ParcelUtils.writeToParcel(dest, getMatchSpecialEffect());
        ParcelUtils.writeToParcel(dest, getPosition());
    }

    /**
     * Only four fields appear in this text; matchSpecialEffect and position are left out.
     */
    @Override
    public String toString() {
        return "RoomGameResultMessage{" +
                "matchId='" + matchId + '\'' +
                ", gameResult=" + gameResult +
                ", matchID=" + matchID +
                ", sentAt=" + sentAt +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android calls this to rebuild instances; it forwards the parcel to the Parcel constructor.
     */
    public static final Creator<RoomGameResultMessage> CREATOR = new Creator<RoomGameResultMessage>() {
        public RoomGameResultMessage createFromParcel(Parcel source) {
            return new RoomGameResultMessage(source);
        }

        public RoomGameResultMessage[] newArray(int size) {
            return new RoomGameResultMessage[size];
        }
    };

}
