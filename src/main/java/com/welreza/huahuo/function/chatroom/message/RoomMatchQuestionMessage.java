/*
 * Carries one quiz question of a room match between clients. The byte-array constructor parses
 * incoming UTF-8 JSON into the fields, and encode builds the same keys for sending. writeToParcel
 * and the Parcel constructor move the object between Android components. The question travels
 * inside the JSON as a string holding its own JSON text, converted with Utils in both directions.
 * The parcel write and read must list the six fields in the same order, since nothing in the
 * parcel marks which value is which.
 */
package com.welreza.huahuo.function.chatroom.message;

import android.os.Parcel;

import com.welreza.huahuo.log.Logger;
import com.welreza.huahuo.function.chatroom.bean.Question;
import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.util.Utils;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The tag value is the type name the messaging library matches to choose this class when decoding
 * received content.
 */
@MessageTag(flag = 0, value = "HH:RoomMatchQuestion")
public class RoomMatchQuestionMessage extends MessageContent {
    private String matchId;
    private int percent;
    private int questionCount;
    private int currentNum;
    private Question question;
    private long sentAt;

    /**
     * Missing int or string keys become 0 or an empty string, because the opt getters default.
     * Only sentAt uses getLong, which throws when the key is absent. The throw is caught and
     * logged, so sentAt stays 0 while the fields parsed before it keep their values.
     */
    public RoomMatchQuestionMessage(byte[] data) {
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
            setPercent(jsonObject.optInt("percent"));
            setQuestionCount(jsonObject.optInt("questionCount"));
            setCurrentNum(jsonObject.optInt("currentNum"));
            // The question arrives as a JSON string rather than a nested object, matching what
            // encode writes. It is parsed into a Question through a Gson TypeToken.
            setQuestion((Question) Utils.jsonToObject(jsonObject.optString("question"), new TypeToken<Question>() {
            }.getType()));
            setSentAt(jsonObject.getLong("sentAt"));
        } catch (JSONException e) {
            Logger.error("JSONException", e.getMessage());
        }
    }

    /**
     * Reads matchId, percent, questionCount, currentNum, question and sentAt in exactly the order
     * writeToParcel writes them. Reordering either side alone shifts every later value.
     */
    public RoomMatchQuestionMessage(Parcel in) {
        setMatchId(ParcelUtils.readFromParcel(in));
        setPercent(ParcelUtils.readIntFromParcel(in));
        setQuestionCount(ParcelUtils.readIntFromParcel(in));
        setCurrentNum(ParcelUtils.readIntFromParcel(in));
        setQuestion(ParcelUtils.readFromParcel(in, Question.class));
        setSentAt(ParcelUtils.readLongFromParcel(in));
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

    public int getCurrentNum() {
        return currentNum;
    }

    public void setCurrentNum(int currentNum) {
        this.currentNum = currentNum;
    }

    public Question getQuestion() {
        return question;
    }

    public void setQuestion(Question question) {
        this.question = question;
    }

    /**
     * org.json's put drops a key whose value is null. So a null matchId is left out here and
     * decodes back as an empty string.
     */
    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("matchId", matchId);
            json.put("percent", percent);
            json.put("questionCount", questionCount);
            json.put("currentNum", currentNum);
            // A null question, or one Utils returns null for, is sent as an empty string, so the
            // question key is always present.
            String questionJson = "";
            if (question != null) {
                String res = Utils.objectToJson(question);
                if (res != null) {
                    questionJson = res;
                }
            }
            json.put("question", questionJson);
            json.put("sentAt", sentAt);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If a put above throws, the stack trace is printed and the keys already added are still
        // encoded.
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

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, getMatchId());
        ParcelUtils.writeToParcel(dest, getPercent());
        ParcelUtils.writeToParcel(dest, getQuestionCount());
        ParcelUtils.writeToParcel(dest, getCurrentNum());
        ParcelUtils.writeToParcel(dest, getQuestion());
        ParcelUtils.writeToParcel(dest, getSentAt());
    }

    /**
     * Android rebuilds parcelled instances through this static field, which delegates to the
     * Parcel constructor.
     */
    public static final Creator<RoomMatchQuestionMessage> CREATOR = new Creator<RoomMatchQuestionMessage>() {
        @Override
        public RoomMatchQuestionMessage createFromParcel(Parcel source) {
            return new RoomMatchQuestionMessage(source);
        }

        @Override
        public RoomMatchQuestionMessage[] newArray(int size) {
            return new RoomMatchQuestionMessage[size];
        }
    };

    @Override
    public String toString() {
        return "RoomMatchQuestionMessage{" +
                "matchId='" + matchId + '\'' +
                ", percent=" + percent +
                ", questionCount=" + questionCount +
                ", currentNum=" + currentNum +
                ", question=" + question +
                ", sentAt=" + sentAt +
                '}';
    }
}
