/*
 * Carries a chat-room entrance notice (tag HH:ChatRoomEntrance) with the entering user's profile,
 * medals, portrait borders and entrance effect, in two wire forms. The byte[] constructor and
 * encode() convert it to and from a UTF-8 JSON object, where the medal and portraitBorders lists
 * travel as JSON text inside string fields. The Parcel constructor and writeToParcel copy the same
 * ten fields one at a time, so each pair must keep its key names and field order in step. Android
 * uses CREATOR to rebuild instances from a Parcel.
 */
package com.welreza.huahuo.function.chatroom.message;

import android.os.Parcel;
import android.text.TextUtils;

import com.welreza.huahuo.log.Logger;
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

/*
 * 进入房间消息
 */
@MessageTag(value = "HH:ChatRoomEntrance")
public class EnterRoomTipsMessage extends MessageContent {
    private String uid;
    private int wealthLevelInt;//财富等级
    private String wealthLevelIconSrc;//财富等级图片
    private int gender;
    private String avatar;//头像
    private String nickName;//昵称
    /**
     * Never null after a byte[] decode that parses: a missing or empty medal value becomes an
     * empty list. It can be null after setMedal(null), which encode() writes as an empty string.
     */
    private List<Medal> medal;//勋章
    private List<PortraitBorders> portraitBorders;//边框
    private String enterEffectSvga;//用户进入房间特效值
    private String effectContent;//特效文案

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getWealthLevelInt() {
        return wealthLevelInt;
    }

    public void setWealthLevelInt(int wealthLevelInt) {
        this.wealthLevelInt = wealthLevelInt;
    }

    public String getWealthLevelIconSrc() {
        return wealthLevelIconSrc;
    }

    public void setWealthLevelIconSrc(String wealthLevelIconSrc) {
        this.wealthLevelIconSrc = wealthLevelIconSrc;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public List<Medal> getMedal() {
        return medal;
    }

    public void setMedal(List<Medal> medal) {
        this.medal = medal;
    }

    public List<PortraitBorders> getPortraitBorders() {
        return portraitBorders;
    }

    public void setPortraitBorders(List<PortraitBorders> portraitBorders) {
        this.portraitBorders = portraitBorders;
    }

    public String getEnterEffectSvga() {
        return enterEffectSvga;
    }

    public void setEnterEffectSvga(String enterEffectSvga) {
        this.enterEffectSvga = enterEffectSvga;
    }

    public String getEffectContent() {
        return effectContent;
    }

    public void setEffectContent(String effectContent) {
        this.effectContent = effectContent;
    }

    /**
     * Decodes the JSON that encode() produces. Missing keys fall back to the org.json defaults, ""
     * for strings and 0 for ints, so a gender or wealthLevelInt of 0 looks the same as an absent
     * one. If the text does not parse as a JSON object, the JSONException is logged before any
     * setter runs, and every field keeps its Java default of null or 0.
     */
    public EnterRoomTipsMessage(byte[] data) {
        super(data);

        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {

        }

        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            setUid(jsonObj.optString("uid"));
            setNickName(jsonObj.optString("nickName"));
            setAvatar(jsonObj.optString("avatar"));
            setGender(jsonObj.optInt("gender"));
            setWealthLevelInt(jsonObj.optInt("wealthLevelInt"));
            setWealthLevelIconSrc(jsonObj.optString("wealthLevelIconSrc"));
            // The list arrives as JSON text held in a string value. The anonymous TypeToken
            // subclass captures the full List<Medal> type, so the element type survives erasure.
            // An absent or empty value gives an empty list rather than null, so "medal":"" leads
            // to getMedal().size() == 0.
            if(!TextUtils.isEmpty(jsonObj.optString("medal"))){
                List<Medal> medals=(List<Medal>) Utils.jsonToObject(jsonObj.optString("medal"),new TypeToken<List<Medal>>(){}.getType());
                setMedal(medals);
            }else {
                setMedal(new ArrayList<>());
            }
            // Same handling as medal, so an absent portraitBorders key also gives an empty list.
            if(!TextUtils.isEmpty(jsonObj.optString("portraitBorders"))){
                List<PortraitBorders> portraitBorderlist=(List<PortraitBorders>) Utils.jsonToObject(jsonObj.optString("portraitBorders"),new TypeToken<List<PortraitBorders>>(){}.getType());
                setPortraitBorders(portraitBorderlist);
            }else {
                setPortraitBorders(new ArrayList<>());
            }
            setEnterEffectSvga(jsonObj.optString("enterEffectSvga"));
            setEffectContent(jsonObj.optString("effectContent"));
        } catch (JSONException e) {
            Logger.log("JSONException", e.getMessage());
        }

    }

