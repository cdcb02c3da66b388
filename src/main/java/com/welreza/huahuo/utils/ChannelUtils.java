package com.welreza.huahuo.utils;

/**
 * 渠道号，取自 manifest 的 meta-data UMENG_CHANNEL
 */
public class ChannelUtils {

    public static String getChannel() {
        return MiscUtils.getMetaDataString("UMENG_CHANNEL");
    }
}
