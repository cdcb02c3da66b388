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
 * A tips line the room chat list adds locally; it is not sent.
 */
@MessageTag(value = "HH:ChatTips", flag = 0)
public class ChatTipsMessage extends MessageContent {
    private String tips;

    public ChatTipsMessage(String tips) {
        this.tips = tips;
    }

    public ChatTipsMessage(byte[] data) {
        super(data);
        try {
            tips = new JSONObject(new String(data, "UTF-8")).optString("tips");
        } catch (JSONException | UnsupportedEncodingException e) {
            Log.e("JSONException", "" + e.getMessage());
        }
    }

    public ChatTipsMessage(Parcel in) {
        tips = ParcelUtils.readFromParcel(in);
    }

    public String getTips() {
        return tips;
    }

    @Override
    public byte[] encode() {
        try {
            return new JSONObject().put("tips", tips).toString().getBytes("UTF-8");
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
        ParcelUtils.writeToParcel(dest, tips);
    }

    public static final Creator<ChatTipsMessage> CREATOR = new Creator<ChatTipsMessage>() {
        @Override
        public ChatTipsMessage createFromParcel(Parcel source) {
            return new ChatTipsMessage(source);
        }

        @Override
        public ChatTipsMessage[] newArray(int size) {
            return new ChatTipsMessage[size];
        }
    };
}