    @Override
    public byte[] encode() {
        // Builds the JSON that the byte[] constructor reads, using the same key names.
        // JSONObject.put with a null value drops the key, so a null nickName is left out and
        // decodes back as "".
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("uid", uid);
            jsonObj.put("nickName", nickName);
            jsonObj.put("avatar", avatar);
            jsonObj.put("gender", gender);
            jsonObj.put("wealthLevelInt", wealthLevelInt);
            jsonObj.put("wealthLevelIconSrc", wealthLevelIconSrc);
            // Each list is turned into a JSON string and stored as a string value, matching how
            // the decoder reads it with optString. A null list, or a null conversion result, is
            // written as "", and the decoder turns that into an empty list.
            String medalJson="";
            if(getMedal()!=null){
                String converted=Utils.objectToJson(getMedal());
                if(converted!=null){
                    medalJson=converted;
                }
            }
            jsonObj.put("medal", medalJson);
            String portraitBorderslist="";
            if(getPortraitBorders()!=null){
                String converted=Utils.objectToJson(getPortraitBorders());
                if(converted!=null){
                    portraitBorderslist=converted;
                }
            }
            jsonObj.put("portraitBorders", portraitBorderslist);
            jsonObj.put("enterEffectSvga", enterEffectSvga);
            jsonObj.put("effectContent", effectContent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // UTF-8 matches the charset the decoding constructor uses.
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Android finds this static field by its name when it rebuilds the message from a Parcel, and
     * it hands the work to the Parcel constructor.
     */
    public static final Creator<EnterRoomTipsMessage> CREATOR = new Creator<EnterRoomTipsMessage>() {

        @Override
        public EnterRoomTipsMessage createFromParcel(Parcel source) {
            return new EnterRoomTipsMessage(source);
        }

        @Override
        public EnterRoomTipsMessage[] newArray(int size) {
            return new EnterRoomTipsMessage[size];
        }
    };

    /**
     * Reads the fields in exactly the order writeToParcel writes them: uid, nickName, avatar,
     * gender, wealthLevelInt, wealthLevelIconSrc, medal, portraitBorders, enterEffectSvga,
     * effectContent. Adding, removing or reordering a field on only one side shifts every later
     * read.
     */
    public EnterRoomTipsMessage(Parcel in) {
        setUid(ParcelUtils.readFromParcel(in));
        setNickName(ParcelUtils.readFromParcel(in));
        setAvatar(ParcelUtils.readFromParcel(in));
        setGender(ParcelUtils.readIntFromParcel(in));
        setWealthLevelInt(ParcelUtils.readIntFromParcel(in));
        setWealthLevelIconSrc(ParcelUtils.readFromParcel(in));
        medal = ParcelUtils.readListFromParcel(in, Medal.class);
        portraitBorders = ParcelUtils.readListFromParcel(in, PortraitBorders.class);
        setEnterEffectSvga(ParcelUtils.readFromParcel(in));
        setEffectContent(ParcelUtils.readFromParcel(in));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, uid);
        ParcelUtils.writeToParcel(dest, nickName);
        ParcelUtils.writeToParcel(dest, avatar);
        ParcelUtils.writeToParcel(dest, gender);
        ParcelUtils.writeToParcel(dest,wealthLevelInt);
        ParcelUtils.writeToParcel(dest, wealthLevelIconSrc);
        ParcelUtils.writeToParcel(dest,getMedal());
        ParcelUtils.writeToParcel(dest,getPortraitBorders());
        ParcelUtils.writeToParcel(dest,getEnterEffectSvga());
        ParcelUtils.writeToParcel(dest,getEffectContent());

    }

    @Override
    public String toString() {
        // Lists are shown through their own toString, so this shows the element objects, not the
        // JSON text.
        return "EnterRoomTipsMessage{" +
                "uid='" + uid + '\'' +
                ", wealthLevelInt=" + wealthLevelInt +
                ", wealthLevelIconSrc='" + wealthLevelIconSrc + '\'' +
                ", gender=" + gender +
                ", avatar='" + avatar + '\'' +
                ", nickName='" + nickName + '\'' +
                ", medal=" + medal +
                ", portraitBorders=" + portraitBorders +
                ", enterEffectSvga='" + enterEffectSvga + '\'' +
                ", effectContent='" + effectContent + '\'' +
                '}';
    }

    /**
     * Returns 0, which declares no special contents such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
