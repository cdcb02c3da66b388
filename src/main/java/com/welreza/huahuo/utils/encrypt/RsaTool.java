/*
 * Implements Encryption with RSA using keys fetched by name from KeyStoreJni. Each call rebuilds
 * its key from Base64, derives the modulus size in bytes, and passes the input to doFinal. doFinal
 * runs the cipher over consecutive slices and joins the outputs. Encryption slices at the modulus
 * size minus padding and decryption at the full modulus size, so each ciphertext block from
 * encrypt is one input slice for decrypt.
 */
package com.welreza.huahuo.utils.encrypt;

import android.util.Base64;

import com.jni.KeyStoreJni;
import com.renrerel.devkit.httplibrary.encrypt.Encryption;

import java.io.ByteArrayOutputStream;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.interfaces.RSAKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA/ECB/PKCS1Padding, processed block by block: encrypt uses the public key (KeyStoreJni
 * RSA_PUBLIC_KEY, Base64 of X.509) and returns Base64; decrypt takes Base64 and uses the private key
 * (RSA_PRIVATE_KEY, Base64 of PKCS#8). Cipher failures return null, like AesTool.
 */
public class RsaTool implements Encryption {

    @Override
    public byte[] encrypt(byte[] bytes) {
        try {
            // Example with a 1024-bit key: blockSize is 128, so plaintext is cut into 117-byte
            // slices and each slice yields 128 bytes of ciphertext.
            Key key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes("RSA_PUBLIC_KEY")));
            // PKCS#1 v1.5 padding takes 11 bytes of each block
            return Base64.encode(doFinal(Cipher.ENCRYPT_MODE, key, bytes, blockSize(key) - 11), Base64.DEFAULT);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public byte[] decrypt(byte[] bytes) {
        try {
            Key key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(keyBytes("RSA_PRIVATE_KEY")));
            // The Base64 text is decoded first, then cut into full modulus-size blocks; any cipher
            // error is caught below and gives null.
            return doFinal(Cipher.DECRYPT_MODE, key, Base64.decode(bytes, Base64.DEFAULT), blockSize(key));
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static byte[] keyBytes(String name) {
        // The named value from KeyStoreJni is Base64 text and is decoded to raw key bytes.
        return Base64.decode(KeyStoreJni.getInstance().getAuthKey(name), Base64.DEFAULT);
    }

    private static int blockSize(Key key) {
        // Rounds bits up to whole bytes: 1024 bits give 128, and 2047 give 256.
        return (((RSAKey) key).getModulus().bitLength() + 7) / 8;
    }

    private static byte[] doFinal(int mode, Key key, byte[] input, int block) throws GeneralSecurityException {
        // One Cipher serves every slice because doFinal resets it to its initialised state after
        // each call.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(mode, key);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Empty input skips the loop and yields an empty array.
        for (int i = 0; i < input.length; i += block) {
            byte[] part = cipher.doFinal(input, i, Math.min(block, input.length - i));
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }
}
