// Stand-in for the app's fork of CJT2325 CameraView (com.cjt2325.cameralibrary), under the names the app
// calls: view.CameraView, the screen that CameraMachine (b.c_2) drives. The fork's playVideo takes the first
// frame, the video path and its file name.
package com.cjt2325.cameralibrary.d;

import android.graphics.Bitmap;

public interface a_2 {
    void resetState(int type);

    void confirmState(int type);

    void showPicture(Bitmap bitmap, boolean isVertical);

    void playVideo(Bitmap firstFrame, String url, String imgName);

    void stopVideo();

    void setTip(String tip);

    void startPreviewCallback();

    boolean handlerFoucs(float x, float y);
}
