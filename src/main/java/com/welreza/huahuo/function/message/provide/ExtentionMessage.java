/*
 * A RongCloud message content registered under the tag HH:ExtentionMessage, holding an int type
 * and a JSON text payload. It is built from wire bytes, parsed as UTF-8 JSON, or from a Parcel.
 * encode writes the same two keys back as UTF-8 JSON. writeToParcel writes type and then data, the
 * order in which the Parcel constructor reads them.
 */
package com.welreza.huahuo.function.message.provide;

import android.os.Parcel;
import android.util.Log;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A server notice: type says what it is (1 notification, 2 follow, 3 account ban, 6 new
 * non-stranger, 7 wealth level, 8 portrait border, 9 medals, ...), data holds its JSON.
 */
@MessageTag("HH:ExtentionMessage")
public class ExtentionMessage extends MessageContent {
    private int type;
    private String data;

    /**
     * data may come as a JSON object or as a string holding JSON; either way it is kept as text.
     */
    public ExtentionMessage(byte[] bytes) {
        super(bytes);
        // A parse failure is only logged, leaving type at 0 and data null.
        try {
            JSONObject jsonObject = new JSONObject(new String(bytes, "UTF-8"));
            type = jsonObject.optInt("type");
            Object value = jsonObject.opt("data");
            // An absent key leaves data null. An explicit JSON null arrives as JSONObject.NULL and
            // becomes the text "null".
            data = value == null ? null : value.toString();
        } catch (JSONException | UnsupportedEncodingException e) {
            Log.e("JSONException", "" + e.getMessage());
        }
    }

    public ExtentionMessage(Parcel in) {
        // Reads must follow writeToParcel's order, type first and then data, or the two values
        // swap.
        type = ParcelUtils.readIntFromParcel(in);
        data = ParcelUtils.readFromParcel(in);
    }

    public int getType() {
        return type;
    }

    public String getData() {
        return data;
    }

    @Override
    public byte[] encode() {
        try {
            // When data is null, put drops the key, so decoding these bytes again gives data null.
            return new JSONObject().put("type", type).put("data", data).toString().getBytes("UTF-8");
        } catch (JSONException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Reached only when encoding throws, and the caller then gets null instead of bytes.
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, type);
        ParcelUtils.writeToParcel(dest, data);
    }

    public static final Creator<ExtentionMessage> CREATOR = new Creator<ExtentionMessage>() {
        @Override
        public ExtentionMessage createFromParcel(Parcel source) {
            return new ExtentionMessage(source);
        }

        @Override
        public ExtentionMessage[] newArray(int size) {
            return new ExtentionMessage[size];
        }
    };
}
