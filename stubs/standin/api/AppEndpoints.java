// Stands in for the app's API server: app-level endpoints of the local stand-in server (the launch
// configuration with its splash image and H5 pages, which this server also serves under /files/).
package standin.api;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

final class AppEndpoints {
    private static final String LAUNCH_IMG_ID = "1";

    private AppEndpoints() {
    }

    static void register(Map<String, Endpoint> r) {
        r.put("launch", AppEndpoints::launch);
    }

    private static Object launch(Call c) {
        Map<String, byte[]> files = ApiServer.state().files;
        String img = "launch_" + LAUNCH_IMG_ID + ".png";
        files.computeIfAbsent(img, n -> splash());
        files.computeIfAbsent("launch.html", n -> page("欢迎", "<p>找到聊得来的人，一起来语音聊天吧。</p>"));
        files.computeIfAbsent("month_rank.html", n -> page("月榜", "<p>本月暂无上榜用户</p>"));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("imgId", LAUNCH_IMG_ID);
        m.put("imgSrc", State.fileUrl(img));
        m.put("h5Src", State.fileUrl("launch.html"));
        m.put("monthRankListSrc", State.fileUrl("month_rank.html"));
        m.put("defaultTab", HomeEndpoints.defaultTab);
        return m;
    }

    /** A small portrait PNG with a vertical gradient. */
    private static byte[] splash() {
        BufferedImage image = new BufferedImage(180, 320, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setPaint(new GradientPaint(0, 0, new Color(0xFF7A45), 0, 320, new Color(0x722ED1)));
        g.fillRect(0, 0, 180, 320);
        g.setColor(Color.WHITE);
        g.fillOval(60, 110, 60, 60);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static byte[] page(String title, String body) {
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
    }
}
