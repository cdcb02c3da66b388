/*
 * Encrypts and decrypts byte payloads with AES in CBC mode plus an HMAC-SHA256 tag, both keys
 * fetched by name from KeyStoreJni. encrypt draws a fresh random IV, encrypts, tags the ciphertext
 * and Base64-encodes IV, tag and ciphertext joined in that order; decrypt splits that layout,
 * checks the tag, then decrypts. Crypto exceptions are printed and turn into a null return.
 */
package com.welreza.huahuo.utils.crypto;

import android.util.Base64;

import com.jni.KeyStoreJni;
import com.renrerel.devkit.httplibrary.encrypt.Encryption;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesTool implements Encryption {


    @Override
    public byte[] encrypt(byte[] input){

        // A new IV per call makes equal inputs encrypt to different outputs; decrypt reads it back
        // from the first 16 bytes.
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);


        // The key string's bytes are the raw AES key, so their length must be 16, 24 or 32, or
        // init throws InvalidKeyException and null is returned.
        SecretKeySpec aesKey = new SecretKeySpec(KeyStoreJni.getInstance().getAuthKey("AESKEY").getBytes(), "AES");


        try {
            Cipher aesCipher;
            aesCipher = Cipher.getInstance("AES/CBC/PKCS7Padding");

            aesCipher.init(Cipher.ENCRYPT_MODE,aesKey, new IvParameterSpec(iv));

            byte[] aesEncryptData = aesCipher.doFinal(input);

            // The tag covers only the ciphertext, not the IV.
            byte[] hmac = hmacSha256(aesEncryptData, KeyStoreJni.getInstance().getAuthKey("HMACKEY").getBytes());

            // layout: iv | hmac | ciphertext
            byte[] data = new byte[iv.length+hmac.length + aesEncryptData.length];

            // E.g. a 20-byte input pads to 32 bytes of ciphertext, giving 16 + 32 + 32 = 80 bytes
            // before Base64.
            System.arraycopy(iv,0,data,0,iv.length);

            System.arraycopy(hmac, 0, data, iv.length, hmac.length);

            System.arraycopy(aesEncryptData, 0, data, iv.length + hmac.length, aesEncryptData.length);


            // Flag 0 is Base64.DEFAULT; decrypt decodes with the same flag.
            data = Base64.encode(data, 0);

            return data;
        } catch (NoSuchAlgorithmException e) {

            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        }


        return null;
    }

    @Override
    public byte[] decrypt(byte[] input){

        input = Base64.decode(input, 0);

        byte[] iv = new byte[16];
        byte[] hmac = new byte[32];
        // Everything after the 16-byte IV and 32-byte tag is ciphertext.
        byte[] content = new byte[input.length-iv.length-hmac.length];

        System.arraycopy(input,0,iv,0,iv.length);

        System.arraycopy(input, iv.length, hmac, 0, hmac.length);
        System.arraycopy(input, iv.length+ hmac.length, content, 0, content.length);

        // Tags are compared before decryption, so altered data yields an empty array instead of
        // reaching the cipher; an hmacSha256 failure also yields empty, since its empty result
        // never matches.
        byte[] temp = hmacSha256(content, KeyStoreJni.getInstance().getAuthKey("HMACKEY").getBytes());

        if (!MessageDigest.isEqual(hmac, temp)){
            return new byte[0];
        }

        SecretKeySpec aesKey = new SecretKeySpec(KeyStoreJni.getInstance().getAuthKey("AESKEY").getBytes(), "AES");

        Cipher aesCipher;
        try {
            aesCipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            aesCipher.init(Cipher.DECRYPT_MODE,aesKey, new IvParameterSpec(iv));

            byte[] aesDecryptData = aesCipher.doFinal(content);

            return aesDecryptData;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        }

        return null;
    }


    /**
     * Returns the 32-byte HMAC-SHA256 of data, or an empty array if the Mac cannot be created or
     * initialised.
     */
    private byte[] hmacSha256(byte[] data, byte [] key)
    {
        try  {
            // get an HmacSHA256 key from the raw key bytes
            SecretKeySpec signingKey = new SecretKeySpec(key, "HmacSHA256");
            // get an HmacSHA256 Mac instance and initialize with the signing key
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(signingKey);
            // compute the hmac on input data bytes
            byte[] rawHmac = mac.doFinal(data);
            return rawHmac;
        }  catch (Exception e)  {
            e.printStackTrace();
        }

        return new byte[0];

    }

}
