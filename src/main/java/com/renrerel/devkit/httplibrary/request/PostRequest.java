/*
 * Sends a POST whose body comes from makeBody and feeds the decrypted reply into result. An
 * @Encrypt annotation, passed in through executeAnnotation, picks the decryption tag; the default
 * is None. executePipeEnd runs the call with the blocking execute, and cancel stops it through the
 * stored Call.
 */
package com.renrerel.devkit.httplibrary.request;

import com.renrerel.devkit.httplibrary.ConnectSingleton;
import com.renrerel.devkit.httplibrary.annotations.Encrypt;
import com.renrerel.devkit.httplibrary.encrypt.EncryptionFactory;
import com.renrerel.devkit.httplibrary.error.ResultCode;

import java.io.IOException;
import java.lang.annotation.Annotation;

import okhttp3.Call;
import okhttp3.RequestBody;
import okhttp3.Response;

public abstract class PostRequest extends HttpRequest {
   private Call mCall;//执行post请求时的call

   protected String mEncryptionTag;//配置加密方式

   public static final String None = "None";

   public PostRequest() {
      mEncryptionTag = None;
   }

   @Override
   protected void executeAnnotation(Annotation annotation) {
      if (annotation instanceof Encrypt) {
         mEncryptionTag = ((Encrypt) annotation).value();
      }
   }

   @Override
   protected void executePipeEnd() {
      try {
         //创建call，执行连接，获取响应到call
         mCall = ConnectSingleton.getInstance().asyncPost(url(), makeBody(), mHeaders);
         Response rawResponse = mCall.execute();

         rawResponse(rawResponse);

         // rawResponse sees every reply; after it, a destroyed or cancelled request stops without
         // calling result or error.
         if (isDestroy) {
            return;
         }

         if (isCancel)
            return;

         byte[] result = null;

         // A non-2xx status or a missing body becomes an error carrying the HTTP code and message.
         if (rawResponse.isSuccessful() && rawResponse.body() != null)
            result = rawResponse.body().bytes();
         else {
            error(ResultCode.get(rawResponse.code(), rawResponse.message()));
            return;
         }

         byte[] data = EncryptionFactory.GetInstance().decrypt(mEncryptionTag, result); //按配置的加密方式解密
         if (data == null) {
            error(ResultCode.decodeError());
            return;
         }

         result(data);
      } catch (IOException e) {
         e.printStackTrace();
         // OkHttp fails a cancelled call with the message "Canceled", and that case is not
         // reported as ioError.
         if(!"Canceled".equals(e.getMessage())) {
            error(ResultCode.ioError());
         }
      }

   }

   /**
    * 创建请求体的方法
    */
   protected abstract RequestBody makeBody();

   /**
    * Before the call exists only the flag is set, and executePipeEnd checks it once the response
    * arrives.
    */
   @Override
   public void cancel() {
      isCancel = true;
      if(mCall != null) {
         mCall.cancel();
      }
   }

}
