/*
 * Runs a camera preview on the GLSurfaceView's GL thread. onSurfaceCreated creates the external
 * texture, both shader programs and the camera, and the SurfaceTexture frame callback requests
 * renders. onDrawFrame latches the image, hands it with the last preview buffer to the
 * RenderListener and draws whichever texture comes back. Opening, switching and releasing the
 * camera happen on the GL thread only, through onSurfaceCreated or queueEvent, so camera and
 * surfaceTexture change on that thread alone; the preview callback shares only the volatile frame
 * with it.
 */
package com.welreza.huahuo.function.chatroom.render;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;

import com.welreza.huahuo.utils.DeviceUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 开房、美颜设置页的相机预览：相机画面进 OES 纹理，每帧交给 RenderListener 处理（美颜、面具），
 * 再把处理后的纹理（没有时用相机纹理）画满 GLSurfaceView。相机每出一帧请求一次绘制。
 */
public class CreateRoomRenderer implements FaceUnityController, Camera.PreviewCallback {

    /**
     * One vertex shader serves both programs: uMvp rotates and mirrors the full-screen quad, and
     * uTex maps its 0..1 coordinates into texture space.
     */
    private static final String VERTEX = "uniform mat4 uMvp;uniform mat4 uTex;attribute vec4 aPos;attribute vec4 aCoord;"
            + "varying vec2 vCoord;void main(){gl_Position=uMvp*aPos;vCoord=(uTex*aCoord).xy;}";
    /**
     * SAMPLER is replaced by samplerExternalOES or sampler2D, which gives the camera program and
     * the processed-texture program.
     */
    private static final String FRAGMENT = "precision mediump float;varying vec2 vCoord;uniform SAMPLER sTex;"
            + "void main(){gl_FragColor=texture2D(sTex,vCoord);}";
    /**
     * Corners in triangle-strip order (bottom-left, bottom-right, top-left, top-right), paired one
     * to one with COORDS.
     */
    private static final FloatBuffer VERTICES = floats(-1, -1, 1, -1, -1, 1, 1, 1);
    private static final FloatBuffer COORDS = floats(0, 0, 1, 0, 0, 1, 1, 1);

    private final Activity activity;
    private final GLSurfaceView surfaceView;
    private final RenderListener listener;
    private int cameraFacing = DeviceUtils.getCameraFacing();
    private Camera camera;
    private SurfaceTexture surfaceTexture;
    private int cameraTexId;
    private int oesProgram;
    private int texProgram;
    private int previewWidth;
    private int previewHeight;
    /**
     * Written by the preview callback and read on the GL thread; null before the first preview
     * frame and after each camera release.
     */
    private volatile byte[] frame;
    /**
     * texMatrix is refreshed from the SurfaceTexture each frame, mvpMatrix holds updateMvp's
     * rotation and mirror, and identity is the coordinate matrix for processed textures.
     */
    private final float[] texMatrix = new float[16];
    private final float[] mvpMatrix = new float[16];
    private final float[] identity = new float[16];

