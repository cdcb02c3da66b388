/*
 * Carries an exclusive-mode invitation to speak (tag HH:ExclusiveModeInviteMsg) with a title, an
 * int named huodian and an invitation id. The byte[] constructor and encode() map these three
 * fields to and from a UTF-8 JSON object under the same key names. writeToParcel and the protected
 * Parcel constructor copy them with plain Parcel calls in one shared order.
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
 * 独家专享邀请发言的内容
 */

@MessageTag(value = "HH:ExclusiveModeInviteMsg")
public class ExclusiveModeInviteMsg extends MessageContent {

    private String title;
    private int huodian;
    private String inviteId; //邀请唯一id

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getHuodian() {
        return huodian;
    }

    public void setHuodian(int huodian) {
        this.huodian = huodian;
    }

    public String getInviteId() {
        return inviteId;
    }

    public void setInviteId(String inviteId) {
        this.inviteId = inviteId;
    }

    //构造函数，传入数据。
    public ExclusiveModeInviteMsg(byte[] data) {
        super(data);

        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {

        }

        // Missing keys fall back to "" and 0. If the text does not parse, the error is logged,
        // title and inviteId stay null and huodian stays 0.
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            setTitle(jsonObj.optString("title"));
            setHuodian(jsonObj.optInt("huodian"));
            setInviteId(jsonObj.optString("inviteId"));
        } catch (JSONException e) {
            Logger.log("JSONException", e.getMessage());
        }

    }

    @Override
    public byte[] encode() {
        // Writes the three keys the decoder reads. put drops a null title or inviteId, and it
        // decodes back as "".
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("title", title);
            jsonObj.put("huodian", huodian);
            jsonObj.put("inviteId", inviteId);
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
        // Uses Parcel's own writeString and writeInt rather than ParcelUtils, so the reader must
        // use readString and readInt in the same sequence: title, huodian, inviteId.
        dest.writeString(title);
        dest.writeInt(huodian);
        dest.writeString(inviteId);
    }

    // read and write should be in the same order
    protected ExclusiveModeInviteMsg(Parcel in) {
         title = in.readString();
         huodian = in.readInt();
         inviteId = in.readString();
    }

    @Override
    public String toString() {
        return "ExclusiveModeInviteMsg{" +
                "title='" + title + '\'' +
                ", huodian=" + huodian +
                ", inviteId='" + inviteId + '\'' +
                '}';
    }

    /**
     * Android finds this field by name to rebuild the message, and it goes through the protected
     * Parcel constructor.
     */
    public static final Parcelable.Creator<ExclusiveModeInviteMsg> CREATOR = new Parcelable.Creator<ExclusiveModeInviteMsg>() {
        @Override
        public ExclusiveModeInviteMsg createFromParcel(Parcel source) {
            return new ExclusiveModeInviteMsg(source);
        }

        @Override
        public ExclusiveModeInviteMsg[] newArray(int size) {
            return new ExclusiveModeInviteMsg[size];
        }
    };
}
