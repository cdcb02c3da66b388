/*
 * Defines a RongIM message content tagged "HH:Present", stored and counted as unread, that
 * describes a sent gift by its id, text and icon strings. Senders build it from the three strings,
 * and encode turns it into UTF-8 JSON with the keys giftID, content and giftIcon, which the byte[]
 * constructor reads back. The Parcel constructor, writeToParcel and CREATOR carry the same fields
 * in one fixed order.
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
 * 礼物消息
 */
@MessageTag(value = "HH:Present", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class PrivateGiftMessage extends MessageContent {

    /**礼物id**/
    private String giftID;

    public String getGiftID() {
        return giftID;
    }

    public void setGiftID(String giftID) {
        this.giftID = giftID;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
    /**礼物消息内容**/
    private String content;

    public String getGiftIcon() {
        return giftIcon;
    }

    public void setGiftIcon(String giftIcon) {
        this.giftIcon = giftIcon;
    }

    /**礼物图标**/
    private String giftIcon;


    /**
     * 构造函数。
     */
    public PrivateGiftMessage(String giftID, String content, String giftIcon) {
        this.giftID = giftID;
        this.content = content;
        this.giftIcon = giftIcon;
    }

    /**
     * 构造函数。
     *
     * @param data 消息数据。
     */
    public PrivateGiftMessage(byte[] data) {
        // Remains null only if UTF-8 decoding is unsupported.
        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {

        }

        try {
            JSONObject jsonObj = new JSONObject(jsonStr);

            // Each getString throws on a missing key, so fields after the first missing one stay
            // null; a payload lacking content keeps giftID set but leaves content and giftIcon
            // null.
            setGiftID(jsonObj.getString("giftID"));
            setContent(jsonObj.getString("content"));
            setGiftIcon(jsonObj.getString("giftIcon"));

        } catch (JSONException e) {
            Log.e("JSONException", e.getMessage());
        }
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            // A null field makes put drop its key, and the byte[] constructor then stops at that
            // key as described above.
            jsonObj.put("giftID", giftID);
            jsonObj.put("content", content);
            jsonObj.put("giftIcon", giftIcon);
        } catch (JSONException e) {
            RLog.e("CallSTerminateMessage", "JSONException, " + e.getMessage());
        }

        try {
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Returned only if the UTF-8 conversion throws, which Java's guaranteed charset support
        // rules out.
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The write order giftID, content, giftIcon must match the Parcel constructor's reads.
        ParcelUtils.writeToParcel(parcel, getGiftID());
        ParcelUtils.writeToParcel(parcel, getContent());
        ParcelUtils.writeToParcel(parcel, getGiftIcon());
    }

    public PrivateGiftMessage(Parcel in) {
        setGiftID(ParcelUtils.readFromParcel(in));
        setContent(ParcelUtils.readFromParcel(in));
        setGiftIcon(ParcelUtils.readFromParcel(in));
    }

    public static final Creator<PrivateGiftMessage> CREATOR = new Creator<PrivateGiftMessage>() {
        @Override
        public PrivateGiftMessage createFromParcel(Parcel source) {
            return new PrivateGiftMessage(source);
        }

        @Override
        public PrivateGiftMessage[] newArray(int size) {
            return new PrivateGiftMessage[size];
        }
    };
}
