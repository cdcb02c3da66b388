/*
 * Defines a RongIM message content tagged "HH:NewsMessage", stored and counted as unread, holding
 * a list of MultiRichContentMessage news items. encode writes the list as a JSON array under
 * "news", and the byte[] constructor hands that array's text to MultiRichContentMessage.parseList
 * to rebuild it. The Parcel constructor and writeToParcel pass the list through ParcelUtils, and
 * CREATOR uses that constructor.
 */
package com.welreza.huahuo.function.message.provide;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统消息
 */
@MessageTag(value = "HH:NewsMessage", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class SystemNewsMessage extends MessageContent {

    /**系统消息**/
    private ArrayList<MultiRichContentMessage> news;

    public ArrayList<MultiRichContentMessage> getNews() {
        return news;
    }

    public void setNews(ArrayList<MultiRichContentMessage> news) {
        this.news = news;
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();

        try {
            // A null or empty list writes no news key, so the payload is just {} and decoding it
            // leaves news null.
            if (news != null && news.size() > 0) {
                JSONArray newsArr = new JSONArray();

                for (int i = 0; i < news.size(); i++) {
                    MultiRichContentMessage newsItem = news.get(i);
                    newsArr.put(newsItem.toJsonObject());
                }

                jsonObj.put("news", newsArr);
            }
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

    /**
     * 构造函数。
     *
     * @param data 消息数据。
     */
    public SystemNewsMessage(byte[] data) {
        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");
            // Prints the raw payload to standard output on every decode.
            System.out.println("-------ImMultiRichContentMessage-------->" + jsonStr);
        } catch (UnsupportedEncodingException e) {

        }
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);

            if (jsonObj.has("news")) {
                // getString returns the array's JSON text, which parseList parses again; an empty
                // array comes back null, so an empty list never survives a round trip.
                setNews(MultiRichContentMessage.parseList(jsonObj.getString("news")));
            }
        } catch (JSONException err) {
            Log.e("JSONException", err.getMessage());
        }
    }

    /**
     * 构造函数。
     *
     * @param in Parcel 数据。
     */
    public SystemNewsMessage(Parcel in) {
        // Reads the list as MultiRichContentMessage items, in the form writeToParcel below writes
        // it.
        setNews(ParcelUtils.readListFromParcel(in, MultiRichContentMessage.class));
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        ParcelUtils.writeToParcel(parcel, news);
    }

    public static final Parcelable.Creator<SystemNewsMessage> CREATOR = new Parcelable.Creator<SystemNewsMessage>() {
        @Override
        public SystemNewsMessage createFromParcel(Parcel source) {
            return new SystemNewsMessage(source);
        }

        @Override
        public SystemNewsMessage[] newArray(int size) {
            return new SystemNewsMessage[size];
        }
    };

    @Override
    public String toString() {
        // Printing the list calls each item's toString, which emits that item's JSON.
        return "SystemNewsMessage{" +
                "news=" + news +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
