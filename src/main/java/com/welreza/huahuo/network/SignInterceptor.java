/*
 * Adds device, app, account and location headers to every outgoing OkHttp request, plus a sign
 * header. intercept collects the values into a map, addParams copies them into headers, and
 * computeSign hashes the sorted map, so the signature covers exactly the keys placed in the map.
 * Latitude, longitude, nonce, timestamp and token are instance fields shared by every request
 * through the same interceptor. The screen size is read once, when the interceptor is created.
 */
package com.welreza.huahuo.network;

import android.os.Build;
import android.text.TextUtils;

import com.welreza.huahuo.application.MyApplication;
import com.welreza.huahuo.function.account.AccountManager;
import com.welreza.huahuo.utils.ChannelUtils;
import com.welreza.huahuo.utils.DeviceUtils;
import com.welreza.huahuo.utils.LocationHelper;
import com.welreza.huahuo.utils.MiscUtils;
import com.welreza.huahuo.utils.VirtualImeiUtils;
import com.renrerel.devkit.httplibrary.util.Utils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the common device/account headers and a signature over them to every request.
 */
public class SignInterceptor implements Interceptor {

    /**
     * Coordinates start at 0.0 and keep the last cached location across requests, so a later call
     * that finds no location cache reuses the previous values instead of resetting them.
     */
    private double latitude = 0.00;
    private double longitude = 0.00;
    private String nonce;
    private String timestamp;
    private String token;
    /**
     * Fetched once when the interceptor is constructed, not on each request.
     */
    private float[] screenSize = MiscUtils.getScreenSize();

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        LocationHelper.LocationCache locationCache = LocationHelper.getInstance(MyApplication.getAppContext()).getLocationCache();

        if (locationCache != null) {
            latitude = locationCache.getLatitude();
            longitude = locationCache.getLongitude();
        }

        nonce = Utils.nonce();
        timestamp = Utils.timeStamp();
        // The token is cleared first, so a request made without account info never sends a token
        // left over from an earlier request.
        token = null;
        if (AccountManager.getInstance().getAccountInfo() != null) {
            token = AccountManager.getInstance().getAccountInfo().getToken();
        }
        Map<String, String> params = new HashMap<>();
        // A missing token becomes an empty string, so the token key still appears in both the
        // headers and the signature.
        params.put("token", null == token ? "" : token);
        params.put("dtype", "2");
        params.put("version", MiscUtils.getVersionName());
        params.put("chid", ChannelUtils.getChannel());
        // Doubles become strings by concatenation; for example, the default latitude gives "0.0".
        params.put("log", longitude + "");
        params.put("lat", latitude + "");
        params.put("did", VirtualImeiUtils.getVirtualImei(MyApplication.getAppContext()));
        params.put("dpiw", ((int) screenSize[0]) + "");
        params.put("dpih", ((int) screenSize[1]) + "");
        params.put("dsys", android.os.Build.VERSION.RELEASE);
        params.put("dmodel", android.os.Build.MODEL);
        params.put("versioncode", MiscUtils.getVersionCode() + "");
        // Without account info the uid is sent as "0".
        params.put("uid", AccountManager.getInstance().getAccountInfo() == null ? "0" : String.valueOf(AccountManager.getInstance().getAccountInfo().getUid()));
        params.put("prid", String.valueOf(MiscUtils.getMetaDataInt("PRODUCT_ID")));
        params.put("nonce", nonce);
        params.put("timestamp", timestamp);
        // androidId and oaid enter the map only when non-empty, so they are signed only in that
        // case.
        if (!TextUtils.isEmpty(DeviceUtils.getAndroidId(MyApplication.getAppContext()))) {
            params.put("androidId", DeviceUtils.getAndroidId(MyApplication.getAppContext()));
        }
        if (!TextUtils.isEmpty(MyApplication.getInstance().getAppManager().getString("android_oaid_value", ""))) {
            params.put("oaid", MyApplication.getInstance().getAppManager().getString("android_oaid_value", ""));
        }
        addParams(builder, params);
        Request request1 = builder.build();
        return chain.proceed(request1);
    }

    private void addParams(Request.Builder builder, Map<String, String> params) {
        builder.addHeader("token", params.get("token"));
        builder.addHeader("dtype", params.get("dtype"));
        builder.addHeader("version", params.get("version"));
        builder.addHeader("chid", params.get("chid"));
        builder.addHeader("log", params.get("log"));
        builder.addHeader("lat", params.get("lat"));
        builder.addHeader("did", params.get("did"));
        builder.addHeader("dpiw", params.get("dpiw"));
        builder.addHeader("dpih", params.get("dpih"));
        builder.addHeader("dsys", params.get("dsys"));
        builder.addHeader("dmodel", params.get("dmodel"));
        builder.addHeader("versioncode", params.get("versioncode"));
        builder.addHeader("uid", params.get("uid"));
        builder.addHeader("prid", params.get("prid"));
        builder.addHeader("nonce", params.get("nonce"));
        builder.addHeader("timestamp", params.get("timestamp"));
        // Absent optional keys are sent here as empty headers but stay out of the map, so
        // computeSign does not include them.
        builder.addHeader("androidId", null == params.get("androidId") ? "" : params.get("androidId"));
        builder.addHeader("oaid", null == params.get("oaid") ? "" : params.get("oaid"));
        // The sign header is added after all the other headers, and the map it is computed from
        // never contains sign itself.
        builder.addHeader("sign", computeSign(params));
    }

    /** Sorts the parameter keys, joins them with their values and returns the lower-case MD5. */
    private String computeSign(Map<String, String> params) {
        String[] keys = new String[params.keySet().size()];
        int index = 0;

        for (String key : params.keySet()) {
            keys[index++] = key;
        }

        // Sorting the keys makes the signed string independent of HashMap iteration order.
        Utils.dictionarySort(keys);
        String content = Utils.combine(keys, params);
        return Utils.buildMD5Lower(content);
    }
}
