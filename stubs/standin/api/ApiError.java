// Stands in for the app's API server: an error reply (code != 0 with msg) of the local stand-in server.
package standin.api;

public class ApiError extends RuntimeException {
    public final int code;

    public ApiError(int code, String msg) {
        super(msg);
        this.code = code;
    }

    static ApiError param(String msg) {
        return new ApiError(10001, msg);
    }
}
