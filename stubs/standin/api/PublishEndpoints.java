// Stands in for the app's API server: publishing moments (moment/post, types 0 text, 1 images, 2 voice,
// 3 video) and the background-music library (music/bg), whose tracks this server serves under /files/.
package standin.api;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class PublishEndpoints {
    /** Published moments, newest last, shaped like the app's Moment bean. */
    public static final List<Map<String, Object>> moments = new ArrayList<>();
    /** The music library: musicId, title, duration (s), src, md5. */
    public static final List<Map<String, Object>> music = new ArrayList<>();
    private static int nextMomentId = 1;

    private PublishEndpoints() {
    }

    static void register(Map<String, Endpoint> r) {
        r.put("moment/post", PublishEndpoints::post);
        r.put("music/bg", PublishEndpoints::musicBg);
    }

    private static Object post(Call c) {
        State.User me = c.me();
        State st = ApiServer.state();
        int type = c.intParam("momentType", -1);
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("content", c.param("content"));
        if (type == 1) {
            List<Map<String, Object>> imgs = new ArrayList<>();
            for (String s : c.param("imgSrc").split(",")) {
                if (s.isEmpty()) continue;
                String[] p = s.split("\\?p=");
                String[] wh = p.length > 1 ? p[1].split("x") : new String[0];
                Map<String, Object> img = new LinkedHashMap<>();
                img.put("src", st.resolveSrc(p[0]));
                img.put("tinySrc", st.resolveSrc(p[0]));
                img.put("width", wh.length == 2 ? parse(wh[0]) : 0);
                img.put("height", wh.length == 2 ? parse(wh[1]) : 0);
                imgs.add(img);
            }
            if (imgs.isEmpty()) throw ApiError.param("参数非法");
            info.put("imgInfoList", imgs);
        } else if (type == 2) {
            if (c.param("voiceSrc").isEmpty()) throw ApiError.param("参数非法");
            Map<String, Object> v = new LinkedHashMap<>();
            v.put("src", st.resolveSrc(c.param("voiceSrc")));
            v.put("pcmSrc", st.resolveSrc(c.param("voicePcmSrc")));
            v.put("duration", c.intParam("voiceDuration", 0));
            v.put("hasBgVoice", c.intParam("hasBgVoice", 0));
            v.put("bgVoiceId", c.param("bgVoiceId"));
            info.put("voiceInfo", v);
        } else if (type == 3) {
            if (c.param("videoSrc").isEmpty()) throw ApiError.param("参数非法");
            Map<String, Object> v = new LinkedHashMap<>();
            v.put("src", st.resolveSrc(c.param("videoSrc")));
            v.put("duration", c.intParam("videoDuration", 0));
            v.put("width", c.intParam("videoWidth", 0));
            v.put("height", c.intParam("videoHeight", 0));
            info.put("videoInfo", v);
        } else if (type != 0 || c.param("content").isEmpty()) {
            throw ApiError.param("参数非法");
        }
        Map<String, Object> from = new LinkedHashMap<>();
        from.put("uid", me.uid);
        from.put("nickName", me.nickName);
        from.put("avatarSrc", me.avatarSrc);
        from.put("gender", me.gender);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("momentId", String.valueOf(nextMomentId++));
        m.put("momentType", type);
        m.put("momentInfo", info);
        m.put("fromUserInfo", from);
        m.put("city", c.param("city"));
        m.put("humanTime", "刚刚");
        m.put("createTime", System.currentTimeMillis());
        moments.add(m);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("momentId", m.get("momentId"));
        return out;
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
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
        t.put("duration", seconds);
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
