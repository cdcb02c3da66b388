// Stands in for the app's API server: one API path of the local stand-in server.
package standin.api;

/** Answers one call; the result is Gson-serialised into the reply's data (null gives {}). */
public interface Endpoint {
    Object handle(Call call);
}
