/*
 * Converts a task's HTTP headers to a JSON object string for the header column, and parses that
 * string back into a task's headers. The DAO calls toJson on insert and update and fillFromJson
 * for each row it reads.
 */
package com.welreza.huahuo.downloader.a;

import android.text.TextUtils;
import android.util.Log;

import com.welreza.huahuo.downloader.core.DownloadTask;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * header 转json 保存, 和json 恢复成httpheaders 的map
 */
public class HeaderJson {
    private static final String TAG = "b";

    /**
     * Null or empty maps give "{}", so the column always holds an object; a map with
     * Range=bytes=0- becomes {"Range":"bytes=0-"}.
     */
    public static String toJson( HashMap<String,String> httpHeaders){
        String result="";
        if( httpHeaders==null || httpHeaders.isEmpty()){
            result="{}";
        }
        else {
            JSONObject jsonObject = new JSONObject(httpHeaders);
            result = jsonObject.toString();
            Log.i(TAG, "result:" + result);
        }
        return result;
    }

    /**
     * Adds each key and value through task.addHeader; a null or empty string leaves the task
     * unchanged, and a JSONException is printed and ends the loop, keeping headers already added.
     */
    public static void fillFromJson( DownloadTask task,String json){
        if( TextUtils.isEmpty( json ))
            return ;
        try {
            JSONTokener jsonParser = new JSONTokener( json);
            JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()){
                String key = iterator.next();
                String value = jsonObject.getString(key);
                task.addHeader(key,value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
