/*
 * Announces a room mode change (tag HH:ModeSwitchMsg) with an int mode and a long startAt. The
 * byte[] constructor and encode() map both values to and from UTF-8 JSON keys of the same names.
 * writeToParcel and the protected Parcel constructor copy them as an int followed by a long.
 */
package com.welreza.huahuo.function.chatroom.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.welreza.huahuo.log.Logger;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 房间模式开关 的通知消息  全房模式 
 */

@MessageTag(value = "HH:ModeSwitchMsg")
public class ModeSwitchMsg extends MessageContent {

    /**
     * Not range-checked here. An absent or non-numeric JSON value decodes as 0.
     */
    private int mode; //独立、全房模式
    /**
     * Read with optLong, so an absent key gives 0. This class does not interpret its unit.
     */
    private long startAt;

    public long getStartAt() {
        return startAt;
    }

    public void setStartAt(long startAt) {
        this.startAt = startAt;
    }

    public int getmode() {
        return mode;
    }

    public void setmode(int mode) {
        this.mode = mode;
    }

    //构造函数，传入数据。
    public ModeSwitchMsg(byte[] data) {
        super(data);

        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {

        }

        // If the text does not parse, the error is logged and both fields stay 0.
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            setmode(jsonObj.optInt("mode"));
            setStartAt(jsonObj.optLong("startAt"));
        } catch (JSONException e) {
            Logger.log("JSONException", e.getMessage());
        }

    }

    @Override
    public byte[] encode() {
        // Both values are primitives, so put always writes both keys, even when they are 0.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("mode", mode);
            jsonObj.put("startAt", startAt);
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
        // The int comes before the long, and the Parcel constructor must read them in this order.
        dest.writeInt(mode);
        dest.writeLong(startAt);
    }

    // read and write should be in the same order
    protected ModeSwitchMsg(Parcel in) {
        mode = in.readInt();
        startAt = in.readLong();
    }

    @Override
    public String toString() {
        return "ModeSwitchMsg{" +
                "mode=" + mode +
                ", startAt=" + startAt +
                '}';
    }

    /**
     * Android finds this field by name when it rebuilds the message from a Parcel.
     */
    public static final Parcelable.Creator<ModeSwitchMsg> CREATOR = new Parcelable.Creator<ModeSwitchMsg>() {
        @Override
        public ModeSwitchMsg createFromParcel(Parcel source) {
            return new ModeSwitchMsg(source);
        }

        @Override
        public ModeSwitchMsg[] newArray(int size) {
            return new ModeSwitchMsg[size];
        }
    };
}
