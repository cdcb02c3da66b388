// Stand-in for the upload client's completion handler: key, response info and the server's JSON reply.
package com.g.a.d;

import com.g.a.c.k;

import org.json.JSONObject;

public interface UpCompletionHandler {
    void complete(String key, k info, JSONObject response);
}
