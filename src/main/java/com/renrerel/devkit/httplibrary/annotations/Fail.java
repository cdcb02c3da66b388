/*
 * Kept at run time and allowed only on methods, so host methods can be found by reflection.
 */
package com.renrerel.devkit.httplibrary.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记宿主中接收请求失败的方法，不指定请求时接收所有请求的失败
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Fail {
    /**
     * Void.class is the default and stands for no particular request.
     */
    Class<?> value() default Void.class;
}
