package com.renrerel.devkit.httplibrary.util;

/**
 * 请求成功回调接口
 */
public interface OnResult<T> {
   /**
    * 请求返回的处理
    *
    * @param data 返回的数据
    */
   void result(final T data);

}
