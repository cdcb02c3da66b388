// Stand-in for the object-storage upload manager the app calls ImageLoader. a(...) really uploads the
// file: a multipart POST (fields key, token, file) to the upload URL, the system property
// huahuo.uploadUrl or else ApiConfig.apiBaseUrl + "/upload". Progress goes to the options' progress
// handler on the main thread, as the storage SDK delivers it; the server's JSON reply goes to the
// completion handler.
package com.loader.image.core;

import android.os.Handler;
import android.os.Looper;

import com.g.a.c.k;
import com.g.a.d.UpCompletionHandler;
import com.g.a.d.UpProgressHandler;
import com.g.a.d.l;
import com.welreza.huahuo.common.ApiConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;

public class ImageLoader {

    private final Handler main = new Handler(Looper.getMainLooper());
    private final OkHttpClient client = new OkHttpClient();

    /**
     * The config argument is dropped, so no settings reach this loader.
     */
    public ImageLoader(LoaderConfig config) {
    }

    public void a(File file, String key, String token, UpCompletionHandler handler, l options) {
        UpProgressHandler progress = options == null ? null : options.progressHandler;
        RequestBody fileBody = new RequestBody() {
            @Override
            public MediaType contentType() {
                return MediaType.parse("application/octet-stream");
            }

            @Override
            public long contentLength() {
                return file.length();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                long total = file.length();
                long sent = 0;
                byte[] buffer = new byte[8192];
                // A missing or unreadable file is not checked before the request is queued; it
                // throws here while okhttp writes the body, so it only comes back through
                // onFailure with status -1.
                try (InputStream in = new FileInputStream(file)) {
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        sink.write(buffer, 0, n);
                        sent += n;
                        if (progress != null) {
                            double done = (double) sent / total;
                            main.post(() -> progress.progress(key, done));
                        }
                    }
                }
            }
        };
        MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (key != null) {
            form.addFormDataPart("key", key);
        }
        form.addFormDataPart("token", token).addFormDataPart("file", file.getName(), fileBody);
        String url = System.getProperty("huahuo.uploadUrl", ApiConfig.apiBaseUrl + "/upload");
        Request request = new Request.Builder().url(url).post(form.build()).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.complete(key, new k(-1, e.toString()), null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String text = response.body().string();
                JSONObject json = null;
                String error = null;
                try {
                    json = new JSONObject(text);
                } catch (JSONException e) {
                    error = e.toString();
                }
                // The completion handler runs on okhttp's worker thread and is not posted to the
                // main thread as progress is, while the storage SDK delivers completion on the
                // main thread, so code here that touches views must post to the main thread
                // itself.
                handler.complete(key, new k(response.code(), error), json);
            }
        });
    }
}
