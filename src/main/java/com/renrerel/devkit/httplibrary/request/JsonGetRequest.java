/*
 * Turns the body of a JSON GET response into an object of type T and delivers it, or a ResultCode,
 * on the main thread. The response must be an object with a code field; code 0 means success, and
 * the payload comes from dataJson when that is non-empty and from data otherwise. Three kinds of
 * receiver get outcomes: the OnResult and OnFail pair, a ResultListener, and methods of the host
 * object marked with Result, Fail or Fail2 that match this request class. When getHost() returns
 * null, the listener fields are cleared and nothing is delivered.
 */
package com.renrerel.devkit.httplibrary.request;

import android.text.TextUtils;

import com.renrerel.devkit.httplibrary.ConnectSingleton;
import com.renrerel.devkit.httplibrary.annotations.Fail;
import com.renrerel.devkit.httplibrary.annotations.Fail2;
import com.renrerel.devkit.httplibrary.annotations.Result;
import com.renrerel.devkit.httplibrary.error.ResultCode;
import com.renrerel.devkit.httplibrary.util.OnFail;
import com.renrerel.devkit.httplibrary.util.OnResult;
import com.renrerel.devkit.httplibrary.util.ResultListener;
import com.renrerel.devkit.httplibrary.util.Utils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json数据类型的Get请求类
 */
public abstract class JsonGetRequest<T> extends GetRequest {

    /**
     * Set only by the two-callback constructor; with the no-argument constructor all three stay
     * null, and only annotated host methods receive outcomes.
     */
    protected OnResult<T> onResultListener;
    protected OnFail onFailListener;
    protected ResultListener<T> mResultListener;

    public JsonGetRequest(OnResult<T> onResult, OnFail onFail) {
        onResultListener = onResult;
        onFailListener = onFail;
    }

    public JsonGetRequest(ResultListener<T> resultListener) {
        this.mResultListener = resultListener;
    }

    public JsonGetRequest() {

    }

    @Override
    protected void error(ResultCode errorCode) {
        // The listener callbacks and each matching host method are posted separately to the main
        // thread, so they run in posting order after this method returns.
        if (getHost() != null) {
            ConnectSingleton.getInstance().post( () -> {
                if (onFailListener != null) {
                    onFailListener.fail(errorCode);
                }

                if (mResultListener != null) {
                    mResultListener.fail(errorCode);
                }
            });

            Object mObj = getHost();
            Method[] methods = mObj.getClass().getDeclaredMethods();
            for (int i = 0; i < methods.length; i++) {
                Method method = methods[i];
                if (method.isAnnotationPresent(Fail.class)) {
                    Fail fail = method.getAnnotation(Fail.class);
                    // A Fail value of Void.class matches failures from any request class.
                    // Otherwise the value must equal this exact class, so subclasses do not match.
                    // Every matching method is invoked.
                    if (fail.value().equals(Void.class) || fail.value().equals(getClass())) {
                        ConnectSingleton.getInstance().post( () -> {
                            try {
                                method.invoke(mObj, errorCode);
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            } catch (InvocationTargetException e) {
                                e.printStackTrace();
                            }
                        });
                    }
                } else if (method.isAnnotationPresent(Fail2.class)) {
                    Fail2 fail = method.getAnnotation(Fail2.class);
                    // Fail2 has no catch-all value and matches only this exact class.
                    if (fail.value().equals(getClass())) {
                        ConnectSingleton.getInstance().post( () -> {
                            try {
                                method.invoke(mObj, errorCode);
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            } catch (InvocationTargetException e) {
                                e.printStackTrace();
                            }
                        });
                    }
                }
            }
        } else {
            // Once the host is gone, the listeners are released so they are not kept alive by this
            // request.
            onFailListener = null;
            mResultListener = null;
        }
    }

    @Override
    protected void result(byte[] bytes) {
        // Null bytes deliver nothing, neither a result nor an error.
        if (bytes != null) {
            String jsonStr = new String(bytes, StandardCharsets.UTF_8);
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                // optInt returns 0 when code is missing, and 0 counts as SUCCESS.
                int code = jsonObject.optInt("code");
                String msg = jsonObject.optString("msg");
                String data;
                // For {"code":0,"dataJson":"","data":{"id":1}}, the empty dataJson is skipped and
                // data is used.
                if (jsonObject.has("dataJson")
                        && !TextUtils.isEmpty(jsonObject.optString("dataJson"))) {
                    data = jsonObject.optString("dataJson");
                } else {
                    data = jsonObject.optString("data");
                }
                if (code == ResultCode.SUCCESS) {

                    // The payload must parse as a JSON object. An array or a missing data field,
                    // read as an empty string, throws JSONException and is reported as
                    // jsonParseError.
                    JSONObject obj = new JSONObject(data);
                    // For signed requests the check covers the whole response object and runs only
                    // after the payload has parsed.
                    if (isSign) {
                        if (!Utils.jsonObjectSignCheck(jsonObject)) {
                            error(ResultCode.signError());
                            return;
                        }
                    }

                    // An empty object {} delivers null instead of a converted T.
                    if (obj.length() == 0) {
                        postMethod(null);
                    } else {
                        postMethod(Utils.jsonToObject(data, getObjectType()));
                    }

                } else {
                    // The server's msg is passed on, so the ResultCode carries the server's text
                    // unless codeMap has an entry for the code.
                    error(ResultCode.get(code, msg));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                error(ResultCode.jsonParseError());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Unlike error, this invokes only the first Result-annotated method whose value equals this
     * class, because of the break.
     */
    protected void postMethod(final T data) {

        if (getHost() != null) {
            ConnectSingleton.getInstance().post( () -> {

                if (onResultListener != null) {
                    onResultListener.result(data);
                }
                if (mResultListener != null) {
                    mResultListener.result(data);
                }
            });

            Object mObj = getHost();
            Method[] methods = mObj.getClass().getDeclaredMethods();
            for (int i = 0; i < methods.length; i++) {
                Method method = methods[i];
                if (method.isAnnotationPresent(Result.class)) {

                    Result result = method.getAnnotation(Result.class);
                    if (result.value().equals(getClass())) {
                        ConnectSingleton.getInstance().post( () -> {
                            try {
                                method.invoke(mObj, data);
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            } catch (InvocationTargetException e) {
                                e.printStackTrace();
                            }
                        });
                        break;
                    }
                }
            }
        } else {
            onResultListener = null;
            mResultListener = null;
        }
    }


    /**
     * Target type passed to Utils.jsonToObject when the payload is converted into the T that
     * postMethod delivers.
     */
    protected abstract Type getObjectType();

}
