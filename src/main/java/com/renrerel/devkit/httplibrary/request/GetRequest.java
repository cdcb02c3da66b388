/*
 * Sends a GET built from query parameters the subclass collects, optionally signs them, transforms
 * every value with Utils.transform, and runs the call synchronously on the worker thread. Signing
 * adds nonce and timestamp, sorts all keys and stores a lower-case MD5 of the combined string as
 * "sign", the same scheme FormRequest uses. On success the body bytes go to result, while HTTP
 * failures and IO errors go to error. A request cancelled or destroyed while it was waiting
 * reports nothing.
 */
package com.renrerel.devkit.httplibrary.request;

import com.renrerel.devkit.httplibrary.ConnectSingleton;
import com.renrerel.devkit.httplibrary.annotations.Unsign;
import com.renrerel.devkit.httplibrary.error.ResultCode;
import com.renrerel.devkit.httplibrary.util.Utils;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Get 请求类
 */
public abstract class GetRequest extends HttpRequest {

    /**
     * Kept so that cancel can abort the call while it is running.
     */
    private Call mCall;

    /**
     * On by default; here only the Unsign class annotation turns it off.
     */
    protected boolean isSign = true;

    @Override
    protected void executeAnnotation(Annotation annotation) {
        if (annotation instanceof Unsign) {
            isSign = false;
        }
    }

    @Override
    protected void executePipeEnd() {

        Map<String, String> parms = new HashMap<>();
        addParams(parms);
        if (isSign) {
            parms.put("nonce", Utils.nonce());
            parms.put("timestamp", Utils.timeStamp());
            // The key array is filled after nonce and timestamp are added, so both are signed,
            // while "sign" itself is not.
            String[] array = new String[parms.keySet().size()];
            Iterator<String> iterator = parms.keySet().iterator();
            String key;
            int index = 0;
            while (iterator.hasNext()) {
                key = iterator.next();
                array[index] = key;
                index++;
            }
            Utils.dictionarySort(array);
            parms.put("sign", Utils.buildMD5Lower(Utils.combine(array, parms)));
        }

        // Null values become empty strings before transform. The signature was computed on the
        // values before transform, because transform runs after signing.
        Map<String, String> transParms = new HashMap<>();
        Iterator<Map.Entry<String, String>> iterator = parms.entrySet().iterator();
        Map.Entry<String, String> entry;
        String key;
        String value;
        while (iterator.hasNext()) {
            entry = iterator.next();
            key = entry.getKey();
            value = entry.getValue();
            if (value == null) {
                value = "";
            }

            transParms.put(key, Utils.transform(value));
        }

        try {
            byte[] bytes = null;
            // url() is relative: asyncGet prefixes the base URL and appends transParms as the
            // query string.
            mCall = ConnectSingleton.getInstance().asyncGet(url(), transParms, mHeaders);
            Response response = mCall.execute();
            // Runs before the cancel check, so subclasses see the response even when the request
            // was cancelled or destroyed meanwhile.
            rawResponse(response);
            // Checked after the blocking execute returns, so a request cancelled or destroyed
            // meanwhile delivers neither a result nor an error.
            if (isDestroy || isCancel) {
                return;
            }
            if (response.isSuccessful() && response.body() != null) {
                // bytes() reads the whole body into memory before result runs.
                bytes = response.body().bytes();
            } else {
                error(ResultCode.get(response.code(), response.message()));
                return;
            }
            result(bytes);
        } catch (IOException e) {
            e.printStackTrace();
            // A cancelled call's IOException with message "Canceled" is not reported.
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

    protected abstract void addParams(Map<String, String> map);

}
