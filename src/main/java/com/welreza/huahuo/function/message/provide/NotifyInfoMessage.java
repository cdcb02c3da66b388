/*
 * Defines a RongIM message content tagged "HH:NotifyInfoMessage", stored and counted as unread,
 * that carries a notice text and a free-form attachment string. The byte[] constructor and encode
 * convert it to and from UTF-8 JSON with the keys notifyMsg and attachment. The Parcel
 * constructor, writeToParcel and CREATOR move the same two fields in a fixed order.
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
 * 通知信息
 */
@MessageTag(value = "HH:NotifyInfoMessage", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class NotifyInfoMessage extends MessageContent {

    public String getNotifyMsg() {
        return notifyMsg;
    }

    public void setNotifyMsg(String notifyMsg) {
        this.notifyMsg = notifyMsg;
    }

    public String getAttachment() {
        return attachment;
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }

    /**通知消息
     */
    private String notifyMsg;

    /**
     * 其余信息
     */
    private String attachment;

    /**
     * 构造函数。
     *
     * @param data 消息数据。
     */
    public NotifyInfoMessage(byte[] data) {
        // Stays null only if decoding fails; Java guarantees UTF-8 support, so the catch is not
        // expected to run.
        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {

        }

        try {
            JSONObject jsonObj = new JSONObject(jsonStr);

            // A missing notifyMsg key leaves notifyMsg null and attachment is still read.
            // Without only attachment, notifyMsg is still
            // set.
            setNotifyMsg(jsonObj.optString("notifyMsg", null));
            // getString also accepts a non-string value and stores its text, so a number 5 under
            // attachment becomes "5".
            setAttachment(jsonObj.getString("attachment"));

        } catch (JSONException e) {
            Log.e("JSONException", e.getMessage());
        }
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            // A null field drops its key here, so decoding these bytes
            // leaves that field null.
            jsonObj.put("notifyMsg", notifyMsg);
            jsonObj.put("attachment", attachment);
        } catch (JSONException e) {
            RLog.e("CallSTerminateMessage", "JSONException, " + e.getMessage());
        }

        try {
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Reached only when the UTF-8 conversion throws, which a standard Java runtime rules out;
        // callers would then get null bytes.
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The order notifyMsg then attachment must match the reads in the Parcel constructor
        // below.
        ParcelUtils.writeToParcel(parcel, getNotifyMsg());
        ParcelUtils.writeToParcel(parcel, getAttachment());
    }

    public NotifyInfoMessage(Parcel in) {
        setNotifyMsg(ParcelUtils.readFromParcel(in));
        setAttachment(ParcelUtils.readFromParcel(in));
    }

    public static final Creator<NotifyInfoMessage> CREATOR = new Creator<NotifyInfoMessage>() {
        @Override
        public NotifyInfoMessage createFromParcel(Parcel source) {
            return new NotifyInfoMessage(source);
        }

        @Override
        public NotifyInfoMessage[] newArray(int size) {
            return new NotifyInfoMessage[size];
        }
    };


    @Override
    public String toString() {
        // Null fields print as the text null inside the quotes.
        return "NotifyInfoMessage{" +
                "notifyMsg='" + notifyMsg + '\'' +
                ", attachment='" + attachment + '\'' +
                '}';
    }
}
