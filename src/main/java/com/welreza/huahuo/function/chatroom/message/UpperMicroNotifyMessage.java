/*
 * Carries a mic-seat notice as a custom IM message with five fields. The byte constructor parses
 * the JSON body delivered by the IM library, and encode writes the same keys back, so the two must
 * spell every key identically. The Parcel constructor and writeToParcel copy the fields for Parcel
 * transport in one fixed order, and CREATOR ties them to Android's Parcelable machinery. The rest
 * of the app reads the fields only through the getters.
 */
package com.welreza.huahuo.function.chatroom.message;

import android.os.Parcel;
import android.util.Log;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A user went up to a mic: the counterpart of DownMicroNotifyMessage, with the same keys.
 */
@MessageTag(flag = 0, value = "HH:UpperMicroNotify")
public class UpperMicroNotifyMessage extends MessageContent {
    private int microID;
    private String userID;
    private String nickName;
    private String header;
    private String playId;

    /**
     * Missing keys fall back to the optInt and optString defaults instead of throwing; if the body
     * is not valid JSON, the error is logged and every field keeps its Java default, 0 or null.
     */
    public UpperMicroNotifyMessage(byte[] data) {
        super(data);
        try {
            JSONObject jsonObject = new JSONObject(new String(data, "UTF-8"));
            microID = jsonObject.optInt("microID");
            userID = jsonObject.optString("userID");
            nickName = jsonObject.optString("nickName");
            header = jsonObject.optString("header");
            playId = jsonObject.optString("playId");
        } catch (JSONException | UnsupportedEncodingException e) {
            Log.e("JSONException", "" + e.getMessage());
        }
    }

    /**
     * Must read in the same order writeToParcel writes; swapping any two reads shifts every later
     * field.
     */
    public UpperMicroNotifyMessage(Parcel in) {
        microID = ParcelUtils.readIntFromParcel(in);
        userID = ParcelUtils.readFromParcel(in);
        nickName = ParcelUtils.readFromParcel(in);
        header = ParcelUtils.readFromParcel(in);
        playId = ParcelUtils.readFromParcel(in);
    }

    public int getMicroID() {
        return microID;
    }

    public String getUserID() {
        return userID;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHeader() {
        return header;
    }

    public String getPlayId() {
        return playId;
    }

    /**
     * On a JSON error it prints the stack trace and returns null instead of bytes.
     */
    @Override
    public byte[] encode() {
        try {
            return new JSONObject().put("microID", microID).put("userID", userID).put("nickName", nickName)
                    .put("header", header).put("playId", playId).toString().getBytes("UTF-8");
        } catch (JSONException | UnsupportedEncodingException e) {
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
        ParcelUtils.writeToParcel(dest, microID);
        ParcelUtils.writeToParcel(dest, userID);
        ParcelUtils.writeToParcel(dest, nickName);
        ParcelUtils.writeToParcel(dest, header);
        ParcelUtils.writeToParcel(dest, playId);
    }

    /**
     * Rebuilds instances through the Parcel constructor.
     */
    public static final Creator<UpperMicroNotifyMessage> CREATOR = new Creator<UpperMicroNotifyMessage>() {
        @Override
        public UpperMicroNotifyMessage createFromParcel(Parcel source) {
            return new UpperMicroNotifyMessage(source);
        }

        @Override
        public UpperMicroNotifyMessage[] newArray(int size) {
            return new UpperMicroNotifyMessage[size];
        }
    };
}
