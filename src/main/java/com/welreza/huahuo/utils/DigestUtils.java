/*
 * Computes the MD5 digest of a byte array and returns it as 32 lowercase hexadecimal characters.
 */
package com.welreza.huahuo.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要，输出小写十六进制
 */
public class DigestUtils {

    public static String digest(byte[] data) {
        try {
            byte[] bytes = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xff makes negative bytes unsigned. Adding 0x100 forces three hex
                // digits and substring(1) drops the leading 1, so byte 0x0a becomes "0a" instead
                // of "a".
                sb.append(Integer.toString((b & 0xff) + 0x100, 16).substring(1));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform is required to provide MD5, so this path is not expected; it is
            // rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }
}
