package com.renrerel.devkit.httplibrary.util;

import com.renrerel.devkit.httplibrary.error.ResultCode;

/**
 * 请求失败回调接口
 */
public interface OnFail {
   /**
    * 请求返回的处理
    *
    * @param status 错误码
    */
   void fail(ResultCode status);
}
