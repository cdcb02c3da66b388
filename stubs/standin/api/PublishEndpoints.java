// Stands in for the app's API server: the background-music library of the publish screens (music/bg), whose
// tracks this server serves under /files/. The square's stand-in (SquareEndpoints) owns moment/post.
package standin.api;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class PublishEndpoints {
    /** The music library: musicId, title, duration (ms), src, md5. */
    public static final List<Map<String, Object>> music = new ArrayList<>();

    private PublishEndpoints() {
    }

    static void register(Map<String, Endpoint> r) {
        r.put("music/bg", PublishEndpoints::musicBg);
    }

    /** page, keyword: the tracks whose title holds the keyword (all when none). */
    private static Object musicBg(Call c) {
        c.me();
        if (music.isEmpty()) {
            addTrack("1", "晴天伴奏", 30);
            addTrack("2", "小幸运伴奏", 45);
        }
        List<Map<String, Object>> list = new ArrayList<>();
        if (c.intParam("page", 0) == 0) {
            for (Map<String, Object> t : music) {
                if (((String) t.get("title")).contains(c.param("keyword"))) list.add(t);
            }
        }
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("list", list);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("musicsPage", page);
        return out;
    }

    private static void addTrack(String id, String title, int seconds) {
        byte[] mp3 = silentMp3(seconds);
        String name = "music_" + id + ".mp3";
        ApiServer.state().files.put(name, mp3);
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("musicId", id);
        t.put("title", title);
        t.put("duration", seconds * 1000);
        t.put("src", State.fileUrl(name));
        t.put("md5", md5(mp3));
        music.add(t);
    }

    /** MPEG-1 Layer III frames, 128 kbit/s, 44.1 kHz, mono, with empty main data: silence. */
    private static byte[] silentMp3(int seconds) {
        int frames = seconds * 44100 / 1152, size = 417;
        byte[] out = new byte[frames * size];
        for (int i = 0; i < frames; i++) {
            out[i * size] = (byte) 0xFF;
            out[i * size + 1] = (byte) 0xFB;
            out[i * size + 2] = (byte) 0x90;
            out[i * size + 3] = (byte) 0xC4;
        }
        return out;
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
