package com.welreza.huahuo.function.chatroom.render;

/**
 * 渲染器的回调，都在 GL 线程上调用。onProcessFrame 收到相机的一帧：NV21 数据（还没有时为 null）、相机的 OES
 * 纹理及预览宽高、纹理变换矩阵、绘制矩阵和时间戳，返回处理后的 2D 纹理；返回 0 或更小时画相机原始画面。
 */
public interface RenderListener {

    void onRenderCreated();

    default void onSurfaceChanged(int width, int height) {
    }

    default void onPreviewSizeChanged(int width, int height) {
    }

    int onProcessFrame(byte[] frame, int texId, int width, int height, float[] texMatrix, float[] mvpMatrix, long timeStamp);

    void onRenderDestroyed();
}
