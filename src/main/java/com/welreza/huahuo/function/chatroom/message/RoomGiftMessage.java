/*
 * Carries one chat-room gift event as an io.rong MessageContent: sender, receiver and gift
 * details, plus the sender's medal list and portrait-border list. encode() writes every field into
 * one flat UTF-8 JSON object, with the two lists nested as JSON text inside string values. The
 * byte[] constructor reads the same keys back. writeToParcel and the Parcel constructor copy the
 * same fields for passing between Android components, and they must keep one shared field order.
 * An empty or missing list value on the JSON path decodes to an empty list.
 */
package com.welreza.huahuo.function.chatroom.message;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.welreza.huahuo.function.account.Medal;
import com.welreza.huahuo.function.mine.bean.PortraitBorders;
import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.util.Utils;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The tag value is the object name the IM library pairs with this class when sending and
 * receiving, so both ends must use the same string.
 */
@MessageTag(value = "HH:ChatRoomGift")
public class RoomGiftMessage extends MessageContent {

    public static final int FULL_SCREEN = 1;
    public static final int BOTH_MIC = 2;
    public static final int MIC = 3;
    public static final int HEART = 4;

    private int giftType;
    private String senderID;//userID 礼物发送者
    private String senderName;
    private String senderPortrait;
    private int senderWealthLevelInt;//当前等级
    private String wealthLevelIconSrc;
    private int senderGender;
    private String recieverID;
    private String recieverName;
    private int giftID;
    private int giftNum;  //显示礼物数量
    private int lianCount;
    private int position;
    private String svga;
    private String giftName; //礼物名称
    private String giftIcon; //礼物icon
    private int gold;
    /**
     * weight and duration are not set by the field constructor and stay 0 until a setter, the JSON
     * decode or the parcel read fills them.
     */
    private int weight;
    private long duration;

    /**
     * May be null after the field constructor. encode() then writes an empty string for it, and
     * decoding that empty string gives an empty list, so a null list comes back as an empty one.
     */
    private List<Medal> senderMedal; //勋章
    private List<PortraitBorders> senderPortraitBorders;

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public RoomGiftMessage() {
    }

    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_EXPLOSION_LIGHT_NORMAL = 1;
    public static final int TYPE_EXPLOSION_LIGHT_CRAZY = 2;
    public static final int TYPE_OPEN_FACE = 3;
    public static final int TYPE_QZH = 4;

    /**
     * Fills every scalar field except weight and duration and leaves both lists null. encode()
     * accepts the null lists and writes empty strings for them.
     */
    public RoomGiftMessage(int giftType,
                           String senderID,
                           String senderName,
                           String senderPortrait,
                           int senderWealthLevelInt,
                           String wealthLevelIconSrc,
                           int senderGender,
                           String recieverID,
                           String recieverName,
                           int giftID,
                           int giftNum,
                           int lianCount,
                           int position,
                           String svga,
                           String giftName,
                           String giftIcon,
                           int gold
    ) {
        this.giftType = giftType;
        this.senderID = senderID;
        this.senderName = senderName;
        this.senderPortrait = senderPortrait;
        this.senderWealthLevelInt = senderWealthLevelInt;
        this.wealthLevelIconSrc = wealthLevelIconSrc;
        this.senderGender = senderGender;
        this.recieverID = recieverID;
        this.recieverName = recieverName;
        this.giftID = giftID;
        this.giftNum = giftNum;
        this.lianCount = lianCount;
        this.position = position;
        this.svga = svga;
        this.giftName = giftName;
        this.giftIcon = giftIcon;
        this.gold = gold;

    }

    public int getGiftType() {
        return giftType;
    }

    public void setGiftType(int giftType) {
        this.giftType = giftType;
    }

    public String getSenderID() {
        return senderID;
    }

