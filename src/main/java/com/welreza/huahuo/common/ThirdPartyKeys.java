/*
 * Holds third-party app keys, read once through MiscUtils metadata lookups when the class
 * initializes, plus StoragePaths, a set of mutable directory strings built from one root. The
 * paths start from an empty root, so logPath reads "/log" until setRootPath runs. setRootPath then
 * recomputes every path from the new root.
 */
package com.welreza.huahuo.common;

import com.welreza.huahuo.utils.MiscUtils;

import java.io.File;

/**
 * 第三方接口相关配置
 */
public class ThirdPartyKeys {

    public static final String wxAppId = MiscUtils.getMetaDataString("WX_APP_ID");
    public static final String wxAppSecret = MiscUtils.getMetaDataString("WX_APP_SECRET");

    /**
     * The QQ id is looked up as an int and turned into its decimal string.
     */
    public static final String qqAppId = String.valueOf(MiscUtils.getMetaDataInt("QQ_APP_ID"));
    public static final String qqAppSecret = MiscUtils.getMetaDataString("QQ_APP_SECRET");


    public static final class StoragePaths {

        private static String rootPath = "";

        /**
         * 启动导航页的gif文件路径
         */
        public static String startUpMediaPath  = rootPath + "/download/StartUpMedia/";

        /**
         * 图片缓存路径
         */
        public static String imageCachePath = rootPath + "/imageCache";

        /**
         * 数据缓存
         */
        public static String dataCachePath = rootPath + "/dataCache";

        /**
         * 日志存储路径
         */
        public static String logPath = rootPath + "/log";

        /**
         * webview的db缓存路径
         */
        public static String webviewDbPath = rootPath + "/webviewDB";

        /**
         * 音频文件存放路径
         */
        public static String recordPath = rootPath + File.separator + "record";
        /**
         * 下载路径
         */
        public static String downloadPath = rootPath + File.separator + "download";
        /**
         * 临时路径
         */
        public static String tempPath = rootPath + File.separator + "temp";

        /**
         * 缓存路径
         */
        public static String thumbnailsPath = rootPath + File.separator + "thumbnails";

        /**
         * 用户帐号的相关信息缓存到本地
         */
        public static String accountPath = rootPath + "/account/";


        /**
         * APP截屏
         */
        public static String screenshotPath = rootPath + "/screenshot";

        /**
         * For example, setRootPath("/base") gives logPath "/base/log" and accountPath
         * "/base/account/" with a trailing slash. File.separator is "/" on Android, so both ways
         * of joining paths give the same result.
         */
        public static void setRootPath(String rootPath) {
            StoragePaths.rootPath = rootPath;

            startUpMediaPath = rootPath + "/download/StartUpMedia/";

            imageCachePath = rootPath + "/imageCache";
            dataCachePath = rootPath + "/dataCache";

            logPath = rootPath + "/log";

            webviewDbPath = rootPath + "/webviewDB";

            recordPath = rootPath + File.separator + "record";

            downloadPath = rootPath + File.separator + "download";

            thumbnailsPath = rootPath + File.separator + "thumbnails";

            accountPath = rootPath + "/account/";

            screenshotPath = rootPath + "/screenshot";

            // This is assigned after thumbnailsPath, so tempPath ends up equal to it instead of
            // ending in "temp" as its initial value does.
            tempPath = thumbnailsPath;

        }


    }

}
