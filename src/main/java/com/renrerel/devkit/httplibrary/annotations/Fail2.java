/*
 * Works like Fail, but the request class is required, so it cannot be left unspecified.
 */
package com.renrerel.devkit.httplibrary.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记宿主中接收某个请求失败的方法
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Fail2 {
    Class<?> value();
}
