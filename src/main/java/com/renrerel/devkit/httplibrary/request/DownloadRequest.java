/*
 * Runs a download as a synchronous GET on the worker thread and streams the body into the file the
 * subclass supplies, reporting progress after each chunk. getCall creates the Call; by default it
 * passes url() as a full address without the base URL. On success the raw response goes to
 * rawResponse and result receives null, because the data is in the file. Unsuccessful HTTP
 * responses are reported through error with the status code and message.
 */
package com.renrerel.devkit.httplibrary.request;

import com.renrerel.devkit.httplibrary.ConnectSingleton;
import com.renrerel.devkit.httplibrary.error.ResultCode;
import com.renrerel.devkit.httplibrary.util.ProgressListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 下载请求
 */
public abstract class DownloadRequest extends HttpRequest {

    /**
     * Kept so that cancel, called from another thread, can abort the call while it is running.
     */
    private Call mCall;

    @Override
    protected void executePipeEnd() {

        Map<String, String> params = new HashMap<>();
        addParams(params);

        try {
            mCall = getCall(params, mHeaders);
            Response response = mCall.execute();
            if (response.isSuccessful() && response.body() != null) {
                byte[] buff = new byte[2048];
                // contentLength is -1 when the server sends no length, and that value reaches the
                // listener as the total.
                long total = response.body().contentLength();
                long totalSize = 0;
                InputStream is = response.body().byteStream();
                FileOutputStream fileOutputStream = new FileOutputStream(getFile()) ;
                while (true) {
                    int size = is.read(buff);
                    // A cancel seen here stops the copy at a chunk boundary. The code below still
                    // flushes and closes the file and calls rawResponse and result with the
                    // partial file.
                    if (size == -1 || isCancel ) {
                        break;
                    }
                    totalSize += size;

                    fileOutputStream.write(buff, 0, size);
                    if (getListener() != null) {
                        // The listener gets the bytes written so far and the total, for example
                        // (2048, 10000) after the first full chunk.
                        getListener().progress(totalSize, total);
                    }
                }
                fileOutputStream.flush();
                is.close();
                fileOutputStream.close();
                rawResponse(response);
                result(null);
            }
            else {
                error(ResultCode.get(response.code(), response.message()));
            }
        } catch (IOException e) {
            e.printStackTrace();
            // An IOException whose message is "Canceled", as thrown after cancel, is not reported,
            // so cancelling does not show up as an io error.
            if (!"Canceled".equals(e.getMessage())) {
                error(ResultCode.ioError());
            }
        }
    }

    @Override
    public void cancel() {
        isCancel = true;
        if (mCall != null) {
            mCall.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    protected abstract void addParams(Map<String, String> params);

    protected abstract File getFile() throws IOException;

    protected abstract ProgressListener getListener();

    /**
     * Override this to change how the Call is built, for example to add the base URL or to use
     * another method.
     */
    protected Call getCall(Map<String, String> params, Map<String, String> headers) {
        return ConnectSingleton.getInstance().asyncRawGet(url(), params, headers);
    }
}
