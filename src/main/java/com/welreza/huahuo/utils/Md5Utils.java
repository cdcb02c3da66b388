/*
 * Streams a file through MessageDigest in 8 KB chunks and returns its MD5 as 32 lowercase hex
 * characters, or null on any exception, such as a missing or unreadable file.
 */
package com.welreza.huahuo.utils;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;

public class Md5Utils {

    /**
     * 计算文件的md5并返回
     */
    public static String computeFileMd5(File file) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            FileInputStream fis = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int len = 0;
            while (-1 != (len = fis.read(buffer))) {
                digest.update(buffer, 0, len);
            }
            fis.close();

            byte[] bytes = digest.digest();
            StringBuilder stringBuilder = new StringBuilder();
            // Each byte is masked to 0–255 and 0x100 is added, giving three hex digits, and
            // substring(1) keeps the last two. For example, 0x0A becomes 266, then "10a", then
            // "0a".
            for (int i = 0; i < bytes.length; i++) {
                stringBuilder.append(Integer.toString((bytes[i] & 0xff) + 0x100, 16).
                        substring(1));

            }

            return stringBuilder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


}
