/*
 * Uploads files in two stages. Each upload method records the file and its callback under the file
 * name and requests an upload token with a kind from 0 to 3. The token response, delivered to
 * onGetUploadTokenResult, starts an UploadThread. The thread matches the token to a pending file
 * by name and passes the file to the image loader's a method. Success and failure reach the
 * callback on the main thread, but progress does not. Because the pending maps are static and
 * keyed by name only, two files with the same name share one slot, and the later one replaces the
 * earlier one.
 */
package com.welreza.huahuo.manager;

import android.text.TextUtils;

import com.welreza.huahuo.R;
import com.welreza.huahuo.application.MyApplication;
import com.welreza.huahuo.upload.GetUploadTokenRequest;
import com.welreza.huahuo.utils.ToastUtils;
import com.g.a.c.k;
import com.g.a.d.l;
import com.renrerel.devkit.httplibrary.annotations.Result;
import com.renrerel.devkit.schedule.Task;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadDataManager {

    /**
     * Created lazily under the class lock in getInstance.
     */
    private static UploadDataManager uploadDataManager;
    private String token = null;

    /**
     * Both maps are created on first registration, filled on the caller's thread and emptied by
     * UploadThread.
     */
    private static Map<String, File> pendingFiles;
    private static Map<String, UploadCallback> callbacks;

    public interface UploadCallback {
        public void onSuccess(String src, String uid);

        public void onFailure();

        public void onProgress(double percent);
    }

    public synchronized static UploadDataManager getInstance() {
        if (uploadDataManager == null) {
            uploadDataManager = new UploadDataManager();
        }
        return uploadDataManager;
    }

    /**
     * Kind 0 sends only the name; the other methods differ only in kind, and kind 1 also sends the
     * absolute path.
     */
    public void uploadFile(File file, UploadCallback callback) {
        registerCallback(file, callback);
        Task.create(this)
                .after(new GetUploadTokenRequest(0, file.getName()))
                .execute();
    }

    public void uploadFileWithPath(File file, UploadCallback callback) {
        registerCallback(file, callback);
        Task.create(this)
                .after(new GetUploadTokenRequest(1, file.getName(),
                        file.getAbsolutePath()))
                .execute();
    }

    public void uploadFileKind2(File file, UploadCallback callback) {
        registerCallback(file, callback);
        Task.create(this)
                .after(new GetUploadTokenRequest(2, file.getName()))
                .execute();
    }

    public void uploadFileKind3(File file, UploadCallback callback) {
        registerCallback(file, callback);
        Task.create(this)
                .after(new GetUploadTokenRequest(3, file.getName()))
                .execute();
    }

    /**
     * Registration must come before the token request, because the result looks entries up by the
     * name it carries.
     */
    private void registerCallback(File file, UploadCallback callback) {
        if (callbacks == null) {
            callbacks = new HashMap<>();
        }
        callbacks.put(file.getName(), callback);
        if (pendingFiles == null) {
            pendingFiles = new HashMap<>();
        }
        pendingFiles.put(file.getName(), file);
    }

    @Result(GetUploadTokenRequest.class)
    public void onGetUploadTokenResult(GetUploadTokenRequest.TokenBean result) {
        // Every token result gets its own thread, so several uploads can run at once.
        UploadThread uploadThread = new UploadThread(result);
        uploadThread.start();
    }

    static class UploadThread extends Thread {
        private GetUploadTokenRequest.TokenBean tokenBean;

        public UploadThread(GetUploadTokenRequest.TokenBean tokenBean) {
            this.tokenBean = tokenBean;
        }

        @Override
        public void run() {
            final String token = tokenBean.getToken();
            // each token belongs to exactly one pending file
            if (pendingFiles.size() > 0) {
                // Both entries are removed by the name echoed in the token result. A second token
                // for the same name therefore finds no file and reports failure.
                final File file = pendingFiles.remove(tokenBean.getFileName());
                final UploadCallback callback = callbacks.remove(tokenBean.getFileName());
                // Reports failure when the token is empty, no file is pending under that name, or
                // no image loader exists.
                if (TextUtils.isEmpty(token) || file == null || MyApplication.getImageLoader() == null) {
                    MyApplication.runOnMainThread(() -> reportFailureLater(callback));
                } else {
                    // The first lambda receives the upload result; the second, passed to the
                    // constructor of l, forwards (s, v) to notifyProgress.
                    MyApplication.getImageLoader().a(file, tokenBean.getUuid(), token, (key, info, res) -> onUploadResult(callback, key, info, res),
                            new l(null, null, false,
                                    (s, v) -> notifyProgress(callback, s, v), null));
                }
            }
        }

        /**
         * A null info reports nothing at all. When info.b() is false, failure is reported. When it
         * is true and a response is present, src and uuid are read from its "data" object; a
         * missing "data" prints the exception and leaves the callback silent.
         */
        private static void onUploadResult(UploadCallback callback, final String uploadKey, k info, JSONObject response) {
            if (info != null) {
                if (info.b()) {
                    try {
                        if (response != null) {
                            JSONObject data = response.getJSONObject("data");
                            final String src = data.optString("src");
                            final String uid = data.optString("uuid");
                            // The arguments here are uid then src, and notifySuccess swaps them
                            // back to onSuccess(src, uid).
                            MyApplication.runOnMainThread(() -> notifySuccess(callback, uid, src));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    MyApplication.runOnMainThread(() -> reportFailure(callback));
                }
            }
        }

        private static void notifySuccess(UploadCallback callback, String uid, String src) {
            if (callback != null) {
                callback.onSuccess(src, uid);
            }
        }

        private static void reportFailure(UploadCallback callback) {
            ToastUtils.show(R.string.str_upload_failure);
            if (callback != null) {
                callback.onFailure();
            }
        }

        /**
         * Unlike success and failure, progress is not posted through runOnMainThread, so it runs
         * on whichever thread calls the lambda.
         */
        private static void notifyProgress(UploadCallback callback, String s, double v) {
            if (callback != null) {
                callback.onProgress(v);
            }
        }

        /**
         * Used when the upload never started; it shows the same toast and failure callback as
         * reportFailure.
         */
        private static void reportFailureLater(UploadCallback callback) {
            ToastUtils.show(R.string.str_upload_failure);
            if (callback != null) {
                callback.onFailure();
            }
        }
    }
}
