/*
 * Defines a RongCloud IM message content type, tagged HH:PKStateUpdate, that carries a PK
 * identifier, a timestamp and a PkResult holding the winning team and the team lists. The byte[]
 * constructor parses a UTF-8 JSON body and turns its PKState value into a PkResult through
 * Utils.jsonToObject and a Gson type token. encode() turns the PkResult back into JSON through
 * Utils.objectToJson. writeToParcel and the Parcel constructor pass the same three fields in one
 * fixed order, which relies on PkResult being Parcelable.
 */
package com.welreza.huahuo.function.chatroom.pk.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.welreza.huahuo.function.chatroom.pk.bean.PkResult;
import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.util.Utils;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "HH:PKStateUpdate")
public class PkStateUpdateMessage extends MessageContent {
    private String PKID;
    private long timeStamp;
    private PkResult PKState;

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

    public PkResult getPKState() {
        return PKState;
    }

    public void setPKState(PkResult PKState) {
        this.PKState = PKState;
    }

    public PkStateUpdateMessage(byte[] data) {
        super(data);

        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            setPKID(jsonObject.optString("PKID"));
            setTimeStamp(jsonObject.optLong("timeStamp"));
            // PKState is taken as text with optString and passed to Utils.jsonToObject. The
            // anonymous TypeToken subclass gives Gson the PkResult type, and the returned object
            // is cast back to PkResult.
            PkResult pkResult = (PkResult) Utils.jsonToObject(jsonObject.optString("PKState"),
                    new TypeToken<PkResult>() {
                    }.getType());
            setPKState(pkResult);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public PkStateUpdateMessage(Parcel in) {
        setPKID(ParcelUtils.readFromParcel(in));
        setTimeStamp(ParcelUtils.readLongFromParcel(in));
        // PkResult.class names the type to rebuild. The read order PKID, timeStamp, PKState must
        // match the order used in writeToParcel.
        setPKState(ParcelUtils.readFromParcel(in, PkResult.class));
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("PKID", PKID);
            jsonObject.put("timeStamp", timeStamp);
            // PKState goes into the JSON object as whatever Utils.objectToJson returns for the
            // current PkResult, and the receiving constructor reads that value back with
            // optString.
            jsonObject.put("PKState", Utils.objectToJson(getPKState()));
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
        ParcelUtils.writeToParcel(dest, PKID);
        ParcelUtils.writeToParcel(dest, timeStamp);
        ParcelUtils.writeToParcel(dest, getPKState());
    }

    public static final Parcelable.Creator<PkStateUpdateMessage> CREATOR = new Parcelable.Creator<PkStateUpdateMessage>() {
        @Override
        public PkStateUpdateMessage createFromParcel(Parcel in) {
            return new PkStateUpdateMessage(in);
        }

        @Override
        public PkStateUpdateMessage[] newArray(int size) {
            return new PkStateUpdateMessage[size];
        }
    };

    @Override
    public String toString() {
        return "PkStateUpdateMessage{" +
                "PKID='" + PKID + '\'' +
                ", timeStamp=" + timeStamp +
                ", PKState=" + PKState +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
