/*
 * Carries a notice that a user was removed from the room (tag HH:KickOffUser) with the user's id,
 * name and tip text. encode() and the byte[] constructor map these three strings to and from UTF-8
 * JSON under the keys userID, userName and tipsTxt. writeToParcel and the Parcel constructor copy
 * them as plain strings in that same order.
 */
package com.welreza.huahuo.function.chatroom.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 踢人消息
 */
@MessageTag(value = "HH:KickOffUser")
public class KickOffUserMessage extends MessageContent {

    private String userID;
    private String userName;
    private String tipsTxt;

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getTipsTxt() {
        return tipsTxt;
    }

    public void setTipsTxt(String tipsTxt){
        this.tipsTxt =tipsTxt;
    }

    public KickOffUserMessage(byte[] data) {

        super(data);
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {

        }

        // Missing keys decode as "". A parse failure only prints the stack trace and leaves all
        // three fields null.
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            setUserID(jsonObj.optString("userID"));
            setUserName(jsonObj.optString("userName"));
            setTipsTxt(jsonObj.optString("tipsTxt"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public byte[] encode() {
        // put drops a null field, and it comes back as "" after decoding.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("userID", userID);
            jsonObj.put("userName", userName);
            jsonObj.put("tipsTxt", tipsTxt);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // If the bytes cannot be produced, this returns an empty array rather than null.
        return new byte[0];
    }

    /**
     * Android finds this field by name when it rebuilds the message from a Parcel.
     */
    public static final Creator<KickOffUserMessage> CREATOR = new Creator<KickOffUserMessage>() {

        @Override
        public KickOffUserMessage createFromParcel(Parcel source) {
            return new KickOffUserMessage(source);
        }

        @Override
        public KickOffUserMessage[] newArray(int size) {
            return new KickOffUserMessage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order userID, userName, tipsTxt must match the protected Parcel constructor.
        dest.writeString(userID);
        dest.writeString(userName);
        dest.writeString(tipsTxt);
    }

    /**
     * Reads the three strings in the order writeToParcel writes them. No toString is overridden,
     * so logs show the default Object form.
     */
    protected KickOffUserMessage(Parcel in) {
        userID = in.readString();
        userName = in.readString();
        tipsTxt = in.readString();
    }
}
