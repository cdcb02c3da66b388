/*
 * Wraps one OkHttp client, built from a single shared builder, and hands out unstarted Call
 * objects for GET and POST requests. init must run before getInstance, because it creates the
 * instance and stores the base URL as a static. It also adds the non-null interceptors, sets the
 * default connect timeout in seconds, installs a per-host in-memory cookie jar, disables proxies
 * and creates a main-looper Handler. Before building each request, resetConnTimeoutParams rebuilds
 * the client with either a per-URL timeout or the default, so every request method changes the
 * shared builder and client state. asyncGet and asyncPost prefix the base URL, while asyncRawGet
 * uses the URL exactly as given.
 */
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

import okhttp3.Call;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 网络请求框架单例
 */
public class ConnectSingleton {
    /**
     * Rebuilt from builder whenever a request is prepared, so each Call is created with the
     * timeout chosen for its own URL.
     */
    private OkHttpClient mClient;
    /**
     * Kept after construction so the timeout can be changed and the client rebuilt without losing
     * the interceptors, cookie jar or proxy setting.
     */
    private OkHttpClient.Builder builder = new OkHttpClient.Builder();
    /**
     * Default connect timeout in seconds, restored for any URL that has no entry in
     * adjustConnTimeoutMap.
     */
    private long connectTimeout;
    /**
     * Maps a URL string, exactly as passed to a request method, to its connect timeout in seconds.
     */
    private Map<String, Integer> adjustConnTimeoutMap = new HashMap<>();
    /**
     * Replaced on every init; getInstance returns null until init has run once.
     */
    private static ConnectSingleton ourInstance;
    /**
     * Static, so the base URL from the most recent init applies to every attachUrl call.
     */
    private static String baseUrl;

    /**
     * Bound to the main looper, so runnables given to post run on the UI thread whatever thread
     * calls post.
     */
    private static Handler hander;

    /**
     * Each call builds a new instance, with its own client, cookie store and timeout map, and
     * replaces the one getInstance returns.
     */
    public static ConnectSingleton init(Context context, String baseUrl, int connectTimeout, Interceptor... interceptors) {
        ourInstance = new ConnectSingleton(context, baseUrl, connectTimeout, interceptors);
        return ourInstance;
    }

    private ConnectSingleton(Context context, String baseUrl, int connectTimeout, Interceptor... interceptors) {

        this.connectTimeout = connectTimeout;
        // A null or empty varargs array adds no interceptors, and null entries inside the array
        // are skipped.
        if (interceptors != null && interceptors.length > 0) {
            for (int i = 0; i < interceptors.length; i++) {
                if (interceptors[i] == null) {
                    continue;
                }
                builder.addInterceptor(interceptors[i]);
            }
        }
        ConnectSingleton.baseUrl = baseUrl;

        // The value is read as seconds, so 15 gives a 15 second connect limit.
        builder.connectTimeout(connectTimeout, TimeUnit.SECONDS);
        builder.cookieJar(new ConnectCookieJar());
        // Proxy.NO_PROXY makes the client connect directly and ignore any system proxy setting.
        builder.proxy(Proxy.NO_PROXY);

        hander = new Handler(Looper.getMainLooper());

        mClient = builder.build();

    }

    public static ConnectSingleton getInstance() {
        return ourInstance;
    }

    public Call asyncGet(String url, Map<String, String> params, Map<String, String> headers) {

        resetConnTimeoutParams(url);

        String urlParams = attachHttpGetParams(url, params);

        Request.Builder requestBuilder = new Request.Builder();
        Request.Builder requestBuiList = requestBuilder.get().url(attachUrl(urlParams));
        if (headers != null && headers.size() > 0) {
            Iterator<Map.Entry<String, String>> headerlterator = headers.entrySet().iterator();
            Map.Entry<String, String> headerEntry;
            while (headerlterator.hasNext()) {
                headerEntry = headerlterator.next();
                requestBuiList.addHeader(headerEntry.getKey(), headerEntry.getValue());
            }
        }
        Request request = requestBuiList.build();
        return realCall(request);
    }

    /**
     * Works like asyncGet, except that the url with its query appended is used as the complete
     * address, without the base URL.
     */
    public Call asyncRawGet(String url, Map<String, String> params, Map<String, String> headers) {

        resetConnTimeoutParams(url);

        String urlParams = attachHttpGetParams(url, params);

        Request.Builder requestBuilder = new Request.Builder();
        Request.Builder requestBuiList = requestBuilder.get().url(urlParams);
        if (headers != null && headers.size() > 0) {
            Iterator<Map.Entry<String, String>> headerlterator = headers.entrySet().iterator();
            Map.Entry<String, String> headerEntry;
            while (headerlterator.hasNext()) {
                headerEntry = headerlterator.next();
                requestBuiList.addHeader(headerEntry.getKey(), headerEntry.getValue());
            }
        }
        Request request = requestBuiList.build();
        return realCall(request);
    }

