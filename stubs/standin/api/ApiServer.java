// Stands in for the app's API server: a local HTTP server on 127.0.0.1 that speaks the protocol of the
// devkit HTTP library (signed headers and params, the AES "r" field, the signed reply envelope) and
// answers each endpoint from the in-memory State. Started by the launcher and the tests.
package standin.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public final class ApiServer {
    /** One entry per request: path and reply code (the envelope's code, or the HTTP status). */
    public static final List<String> log = Collections.synchronizedList(new ArrayList<>());
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Map<String, Endpoint> ROUTES = new HashMap<>();
    private static final State STATE = new State();
    private static HttpServer server;
    private static String baseUrl;

    static {
        AccountEndpoints.register(ROUTES);
        AppEndpoints.register(ROUTES);
        WebEndpoints.register(ROUTES); // before SquareEndpoints, which wraps its share
        FileEndpoints.register(ROUTES);
        RoomEndpoints.register(ROUTES);
        ChatRoomEndpoints.register(ROUTES);
        RoomPlayEndpoints.register(ROUTES);
        PublishEndpoints.register(ROUTES);
        VoiceCardEndpoints.register(ROUTES);
        MineEndpoints.register(ROUTES);
        PayEndpoints.register(ROUTES);
        EarningsEndpoints.register(ROUTES);
        SquareEndpoints.register(ROUTES);
        HomeEndpoints.register(ROUTES);
        // after the areas whose follow, space and comment endpoints it wraps
        MessageEndpoints.register(ROUTES);
    }

    private ApiServer() {
    }

    /**
     * Starts the server once (port: system property huahuo.apiPort, default 18080) with the data file that
     * huahuo.seed names, if any; returns its base URL.
     */
    public static synchronized String start() {
        if (server != null) return baseUrl;
        try {
            HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(),
                    Integer.getInteger("huahuo.apiPort", 18080)), 0);
            s.createContext("/", ApiServer::handle);
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "api-standin");
                t.setDaemon(true);
                return t;
            }));
            // The dispatcher thread takes its daemon flag from the thread that starts it: a daemon, so
            // the server never keeps the JVM alive.
            Thread starter = new Thread(s::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
            server = s;
            baseUrl = "http://127.0.0.1:" + s.getAddress().getPort();
            String seed = System.getProperty("huahuo.seed", "");
            if (!seed.isEmpty()) Seed.load(seed);
            return baseUrl;
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    public static State state() {
        return STATE;
    }

    static String baseUrl() {
        return baseUrl;
    }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        int code;
        try {
            if (path.equals("upload")) {
                code = FileEndpoints.upload(ex);
            } else if (path.equals("sns/userinfo")) {
                code = AccountEndpoints.weChatUserInfo(ex);
            } else if (path.startsWith("files/")) {
                code = FileEndpoints.file(ex, path.substring(6));
            } else if (ROUTES.containsKey(path)) {
                code = api(ex, path, ROUTES.get(path));
            } else {
                code = FileEndpoints.error(ex, 404, "not found");
            }
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            code = FileEndpoints.error(ex, 500, "internal error");
        }
        String entry = path + " " + code;
        log.add(entry);
        if (Boolean.getBoolean("huahuo.apiLog")) System.out.println("[api] " + entry);
    }

    /** Decodes, checks and dispatches one API call and sends the signed envelope; returns its code. */
    private static int api(HttpExchange ex, String path, Endpoint endpoint) throws IOException {
        Map<String, String> params = Wire.parseForm(ex.getRequestURI().getRawQuery());
        params.putAll(Wire.parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        boolean encrypted = params.size() == 1 && params.containsKey("r");
        int code = 0;
        String msg = "";
        Object data = null;
        try {
            if (encrypted) {
                byte[] plain = Wire.decrypt(params.get("r"));
                if (plain == null) throw new ApiError(10002, "请求协议非法");
                params = Wire.parseForm(new String(plain, StandardCharsets.UTF_8));
            }
            if (!Wire.headersSignOk(ex.getRequestHeaders()) || !Wire.signOk(params)) {
                throw new ApiError(10006, "参数签名未通过验证");
            }
            synchronized (STATE) {
                String token = ex.getRequestHeaders().getFirst("token");
                Call call = new Call(ex.getRequestMethod(), path, params, ex.getRequestHeaders(),
                        token == null ? null : STATE.tokens.get(token));
                data = endpoint.handle(call);
            }
        } catch (ApiError e) {
            code = e.code;
            msg = e.getMessage();
        }
        // data goes out as a JSON string, so the text the client signs and the text it parses agree
        Map<String, String> signed = new HashMap<>();
        signed.put("code", String.valueOf(code));
        signed.put("msg", msg);
        signed.put("data", data == null ? "{}" : GSON.toJson(data));
        Map<String, Object> envelope = new LinkedHashMap<>();
        envelope.put("code", code);
        envelope.put("msg", msg);
        envelope.put("data", signed.get("data"));
        envelope.put("sign", Wire.sign(signed));
        byte[] out = GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8);
        send(ex, 200, encrypted ? "text/plain" : "application/json; charset=utf-8", encrypted ? Wire.encrypt(out) : out);
        return code;
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
