// Stands in for the app's API server: one decoded request to the local stand-in server.
package standin.api;

import com.sun.net.httpserver.Headers;

import java.util.Map;

public class Call {
    public final String method;
    public final String path;
    public final Map<String, String> params;
    public final Headers headers;
    /** The user of the header token, or null. */
    public final State.User user;

    Call(String method, String path, Map<String, String> params, Headers headers, State.User user) {
        this.method = method;
        this.path = path;
        this.params = params;
        this.headers = headers;
        this.user = user;
    }

    public String param(String name) {
        String v = params.get(name);
        return v == null ? "" : v;
    }

    public int intParam(String name, int def) {
        try {
            return Integer.parseInt(param(name).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The logged-in user; an unknown or missing token answers 10003. */
    public State.User me() {
        if (user == null) throw new ApiError(10003, "无效的token，需要重新登录");
        return user;
    }
}
