// Stand-in for the Baidu face liveness screen. The SDK licence is refused (see FaceSDKManager) and
// there is no camera here, so detection never starts: the screen reports that no face was detected
// in time, with no images.
package com.baidu.idl.face.platform.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.baidu.idl.face.platform.FaceStatusEnum;

import java.util.HashMap;

public class FaceLivenessActivity extends Activity {

    protected boolean mIsCompletion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new Handler(Looper.getMainLooper()).post(() -> onLivenessCompletion(
                FaceStatusEnum.Error_DetectTimeout, "人脸检测超时", new HashMap<>()));
    }

    public void onLivenessCompletion(FaceStatusEnum status, String message, HashMap<String, String> base64ImageMap) {
        mIsCompletion = status == FaceStatusEnum.OK;
    }
}
