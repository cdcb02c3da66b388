// Stand-in for the upload client's response info (the app's name for it): b() is "ok", an HTTP 200
// whose body was JSON.
package com.g.a.c;

public class k {

    private final int statusCode;
    private final String error;

    public k(int statusCode, String error) {
        this.statusCode = statusCode;
        this.error = error;
    }

    public boolean b() {
        return statusCode == 200 && error == null;
    }
}
