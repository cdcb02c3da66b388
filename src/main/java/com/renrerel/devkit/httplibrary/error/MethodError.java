/*
 * Checked exception that carries only a message text.
 */
package com.renrerel.devkit.httplibrary.error;

/**
 * 请求类配置错误
 */
public class MethodError extends Exception {
    public MethodError(String message) {
        super(message);
    }
}