    /**
     * The body is sent as given, the timeout is looked up by the relative url, the base URL is
     * prefixed, and no query parameters are added.
     */
    public Call asyncPost(String url, RequestBody body, Map<String, String> headers) {

        resetConnTimeoutParams(url);

        Request.Builder requestBuilder = new Request.Builder();
        Request.Builder requestBuiList = requestBuilder.post(body).url(attachUrl(url));
        if (headers != null && headers.size() > 0) {
            Iterator<Map.Entry<String, String>> headerlterator = headers.entrySet().iterator();
            Map.Entry<String, String> headerEntry;
            while (headerlterator.hasNext()) {
                headerEntry = headerlterator.next();
                requestBuiList.addHeader(headerEntry.getKey(), headerEntry.getValue());
            }
        }
        Request request = requestBuiList.build();
        return realCall(request);
    }

    /**
     * 在主线程中执行
     * @param runnable
     */
    public void post(Runnable runnable) {
        // hander is set only by the constructor, so calling this before init throws
        // NullPointerException.
        hander.post(runnable);
    }

    /**
     * The tag must equal the url string later passed to a request method. It takes effect on the
     * next request for that url, because only resetConnTimeoutParams applies it.
     */
    public void setTagConnTimeout(String tag, int timeout) {
        adjustConnTimeoutMap.put(tag, timeout);
    }

    /**
     * A tag mapped to null leaves the builder's last timeout in place and does not rebuild the
     * client. Any tag with no entry restores the default. In the other cases a new OkHttpClient is
     * built from the shared builder.
     */
    private void resetConnTimeoutParams(String tag) {
        if (adjustConnTimeoutMap.containsKey(tag)) {
            Integer timeout = adjustConnTimeoutMap.get(tag);
            if (timeout != null) {
                builder.connectTimeout(timeout, TimeUnit.SECONDS);
                mClient = builder.build();
            }
        } else {
            builder.connectTimeout(connectTimeout, TimeUnit.SECONDS);
            mClient = builder.build();
        }
    }

    private Call realCall(Request request) {
        Call mCall = mClient.newCall(request);
        return mCall;
    }

    /**
     * Returns url unchanged when params is null. Otherwise it appends "?" and name=value pairs
     * joined by "&" in the map's iteration order, without encoding them here. {a=1, b=2} gives
     * "?a=1&b=2", and an empty map leaves a lone "?".
     */
    private String attachHttpGetParams(String url, Map<String, String> params) {

        StringBuilder sbUrl = new StringBuilder();
        sbUrl.append("?");

        if (params == null) {
            return url;
        }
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

    /**
     * Builds okhttp Headers with one entry per map entry; headers must not be null, because
     * entrySet is called on it.
     */
    private Headers generateHeaders(Map<String, String> headers) {
        Headers.Builder builder = new Headers.Builder();
        Set<Map.Entry<String, String>> entrySet = headers.entrySet();
        Iterator<Map.Entry<String, String>> iterator = entrySet.iterator();
        Map.Entry<String, String> entry;
        while (iterator.hasNext()) {
            entry = iterator.next();
            builder.add(entry.getKey(), entry.getValue());
        }
        return builder.build();
    }

    // 增加cookie管理
    private class ConnectCookieJar implements CookieJar {
        /**
         * Cookies are keyed by host name only; cookies for different paths or ports of the same
         * host share one list.
         */
        private final Map<String, List<Cookie>> cookieStore;

        private ConnectCookieJar() {
            cookieStore = new HashMap<>();
        }

        /**
         * Replaces the host's whole list with the cookies from this response instead of merging
         * them into it.
         */
        public void saveFromResponse(HttpUrl httpUrl, List<Cookie> cookies) {
            cookieStore.put(httpUrl.host(), cookies);
        }

        /**
         * An unknown host gets an empty list, so OkHttp adds no Cookie header.
         */
        public List<Cookie> loadForRequest(HttpUrl httpUrl) {
            List<Cookie> cookies = cookieStore.get(httpUrl.host());
            return cookies != null ? cookies : Collections.emptyList();
        }
    }

}
