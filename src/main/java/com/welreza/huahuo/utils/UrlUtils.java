/*
 * Static helpers that check whether a network is connected, append encoded query parameters to a
 * URL, and split a URL into its base and a parameter map.
 */
package com.welreza.huahuo.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 判断Url相关的工具类
 *
 */
public class UrlUtils {

    // 判断接入的网络是否是可用的
    public static boolean isNetworkAvailable(Context context) {
        // Returns true only when an active network exists and reports that it is connected. A null
        // context, a missing service or a NoSuchFieldError all give false.
        try {
            if (context != null) {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (cm != null) {
                    NetworkInfo info = cm.getActiveNetworkInfo();
                    if (info != null && info.isConnected()) {
                        return true;
                    }
                }
            }
        } catch (NoSuchFieldError e) {
            e.printStackTrace();
        }

        return false;
    }

    //给url拼接参数
    public static String appendQueryParams(String url, Map<String, String> params) {
        // A null URL, null params or empty params return the URL unchanged.
        if (url == null || params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder paramStringBuilder = new StringBuilder();
        // Picks the joiner: "?" when the URL has none, "&" when "?" is not the last character. For
        // example, "a?x=1" plus {y: "b c"} gives "a?x=1&y=b+c", because URLEncoder writes a space
        // as "+".
        if (!url.contains("?")) {
            url += "?";
        } else {
            if (!url.endsWith("?")) {
                url += "&";
            }
        }
        Iterator<String> iterator = params.keySet().iterator();
        try {
            while (iterator.hasNext()) {
                String key = iterator.next();
                // Entries with a null key or a null value are skipped. If every entry is skipped,
                // the URL keeps its trailing "?" or "&".
                if (key != null && params.get(key) != null) {
                    paramStringBuilder.append(URLEncoder.encode(key, "utf-8"))
                            .append("=")
                            .append(URLEncoder.encode(params.get(key), "utf-8"))
                            .append("&");
                }
            }
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        // Drops the "&" added after the last pair.
        if (paramStringBuilder.lastIndexOf("&") == paramStringBuilder.length() - 1) {
            if ((paramStringBuilder.length() - 1) > 0) {
                paramStringBuilder.deleteCharAt(paramStringBuilder.length() - 1);
            }
        }
        url = url + paramStringBuilder.toString();
        return url;
    }


    /*
        解析URL参数
     */
    public static class ParsedUrl {
        public String url;
        public Map<String, String> params;
    }

    /**
     * Returns a ParsedUrl whose fields are both null for null or blank input. params stays null
     * when there is no query part, for example "p" or "p?".
     */
    public static ParsedUrl parseUrl(String url) {
        ParsedUrl parsedUrl = new ParsedUrl();
        if (url == null)
            return parsedUrl;

        url = url.trim();
        if (url.equals(""))
            return parsedUrl;

        // Splitting on "?" uses only the first two pieces, so text after a second "?" is dropped.
        String[] urlArray = url.split("\\?");
        parsedUrl.url = urlArray[0];
        if (urlArray.length == 1) {
            return parsedUrl;
        }

        String param = urlArray[1];
        String[] paramArray = param.split("&");
        Map<String, String> paramsMap = new HashMap<String, String>();
        parsedUrl.params = paramsMap;
        for (String p : paramArray) {
            // Values are not URL-decoded, and only the text between the first and second "=" is
            // kept. For example, "p?a=1&a=2&b" gives {a: "2", b: ""}, since a later duplicate key
            // replaces the earlier one.
            String[] strArray = p.split("=");
            // a parameter without a value maps to an empty string
            paramsMap.put(strArray[0], strArray.length > 1 ? strArray[1] : "");
        }
        return parsedUrl;
    }


}
