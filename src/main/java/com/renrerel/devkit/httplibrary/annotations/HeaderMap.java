/*
 * Kept at run time on types; headers are plain strings, so each entry must include its own colon
 * separator.
 */
package com.renrerel.devkit.httplibrary.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 请求头，每项形如 "Name: Value"
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface HeaderMap {
    String[] headers();
}
