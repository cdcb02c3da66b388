/*
 * Defines a RongCloud IM message content type, tagged HH:PKStart, that carries a PK identifier and
 * a timestamp. The byte[] constructor reads these fields from a UTF-8 JSON body with the keys PKID
 * and timeStamp, and encode() writes the same body when the message is sent. The fields are also
 * copied through a Parcel in a fixed order.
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

@MessageTag(value = "HH:PKStart")
public class PkStartMessage extends MessageContent {
    private String PKID;
    private long timeStamp;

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

    public PkStartMessage(Parcel in) {
        setPKID(ParcelUtils.readFromParcel(in));
        setTimeStamp(ParcelUtils.readLongFromParcel(in));
    }

    public PkStartMessage(byte[] data) {
        super(data);

        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // An absent key gives an empty PKID or a 0 timestamp rather than an error. Malformed
            // JSON is only printed and leaves PKID null and timeStamp 0.
            setPKID(jsonObject.optString("PKID"));
            setTimeStamp(jsonObject.optLong("timeStamp"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("PKID", PKID);
            // The timestamp is stored as a JSON number, which the receiving constructor reads back
            // with optLong.
            jsonObject.put("timeStamp", timeStamp);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            return jsonObject.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // This null is reached only if UTF-8 encoding fails, which the charset support every Java
        // platform must provide rules out.
        return null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes PKID and then timeStamp, matching the read order in the Parcel constructor.
        ParcelUtils.writeToParcel(dest, PKID);
        ParcelUtils.writeToParcel(dest, timeStamp);
    }

    public static final Parcelable.Creator<PkStartMessage> CREATOR = new Parcelable.Creator<PkStartMessage>() {
        @Override
        public PkStartMessage createFromParcel(Parcel in) {
            return new PkStartMessage(in);
        }

        @Override
        public PkStartMessage[] newArray(int size) {
            return new PkStartMessage[size];
        }
    };

    @Override
    public String toString() {
        return "PkStartMessage{" +
                "PKID='" + PKID + '\'' +
                ", timeStamp=" + timeStamp +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
