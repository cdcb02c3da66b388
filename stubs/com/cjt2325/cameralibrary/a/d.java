// Stand-in for the app's fork of CJT2325 CameraView (com.cjt2325.cameralibrary), under the names the app
// calls: listener.JCameraListener. The fork's recordSuccess carries the video's path, its file name and the
// first frame.
package com.cjt2325.cameralibrary.a;

import android.graphics.Bitmap;

public interface d {
    void captureSuccess(Bitmap bitmap);

    void recordSuccess(String url, String name, Bitmap firstFrame);
}
