/*
 * Sends a POST whose body is an HTML form built from the fields the subclass fills in through
 * makeForm. When signing is on, nonce and timestamp are added, and a lower-case MD5 over the
 * dictionary-sorted keys is stored as "sign". If mEncryptionTag is anything other than "None", all
 * fields are combined into one string, passed through EncryptionFactory and sent as the single
 * field "r". Otherwise each field is sent as its own form entry.
 */
package com.renrerel.devkit.httplibrary.request;

import com.renrerel.devkit.httplibrary.annotations.Sign;
import com.renrerel.devkit.httplibrary.annotations.Unsign;
import com.renrerel.devkit.httplibrary.encrypt.EncryptionFactory;
import com.renrerel.devkit.httplibrary.util.Utils;

import java.io.UnsupportedEncodingException;
import java.lang.annotation.Annotation;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.RequestBody;

/**
 * 提交表单的请求类
 */
public abstract class FormRequest extends PostRequest {

    /**
     * On by default; the Sign or Unsign class annotation sets it while annotations are processed.
     */
    protected boolean isSign = true;


    private static final String ENCRYPTED_FIELD = "r";

    @Override
    protected void executeAnnotation(Annotation annotation) {
        // super runs first, so PostRequest's own handling of the same annotation still applies.
        super.executeAnnotation(annotation);
        if (annotation instanceof Sign) {
            isSign = true;
        } else if (annotation instanceof Unsign) {
            isSign = false;
        }
    }

    @Override
    protected RequestBody makeBody() {
        FormBody.Builder builder = new FormBody.Builder();

        Map<String, String> map = new HashMap<>();
        makeForm(map);
        if (isSign) {
            map.put("nonce", Utils.nonce());
            map.put("timestamp", Utils.timeStamp());

            // Keys are collected after nonce and timestamp are added, so the signature covers
            // both. "sign" is added afterwards and is not part of its own input.
            String[] array = new String[map.keySet().size()];
            Iterator<String> iterator = map.keySet().iterator();
            String key;
            int index = 0;
            while (iterator.hasNext()) {
                key = iterator.next();
                array[index] = key;
                index++;
            }
            Utils.dictionarySort(array);
            // Sorting makes the signed string independent of HashMap iteration order.
            map.put("sign", Utils.buildMD5Lower(Utils.combine(array, map)));
        }

        // mEncryptionTag must not be null here, because equals is called on it.
        if (!mEncryptionTag.equals("None")) {
            String value = Utils.combine(map);
            byte[] data = EncryptionFactory.GetInstance().encrypt(mEncryptionTag, value.getBytes());
            // The encrypted bytes are turned into a String with the platform default charset. If
            // no Encryption is registered for the tag, the plain combined string is sent.
            builder.add(ENCRYPTED_FIELD, new String(data));
        } else {
            try {

                // Every field, including nonce, timestamp and sign, becomes its own form field,
                // and FormBody applies form URL encoding when the body is written.
                Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
                Map.Entry<String, String> entry;
                while (iterator.hasNext()) {
                    entry = iterator.next();
                    if (entry.getKey().equals("nonce") || entry.getKey().equals("timestamp")) {
                        builder.add(entry.getKey(), entry.getValue());
                        continue;
                    }
                    if (entry.equals("sign")) {
                        builder.add(entry.getKey(), URLEncoder.encode(entry.getValue(), "UTF-8"));
                        continue;
                    }
                    builder.add(entry.getKey(), entry.getValue());
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }


        return builder.build();
    }

    protected abstract void makeForm(Map<String, String> params);

}
