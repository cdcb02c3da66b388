// Stand-in for the Baidu face liveness settings; with the licence refused no detector reads them.
package com.baidu.idl.face.platform;

import java.util.List;

/**
 * Each setter here has an empty body and stores nothing, unlike the Baidu SDK's FaceConfig.
 */
public class FaceConfig {

    public void setLivenessTypeList(List<LivenessTypeEnum> types) {
    }

    public void setLivenessRandom(boolean random) {
    }

    public void setBlurnessValue(float value) {
    }

    public void setBrightnessValue(float value) {
    }

    public void setCropFaceValue(int value) {
    }

    public void setHeadPitchValue(int value) {
    }

    public void setHeadRollValue(int value) {
    }

    public void setHeadYawValue(int value) {
    }

    public void setMinFaceSize(int value) {
    }

    public void setNotFaceValue(float value) {
    }

    public void setOcclusionValue(float value) {
    }

    public void setCheckFaceQuality(boolean check) {
    }

    public void setFaceDecodeNumberOfThreads(int threads) {
    }

    public void setSound(boolean sound) {
    }
}
