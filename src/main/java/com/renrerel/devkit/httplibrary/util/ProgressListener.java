package com.renrerel.devkit.httplibrary.util;

/**
 * 上传、下载进度回调接口
 */
public interface ProgressListener {
   /**
    * @param current 已传输的字节数
    * @param total   总字节数
    */
   void progress(long current, long total);
}
