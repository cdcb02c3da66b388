/*
 * Makes PostRequest upload one file as a multipart form with a single part named by getKeyName.
 * The part carries the file's name and content, wrapped so that getListener hears write progress.
 */
package com.renrerel.devkit.httplibrary.request;

import com.renrerel.devkit.httplibrary.util.ProgressListener;
import com.renrerel.devkit.httplibrary.util.ProgressRequestBody;

import java.io.File;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public abstract class UploadRequest extends PostRequest{
   @Override
   protected RequestBody makeBody() {
      File file = getFile();
      return new MultipartBody.Builder()
         .setType(MultipartBody.FORM)
         .addFormDataPart(getKeyName(), file.getName(), new ProgressRequestBody(file, getListener()))
         .build();
   }

   protected abstract ProgressListener getListener();

   protected abstract String getKeyName();

   protected abstract File getFile();
}
