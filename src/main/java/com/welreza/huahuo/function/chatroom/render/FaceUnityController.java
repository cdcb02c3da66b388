/*
 * Extends GLSurfaceView.Renderer so one object both draws frames and takes these lifecycle calls.
 */
package com.welreza.huahuo.function.chatroom.render;

import android.opengl.GLSurfaceView;

/**
 * 相机预览渲染器（交给 GLSurfaceView.setRenderer）的控制：随界面恢复、暂停相机和 GL 线程，切换前后摄像头。
 */
public interface FaceUnityController extends GLSurfaceView.Renderer {

    void resume();

    void pause();

    void switchCamera();
}
