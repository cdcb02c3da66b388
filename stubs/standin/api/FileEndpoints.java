// Stands in for the app's API server and its object storage: upload tokens (upload/token), the
// multipart upload (POST /upload with fields key, token, file) and the stored files (GET /files/<name>).
package standin.api;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class FileEndpoints {
    private static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    private FileEndpoints() {
    }

    static void register(Map<String, Endpoint> r) {
        r.put("upload/token", FileEndpoints::uploadToken);
    }

    /** kind, fileName: a one-time upload token for a new upload key (uuid). */
    private static Object uploadToken(Call c) {
        c.me();
        if (c.param("fileName").isEmpty()) throw ApiError.param("参数非法");
        String uuid = State.randomHex(16), token = State.randomHex(16);
        ApiServer.state().uploadTokens.put(token, uuid);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("token", token);
        m.put("uuid", uuid);
        m.put("fileName", c.param("fileName"));
        return m;
    }

    /** Stores the file under its upload key and answers {"data":{"src":<URL>,"uuid":<key>}}. */
    static int upload(HttpExchange ex) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (!ex.getRequestMethod().equals("POST") || b < 0) return error(ex, 400, "multipart form expected");
        String boundary = type.substring(b + 9).split(";")[0].replace("\"", "");
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        Map<String, String> parts = new HashMap<>();
        String fileName = "";
        for (String part : body.split(Pattern.quote("--" + boundary))) {
            int h = part.indexOf("\r\n\r\n");
            Matcher n = NAME.matcher(h < 0 ? "" : part.substring(0, h));
            if (!n.find()) continue;
            String content = part.substring(h + 4);
            parts.put(n.group(1), content.endsWith("\r\n") ? content.substring(0, content.length() - 2) : content);
            Matcher f = FILENAME.matcher(part.substring(0, h));
            if (n.group(1).equals("file") && f.find()) fileName = f.group(1);
        }
        State st = ApiServer.state();
        String src, uuid;
        synchronized (st) {
            uuid = st.uploadTokens.get(parts.get("token"));
            String key = parts.containsKey("key") ? utf8(parts.get("key")) : uuid;
            if (uuid == null || !uuid.equals(key) || !parts.containsKey("file")) {
                return error(ex, 401, "invalid upload token");
            }
            st.uploadTokens.remove(parts.get("token"));
            int dot = fileName.lastIndexOf('.');
            String name = uuid + (dot < 0 ? "" : fileName.substring(dot));
            st.files.put(name, parts.get("file").getBytes(StandardCharsets.ISO_8859_1));
            st.uploads.put(uuid, name);
            src = State.fileUrl(name);
        }
        String json = "{\"data\":{\"src\":\"" + src + "\",\"uuid\":\"" + uuid + "\"}}";
        ApiServer.send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        return 200;
    }

    static int file(HttpExchange ex, String name) throws IOException {
        byte[] data;
        synchronized (ApiServer.state()) {
            data = ApiServer.state().files.get(name);
        }
        if (data == null) return error(ex, 404, "not found");
        String type = URLConnection.guessContentTypeFromName(name);
        if (type == null) type = "application/octet-stream";
        if (type.startsWith("text/")) type += "; charset=utf-8";
        // "Range: bytes=N-" resumes a download from byte N
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.matches("bytes=\\d+-") && data.length > 0) {
            int from = Math.min(Integer.parseInt(range.substring(6, range.length() - 1)), data.length - 1);
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (data.length - 1) + "/" + data.length);
            ApiServer.send(ex, 206, type, java.util.Arrays.copyOfRange(data, from, data.length));
            return 206;
        }
        ApiServer.send(ex, 200, type, data);
        return 200;
    }

    static int error(HttpExchange ex, int status, String msg) throws IOException {
        ApiServer.send(ex, status, "application/json", ("{\"error\":\"" + msg + "\"}").getBytes(StandardCharsets.UTF_8));
        return status;
    }

    private static String utf8(String latin1) {
        return new String(latin1.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
    }
}
