/*
 * Carries the room's on/off state for exclusive gifts as a single int. encode and the byte[]
 * constructor exchange it as UTF-8 JSON under the key switchStatus. writeToParcel, the Parcel
 * constructor and CREATOR pass it between processes through the messaging library's ParcelUtils
 * helpers.
 */
package com.welreza.huahuo.function.chatroom.message;

import android.os.Parcel;

import com.welreza.huahuo.log.Logger;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "HH:ExclusiveGiftSwitch", flag = 0)
public class RoomExclusiveGiftSwitchMessage extends MessageContent {
    private int switchStatus;

    public int getSwitchStatus() {
        return switchStatus;
    }

    public void setSwitchStatus(int switchStatus) {
        this.switchStatus = switchStatus;
    }

    /**
     * Reads the one int that writeToParcel wrote through ParcelUtils. Both sides use the same
     * helper so the parcel layout agrees.
     */
    public RoomExclusiveGiftSwitchMessage(Parcel in) {
        setSwitchStatus(ParcelUtils.readIntFromParcel(in));
    }

    /**
     * A payload without switchStatus, such as {}, decodes to 0 because optInt falls back to zero.
     * Malformed JSON is logged, and the field keeps its default of 0.
     */
    public RoomExclusiveGiftSwitchMessage(byte[] data) {
        super(data);
        String str = null;
        try {
            str = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        try {
            JSONObject jsonObject = new JSONObject(str);
            setSwitchStatus(jsonObject.optInt("switchStatus"));

        } catch (JSONException e) {
            Logger.error("JSONException", e.getMessage());
        }
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();

        try {
            jsonObj.put("switchStatus", switchStatus);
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
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, getSwitchStatus());
    }

    @Override
    public String toString() {
        return "RoomExclusiveGiftSwitchMessage{" +
                "switchStatus=" + switchStatus +
                '}';
    }

    /**
     * Zero tells Android that the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RoomExclusiveGiftSwitchMessage> CREATOR = new Creator<RoomExclusiveGiftSwitchMessage>() {
        @Override
        public RoomExclusiveGiftSwitchMessage createFromParcel(Parcel source) {
            return new RoomExclusiveGiftSwitchMessage(source);
        }

        @Override
        public RoomExclusiveGiftSwitchMessage[] newArray(int size) {
            return new RoomExclusiveGiftSwitchMessage[size];
        }
    };
}
