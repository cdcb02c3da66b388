/*
 * IM message content for a new recent visitor, carried as a small JSON object with visitorName and
 * visitorID. The byte[] constructor decodes received payloads and encode builds them.
 * writeToParcel, the Parcel constructor and CREATOR move the same two fields across a Parcel in a
 * fixed order. Neither the JSON nor the parcel carries unreadCount or time; they are plain fields.
 */
package com.welreza.huahuo.function.message.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.welreza.huahuo.log.Logger;
import com.welreza.huahuo.common.IBean;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The tag value is the type name the RongCloud IM library uses to map message content to this
 * class.
 */
@MessageTag(value = "HH:NewRecentVisitor")
public class RecentVisitorMessage extends MessageContent implements IBean{
    private String visitorName;//最近来访者的用户名
    private String visitorID;
    private int unreadCount;
    private long time;

    public String getVisitorName() {
        return visitorName;
    }

    public void setVisitorName(String visitorName) {
        this.visitorName = visitorName;
    }

    public String getVisitorID() {
        return visitorID;
    }

    public void setVisitorID(String visitorID) {
        this.visitorID = visitorID;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * Decodes the bytes as UTF-8 JSON. optString gives an empty string for a missing key. If the
     * payload is malformed, the error is logged and both fields stay null.
     */
    public RecentVisitorMessage(byte[] data) {
        super(data);
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        try {
            JSONObject object = new JSONObject(jsonStr);
            setVisitorName(object.optString("visitorName"));
            setVisitorID(object.optString("visitorID"));
        } catch (JSONException e) {
            Logger.logError("JSONException", e.getMessage());
        }
    }

    @Override
    public byte[] encode() {
        // Builds the JSON with the same two keys the byte[] constructor reads, so both sides must
        // change together.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("visitorName", visitorName);
            jsonObj.put("visitorID", visitorID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Reached only if getBytes throws, which gives a null payload.
        return null;
    }


    //以下操作为Parcelable实现的内容，必须有
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads in the same order writeToParcel writes, visitorName then visitorID. Changing one order
     * without the other swaps the fields.
     */
    public RecentVisitorMessage(Parcel in) {
        setVisitorName(ParcelUtils.readFromParcel(in));
        setVisitorID(ParcelUtils.readFromParcel(in));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, visitorName);
        ParcelUtils.writeToParcel(dest, visitorID);
    }

    @Override
    public String toString() {
        return "NewRecentVisitorMessage{" +
                "visitorName='" + visitorName + '\'' +
                ", visitorID='" + visitorID + '\'' +
                '}';
    }

    /**
     * Required by Parcelable: it rebuilds instances through the Parcel constructor and creates
     * typed arrays of the requested size.
     */
    public static final Parcelable.Creator<RecentVisitorMessage> CREATOR = new Creator<RecentVisitorMessage>() {
        @Override
        public RecentVisitorMessage createFromParcel(Parcel source) {
            return new RecentVisitorMessage(source);
        }

        @Override
        public RecentVisitorMessage[] newArray(int size) {
            return new RecentVisitorMessage[size];
        }
    };
}
