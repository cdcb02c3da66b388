/*
 * Process-wide registry that maps tags to Encryption implementations, created eagerly as a static
 * instance. encrypt and decrypt pass bytes through the implementation registered under the tag, or
 * return the input unchanged when that tag has none.
 */
package com.renrerel.devkit.httplibrary.encrypt;

import java.util.HashMap;
import java.util.Map;

/**
 * 加密解密工厂类
 */
public class EncryptionFactory {

    private static final EncryptionFactory ourInstance = new EncryptionFactory();

    private Map<String, Encryption> mEncryptionMap;

    public static EncryptionFactory GetInstance() {
        return ourInstance;
    }

    private EncryptionFactory() {
        mEncryptionMap = new HashMap<>();
    }

    /**
     * The first registration wins: adding an existing tag is ignored, so call remove before
     * replacing an implementation.
     */
    public void add(String tag, Encryption encryption) {
        if (!mEncryptionMap.containsKey(tag)) {
            mEncryptionMap.put(tag, encryption);
        }
    }

    public void remove(String tag) {
        mEncryptionMap.remove(tag);
    }

    public byte[] encrypt(String tag, byte[] bytes) {
        if (mEncryptionMap.get(tag) == null) {
            return bytes;
        } else {
            return mEncryptionMap.get(tag).encrypt(bytes);
        }
    }

    public byte[] decrypt(String tag, byte[] bytes) {
        if (mEncryptionMap.get(tag) == null) {
            return bytes;
        } else {
            return mEncryptionMap.get(tag).decrypt(bytes);
        }
    }
}
