/*
 * Two-way byte transform that a request can apply and then undo.
 */
package com.renrerel.devkit.httplibrary.encrypt;

/**
 * 加密解密接口
 */
public interface Encryption {
    byte[] encrypt(byte[] bytes);

    byte[] decrypt(byte[] bytes);
}
