/*
 * Defines a RongIM message content tagged "HH:PickMessage", stored and counted as unread, carrying
 * the sender's and recipient's pick details plus the sender's uid as strings. Messages are built
 * directly from two or three strings, sent as UTF-8 JSON through encode and rebuilt by the byte[]
 * constructor. They pass between components as Parcels via writeToParcel, the Parcel constructor
 * and CREATOR.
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
 * pick 消息
 */
@MessageTag(value = "HH:PickMessage", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class PickMessage extends MessageContent {

    /**
     * 发起者pick 详情
     */
    private String senderPick;
    /**
     * 接受者 pick 详情
     */
    private String recipientPick;

    private String senderUid;

    public String getSenderPick() {
        return senderPick;
    }

    public void setSenderPick(String senderPick) {
        this.senderPick = senderPick;
    }

    public String getRecipientPick() {
        return recipientPick;
    }

    public void setRecipientPick(String recipientPick) {
        this.recipientPick = recipientPick;
    }

    public String getSenderUid() {
        return senderUid;
    }

    public void setSenderUid(String senderUid) {
        this.senderUid = senderUid;
    }

    /**
     * 构造函数。
     */
    public PickMessage(String senderPick, String recipientPick) {
        // Leaves senderUid null, so encode omits the senderUid key and a receiver decoding those
        // bytes logs a JSONException for it.
        this.senderPick = senderPick;
        this.recipientPick = recipientPick;
    }

    /**
     * 构造函数。
     */
    public PickMessage(String senderPick, String recipientPick,String senderUid) {
        this.senderPick = senderPick;
        this.recipientPick = recipientPick;
        this.senderUid = senderUid;
    }


    /**
     * 构造函数。
     *
     * @param data 消息数据。
     */
    public PickMessage(byte[] data) {
        String jsonStr = null;

        try {
            // Stays null only if UTF-8 were unavailable, which Java rules out.
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {

        }

        try {
            JSONObject jsonObj = new JSONObject(jsonStr);

            // The three reads run in order and the first missing key throws, skipping the rest:
            // with senderPick and recipientPick present but senderUid absent, the first two are
            // set and senderUid stays null.
            setSenderPick(jsonObj.getString("senderPick"));
            setRecipientPick(jsonObj.getString("recipientPick"));
            setSenderUid(jsonObj.getString("senderUid"));

        } catch (JSONException e) {
            Log.e("JSONException", e.getMessage());
        }
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            // put drops a key whose value is null rather than writing JSON null.
            jsonObj.put("senderPick", senderPick);
            jsonObj.put("recipientPick", recipientPick);
            jsonObj.put("senderUid", senderUid);
        } catch (JSONException e) {
            RLog.e("CallSTerminateMessage", "JSONException, " + e.getMessage());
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
    public void writeToParcel(Parcel parcel, int i) {
        // These three writes must keep the order of the three reads in the Parcel constructor.
        ParcelUtils.writeToParcel(parcel, getSenderPick());
        ParcelUtils.writeToParcel(parcel, getRecipientPick());
        ParcelUtils.writeToParcel(parcel, getSenderUid());
    }

    public PickMessage(Parcel in) {
        setSenderPick(ParcelUtils.readFromParcel(in));
        setRecipientPick(ParcelUtils.readFromParcel(in));
        setSenderUid(ParcelUtils.readFromParcel(in));
    }

    public static final Creator<PickMessage> CREATOR = new Creator<PickMessage>() {
        @Override
        public PickMessage createFromParcel(Parcel source) {
            return new PickMessage(source);
        }

        @Override
        public PickMessage[] newArray(int size) {
            return new PickMessage[size];
        }
    };
}
