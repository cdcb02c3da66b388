/*
 * Carries a rich text string and a background value for the chat room. The byte-array constructor
 * parses incoming UTF-8 JSON with the keys richText and textBg, and encode writes those keys back.
 * writeToParcel and the protected Parcel constructor copy the two strings in the same order.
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

@MessageTag("HH:RichText")
public class RoomRichTextMsg extends MessageContent {
    private String richText;
    private String textBg;

    public String getRichText() {
        return richText;
    }

    public void setRichText(String richText) {
        this.richText = richText;
    }

    public String getTextBg() {
        return textBg;
    }

    public void setTextBg(String textBg) {
        this.textBg = textBg;
    }

    /**
     * Missing keys become empty strings through optString. Text that is not a JSON object is
     * logged and leaves both fields null.
     */
    public RoomRichTextMsg(byte[] data) {
        super(data);
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            //ignore
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            setRichText(jsonObject.optString("richText"));
            setTextBg(jsonObject.optString("textBg"));
        } catch (JSONException e) {
            Logger.error("JSONException", e.getMessage());
        }
    }

    /**
     * A null field makes put drop its key. After a round trip through encode and the byte-array
     * constructor that field becomes an empty string, while the parcel path keeps it null.
     */
    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("richText", richText);
            json.put("textBg", textBg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            return json.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The order here, richText then textBg, must match the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.richText);
        dest.writeString(this.textBg);
    }

    /**
     * Lets a sender set the two fields before calling encode.
     */
    public RoomRichTextMsg() {
    }

    protected RoomRichTextMsg(Parcel in) {
        this.richText = in.readString();
        this.textBg = in.readString();
    }

    /**
     * Android rebuilds parcelled instances through this static field, which delegates to the
     * protected Parcel constructor.
     */
    public static final Parcelable.Creator<RoomRichTextMsg> CREATOR = new Parcelable.Creator<RoomRichTextMsg>() {
        @Override
        public RoomRichTextMsg createFromParcel(Parcel source) {
            return new RoomRichTextMsg(source);
        }

        @Override
        public RoomRichTextMsg[] newArray(int size) {
            return new RoomRichTextMsg[size];
        }
    };

    @Override
    public String toString() {
        return "RoomRichTextMsg{" +
                "richText='" + richText + '\'' +
                ", textBg='" + textBg + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