    public void setSenderID(String senderID) {
        this.senderID = senderID;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getSenderPortrait() {
        return senderPortrait;
    }

    public void setSenderPortrait(String senderPortrait) {
        this.senderPortrait = senderPortrait;
    }

    public int getSenderWealthLevelInt() {
        return senderWealthLevelInt;
    }

    public void setSenderWealthLevelInt(int senderWealthLevelInt) {
        this.senderWealthLevelInt = senderWealthLevelInt;
    }

    public String getWealthLevelIconSrc() {
        return wealthLevelIconSrc;
    }

    public void setWealthLevelIconSrc(String wealthLevelIconSrc) {
        this.wealthLevelIconSrc = wealthLevelIconSrc;
    }

    public int getSenderGender() {
        return senderGender;
    }

    public void setSenderGender(int senderGender) {
        this.senderGender = senderGender;
    }

    public String getRecieverID() {
        return recieverID;
    }

    public void setRecieverID(String recieverID) {
        this.recieverID = recieverID;
    }

    public String getRecieverName() {
        return recieverName;
    }

    public void setRecieverName(String recieverName) {
        this.recieverName = recieverName;
    }

    public int getGiftID() {
        return giftID;
    }

    public void setGiftID(int giftID) {
        this.giftID = giftID;
    }

    public int getGiftNum() {
        return giftNum;
    }

    public void setGiftNum(int giftNum) {
        this.giftNum = giftNum;
    }

    public int getLianCount() {
        return lianCount;
    }

    public void setLianCount(int lianCount) {
        this.lianCount = lianCount;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getSvga() {
        return svga;
    }

    public void setSvga(String svga) {
        this.svga = svga;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public String getGiftIcon() {
        return giftIcon;
    }

    public void setGiftIcon(String giftIcon) {
        this.giftIcon = giftIcon;
    }

    public int getGold() {
        return gold;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public List<Medal> getSenderMedal() {
        return senderMedal;
    }

    public void setSenderMedal(List<Medal> senderMedal) {
        this.senderMedal = senderMedal;
    }

    public List<PortraitBorders> getSenderPortraitBorders() {
        return senderPortraitBorders;
    }

    public void setSenderPortraitBorders(List<PortraitBorders> senderPortraitBorders) {
        this.senderPortraitBorders = senderPortraitBorders;
    }

    /**
     * Decodes the JSON written by encode(). Missing keys fall back to org.json defaults: optInt
     * gives 0 and optString gives an empty string. For example, a payload without senderName
     * yields "" rather than null.
     */
    public RoomGiftMessage(byte[] data) {
        super(data);

        String jsonStr;

        // UTF-8 is a charset every Java platform must support, so this catch is not expected to
        // run.
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            jsonStr = null;
        }
        // Only the JSONObject constructor here can throw JSONException, because the opt* calls
        // return defaults instead of throwing. On malformed text, every field therefore keeps its
        // default and both lists stay null.
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);

            setGiftType(jsonObject.optInt("giftType"));
            setSenderID(jsonObject.optString("senderID"));
            setSenderName(jsonObject.optString("senderName"));
            setSenderPortrait(jsonObject.optString("senderPortrait"));
            setSenderWealthLevelInt(jsonObject.optInt("senderWealthLevelInt"));
            setWealthLevelIconSrc(jsonObject.optString("wealthLevelIconSrc"));
            setSenderGender(jsonObject.optInt("senderGender"));
            setRecieverID(jsonObject.optString("recieverID"));
            setRecieverName(jsonObject.optString("recieverName"));
            setGiftID(jsonObject.optInt("giftID"));
            setGiftNum(jsonObject.optInt("giftNum"));
            setLianCount(jsonObject.optInt("lianCount"));
            setPosition(jsonObject.optInt("position"));
            setSvga(jsonObject.optString("svga"));
            setGiftName(jsonObject.optString("giftName"));
            setGiftIcon(jsonObject.optString("giftIcon"));
            setGold(jsonObject.optInt("gold"));
            setWeight(jsonObject.optInt("weight"));
            setDuration(jsonObject.optLong("duration"));


            // encode() stores the medals as JSON text inside a string value, so they are read with
            // optString and parsed a second time by Utils.jsonToObject. The TypeToken passes the
            // full List<Medal> type, which the erased generic could not carry. An empty or missing
            // value becomes an empty list.
            String senderMedal = jsonObject.optString("senderMedal");
            if (!TextUtils.isEmpty(senderMedal)) {
                List<Medal> senderMedals = (List<Medal>) Utils.jsonToObject(senderMedal, new TypeToken<List<Medal>>() {
                }.getType());
                setSenderMedal(senderMedals);
            } else setSenderMedal(new ArrayList<>());

            // The portrait borders use the same two-step decode as the medals, with
            // PortraitBorders as the element type.
            String senderPortraitBordersStr = jsonObject.optString("senderPortraitBorders");
            if (!TextUtils.isEmpty(senderPortraitBordersStr)) {
                List<PortraitBorders> senderPortraitBorders = (List<PortraitBorders>) Utils.jsonToObject(senderPortraitBordersStr, new TypeToken<List<PortraitBorders>>() {
                }.getType());
                setSenderPortraitBorders(senderPortraitBorders);
            } else setSenderPortraitBorders(new ArrayList<>());


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes every field under the key the byte[] constructor reads. JSONObject.put with a null
     * value drops the key, so a null String field decodes as an empty string; for example, a null
     * senderName arrives as "".
     */
    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("giftType", giftType);
            jsonObject.put("senderID", senderID);
            jsonObject.put("senderName", senderName);
            jsonObject.put("senderPortrait", senderPortrait);
            jsonObject.put("senderWealthLevelInt", senderWealthLevelInt);
            jsonObject.put("wealthLevelIconSrc", wealthLevelIconSrc);
            jsonObject.put("senderGender", senderGender);
            jsonObject.put("recieverID", recieverID);
            jsonObject.put("recieverName", recieverName);
            jsonObject.put("giftID", giftID);
            jsonObject.put("giftNum", giftNum);
            jsonObject.put("lianCount", lianCount);
            jsonObject.put("position", position);
            jsonObject.put("svga", svga);
            jsonObject.put("giftName", giftName);
            jsonObject.put("giftIcon", giftIcon);
            jsonObject.put("gold", gold);
            jsonObject.put("weight", weight);
            jsonObject.put("duration", duration);
            String result = null;
            // Each list is turned into JSON text by Utils.objectToJson and stored as a string, not
            // as a nested JSON array. A null list or null result is written as an empty string,
            // which the decoder turns into an empty list.
            if (getSenderMedal() != null) {
                result = Utils.objectToJson(getSenderMedal());
            }
            jsonObject.put("senderMedal", result != null ? result : "");


            String portrait = null;
            if (getSenderPortraitBorders() != null) {
                portrait = Utils.objectToJson(getSenderPortraitBorders());
            }
            jsonObject.put("senderPortraitBorders", portrait != null ? portrait : "");


        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // The JSON text goes out as UTF-8 bytes, matching the charset the byte[] constructor
            // decodes with.
            return jsonObject.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return new byte[0];
    }

    /**
     * 0 means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel layout: the scalar fields in declaration order, then the medal list, then the border
     * list. The Parcel constructor reads in exactly this order, so adding or moving a field means
     * changing both methods together.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(giftType);
        parcel.writeString(senderID);
        parcel.writeString(senderName);
        parcel.writeString(senderPortrait);
        parcel.writeInt(senderWealthLevelInt);
        parcel.writeString(wealthLevelIconSrc);
        parcel.writeInt(senderGender);
        parcel.writeString(recieverID);
        parcel.writeString(recieverName);
        parcel.writeInt(giftID);
        parcel.writeInt(giftNum);
        parcel.writeInt(lianCount);
        parcel.writeInt(position);
        parcel.writeString(svga);
        parcel.writeString(giftName);
        parcel.writeString(giftIcon);
        parcel.writeInt(gold);
        parcel.writeInt(weight);
        parcel.writeLong(duration);
        ParcelUtils.writeToParcel(parcel, getSenderMedal());
        ParcelUtils.writeToParcel(parcel, getSenderPortraitBorders());


    }

    /**
     * Parcelable requires this; it rebuilds an instance through the Parcel constructor and sizes
     * arrays for bulk reads.
     */
    public static final Parcelable.Creator<RoomGiftMessage> CREATOR = new Parcelable.Creator<RoomGiftMessage>() {
        @Override
        public RoomGiftMessage createFromParcel(Parcel source) {
            return new RoomGiftMessage(source);
        }

        @Override
        public RoomGiftMessage[] newArray(int size) {
            return new RoomGiftMessage[size];
        }
    };

    /**
     * Reads the layout written by writeToParcel field for field. A mismatch in order or type would
     * shift every later read and corrupt the remaining fields.
     */
    protected RoomGiftMessage(Parcel in) {

        giftType = in.readInt();
        senderID = in.readString();
        senderName = in.readString();
        senderPortrait = in.readString();
        senderWealthLevelInt = in.readInt();
        wealthLevelIconSrc = in.readString();
        senderGender = in.readInt();
        recieverID = in.readString();
        recieverName = in.readString();
        giftID = in.readInt();
        giftNum = in.readInt();
        lianCount = in.readInt();
        position = in.readInt();
        svga = in.readString();
        giftName = in.readString();
        giftIcon = in.readString();
        gold = in.readInt();
        weight = in.readInt();
        duration = in.readLong();

        // The lists are rebuilt by ParcelUtils from the element class, pairing with the
        // ParcelUtils.writeToParcel calls that wrote them.
        senderMedal = ParcelUtils.readListFromParcel(in, Medal.class);
        senderPortraitBorders = ParcelUtils.readListFromParcel(in, PortraitBorders.class);


    }
}
