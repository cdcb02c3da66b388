/*
 * Carries the outcome of one round of a room match: progress numbers, a result code, an effect
 * string, a list of Option entries and a position. The byte-array constructor parses incoming
 * UTF-8 JSON, and encode writes the same nine keys back. writeToParcel and the Parcel constructor
 * carry the object between Android components in one fixed order. The Option list travels as a
 * string holding its own JSON array, converted with Utils in both directions.
 */
package com.welreza.huahuo.function.chatroom.message;

import android.os.Parcel;

import com.welreza.huahuo.log.Logger;
import com.welreza.huahuo.function.chatroom.bean.Option;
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

@MessageTag(flag = 0, value = "HH:RoomMatchResult")
public class RoomMatchResultMessage extends MessageContent {
    private String matchId;
    private int percent;
    private int questionCount;
    private int currentNum;
    private int matchResult;
    private String matchSpecialEffect;
    /**
     * Filled from the matchData string before sentAt and position are read, so it keeps its value
     * even when a payload lacks those later keys.
     */
    private List<Option> matchData;
    private long sentAt;
    /**
     * Read with getInt after sentAt is read with getLong. It stays 0 both when its own key is
     * missing and when sentAt is missing, because either throw ends parsing.
     */
    private int position;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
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

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public int getQuestionCount() {
        return questionCount;
    }

    public void setQuestionCount(int questionCount) {
        this.questionCount = questionCount;
    }

    public int getMatchResult() {
        return matchResult;
    }

    public void setMatchResult(int matchResult) {
        this.matchResult = matchResult;
    }

    public String getMatchSpecialEffect() {
        return matchSpecialEffect;
    }

    public void setMatchSpecialEffect(String matchSpecialEffect) {
        this.matchSpecialEffect = matchSpecialEffect;
    }

    public int getCurrentNum() {
        return currentNum;
    }

    public void setCurrentNum(int currentNum) {
        this.currentNum = currentNum;
    }

    public List<Option> getMatchData() {
        return matchData;
    }

    public void setMatchData(List<Option> matchData) {
        this.matchData = matchData;
    }

    /**
     * Must read the nine values in the order writeToParcel writes them, with matchData read back
     * as a list of Option. A mismatch on either side misaligns every later field.
     */
    public RoomMatchResultMessage(Parcel in) {
        setMatchId(ParcelUtils.readFromParcel(in));
        setPercent(ParcelUtils.readIntFromParcel(in));
        setQuestionCount(ParcelUtils.readIntFromParcel(in));
        setCurrentNum(ParcelUtils.readIntFromParcel(in));
        setMatchResult(ParcelUtils.readIntFromParcel(in));
        setMatchSpecialEffect(ParcelUtils.readFromParcel(in));
        setMatchData(ParcelUtils.readListFromParcel(in, Option.class));
        setSentAt(ParcelUtils.readLongFromParcel(in));
        setPosition(ParcelUtils.readIntFromParcel(in));
    }

    /**
     * The opt getters give 0 or an empty string for missing keys. sentAt and position use getLong
     * and getInt, which throw on a missing key, and the catch below only logs, leaving the object
     * partly filled. For example, a payload with every key except sentAt keeps matchId through
     * matchData and leaves both sentAt and position at 0.
     */
    public RoomMatchResultMessage(byte[] data) {
        super(data);
        String jsonStr = null;
        try {
            // UTF-8 is a charset every Java platform must support, so this catch is not expected
            // to run.
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // ignore
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            setMatchId(jsonObject.optString("matchId"));
            setCurrentNum(jsonObject.optInt("currentNum"));
            setPercent(jsonObject.optInt("percent"));
            setQuestionCount(jsonObject.optInt("questionCount"));
            setMatchResult(jsonObject.optInt("matchResult"));
            setMatchSpecialEffect(jsonObject.optString("matchSpecialEffect"));
            // The list arrives as a string of JSON text, matching what encode writes.
            String matchDataStr = jsonObject.optString("matchData");
            if (matchDataStr != null) {
                // The cast is unchecked; the element type comes from the TypeToken, not from the
                // cast.
                setMatchData((List<Option>) Utils.jsonToObject(matchDataStr, new TypeToken<List<Option>>() {
                }.getType()));
            } else {
                setMatchData(new ArrayList<Option>());
            }
            setSentAt(jsonObject.getLong("sentAt"));
            setPosition(jsonObject.getInt("position"));
        } catch (JSONException e) {
            Logger.error("JSONException", e.getMessage());
        }
    }

    /**
     * Key order in the JSON does not matter to the byte-array constructor, which looks keys up by
     * name. Only the parcel path depends on order.
     */
    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("matchId", matchId);
            json.put("percent", percent);
            json.put("questionCount", questionCount);
            json.put("matchResult", matchResult);
            json.put("currentNum", currentNum);
            // A null effect string makes put drop the key, and decoding then yields an empty
            // string.
            json.put("matchSpecialEffect", matchSpecialEffect);
            // A null list, or one Utils returns null for, is sent as an empty string, so the
            // matchData key is always present.
            String matchDataStr = "";
            if (getMatchData() != null) {
                String res = Utils.objectToJson(getMatchData());
                if (res != null) {
                    matchDataStr = res;
                }
            }
            json.put("matchData", matchDataStr);
            json.put("sentAt", sentAt);
            json.put("position", position);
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
     * Mirrors the Parcel constructor's read order exactly. matchData is written as a list so that
     * readListFromParcel can rebuild it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, getMatchId());
        ParcelUtils.writeToParcel(dest, getPercent());
        ParcelUtils.writeToParcel(dest, getQuestionCount());
        ParcelUtils.writeToParcel(dest, getCurrentNum());
        ParcelUtils.writeToParcel(dest, getMatchResult());
        ParcelUtils.writeToParcel(dest, getMatchSpecialEffect());
        ParcelUtils.writeToParcel(dest, getMatchData());
        ParcelUtils.writeToParcel(dest, getSentAt());
        ParcelUtils.writeToParcel(dest, getPosition());
    }

    /**
     * Android rebuilds parcelled instances through this static field, which delegates to the
     * Parcel constructor.
     */
    public static final Creator<RoomMatchResultMessage> CREATOR = new Creator<RoomMatchResultMessage>() {
        @Override
        public RoomMatchResultMessage createFromParcel(Parcel source) {
            return new RoomMatchResultMessage(source);
        }

        @Override
        public RoomMatchResultMessage[] newArray(int size) {
            return new RoomMatchResultMessage[size];
        }
    };

    @Override
    public String toString() {
        return "RoomMatchResultMessage{" +
                "matchId='" + matchId + '\'' +
                ", percent=" + percent +
                ", questionCount=" + questionCount +
                ", currentNum=" + currentNum +
                ", matchResult=" + matchResult +
                ", matchSpecialEffect='" + matchSpecialEffect + '\'' +
                ", matchData=" + matchData +
                ", sentAt=" + sentAt +
                ", position=" + position +
                '}';
    }
}
