/*
 * Defines a RongIM message content tagged "HH:system_tips" that holds one tips string; its flag
 * stores the message without counting it as unread. encode and the byte[] constructor convert it
 * to and from UTF-8 JSON under the key tips. The Parcel constructor, writeToParcel and CREATOR
 * carry the same single field.
 */
package com.welreza.huahuo.function.message.provide;

import android.os.Parcel;
import android.util.Log;

import io.rong.common.ParcelUtils;
import io.rong.common.RLog;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统提示消息
 */
@MessageTag(value = "HH:system_tips", flag = MessageTag.ISPERSISTED)
public class SystemTipsMessage extends MessageContent {

    /**提示内容**/
    private String tips;

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    /**
     * 构造函数。
     */
    public SystemTipsMessage(String tips) {
        this.tips = tips;
    }

    /**
     * 构造函数。
     *
     * @param data 消息数据。
     */
    public SystemTipsMessage(byte[] data) {
        // Stays null only if UTF-8 decoding were unsupported, which Java rules out.
        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {

        }

        try {
            // A payload that is not a JSON object, such as a bare string, throws here and is
            // logged, with tips left null.
            JSONObject jsonObj = new JSONObject(jsonStr);

            // A payload without "tips" leaves tips empty.
            setTips(jsonObj.optString("tips"));

        } catch (JSONException e) {
            Log.e("JSONException", e.getMessage());
        }
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            // A null tips value drops the key, so these bytes decode back to a message whose tips
            // is empty.
            jsonObj.put("tips", tips);
        } catch (JSONException e) {
            RLog.e("CallSTerminateMessage", "JSONException, " + e.getMessage());
        }

        try {
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Reached only if UTF-8 encoding throws, so encode otherwise never returns null.
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The single field written here is read back by the Parcel constructor below.
        ParcelUtils.writeToParcel(parcel, getTips());
    }

    public SystemTipsMessage(Parcel in) {
        setTips(ParcelUtils.readFromParcel(in));
    }

    public static final Creator<SystemTipsMessage> CREATOR = new Creator<SystemTipsMessage>() {
        @Override
        public SystemTipsMessage createFromParcel(Parcel source) {
            return new SystemTipsMessage(source);
        }

        @Override
        public SystemTipsMessage[] newArray(int size) {
            return new SystemTipsMessage[size];
        }
    };
}