    public CreateRoomRenderer(Activity activity, GLSurfaceView surfaceView, RenderListener listener) {
        this.activity = activity;
        this.surfaceView = surfaceView;
        this.listener = listener;
        Matrix.setIdentityM(identity, 0);
        Matrix.setIdentityM(mvpMatrix, 0);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        int[] tex = new int[1];
        GLES20.glGenTextures(1, tex, 0);
        cameraTexId = tex[0];
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, cameraTexId);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        surfaceTexture = new SurfaceTexture(cameraTexId);
        surfaceTexture.setOnFrameAvailableListener(st -> surfaceView.requestRender());
        // The extension directive has to be the first line of the fragment source, so it is
        // prepended.
        oesProgram = program("#extension GL_OES_EGL_image_external : require\n" + FRAGMENT.replace("SAMPLER", "samplerExternalOES"));
        texProgram = program(FRAGMENT.replace("SAMPLER", "sampler2D"));
        // openCamera needs surfaceTexture to exist, since the preview is bound to it.
        openCamera();
        listener.onRenderCreated();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        listener.onSurfaceChanged(width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // After release surfaceTexture is null, so frames drawn before the next onSurfaceCreated
        // are skipped.
        if (surfaceTexture == null) return;
        // Latches the newest camera image into cameraTexId; this must run on the thread owning the
        // GL context and come before the transform matrix is read.
        surfaceTexture.updateTexImage();
        surfaceTexture.getTransformMatrix(texMatrix);
        // frame is whatever the preview callback stored last; it is not tied to the image just
        // latched.
        int tex = listener.onProcessFrame(frame, cameraTexId, previewWidth, previewHeight, texMatrix, mvpMatrix, surfaceTexture.getTimestamp());
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // A processed 2D texture is drawn with the identity coordinate matrix; a result of 0 or
        // less falls back to the camera texture with its own texMatrix.
        if (tex > 0) {
            draw(texProgram, GLES20.GL_TEXTURE_2D, tex, identity);
        } else {
            draw(oesProgram, GLES11Ext.GL_TEXTURE_EXTERNAL_OES, cameraTexId, texMatrix);
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        frame = data;
    }

    @Override
    public void resume() {
        surfaceView.onResume();
    }

    // 先在 GL 线程上放掉相机和纹理，再暂停 GL 线程（其上下文随之销毁，恢复时重新走 onSurfaceCreated）
    @Override
    public void pause() {
        surfaceView.queueEvent(this::release);
        surfaceView.onPause();
    }

    @Override
    public void switchCamera() {
        // cameraFacing flips on the calling thread; release and reopen run on the GL thread, so
        // they never overlap onDrawFrame.
        cameraFacing = cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
        surfaceView.queueEvent(() -> {
            releaseCamera();
            openCamera();
        });
    }

    private void openCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Opens the first camera with the wanted facing; if none matches, nothing opens and the
        // listener gets no preview size.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing != cameraFacing) continue;
            try {
                camera = Camera.open(i);
                Camera.Size size = camera.getParameters().getPreviewSize();
                previewWidth = size.width;
                previewHeight = size.height;
                camera.setPreviewTexture(surfaceTexture);
                camera.setPreviewCallback(this);
                camera.startPreview();
            } catch (Exception e) {
                e.printStackTrace();
                releaseCamera();
                return;
            }
            updateMvp(info);
            listener.onPreviewSizeChanged(previewWidth, previewHeight);
            return;
        }
    }

    // 按相机安装角度和屏幕方向把画面顺时针转正，前置镜头再左右镜像
    private void updateMvp(Camera.CameraInfo info) {
        // getRotation gives 0..3, so degrees is 0, 90, 180 or 270.
        int degrees = activity.getWindowManager().getDefaultDisplay().getRotation() * 90;
        boolean front = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
        // E.g. a back camera mounted at 90 with the screen rotated 90 gives (90-90+360)%360 = 0,
        // and a front camera at 270 in portrait gives 270; the +360 keeps the result non-negative.
        int rotation = front ? (info.orientation + degrees) % 360 : (info.orientation - degrees + 360) % 360;
        Matrix.setRotateM(mvpMatrix, 0, -rotation, 0, 0, 1);
        if (front) {
            // Entries 0, 4, 8 and 12 form the first row of the column-major matrix, so negating
            // them flips every output x.
            for (int i = 0; i < 16; i += 4) {
                mvpMatrix[i] = -mvpMatrix[i];
            }
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        frame = null;
    }

    private void release() {
        releaseCamera();
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
            listener.onRenderDestroyed();
        }
    }

    private void draw(int program, int target, int tex, float[] coordMatrix) {
        GLES20.glUseProgram(program);
        int pos = GLES20.glGetAttribLocation(program, "aPos");
        GLES20.glEnableVertexAttribArray(pos);
        GLES20.glVertexAttribPointer(pos, 2, GLES20.GL_FLOAT, false, 0, VERTICES);
        int coord = GLES20.glGetAttribLocation(program, "aCoord");
        GLES20.glEnableVertexAttribArray(coord);
        GLES20.glVertexAttribPointer(coord, 2, GLES20.GL_FLOAT, false, 0, COORDS);
        // uMvp is always mvpMatrix, so rotation and mirroring apply to raw and processed frames
        // alike.
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uMvp"), 1, false, mvpMatrix, 0);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uTex"), 1, false, coordMatrix, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(target, tex);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    private static int program(String fragment) {
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, shader(GLES20.GL_VERTEX_SHADER, VERTEX));
        GLES20.glAttachShader(program, shader(GLES20.GL_FRAGMENT_SHADER, fragment));
        GLES20.glLinkProgram(program);
        return program;
    }

    private static int shader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    private static FloatBuffer floats(float... values) {
        // GL reads client-side vertex arrays from direct buffers in native order; position(0)
        // rewinds after put so reading starts at the first value.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }
}
