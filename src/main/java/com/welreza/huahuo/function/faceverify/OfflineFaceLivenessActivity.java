/*
 * Runs a liveness check that asks the user to perform mouth and eye actions, then hands the
 * captured face back to the calling activity as a JPEG file path. onCreate initializes the face
 * SDK and writes the liveness configuration before the superclass starts. When the check completes
 * successfully, the best frame arrives as a Base64 string, is decoded into a bitmap, saved as a
 * temporary JPEG and returned under the extra key bestimage_path with RESULT_OK. Timeouts show an
 * error toast and close the screen without setting a result.
 */
package com.welreza.huahuo.function.faceverify;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;

import com.baidu.idl.face.platform.FaceConfig;
import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.FaceStatusEnum;
import com.baidu.idl.face.platform.LivenessTypeEnum;
import com.baidu.idl.face.platform.ui.FaceLivenessActivity;
import com.baidu.idl.face.platform.utils.Base64Utils;
import com.welreza.huahuo.R;
import com.welreza.huahuo.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OfflineFaceLivenessActivity extends FaceLivenessActivity {

    /**
     * Absolute path of the saved JPEG; it stays null until saveBestImage succeeds, so an
     * IOException there leaves null in the returned extra.
     */
    private String bestImagePath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters here: initialization, then configuration, then super.onCreate, so the
        // manager already holds these settings when the superclass runs.
        FaceSDKManager.getInstance().initialize(this, "YOUR_FACE_LICENSE_ID", "idl-license.face-android");
        configureFaceConfig();
        super.onCreate(savedInstanceState);
    }

    private void configureFaceConfig() {
        // Reads the manager's current config, edits it and writes it back with setFaceConfig; the
        // liveness action list is replaced outright rather than appended to.
        FaceConfig config = FaceSDKManager.getInstance().getFaceConfig();
        List<LivenessTypeEnum> livenessList = new ArrayList<>();
        livenessList.add(LivenessTypeEnum.Mouth);
        livenessList.add(LivenessTypeEnum.Eye);
        config.setLivenessTypeList(livenessList);
        config.setLivenessRandom(true);
        config.setBlurnessValue(0.2f);
        config.setBrightnessValue(50.0f);
        config.setCropFaceValue(400);
        config.setHeadPitchValue(8);
        config.setHeadRollValue(8);
        config.setHeadYawValue(8);
        config.setMinFaceSize(200);
        config.setNotFaceValue(0.9f);
        config.setOcclusionValue(0.2f);
        config.setCheckFaceQuality(true);
        config.setFaceDecodeNumberOfThreads(4);
        config.setSound(true);

        FaceSDKManager.getInstance().setFaceConfig(config);
    }

    @Override
    public void onLivenessCompletion(FaceStatusEnum status, String message, HashMap<String, String> base64ImageMap) {
        super.onLivenessCompletion(status, message, base64ImageMap);
        // Both the OK status and the inherited completion flag must hold; any status other than OK
        // and the three timeouts is ignored here and the screen stays open.
        if (status == FaceStatusEnum.OK && mIsCompletion) {
            saveBestImage(base64ImageMap);
            Intent intent = new Intent();
            intent.putExtra("bestimage_path", bestImagePath);
            setResult(RESULT_OK, intent);
            finish();
        } else if (status == FaceStatusEnum.Error_DetectTimeout || status == FaceStatusEnum.Error_LivenessTimeout || status == FaceStatusEnum.Error_Timeout) {
            ToastUtils.show(R.string.face_verify_error);
            // Finishing without setResult means the caller sees the activity default of
            // RESULT_CANCELED.
            finish();
        }
    }

   @Override
    public void finish() {
        super.finish();
    }

    private void saveBestImage(HashMap<String, String> base64ImageMap) {
        // Only the entry under bestImage0 is used; it is re-encoded at JPEG quality 90 into a file
        // created in the system temp directory with prefix face and suffix .jpg.
        Bitmap bitmap = decodeBase64Bitmap(base64ImageMap.get("bestImage0"));
        try {
            File file = File.createTempFile("face", ".jpg");
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.close();
            bestImagePath = file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static Bitmap decodeBase64Bitmap(String imageData) {
        // NO_WRAP matches a Base64 string with no line breaks; the whole decoded array goes to
        // BitmapFactory, which returns null when the bytes are not a decodable image.
        byte[] decode = Base64Utils.decode(imageData, Base64.NO_WRAP);
        return BitmapFactory.decodeByteArray(decode, 0, decode.length);
    }
}
