/*
 * A RongCloud custom message content, tagged "HH:storeAngelTopOne", describing an angel effect. It
 * carries both users' avatars and nicknames, a background SVGA source, a weight and an expire
 * value. JSON bytes from encode are read back by the byte-array constructor. Parcel data from
 * writeToParcel is read back by the Parcel constructor in the same order: five strings, then
 * weight, then expire. A field added to one side must be added at the same point on the other.
 */
package com.welreza.huahuo.function.chatroom.angeleffect;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 天使特效消息体
 */
@MessageTag(value = "HH:storeAngelTopOne")
public class AngelEffectMessage extends MessageContent {

    /**
     * 接收者头像src
     */
    private String receiverAvatarSrc;

    /**
     * 赠送者头像src
     */
    private String senderAvatarSrc;

    /**
     * 接收者昵称
     */
    private String receiverNickName;

    /**
     * 赠送者昵称
     */
    private String senderNickName;

    /**
     * 背景特效src
     */
    private String backgroundSvgaSrc;

    /**
     * Stays 0 when the JSON has no weight key.
     */
    private int weight;

    /**
     * Stays 0 when the JSON has no expire key.
     */
    private int expire;

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public int getExpire() {
        return expire;
    }

    public void setExpire(int expire) {
        this.expire = expire;
    }

    public String getReceiverAvatarSrc() {
        return receiverAvatarSrc;
    }

    public void setReceiverAvatarSrc(String receiverAvatarSrc) {
        this.receiverAvatarSrc = receiverAvatarSrc;
    }

    public String getSenderAvatarSrc() {
        return senderAvatarSrc;
    }

    public void setSenderAvatarSrc(String senderAvatarSrc) {
        this.senderAvatarSrc = senderAvatarSrc;
    }

    public String getReceiverNickName() {
        return receiverNickName;
    }

    public void setReceiverNickName(String receiverNickName) {
        this.receiverNickName = receiverNickName;
    }

    public String getSenderNickName() {
        return senderNickName;
    }

    public void setSenderNickName(String senderNickName) {
        this.senderNickName = senderNickName;
    }

    public String getBackgroundSvgaSrc() {
        return backgroundSvgaSrc;
    }

    public void setBackgroundSvgaSrc(String backgroundSvgaSrc) {
        this.backgroundSvgaSrc = backgroundSvgaSrc;
    }

    /**
     * Missing string keys become "" through optString and missing ints become 0. When the JSON
     * fails to parse, the stack trace is printed and all fields keep their defaults.
     */
    public AngelEffectMessage(byte[] data) {
        super(data);
        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }

        try {
            JSONObject jsonObj = new JSONObject(jsonStr);

            // A string field that was null at encode time is left out of the JSON by put, so it
            // decodes here as "" rather than null.
            setReceiverAvatarSrc(jsonObj.optString("receiverAvatarSrc"));
            setSenderAvatarSrc(jsonObj.optString("senderAvatarSrc"));
            setReceiverNickName(jsonObj.optString("receiverNickName"));
            setSenderNickName(jsonObj.optString("senderNickName"));
            setBackgroundSvgaSrc(jsonObj.optString("backgroundSvgaSrc"));
            setWeight(jsonObj.optInt("weight"));
            setExpire(jsonObj.optInt("expire"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The read order must match writeToParcel exactly: receiver avatar, sender avatar, receiver
     * nickname, sender nickname, background, weight, expire.
     */
    public AngelEffectMessage(Parcel in) {
        receiverAvatarSrc = ParcelUtils.readFromParcel(in);
        senderAvatarSrc = ParcelUtils.readFromParcel(in);
        receiverNickName = ParcelUtils.readFromParcel(in);
        senderNickName = ParcelUtils.readFromParcel(in);
        backgroundSvgaSrc = ParcelUtils.readFromParcel(in);
        weight = ParcelUtils.readIntFromParcel(in);
        expire = ParcelUtils.readIntFromParcel(in);

    }

    /**
     * Lets Parcel rebuild instances through the Parcel constructor.
     */
    public static final Parcelable.Creator<AngelEffectMessage> CREATOR = new Parcelable.Creator<AngelEffectMessage>() {
        @Override
        public AngelEffectMessage createFromParcel(Parcel source) {
            return new AngelEffectMessage(source);
        }

        @Override
        public AngelEffectMessage[] newArray(int size) {
            return new AngelEffectMessage[size];
        }
    };

    /**
     * Writes every field under its own JSON key as UTF-8 bytes. Null is returned only if UTF-8
     * encoding is unavailable.
     */
    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();

        try {
            jsonObj.put("receiverAvatarSrc", receiverAvatarSrc);
            jsonObj.put("senderAvatarSrc", senderAvatarSrc);
            jsonObj.put("receiverNickName", receiverNickName);
            jsonObj.put("senderNickName", senderNickName);
            jsonObj.put("backgroundSvgaSrc", backgroundSvgaSrc);
            jsonObj.put("weight", weight);
            jsonObj.put("expire", expire);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            return jsonObj.toString().getBytes("UTF-8");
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
        // The write order mirrors the Parcel constructor, so the two must change together.
        ParcelUtils.writeToParcel(dest, receiverAvatarSrc);
        ParcelUtils.writeToParcel(dest, senderAvatarSrc);
        ParcelUtils.writeToParcel(dest, receiverNickName);
        ParcelUtils.writeToParcel(dest, senderNickName);
        ParcelUtils.writeToParcel(dest, backgroundSvgaSrc);
        ParcelUtils.writeToParcel(dest, weight);
        ParcelUtils.writeToParcel(dest, expire);
    }

    @Override
    public String toString() {
        // Lists every field for logging, with the strings in single quotes.
        return "AngelEffectMessage{" +
                "receiverAvatarSrc='" + receiverAvatarSrc + '\'' +
                ", senderAvatarSrc='" + senderAvatarSrc + '\'' +
                ", receiverNickName='" + receiverNickName + '\'' +
                ", senderNickName='" + senderNickName + '\'' +
                ", backgroundSvgaSrc='" + backgroundSvgaSrc + '\'' +
                ", weight=" + weight +
                ", expire=" + expire +
                '}';
    }
}
