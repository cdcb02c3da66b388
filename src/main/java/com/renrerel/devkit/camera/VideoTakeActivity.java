/*
 * Shows a full-screen DevVideoView and passes the activity's resume, pause and destroy calls on to
 * it. When a recording is confirmed, it returns the clip's details to the caller of startForResult
 * and closes.
 */
package com.renrerel.devkit.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.cjt2325.cameralibrary.a.d;
import com.renrerel.devkit.camera.view.DevVideoView;

/**
 * Records one clip with DevVideoView and, once it is confirmed, returns its "path", "name", "width",
 * "height" (of the first frame) and "duration" (ms).
 */
public class VideoTakeActivity extends Activity {
    private DevVideoView mVideoView;

    /**
     * This is the only way to launch it; the caller reads the extras in onActivityResult under
     * requestCode.
     */
    public static void startForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, VideoTakeActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mVideoView = new DevVideoView(this);
        setContentView(mVideoView);
        mVideoView.setCameraListener(new d() {
            // Photo captures are ignored; this screen only returns recordings.
            @Override
            public void captureSuccess(Bitmap bitmap) {
            }

            @Override
            public void recordSuccess(String url, String name, Bitmap firstFrame) {
                Intent data = new Intent();
                data.putExtra("path", url);
                data.putExtra("name", name);
                // A null first frame gives a width and height of 0 instead of throwing, so callers
                // should read 0 as unknown.
                data.putExtra("width", firstFrame == null ? 0 : firstFrame.getWidth());
                data.putExtra("height", firstFrame == null ? 0 : firstFrame.getHeight());
                // The duration is read from the view at callback time, not taken from the
                // callback's arguments.
                data.putExtra("duration", mVideoView.getRecordTime());
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        mVideoView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mVideoView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mVideoView.onDestroy();
    }
}
