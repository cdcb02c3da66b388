package com.renrerel.devkit.httplibrary;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.Proxy;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.ab;
import okhttp3.ac;
import okhttp3.e;
import okhttp3.l;
import okhttp3.m;
import okhttp3.t;
import okhttp3.u;
import okhttp3.v;
import okhttp3.y;

/**
 * 网络请求框架单例
 */
public class ConnectSingleton {
    private y mClient;
    private y.a_2 builder = new y.a_2();
    private long connectTimeout;
    private Map<String, Integer> adjustConnTimeoutMap = new HashMap<>();
    private static ConnectSingleton ourInstance;
    private static String baseUrl;

    private static Handler hander;

    public static ConnectSingleton init(Context context, String baseUrl, int connectTimeout, v... interceptors) {
        ourInstance = new ConnectSingleton(context, baseUrl, connectTimeout, interceptors);
        return ourInstance;
    }

    private ConnectSingleton(Context context, String baseUrl, int connectTimeout, v... interceptors) {

        this.connectTimeout = connectTimeout;
        if (interceptors != null && interceptors.length > 0) {
            for (int i = 0; i < interceptors.length; i++) {
                if (interceptors[i] == null) {
                    continue;
                }
                builder.a(interceptors[i]);
            }
        }
        ConnectSingleton.baseUrl = baseUrl;

        builder.a(connectTimeout, TimeUnit.SECONDS);
        builder.a(new ConnectCookieJar());
        builder.a(Proxy.NO_PROXY);

        hander = new Handler(Looper.getMainLooper());

        mClient = builder.b();

    }

    public static ConnectSingleton getInstance() {
        return ourInstance;
    }

    public e asyncGet(String url, Map<String, String> params, Map<String, String> headers) {

        resetConnTimeoutParams(url);

        String urlParams = attachHttpGetParams(url, params);

        ab.a_2 requestBuilder = new ab.a_2();
        ab.a_2 requestBuiList = requestBuilder.a().a(attachUrl(urlParams));
        if (headers != null && headers.size() > 0) {
            Iterator<Map.Entry<String, String>> headerlterator = headers.entrySet().iterator();
            Map.Entry<String, String> headerEntry;
            while (headerlterator.hasNext()) {
                headerEntry = headerlterator.next();
                requestBuiList.b(headerEntry.getKey(), headerEntry.getValue());
            }
        }
        ab request = requestBuiList.b();
        return realCall(request);
    }

    public e asyncRawGet(String url, Map<String, String> params, Map<String, String> headers) {

        resetConnTimeoutParams(url);

        String urlParams = attachHttpGetParams(url, params);

        ab.a_2 requestBuilder = new ab.a_2();
        ab.a_2 requestBuiList = requestBuilder.a().a(urlParams);
        if (headers != null && headers.size() > 0) {
            Iterator<Map.Entry<String, String>> headerlterator = headers.entrySet().iterator();
            Map.Entry<String, String> headerEntry;
            while (headerlterator.hasNext()) {
                headerEntry = headerlterator.next();
                requestBuiList.b(headerEntry.getKey(), headerEntry.getValue());
            }
        }
        ab request = requestBuiList.b();
        return realCall(request);
    }

    public e asyncPost(String url, ac body, Map<String, String> headers) {

        resetConnTimeoutParams(url);

        ab.a_2 requestBuilder = new ab.a_2();
        ab.a_2 requestBuiList = requestBuilder.a(body).a(attachUrl(url));
        if (headers != null && headers.size() > 0) {
            Iterator<Map.Entry<String, String>> headerlterator = headers.entrySet().iterator();
            Map.Entry<String, String> headerEntry;
            while (headerlterator.hasNext()) {
                headerEntry = headerlterator.next();
                requestBuiList.b(headerEntry.getKey(), headerEntry.getValue());
            }
        }
        ab request = requestBuiList.b();
        return realCall(request);
    }

    /**
     * 在主线程中执行
     * @param runnable
     */
    public void post(Runnable runnable) {
        hander.post(runnable);
    }

    public void setTagConnTimeout(String tag, int timeout) {
        adjustConnTimeoutMap.put(tag, timeout);
    }

    private void resetConnTimeoutParams(String tag) {
        if (adjustConnTimeoutMap.containsKey(tag)) {
            Integer timeout = adjustConnTimeoutMap.get(tag);
            if (timeout != null) {
                builder.a(timeout, TimeUnit.SECONDS);
                mClient = builder.b();
            }
        } else {
            builder.a(connectTimeout, TimeUnit.SECONDS);
            mClient = builder.b();
        }
    }

    private e realCall(ab request) {
        e mCall = mClient.a(request);
        return mCall;
    }

    private String attachHttpGetParams(String url, Map<String, String> params) {

        StringBuilder sbUrl = new StringBuilder();
        sbUrl.append("?");

        Set<Map.Entry<String, String>> entries = params.entrySet();
        Iterator<Map.Entry<String, String>> iterator = entries.iterator();
        Map.Entry<String, String> entry;
        String name;
        String value;
        int index = 0;
        while (iterator.hasNext()) {
            entry = iterator.next();
            name = entry.getKey();
            value = entry.getValue();
            sbUrl.append(name).append("=").append(value);
            if (index != params.size() - 1) {
                sbUrl.append("&");
            }
            index++;
        }

        return url + sbUrl.toString();
    }

    private String attachUrl(String url) {
        return baseUrl + "/" + url;
    }

    private t generateHeaders(Map<String, String> headers) {
        t.a_2 builder = new t.a_2();
        Set<Map.Entry<String, String>> entrySet = headers.entrySet();
        Iterator<Map.Entry<String, String>> iterator = entrySet.iterator();
        Map.Entry<String, String> entry;
        while (iterator.hasNext()) {
            entry = iterator.next();
            builder.a(entry.getKey(), entry.getValue());
        }
        return builder.a();
    }

    // 增加cookie管理
    private class ConnectCookieJar implements m {
        private final Map<String, List<l>> cookieStore;

        private ConnectCookieJar() {
            cookieStore = new HashMap<>();
        }

        public void saveFromResponse(u httpUrl, List<l> cookies) {
            cookieStore.put(httpUrl.f(), cookies);
        }

        public List<l> loadForRequest(u httpUrl) {
            List<l> cookies = cookieStore.get(httpUrl.f());
            return cookies != null ? cookies : Collections.emptyList();
        }
    }

}
