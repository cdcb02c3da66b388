/*
 * Returns a persistent pseudo device number. The first call builds a 15-digit string and stores it
 * in the virtual_imei preferences, and later calls return the stored value.
 */
package com.welreza.huahuo.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Random;

/**
 * 虚拟设备号：首次生成 15 位数字并保存，之后一直使用同一个
 */
public class VirtualImeiUtils {

    public static String getVirtualImei(Context context) {
        SharedPreferences sp = context.getSharedPreferences("virtual_imei", Context.MODE_PRIVATE);
        String imei = sp.getString("imei", null);
        if (imei == null) {
            StringBuilder sb = new StringBuilder("86");
            Random random = new Random();
            // Starts from the two fixed digits "86" and appends 13 random digits to reach 15.
            while (sb.length() < 15) {
                sb.append(random.nextInt(10));
            }
            imei = sb.toString();
            // apply writes asynchronously, and the value is returned without waiting for the
            // write.
            sp.edit().putString("imei", imei).apply();
        }
        return imei;
    }
}
