/*
 * Shows a full-screen DevPhotoView and passes the activity's resume, pause and destroy calls on to
 * it. When a photo is captured, it saves the bitmap as a JPEG in the app's external pictures
 * directory, sets the path as the result and closes. The start method sends no result back to its
 * caller, so only startForResult callers receive the saved path.
 */
package com.renrerel.devkit.camera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import com.cjt2325.cameralibrary.a.d;
import com.renrerel.devkit.camera.view.DevPhotoView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Takes one photo with DevPhotoView and, once it is confirmed, writes it as a JPEG and returns its path
 * under "path" and "image_path".
 */
public class PhotoTakeActivity extends Activity {
    private DevPhotoView mPhotoView;

    /**
     * This launch uses startActivity, so the result set in captureSuccess reaches no caller; use
     * startForResult to get the path back.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, PhotoTakeActivity.class));
    }

    public static void startForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, PhotoTakeActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view is built in code and fills the whole screen; it must exist before the lifecycle
        // methods below forward to it.
        mPhotoView = new DevPhotoView(this);
        setContentView(mPhotoView);
        mPhotoView.setCameraListener(new d() {
            @Override
            public void captureSuccess(Bitmap bitmap) {
                // The current time in ms goes into the file name, so each capture normally gets
                // its own file in the app's pictures directory.
                File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                        "photo_" + System.currentTimeMillis() + ".jpg");
                // The stream is closed by try-with-resources; if writing fails, a short toast is
                // shown and the activity stays open without setting a result.
                try (FileOutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(PhotoTakeActivity.this, "照片保存失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent data = new Intent();
                // The same absolute path is stored under both keys, so a caller reading either one
                // gets it.
                data.putExtra("path", file.getAbsolutePath());
                data.putExtra("image_path", file.getAbsolutePath());
                setResult(RESULT_OK, data);
                finish();
            }

            // Recordings are ignored; this screen only handles photo captures.
            @Override
            public void recordSuccess(String url, String name, Bitmap firstFrame) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPhotoView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPhotoView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPhotoView.onDestroy();
    }
}
