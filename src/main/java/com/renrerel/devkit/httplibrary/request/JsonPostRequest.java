/*
 * Turns the bytes of a POST reply into a typed result and reports it. result reads a JSON envelope
 * of code, msg and data, optionally checks its signature, and then passes either a Gson-built
 * object to postMethod or a ResultCode to error. Each of those two paths posts one task through
 * ConnectSingleton that calls the non-null callback fields. It then scans the host object's
 * declared methods for @Result, @Fail or @Fail2 annotations whose class matches, and invokes those
 * methods reflectively. isRunning is raised by postMethod and lowered inside the posted task.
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
import com.renrerel.devkit.httplibrary.util.ResultPlusListener;
import com.renrerel.devkit.httplibrary.util.Utils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonPostRequest<T> extends FormRequest {
   /**
    * Set true only by postMethod and reset in the posted task after a non-null listener runs, so
    * it stays true when no listener is set.
    */
   protected boolean isRunning = false;
   /**
    * Three callback styles, each filled by its own constructor; every non-null one is called, and
    * any may be null.
    */
   protected OnResult<T> onResultListener;
   protected OnFail onFailListener;
   protected ResultListener<T> mResultListener;
   protected ResultPlusListener<T> mResultPlusListener;

   public JsonPostRequest() {
   }

   public JsonPostRequest(OnResult<T> onResult, OnFail onFailListener) {
      this.onResultListener = onResult;
      this.onFailListener = onFailListener;
   }

   public JsonPostRequest(ResultListener<T> resultListener) {
      this.mResultListener = resultListener;
   }

   public JsonPostRequest(ResultPlusListener<T> resultPlusListener) {
      this.mResultPlusListener = resultPlusListener;
   }

   @Override
   protected void error(ResultCode resultCode) {
      if (getHost() == null) {
         this.onFailListener = null;
         this.mResultListener = null;
         this.mResultPlusListener = null;
         return;
      }

      ConnectSingleton.getInstance().post(() -> {
         if (onFailListener != null) {
            onFailListener.fail(resultCode);
            isRunning = false;
         }
         if (mResultListener != null) {
            mResultListener.fail(resultCode);
            isRunning = false;
         }
         if (mResultPlusListener != null) {
            mResultPlusListener.fail(resultCode);
            isRunning = false;
         }
      });

      // Only methods declared on the host's own class are seen. A match must take one ResultCode
      // argument and be accessible, or invoke fails and the exception is only printed.
      Method methods[] = getHost().getClass().getDeclaredMethods();
      Object host = getHost();
      for(int i = 0; i < methods.length; i++) {
         Method method = methods[i];

         if(method.isAnnotationPresent(Fail.class)) {
            Fail fail = method.getAnnotation(Fail.class);

            if(fail.value().equals(Void.class) || fail.value().equals(getClass())) {
               ConnectSingleton.getInstance().post(() -> {
                  try {
                     method.invoke(host, resultCode);
                  } catch (IllegalAccessException e) {
                     e.printStackTrace();
                  } catch (InvocationTargetException e) {
                     e.printStackTrace();
                  }
               });
            }
         }else if(method.isAnnotationPresent(Fail2.class)) {
            Fail2 fail2 = method.getAnnotation(Fail2.class);

            if(fail2.value().equals(getClass())) {
               ConnectSingleton.getInstance().post(() -> {
                  try {
                     method.invoke(host, resultCode);
                  } catch (IllegalAccessException e) {
                     e.printStackTrace();
                  } catch (InvocationTargetException e) {
                     e.printStackTrace();
                  }
               });
            }
         }
      }
   }

   protected abstract Type getObjectType();

   /**
    * A null array returns with no callback. {"code":0,"msg":"ok","data":{"id":1}} gives
    * postMethod(object of getObjectType, 0, "ok"), and {"code":0,"data":{}} gives postMethod(null,
    * 0, ""). {"code":5,"msg":"x"} gives error(ResultCode.get(5, "x")). Text or data that is not a
    * JSON object ends in jsonParseError.
    */
   @Override
   protected void result(byte[] data) {
      if(data == null)
         return;

      String response = new String(data, StandardCharsets.UTF_8);
      try {
         JSONObject jsonObject = new JSONObject(response);
         // optInt gives 0 when "code" is missing or not numeric, so such a reply takes the success
         // branch.
         int code = jsonObject.optInt("code");
         String msg = jsonObject.optString("msg");
         String dataJson;

         // A non-empty "dataJson" string wins over "data"; a missing "data" yields "", which new
         // JSONObject then rejects.
         if(jsonObject.has("dataJson") && !TextUtils.isEmpty(jsonObject.optString("dataJson"))) {
            dataJson = jsonObject.optString("dataJson");
         } else dataJson = jsonObject.optString("data");

         if(code == 0) {
            JSONObject dataObject = new JSONObject(dataJson);
            // When isSign is set, the signature is checked over the whole top-level envelope, not
            // only the data part.
            if (isSign && !Utils.jsonObjectSignCheck(jsonObject)) {
               error(ResultCode.signError());
               return;
            }

            if(dataObject.length() == 0) {
               postMethod(null, code, msg);
            } else {
               postMethod(Utils.jsonToObject(dataJson, getObjectType()), code, msg);
            }
         }else{
            error(ResultCode.get(code, msg));
         }
      } catch (JSONException e) {
         e.printStackTrace();
         error(ResultCode.jsonParseError());
      }
   }

   @Override
   protected void onDestroy() {
      super.onDestroy();
   }

   protected void postMethod(final T result, final int code, final String msg) {
      if (getHost() == null) {
         this.onResultListener = null;
         this.mResultListener = null;
         this.mResultPlusListener = null;
         return;
      }
      isRunning = true;
      ConnectSingleton.getInstance().post(() -> {
         if (onResultListener != null) {
            onResultListener.result(result);
            isRunning = false;
         }

         if (mResultListener != null) {
            mResultListener.result(result);
            isRunning = false;
         }

         if (mResultPlusListener != null) {
            mResultPlusListener.success(result, msg);
            isRunning = false;
         }
      });

      Method methods[] = getHost().getClass().getDeclaredMethods();
      Object host = getHost();
      for(int i = 0; i < methods.length; i++) {
         Method method = methods[i];

         if(method.isAnnotationPresent(Result.class)) {
            Result ret = method.getAnnotation(Result.class);

            if(ret.value().equals(getClass())) {
               ConnectSingleton.getInstance().post(() -> {
                  try {
                     method.invoke(host, result);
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
   }

   public boolean isRunning() {
      return isRunning;
   }

   public void setResultListener(ResultListener<T> mResultListener) {
      this.mResultListener = mResultListener;
   }
}
