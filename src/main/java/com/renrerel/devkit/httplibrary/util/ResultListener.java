package com.renrerel.devkit.httplibrary.util;

import com.renrerel.devkit.httplibrary.error.ResultCode;

/**
 * 请求结果回调接口
 */
public interface ResultListener<T> {
   /**
    * 请求成功返回时调用
    * @param data 返回的数据
    */
   void result(final T data);

   /**
    * 请求失败时调用
    * @param error 错误码
    */
   void fail(final ResultCode error);
}
