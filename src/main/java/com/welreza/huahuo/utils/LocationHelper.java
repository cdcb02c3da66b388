/*
 * Wraps an AMap location client in a process-wide singleton and keeps the latest usable
 * coordinates in a LocationCache. start() begins a location request and immediately fills the
 * cache, first from the client's last known location and otherwise from a "lat,long" string saved
 * in preferences. When a result arrives, the listener stops the client, updates the cache and
 * saves the coordinates. Callers should call getInstance and then start before reading
 * getLocationCache; until something is filled, the cache holds 0, 0.
 */
package com.welreza.huahuo.utils;

import android.content.Context;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.welreza.huahuo.manager.PreferenceHelper;

/**
 * 高德定位, 获取坐标信息
 *
 */
public class LocationHelper {
    public AMapLocationClient client;
    private Context context;
    private LocationCache locationCache;
    private static LocationHelper instance;
    private final  String separator = ",";

    /**
     * Mutable holder that is read by callers and written by both start() and the listener.
     */
    public class LocationCache {
        private double latitude;
        private double longitude;

        public double getLatitude() {
            return latitude;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }
    }

    /**
     * Field initializers run before this body, so listener is already set when it is registered
     * here. The options request battery-saving mode, an address, and a 10-second interval.
     */
    private LocationHelper(Context context) {
        locationCache = new LocationCache();
        client = null;
        this.context = context;
        client = new AMapLocationClient(this.context);
        AMapLocationClientOption option = new AMapLocationClientOption();
        client.setLocationListener(listener);
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        option.setOnceLocationLatest(true);//设置单次定位结果是否是最近的位置
        option.setInterval(10 * 1000); // 10s
        option.setNeedAddress(true);
        client.setLocationOption(option);
    }

    /**
     * Parses the saved "lat,long" string, for example "31.2,121.5" into latitude 31.2 and
     * longitude 121.5. If nothing is saved, the cache is left as it is.
     */
    private void restoreCachedLocation() {
        if (locationCache == null)
            return;

        PreferenceHelper preferences = PreferenceHelper.open(context, "preference_lbs", Context.MODE_PRIVATE);
        String latLong = preferences.getString("key_lat_long", null);
        if (!TextUtils.isEmpty(latLong)) {
            String[] latLongStr = latLong.split(separator);
            double latitude = Double.parseDouble(latLongStr[0]);
            double longitude = Double.parseDouble(latLongStr[1]);
            locationCache.setLatitude(latitude);
            locationCache.setLongitude(longitude);
        }
    }

    /**
     * Skips null results and near-zero pairs, so a (0, 0) fix never overwrites a saved position.
     */
    private void saveLocation(AMapLocation location) {
        if (location == null)
            return;

        if (isNearZero(location.getLatitude()) && isNearZero(location.getLongitude()))
            return;

        PreferenceHelper preferences = PreferenceHelper.open(context, "preference_lbs", Context.MODE_PRIVATE);
        preferences.putString("key_lat_long", location.getLatitude() + separator + location.getLongitude());
        preferences.save();
    }

    private double epsilon = 1E-6;
    /**
     * There is no absolute value, so negative coordinates also count: -33.9 <= 1e-6 is true. A
     * location is discarded only when both coordinates pass this test.
     */
    private boolean isNearZero(double value) {
        return value <= epsilon;
    }

    public AMapLocationListener listener = new AMapLocationListener() {

        @Override
        public void onLocationChanged(AMapLocation location) {
            // Stops the client on the first callback, even when that result is then rejected.
            stop();
            if (location == null)
                return;

            if (isNearZero(location.getLatitude()) && isNearZero(location.getLongitude()))
                return;

            locationCache.setLatitude(location.getLatitude());
            locationCache.setLongitude(location.getLongitude());
            saveLocation(location);
        }
    };

    /*
        保证可以返回最后一个不为空的坐标
     */
    public void start() {
        client.startLocation();
        // The last known fix gives an immediate value while the new request is still running.
        AMapLocation location = client.getLastKnownLocation(); // 确保 locationCache 不为空
        if (location == null || (isNearZero(location.getLatitude()) && isNearZero(location.getLongitude()))) {
            restoreCachedLocation();
        } else {
            locationCache.setLatitude(location.getLatitude());
            locationCache.setLongitude(location.getLongitude());
            saveLocation(location);
        }
    }

    public LocationCache getLocationCache() {
        return locationCache;
    }

    public void stop() {
        if (client != null) {
            client.stopLocation();
        }
    }

    /**
     * Holds the application context so the singleton keeps no activity alive. The context argument
     * matters only on the first call.
     */
    public static LocationHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (LocationHelper.class) {
                if (instance == null) {
                    instance = new LocationHelper(context.getApplicationContext());
                }
            }
        }

        return instance;
    }
}
