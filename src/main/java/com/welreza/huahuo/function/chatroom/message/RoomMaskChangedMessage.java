/*
 * Carries a list of integer mask values for a chat room as an io.rong MessageContent. encode()
 * writes the list as a JSON array under the key "masks", and the byte[] constructor reads it back
 * into a List<Integer>. writeToParcel and the Parcel constructor copy the same list for passing
 * between Android components.
 */
package com.welreza.huahuo.function.chatroom.message;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.util.Utils;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "HH:RoomMaskChanged")
public class RoomMaskChangedMessage extends MessageContent {

    public List<Integer> getMasks() {
        return masks;
    }

    public void setMasks(List<Integer> masks) {
        this.masks = masks;
    }

    private List<Integer> masks;

    public RoomMaskChangedMessage(byte[] data) {
        super(data);

        String jsonStr;

        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            jsonStr = null;
        }

        // optString turns the JSON array written by encode() into its text, for example [1,2],
        // which Utils.jsonToObject parses back into a List<Integer>. A missing key gives an empty
        // string and so an empty list.
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);

            String masks = jsonObject.optString("masks");
            if (!TextUtils.isEmpty(masks)) {
                List<Integer> maskList = (List<Integer>) Utils.jsonToObject(masks, new TypeToken<List<Integer>>() {
                }.getType());
                setMasks(maskList);
            }else {
                setMasks(new ArrayList<>());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();
        try {
            // A null list is put as null, which removes the key, so the receiver decodes an empty
            // list.
            jsonObject.put("masks", masks == null ? null : new JSONArray(masks));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            return jsonObject.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return new byte[0];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The parcel holds only the list; the Parcel constructor reads it back with the matching
        // ParcelUtils call and the Integer element class.
        ParcelUtils.writeToParcel(parcel, masks);
    }

    @Override
    public String toString() {
        return "RoomMaskChangedMessage{" +
                "masks=" + masks +
                '}';
    }

    public static final Parcelable.Creator<RoomMaskChangedMessage> CREATOR = new Parcelable.Creator<RoomMaskChangedMessage>() {
        @Override
        public RoomMaskChangedMessage createFromParcel(Parcel source) {
            return new RoomMaskChangedMessage(source);
        }

        @Override
        public RoomMaskChangedMessage[] newArray(int size) {
            return new RoomMaskChangedMessage[size];
        }
    };

    protected RoomMaskChangedMessage(Parcel in) {
        masks = ParcelUtils.readListFromParcel(in, Integer.class);
    }
}
