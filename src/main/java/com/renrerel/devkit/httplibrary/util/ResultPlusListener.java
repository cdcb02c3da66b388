package com.renrerel.devkit.httplibrary.util;

import com.renrerel.devkit.httplibrary.error.ResultCode;

/**
 * 用于解除包装请求成功和错误结果时使用
 *
 */
public interface ResultPlusListener<T> {
   /**
    * 请求成功返回时调用
    * @param data 解包装好的数据
    * @param msg 服务器返回的提示信息
    */
   void success(final T data, final String msg);

   /**
    * 请求失败时调用
    * @param error 错误码
    */
   void fail(final ResultCode error);
}
