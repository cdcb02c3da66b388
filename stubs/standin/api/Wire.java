// Stands in for the app's API server: the wire protocol of the local stand-in server (md5 signs over
// sorted k=v&secret=..., the AES "r" field as IV | HMAC-SHA256(ct) | ct in Base64, form decoding).
package standin.api;

import com.jni.KeyStoreJni;
import com.sun.net.httpserver.Headers;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class Wire {
    /** The signed request headers; androidId and oaid count only when non-empty. */
    private static final String[] SIGNED_HEADERS = {"token", "dtype", "version", "chid", "log", "lat", "did",
            "dpiw", "dpih", "dsys", "dmodel", "versioncode", "uid", "prid", "nonce", "timestamp", "androidId", "oaid"};

    private Wire() {
    }

    private static String key(String name) {
        return KeyStoreJni.getInstance().getAuthKey(name);
    }

    /** md5_lower of the keys except "sign" sorted, as k=v joined by &, then &secret=MD5_SECRET. */
    static String sign(Map<String, String> map) {
        String[] keys = map.keySet().stream().filter(k -> !k.equals("sign")).sorted().toArray(String[]::new);
        StringBuilder sb = new StringBuilder();
        for (String k : keys) {
            String v = map.get(k);
            sb.append(k).append('=').append(v == null ? "" : v).append('&');
        }
        sb.append("secret=").append(key("MD5_SECRET"));
        try {
            StringBuilder hex = new StringBuilder();
            // platform charset, as the client's Utils.buildMD5 does
            for (byte b : MessageDigest.getInstance("MD5").digest(sb.toString().getBytes())) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static boolean signOk(Map<String, String> map) {
        String sign = map.get("sign");
        return notEmpty(sign) && notEmpty(map.get("nonce")) && notEmpty(map.get("timestamp"))
                && MessageDigest.isEqual(sign.getBytes(StandardCharsets.UTF_8), sign(map).getBytes(StandardCharsets.UTF_8));
    }

    static boolean headersSignOk(Headers headers) {
        Map<String, String> map = new HashMap<>();
        for (String name : SIGNED_HEADERS) {
            String v = headers.getFirst(name);
            if (v != null && (notEmpty(v) || !(name.equals("androidId") || name.equals("oaid")))) map.put(name, v);
        }
        map.put("sign", headers.getFirst("sign"));
        return signOk(map);
    }

    private static boolean notEmpty(String s) {
        return s != null && !s.isEmpty();
    }

    /** k=v&... with URL-encoded keys and values, in order. */
    static Map<String, String> parseForm(String text) {
        Map<String, String> map = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) return map;
        try {
            for (String pair : text.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                map.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            }
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            throw ApiError.param("参数非法");
        }
        return map;
    }

    /** Base64(IV | HMAC-SHA256(ct) | ct) with AESKEY and HMACKEY. */
    static byte[] encrypt(byte[] plain) {
        try {
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key("AESKEY").getBytes(), "AES"), new IvParameterSpec(iv));
            byte[] ct = c.doFinal(plain);
            byte[] mac = hmac(ct);
            byte[] out = new byte[iv.length + mac.length + ct.length];
            System.arraycopy(iv, 0, out, 0, 16);
            System.arraycopy(mac, 0, out, 16, mac.length);
            System.arraycopy(ct, 0, out, 16 + mac.length, ct.length);
            return Base64.getEncoder().encode(out);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The plaintext, or null when the text is not Base64, too short, fails the MAC or the cipher. */
    static byte[] decrypt(String text) {
        try {
            byte[] in = Base64.getMimeDecoder().decode(text);
            if (in.length < 48) return null;
            byte[] ct = Arrays.copyOfRange(in, 48, in.length);
            if (!MessageDigest.isEqual(Arrays.copyOfRange(in, 16, 48), hmac(ct))) return null;
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key("AESKEY").getBytes(), "AES"),
                    new IvParameterSpec(Arrays.copyOfRange(in, 0, 16)));
            return c.doFinal(ct);
        } catch (Exception e) {
            return null;
        }
    }

    private static byte[] hmac(byte[] data) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key("HMACKEY").getBytes(), "HmacSHA256"));
        return mac.doFinal(data);
    }
}
