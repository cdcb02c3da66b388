// Stands in for the app's API server: everything the local stand-in server keeps, in memory.
package standin.api;

import io.rong.imlib.RongIMClient;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/** Guarded by itself: the server handles each call while holding this object's lock. */
public class State {
    private static final SecureRandom RANDOM = new SecureRandom();

    public static class User {
        public final String uid;
        public String mobileNumber = "", nickName = "", avatarSrc = "", birthday = "", province = "", city = "",
                signature = "", inviteCode = "";
        /** status 1 = profile incomplete; sbm 1 = a mobile number must be bound. */
        public int gender, status = 1, sbm, wealthLevelInt;
        public long gold;
        public String token, imToken;

        User(String uid) {
            this.uid = uid;
        }
    }

    public final Map<String, User> users = new LinkedHashMap<>();
    /** HTTP session token to user. */
    public final Map<String, User> tokens = new HashMap<>();
    /** source + ":" + openId to uid. */
    public final Map<String, String> openIds = new HashMap<>();
    /** mobile + ":" + scene to the last code sent. */
    public final Map<String, String> smsCodes = new HashMap<>();
    /** follower uid to the uids followed. */
    public final Map<String, Set<String>> follows = new HashMap<>();
    /** Stored files by name, served under /files/. */
    public final Map<String, byte[]> files = new HashMap<>();
    /** Upload token to the upload key (uuid) it was issued for. */
    public final Map<String, String> uploadTokens = new HashMap<>();
    /** Upload key to the stored file's name. */
    public final Map<String, String> uploads = new HashMap<>();
    private int nextUid = 100001;

    static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    static int randomInt(int bound) {
        return RANDOM.nextInt(bound);
    }

    /** A new user with an IM token the IM stand-in accepts. */
    public User newUser() {
        User u = new User(String.valueOf(nextUid++));
        u.imToken = randomHex(24);
        RongIMClient.registerToken(u.imToken, u.uid);
        users.put(u.uid, u);
        return u;
    }

    public User byMobile(String mobile) {
        for (User u : users.values()) {
            if (u.mobileNumber.equals(mobile)) return u;
        }
        return null;
    }

    /** Issues a new session token, replacing the user's previous one. */
    public void login(User u) {
        if (u.token != null) tokens.remove(u.token);
        u.token = randomHex(16);
        tokens.put(u.token, u);
    }

    public void logout(User u) {
        tokens.remove(u.token);
        u.token = null;
    }

    /** Consumes the code sent to mobile for scene (any scene when null); false when none matches. */
    public boolean takeCode(String mobile, String scene, String code) {
        for (Iterator<Map.Entry<String, String>> it = smsCodes.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, String> e = it.next();
            boolean key = scene == null ? e.getKey().startsWith(mobile + ":") : e.getKey().equals(mobile + ":" + scene);
            if (key && e.getValue().equals(code)) {
                it.remove();
                return true;
            }
        }
        return false;
    }

    public Set<String> followsOf(String uid) {
        return follows.computeIfAbsent(uid, k -> new HashSet<>());
    }

    public static String fileUrl(String name) {
        return ApiServer.baseUrl() + "/files/" + name;
    }

    /** An upload key the client sends in a *Src field stands for the uploaded file's URL. */
    public String resolveSrc(String value) {
        String name = uploads.get(value);
        return name == null ? value : fileUrl(name);
    }
}
