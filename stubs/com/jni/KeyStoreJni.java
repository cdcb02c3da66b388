// Stand-in for the native key store. A key is read from the Java system property huahuo.<KEY>, then
// the environment variable HUAHUO_<KEY>, else this project's own test value below. The API
// stand-in server reads its keys through this same class.
package com.jni;

import java.util.HashMap;
import java.util.Map;

public class KeyStoreJni {

    private static final KeyStoreJni INSTANCE = new KeyStoreJni();
    private static final Map<String, String> TEST_KEYS = new HashMap<>();

    static {
        TEST_KEYS.put("RONG_CLOUD_APP_KEY", "hhtestimappkey");
        // appended to the signed parameter string as secret=...
        TEST_KEYS.put("MD5_SECRET", "hhtest5ecret8d2f41c09a7e3b6d5f0c");
        // AES-256: 32 ASCII characters, used as the key bytes
        TEST_KEYS.put("AESKEY", "HhTestAesKey256-0123456789abcdef");
        // HMAC-SHA256 key bytes
        TEST_KEYS.put("HMACKEY", "HhTestHmacKey-fedcba9876543210xy");
        TEST_KEYS.put("UMENG_APPKEY", "5f00hhtest00umeng0000001");
        // RSA-1024 test pair, Base64 of X.509 (public) and PKCS#8 (private) DER
        TEST_KEYS.put("RSA_PUBLIC_KEY", "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC4mHi1gv+u3JNTW0SaQTBqm4YcK9p4f2AdAi3alQTMABIKmwcW"
                + "0PeUhSOhmFt4BPNVV3xAjjIc8Y6xB3Kdk/f1fRHr0mIfY5m90GuLmfLiQalgC0VF0MLjKM2Aplr+Jv6BFhV+qjeY"
                + "GLv4Ke6UN+iqxLK3jEbLGCbOyYjNJAOCoQIDAQAB");
        TEST_KEYS.put("RSA_PRIVATE_KEY", "MIICdwIBADANBgkqhkiG9w0BAQEFAASCAmEwggJdAgEAAoGBALiYeLWC/67ck1NbRJpBMGqbhhwr2nh/YB0CLdqV"
                + "BMwAEgqbBxbQ95SFI6GYW3gE81VXfECOMhzxjrEHcp2T9/V9EevSYh9jmb3Qa4uZ8uJBqWALRUXQwuMozYCmWv4m"
                + "/oEWFX6qN5gYu/gp7pQ36KrEsreMRssYJs7JiM0kA4KhAgMBAAECgYEArchNC4SyNOrPf9ASe64XaKXV0buvR3WT"
                + "BHxCst9LzsnaMkXUnLRKAHZ/HuiSZCE0/AkKnrO/leQLU7oROyxMaCOx2r1Nwjh4mg0uNC6G4nkHE9WzMvkpfsCS"
                + "fTd1VWqE6/B/bH8CpyqXAiJM16Y7jEbByUaC7coS2CW3vVYdMgECQQDrCn+tEO3GS8z7C0IPNwWjxByyFcNIiKiV"
                + "+42feliZ9SsZ5qafKYmvNQS5cYR2IB+rq+WAOfzwc8SphVe7dUGRAkEAyQ5ocJlVoyKHehEbE19N+5ZbhMXzSlw8"
                + "gbyXA3KuCFefNH2oqDLVnto9Zfykhxus687Umg2IyKu4KJg4oYOoEQJAahtZPDYSQZzissqITfoW77GPCs5MVKht"
                + "AxiG/OHsscQ+avj3a48C+zfCJD2dAP7LjWKSvupux9Zbh/QMgTIUIQJAEc/S9NbAvXkbo3bMfUTeNcG2TebzjMzr"
                + "F1tLzaRlQpvwoMfZHz2Rq0cOVXCyar3K7gEe2J8GVTDRWddSfQya4QJBAKhk/QqCtbDUxVVI0eP0giQD+n9wBDjL"
                + "p3DMkdTnGGvqFaQ31YpK0p4S/P/8m1zTW34AXi2E0Z/alKv6SRy/xVY=");
    }

    public static KeyStoreJni getInstance() {
        return INSTANCE;
    }

    public String getAuthKey(String name) {
        String value = System.getProperty("huahuo." + name);
        if (value == null) {
            value = System.getenv("HUAHUO_" + name);
        }
        return value != null ? value : TEST_KEYS.get(name);
    }
}
