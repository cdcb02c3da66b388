/*
 * Defines a RongCloud IM message content type, registered under the tag HH:PKCountDown, that
 * carries a PK identifier, a timestamp and an end time willEndAt. The byte[] constructor decodes a
 * UTF-8 JSON body, and encode() builds a body with the same three keys, so the key names must
 * match on both sides. The Parcel constructor and writeToParcel copy the fields in one fixed order
 * for passing within Android.
 */
package com.welreza.huahuo.function.chatroom.pk.message;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "HH:PKCountDown")
public class PkEndMessage extends MessageContent {
    private String PKID;
    private long timeStamp;
    private long willEndAt;

    public String getPKID() {
        return PKID;
    }

    public void setPKID(String PKID) {
        this.PKID = PKID;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public long getWillEndAt() {
        return willEndAt;
    }

    public void setWillEndAt(long willEndAt) {
        this.willEndAt = willEndAt;
    }

    public PkEndMessage(byte[] data) {
        super(data);

        String jsonStr = null;
        try {
            // UTF-8 is a charset that every Java platform must support, so this catch is not
            // expected to run.
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // optString and optLong return an empty string and 0 for absent keys, so a body
            // missing a field still builds a message. Only malformed JSON reaches the catch, which
            // leaves PKID null and both longs 0.
            setPKID(jsonObject.optString("PKID"));
            setTimeStamp(jsonObject.optLong("timeStamp"));
            setWillEndAt(jsonObject.optLong("willEndAt"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public PkEndMessage(Parcel in) {
        // Reads PKID, timeStamp and willEndAt in the order that writeToParcel writes them.
        setPKID(ParcelUtils.readFromParcel(in));
        setTimeStamp(ParcelUtils.readLongFromParcel(in));
        setWillEndAt(ParcelUtils.readLongFromParcel(in));
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("PKID", PKID);
            jsonObject.put("timeStamp", timeStamp);
            jsonObject.put("willEndAt", willEndAt);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            return jsonObject.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, getPKID());
        ParcelUtils.writeToParcel(dest, getTimeStamp());
        ParcelUtils.writeToParcel(dest, getWillEndAt());
    }

    public static final Parcelable.Creator<PkEndMessage> CREATOR = new Parcelable.Creator<PkEndMessage>() {
        @Override
        public PkEndMessage createFromParcel(Parcel in) {
            return new PkEndMessage(in);
        }

        @Override
        public PkEndMessage[] newArray(int size) {
            return new PkEndMessage[size];
        }
    };

    @Override
    public String toString() {
        return "PkEndMessage{" +
                "PKID='" + PKID + '\'' +
                ", timeStamp=" + timeStamp +
                ", willEndAt=" + willEndAt +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
