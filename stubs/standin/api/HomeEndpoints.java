// Stands in for the app's API server: the home area's endpoints of the local stand-in server (the new
// version's info for the update check, whose APK this server serves under /files/, and the test
// screen's echo endpoints).
package standin.api;

import java.util.LinkedHashMap;
import java.util.Map;

public final class HomeEndpoints {
    public static final String APK = "huahuo.apk";
    /** The newest version; 0 means the installed one is newest. Guarded by the State lock. */
    private static int versionCode, force;
    private static String content = "";
    /** The home tab the launch configuration names. */
    public static volatile String defaultTab = "0";

    private HomeEndpoints() {
    }

    static void register(Map<String, Endpoint> r) {
        r.put("version", HomeEndpoints::version);
        r.put("test/aes", c -> c.params);
        r.put("test/sign", c -> c.params);
    }

    /** Publishes a new version: its code, force flag, notes and APK bytes (served under /files/). */
    public static void publish(int code, int forced, String notes, byte[] apk) {
        State st = ApiServer.state();
        synchronized (st) {
            versionCode = code;
            force = forced;
            content = notes;
            st.files.put(APK, apk);
        }
    }

    public static String apkUrl() {
        return State.fileUrl(APK);
    }

    private static Object version(Call c) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("version_code", versionCode);
        m.put("force", force);
        m.put("update_content", content);
        m.put("download", versionCode == 0 ? "" : apkUrl());
        return m;
    }
}
