/*
 * Holds one rich news item as five strings (title, cover, brief, action, param) and moves it
 * between three forms. It reads and writes JSON objects through the JSONObject constructor and
 * toJsonObject, and Parcels through the Parcel constructor, writeToParcel and CREATOR. It also
 * turns whole JSON array strings into lists through parseList. Lombok's @Getter gives read access
 * to every field, and this class never sets them after construction.
 */
package com.welreza.huahuo.function.message.provide;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import lombok.Getter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Getter
public class MultiRichContentMessage implements Parcelable {

    /**
     * 标题
     */
    private String title;
    /**
     * 封面
     */
    private String cover;
    /**
     * 简介
     */
    private String brief;
    /**
     * 动作
     */
    private String action;

    /**
     * 参数
     */
    private String param;

    /**
     * Reads the fields in the same order writeToParcel writes them; changing one order without the
     * other shifts values into the wrong fields.
     */
    protected MultiRichContentMessage(Parcel in) {
        title = in.readString();
        cover = in.readString();
        brief = in.readString();
        action = in.readString();
        param = in.readString();
    }

    public MultiRichContentMessage(JSONObject jsonObject) {
        // optString yields an empty string for a missing key, so an item built from JSON has no
        // null fields; {"title":"a"} gives title "a" and four empty strings.
        title = jsonObject.optString("title");
        cover = jsonObject.optString("cover");
        brief = jsonObject.optString("brief");
        action = jsonObject.optString("action");
        param = jsonObject.optString("param");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(cover);
        dest.writeString(brief);
        dest.writeString(action);
        dest.writeString(param);
    }

    public static final Creator<MultiRichContentMessage> CREATOR = new Creator<MultiRichContentMessage>() {
        @Override
        public MultiRichContentMessage createFromParcel(Parcel in) {
            return new MultiRichContentMessage(in);
        }

        @Override
        public MultiRichContentMessage[] newArray(int size) {
            return new MultiRichContentMessage[size];
        }
    };

    /**
     * 将 JSON 数组字符串解析为 MultiRichContentMessage 列表，数组为空或解析失败时返回 null
     */
    public static ArrayList<MultiRichContentMessage> parseList(String msgListString) {
        try {
            JSONArray jsonArray = new JSONArray(msgListString);
            // An empty array "[]" falls through to return null rather than an empty list, so
            // callers must check for null.
            if (jsonArray.length() > 0) {
                ArrayList<MultiRichContentMessage> multicontentList = new ArrayList<>(jsonArray.length());
                for (int i = 0; i < jsonArray.length(); i++) {
                    // getJSONObject throws if an element is not an object, and the catch then
                    // discards items already parsed, so one bad element yields null for the whole
                    // array.
                    multicontentList.add(new MultiRichContentMessage(jsonArray.getJSONObject(i)));
                }
                return multicontentList;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 将 MultiRichContentMessage 转换为 JsonObject
     */
    public JSONObject toJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            // put with a null value removes the key rather than storing JSON null, so a field read
            // as null from a Parcel is absent from the output.
            jsonObject.put("title", title);
            jsonObject.put("cover", cover);
            jsonObject.put("brief", brief);
            jsonObject.put("action", action);
            jsonObject.put("param", param);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public String toString() {
        return toJsonObject().toString();
    }
}
