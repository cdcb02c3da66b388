// Stands in for the app's API server: the H5 pages the app opens (terms, invite page, gift help) served under
// /files/, whose buttons call the app's JavaScript bridge "Android", the terms lookup (tiaokuan) and
// sharing (share, shareCallback, share/todayCheck).
package standin.api;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * register writes the static pages into the shared State's files map and adds the handlers; share
 * records each Share in SHARES under an id one past the current count, shareCallback stamps
 * today's date on a share only for the user who made it, and share/todayCheck reports 1 when any
 * of the caller's shares was stamped today.
 */
public final class WebEndpoints {
    private static final String[] TERMS = {null, "用户协议", "隐私政策", "直播协议"};

    /** One share the server handed out. */
    public static class Share {
        public final String shareId, uid, platformType, scene, targetId;
        /** The day its shareCallback arrived, or null. */
        public LocalDate reported;

        Share(String shareId, String uid, String platformType, String scene, String targetId) {
            this.shareId = shareId;
            this.uid = uid;
            this.platformType = platformType;
            this.scene = scene;
            this.targetId = targetId;
        }
    }

    /** Shares by shareId, in the order they were handed out. */
    public static final Map<String, Share> SHARES = new LinkedHashMap<>();

    private WebEndpoints() {
    }

    static void register(Map<String, Endpoint> r) {
        Map<String, byte[]> files = ApiServer.state().files;
        for (int t = 1; t < TERMS.length; t++) {
            files.put("terms_" + t + ".html", page(TERMS[t], "<p>欢迎使用花火。使用本应用即表示你同意本" + TERMS[t]
                    + "的全部内容。</p>" + button("我知道了", "Android.goback()")));
        }
        files.put("share.html", page("邀请好友", "<p>邀请好友来花火，一起语音聊天。</p>"
                + button("分享给好友", "Android.share()") + button("返回", "Android.goback()")));
        files.put("shared.html", page("花火", "<p>下载花火，和TA一起语音聊天。</p>"));
        files.put("gift_help.html", page("礼物说明", "<p>礼物用火点购买，送给房间里的嘉宾；收到的礼物计入魅力值。</p>"));
        r.put("tiaokuan", c -> {
            int type = c.intParam("type", 0);
            if (type < 1 || type >= TERMS.length) throw ApiError.param("参数非法");
            return Map.of("artSrc", State.fileUrl("terms_" + type + ".html"));
        });
        r.put("share", WebEndpoints::share);
        r.put("shareCallback", c -> {
            Share s = SHARES.get(c.param("shareId"));
            if (s == null || !s.uid.equals(c.me().uid)) throw ApiError.param("分享不存在");
            s.reported = LocalDate.now();
            return null;
        });
        r.put("share/todayCheck", c -> {
            String uid = c.me().uid;
            boolean shared = SHARES.values().stream().anyMatch(s -> s.uid.equals(uid) && LocalDate.now().equals(s.reported));
            return Map.of("status", shared ? 1 : 0, "shareText", shared ? "今天已分享" : "分享给好友，一起来聊天");
        });
    }

    /** platformType, scene (1 a voice card, 2/3 my voice card, 4/5 moment, 11/21 room, 17 invite page), targetId. */
    private static Object share(Call c) {
        State.User me = c.me();
        String scene = c.param("scene");
        if (c.param("targetId").isEmpty()) throw ApiError.param("参数非法");
        String title;
        switch (scene) {
            case "1": title = "来听听这个声音"; break;
            case "2": case "3": title = "快来听听我的声音"; break;
            case "4": case "5": title = "分享一条动态"; break;
            case "11": case "21": title = "来花火房间一起聊天"; break;
            case "17": title = "邀请你加入花火"; break;
            default: throw ApiError.param("参数非法");
        }
        Share s = new Share(String.valueOf(SHARES.size() + 1), me.uid, c.param("platformType"), scene, c.param("targetId"));
        SHARES.put(s.shareId, s);
        ApiServer.state().files.computeIfAbsent("share.png", n -> logo());
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("shareId", s.shareId);
        m.put("type", 0);
        m.put("title", title);
        m.put("subTitle", me.nickName + "在花火等你");
        m.put("imgSrc", State.fileUrl("share.png"));
        m.put("link", State.fileUrl("shared.html") + "?shareId=" + s.shareId);
        return m;
    }

    private static String button(String text, String js) {
        return "<p><button onclick=\"" + js + "\">" + text + "</button></p>";
    }

    private static byte[] page(String title, String body) {
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
    }

    /** A small square PNG for the share card. */
    private static byte[] logo() {
        BufferedImage image = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xFF7A45));
        g.fillRect(0, 0, 120, 120);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
