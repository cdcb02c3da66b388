package com.welreza.huahuo.utils;

import android.hardware.Camera;

/**
 * 美颜预览的设备默认参数
 */
public class DeviceUtils {

    // 有前置摄像头时用前置
    public static int getCameraFacing() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return Camera.CameraInfo.CAMERA_FACING_FRONT;
            }
        }
        return Camera.CameraInfo.CAMERA_FACING_BACK;
    }

    // 默认美颜等级（按 CPU 核数：8 核及以上为高，4 核及以上为中，否则为低）
    public static int getDefaultLevel() {
        int cores = Runtime.getRuntime().availableProcessors();
        return cores >= 8 ? 2 : cores >= 4 ? 1 : 0;
    }
}
