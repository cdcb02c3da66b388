/*
 * Carries a batch kick-off notice: a list of user IDs under except and a tips text. JSON bytes are
 * decoded by the byte[] constructor and produced by encode. The Parcel form is written by
 * writeToParcel and read back by the protected Parcel constructor via CREATOR.
 */
package com.welreza.huahuo.function.chatroom.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.util.Utils;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "HH:BatchKickOffUser")
public class BatchKickOffUserMessage extends MessageContent {

    private List<String> except;
    private String tipsTxt;

    public List<String> getExcept() {
        return except;
    }

    public void setExcept(List<String> except) {
        this.except = except;
    }

    public String getTipsTxt() {
        return tipsTxt;
    }

    public void setTipsTxt(String tipsTxt) {
        this.tipsTxt = tipsTxt;
    }

    public BatchKickOffUserMessage(byte[] data) {
        super(data);

        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // optString returns a JSON array value as its text. So encode's ["u1","u2"] comes back
            // as that string and is then parsed into a List<String> by Utils.jsonToObject. The
            // Gson TypeToken supplies the generic list type that an erased class literal cannot.
            String exceptStr = jsonObject.optString("except");
            if (exceptStr != null) {
                setExcept((List<String>) Utils.jsonToObject(exceptStr, new TypeToken<List<String>>(){}.getType()));
            } else {
                setExcept(new ArrayList<>());
            }
            setTipsTxt(jsonObject.optString("tipsTxt"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();
        try {
            // A null list is put as null, which drops the key, so except is absent from the JSON.
            jsonObject.put("except", except == null ? null : new JSONArray(except));
            jsonObject.put("tipsTxt", tipsTxt);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            return jsonObject.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Returns an empty array rather than null if encoding fails.
        return new byte[0];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(except);
        dest.writeString(tipsTxt);
    }

    /**
     * Reads the string list and then the string, mirroring writeToParcel. createStringArrayList
     * gives null back when a null list was written.
     */
    protected BatchKickOffUserMessage(Parcel in) {
        except = in.createStringArrayList();
        tipsTxt = in.readString();
    }

    public static final Parcelable.Creator<BatchKickOffUserMessage> CREATOR = new Creator<BatchKickOffUserMessage>() {
        @Override
        public BatchKickOffUserMessage createFromParcel(Parcel in) {
            return new BatchKickOffUserMessage(in);
        }

        @Override
        public BatchKickOffUserMessage[] newArray(int size) {
            return new BatchKickOffUserMessage[size];
        }
    };

    @Override
    public String toString() {
        return "BatchKickOffUserMessage{" +
                "except=" + except +
                ", tipsTxt='" + tipsTxt + '\'' +
                '}';
    }
}
